/*
 * A plain data holder whose fields use the config's JSON key names. A key missing from the JSON
 * leaves an int at 0 and a reference at null, so callers check platform, template and promotion
 * for null before use.
 */
package com.brinedor.adcommon.entity.config;

import java.io.Serializable;
import java.util.List;

/**
 * Config of one ad position. Times are in seconds; pagination 1 means a pager.
 */
public class PostionAdBean implements Serializable {
    int cache_time;
    int delay_time;
    int refresh_time;
    int pagination;
    List<PlatformBean> platform;
    List<TemplateBean> template;
    /**
     * Null when the position's config has no promotion entry.
     */
    PromotionBean promotion;

    public int getCache_time() {
        return cache_time;
    }

    public int getDelay_time() {
        return delay_time;
    }

    public int getRefresh_time() {
        return refresh_time;
    }

    public int getPagination() {
        return pagination;
    }

    public List<PlatformBean> getPlatform() {
        return platform;
    }

    public List<TemplateBean> getTemplate() {
        return template;
    }

    public PromotionBean getPromotion() {
        return promotion;
    }

    public static class PromotionBean implements Serializable {
        GrabBean grab;

        public GrabBean getGrab() {
            return grab;
        }
    }

    public static class GrabBean implements Serializable {
        /**
         * Holds the raw number from the config; no range check is done here.
         */
        int active;
        int delay_times;

        public int getActive() {
            return active;
        }

        public int getDelay_times() {
            return delay_times;
        }
    }
}
