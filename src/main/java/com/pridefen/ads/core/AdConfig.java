package com.pridefen.ads.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a placement: where loads of other networks' ads are logged, and the HTML templates
 * for ads that are not native. Empty unless set.
 */
public final class AdConfig {

    /**
     * Sources of an ad: the own ad server (ct), Facebook (fb), AdMob content (ad_c) and AdMob app
     * install (ad_d) ads.
     */
    public enum AdKind {ct, fb, ad_c, ad_d}

    public static final class Template {
        public String html;
    }

    public String placementLogUrl;
    public String externalLogUrl;
    public List<Template> templates = new ArrayList<>();
}
