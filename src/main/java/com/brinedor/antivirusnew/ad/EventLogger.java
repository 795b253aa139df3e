/*
 * Sends custom analytics events through the Answers singleton, either with only a name or with
 * string attributes. Every Throwable is caught and dropped, so a logging failure never reaches the
 * caller, and the caller also gets no sign that an event was not sent.
 */
package com.brinedor.antivirusnew.ad;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs custom Answers events.
 */
public class EventLogger {

    @Deprecated
    public static void logEvent(String evtName) {
        try {
            Answers.getInstance().logCustom(new CustomEvent(evtName));
        } catch (Throwable e) {
        }
    }

    /**
     * Logs nothing when attrMap is null or empty.
     */
    @Deprecated
    public static void logEventWithAttributes(String evtName, Map<String, String> attrMap) {
        try {
            if (attrMap == null || attrMap.size() == 0) {
                return;
            }

            CustomEvent customEvent = new CustomEvent(evtName);
            for (Map.Entry<String, String> entry : attrMap.entrySet()) {
                // Each value goes through toString(), so a null value throws here and the catch
                // drops the whole event, not just that attribute.
                customEvent.putCustomAttribute(entry.getKey(), entry.getValue().toString());
            }
            Answers.getInstance().logCustom(customEvent);
        } catch (Throwable e) {
        }
    }

}
