package com.talbenix.sdk.internal.net;

import java.util.Map;

/**
 * A request to send, or one kept after it failed (with the time and status of that try).
 */
public final class NetRecord {
    public String url;
    public String method;
    public Map<String, String> params;
    public Map<String, String> headers;
    public long time;
    public int code;
    public String body;
}
