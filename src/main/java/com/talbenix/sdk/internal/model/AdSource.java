/*
 * Ad sources, each carrying a lowercase label that getName returns for use in text.
 */
package com.talbenix.sdk.internal.model;

/**
 * Where an ad came from.
 */
public enum AdSource {
    FACEBOOK("facebook"),
    ADSERVER("adserver");

    private final String name;

    AdSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
