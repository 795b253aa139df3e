/*
 * The error type passed to TalbenixAdListener.onError. It is an Exception with a numeric code and
 * a message, and the constants below are created once and shared.
 */
package com.talbenix.sdk;

/**
 * Why a request gave no ads. The 1000 and 2000 codes are the Facebook error codes they stand for.
 */
public class TalbenixError extends Exception {

    public static final TalbenixError NETWORK_ERROR = new TalbenixError(1000, "network error");
    public static final TalbenixError NO_FILL = new TalbenixError(1001, "no fill");
    public static final TalbenixError LOAD_TOO_FREQUENTLY = new TalbenixError(1002, "load too frequently");
    public static final TalbenixError SERVER_ERROR = new TalbenixError(2000, "server error");
    public static final TalbenixError INTERNAL_ERROR = new TalbenixError(2001, "internal error");
    public static final TalbenixError MISSING_PROPERTIES = new TalbenixError(2002, "missing properties");
    /**
     * Errors can also be built with the public constructor, so compare errorCode rather than
     * references.
     */
    public static final TalbenixError NO_AD_ERROR = new TalbenixError(3001, "no ad before the timeout");
    public static final TalbenixError CONFIG_ERROR = new TalbenixError(3002, "no placement config");

    /**
     * Public and final so listeners can branch on it. The text is available through getMessage.
     */
    public final int errorCode;

    public TalbenixError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
