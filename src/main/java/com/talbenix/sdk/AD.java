/*
 * Holds one native ad. The constructor sets the source, ids, texts, image URLs, package name and
 * click URL, and the getters return them as stored; none of them can change later.
 */
package com.talbenix.sdk;

import com.talbenix.sdk.internal.model.AdSource;

/**
 * One native ad, from Facebook or from the Talbenix ad server.
 */
public class AD {

    private final AdSource adSource;
    private final String tid;
    private final String title;
    private final String desc;
    private final String icon_url;
    private final String cover_url;
    private final String package_name;
    private final String click_url;

    /**
     * All parameters after the first are Strings, so keep the order: title before desc, icon
     * before cover, package name before click URL.
     */
    public AD(AdSource adSource, String tid, String title, String desc, String iconUrl, String coverUrl,
              String packageName, String clickUrl) {
        this.adSource = adSource;
        this.tid = tid;
        this.title = title;
        this.desc = desc;
        this.icon_url = iconUrl;
        this.cover_url = coverUrl;
        this.package_name = packageName;
        this.click_url = clickUrl;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The getter names keep the underscores of the fields.
     */
    public String getIcon_url() {
        return icon_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getClick_url() {
        return click_url;
    }
}
