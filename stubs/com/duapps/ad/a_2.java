package com.duapps.ad;

/**
 * Stand-in for the DU ad SDK (not available), under the short name its callers use: a load error,
 * a() its code and b() its message.
 */
public class a_2 {
    public static final a_2 NO_FILL = new a_2(1001, "no fill");

    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
