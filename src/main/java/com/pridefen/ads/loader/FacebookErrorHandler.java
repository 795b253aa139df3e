/*
 * Turns a Facebook error code into a short meaning and writes it to the info log, which only shows
 * while logging is enabled. Codes other than the five listed are logged as "other error".
 */
package com.pridefen.ads.loader;

import com.pridefen.ads.util.Logger;

/**
 * Logs what a Facebook error code means.
 */
final class FacebookErrorHandler {

    static void handleErrorCode(int code) {
        String meaning;
        switch (code) {
            case 1000:
                meaning = "network error";
                break;
            case 1001:
                meaning = "no fill";
                break;
            case 1002:
                meaning = "loaded too frequently";
                break;
            case 2000:
                meaning = "server error";
                break;
            case 2001:
                meaning = "internal error";
                break;
            default:
                meaning = "other error";
                break;
        }
        Logger.logInfo("FacebookErrorHandler", code + ": " + meaning);
    }
}
