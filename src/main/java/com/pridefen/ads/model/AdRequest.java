package com.pridefen.ads.model;

import com.pridefen.ads.core.AdConfig;

/**
 * A request to another network: which one and its unit id.
 */
public final class AdRequest {
    public final AdConfig.AdKind kind;
    public final String unitId;

    public AdRequest(AdConfig.AdKind kind, String unitId) {
        this.kind = kind;
        this.unitId = unitId;
    }
}
