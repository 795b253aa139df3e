package com.pridefen.ads.core;

/**
 * Image ratio of a requested native ad.
 */
public enum CTImageRatioType {
    RATIO_19_TO_10("1.9");

    final String value;

    CTImageRatioType(String value) {
        this.value = value;
    }
}
