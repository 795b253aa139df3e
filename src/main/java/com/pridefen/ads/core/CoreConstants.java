package com.pridefen.ads.core;

public final class CoreConstants {
    /**
     * Marks a controller whose HTML template was empty.
     */
    public static final int TEMPLATE_EMPTY = 1;
}
