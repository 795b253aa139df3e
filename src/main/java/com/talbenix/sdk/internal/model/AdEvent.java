package com.talbenix.sdk.internal.model;

/**
 * One load, click or show of a placement, as reported to the ad server.
 */
public final class AdEvent {
    public String pid;
    public String placementId;
    public String status;
    public String errorCode;
}
