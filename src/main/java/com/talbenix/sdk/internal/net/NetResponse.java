package com.talbenix.sdk.internal.net;

import java.util.Map;

/**
 * The answer to a request, with the request it answers.
 */
public final class NetResponse {
    public int code;
    public String url;
    public String method;
    public Map<String, String> params;
    public Map<String, String> headers;
    public String body;

    @Override
    public String toString() {
        return method + " " + url + " -> " + code + " " + body;
    }
}
