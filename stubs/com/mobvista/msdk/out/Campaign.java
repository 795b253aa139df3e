package com.mobvista.msdk.out;

/**
 * Stand-in for the MobVista SDK (not available): one ad; the stand-in never delivers one.
 */
public abstract class Campaign {
    public abstract String getImageUrl();

    public abstract String getIconUrl();

    public abstract String getAdCall();

    public abstract String getAppDesc();

    public abstract String getAppName();

    public abstract double getRating();
}
