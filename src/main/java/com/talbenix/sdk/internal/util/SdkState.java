package com.talbenix.sdk.internal.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State shared by the SDK: the app's package name and the Facebook placement id of each key.
 */
public final class SdkState {

    public static final Map<String, String> pidMap = new ConcurrentHashMap<>();

    public static String packageName;
}
