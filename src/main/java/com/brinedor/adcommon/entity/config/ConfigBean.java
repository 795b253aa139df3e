/*
 * Holds the remote ad configuration. Its main part is a map from position id to PostionAdBean, and
 * YeahMobiNativeAd looks up that map by the pid it is given. It also carries a version string,
 * per-source enable settings and two Integer settings, all plain Serializable data set through
 * setters. The Integer fields stay null until they are set.
 */
package com.brinedor.adcommon.entity.config;

import java.io.Serializable;
import java.util.Map;

/**
 * @see com.brinedor.adcommon.AdManager
 */
public class ConfigBean implements Serializable {
    /**
     * Keyed by position id; YeahMobiNativeAd uses only the first template of the matching entry.
     */
    Map<String, PostionAdBean> list;
    String version;

    Integer newUserTimes;
    Integer screenTimeInterval;


    public Map<String, PostionAdBean> getList() {
        return list;
    }

    public void setList(Map<String, PostionAdBean> list) {
        this.list = list;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public Integer getNewUserTimes() {
        return newUserTimes;
    }

    public void setNewUserTimes(Integer newUserTimes) {
        this.newUserTimes = newUserTimes;
    }

    public PlatformAdEnableBean getSource_enabled() {
        return source_enabled;
    }

    public void setSource_enabled(PlatformAdEnableBean source_enabled) {
        this.source_enabled = source_enabled;
    }

    PlatformAdEnableBean source_enabled;

    public Integer getScreenTimeInterval() {
        return screenTimeInterval;
    }

    public void setScreenTimeInterval(Integer screenTimeInterval) {
        this.screenTimeInterval = screenTimeInterval;
    }
}
