package com.pridefen.ads.core;

/**
 * Image ratio of a requested native ad, named as its callers name it.
 */
public enum d {
    RATIO_19_TO_10("1.9");

    final String value;

    d(String value) {
        this.value = value;
    }
}
