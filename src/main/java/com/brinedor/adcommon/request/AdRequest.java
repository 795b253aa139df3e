package com.brinedor.adcommon.request;

/**
 * One ad to request: the platform type code (see NativeAdInterf) and the platform's ad id.
 */
public class AdRequest {

    private final int type;
    private final String id;

    public AdRequest(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public int type() {
        return type;
    }

    public String getId() {
        return id;
    }
}
