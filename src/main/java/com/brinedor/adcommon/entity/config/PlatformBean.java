/*
 * Describes one ad source in the configuration: a list of PlatformDataBean entries, the source
 * name in from, its priority, a cache size and a count of requests per day. YeahMobiNativeAd
 * receives a list of these in its constructor. The Integer fields stay null when they are not set.
 */
package com.brinedor.adcommon.entity.config;

import java.io.Serializable;
import java.util.List;

public class PlatformBean implements Serializable {
    List<PlatformDataBean> data;

    String from;

    Integer from_priority;

    Integer cacheSize;

    Integer oneDayRequestTimes;

    public List<PlatformDataBean> getData() {
        return data;
    }

    public void setData(List<PlatformDataBean> data) {
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Integer getFrom_priority() {
        return from_priority;
    }

    public void setFrom_priority(Integer from_priority) {
        this.from_priority = from_priority;
    }

    public Integer getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(Integer cacheSize) {
        this.cacheSize = cacheSize;
    }


    public Integer getOneDayRequestTimes() {
        return oneDayRequestTimes;
    }

    public void setOneDayRequestTimes(Integer oneDayRequestTimes) {
        this.oneDayRequestTimes = oneDayRequestTimes;
    }
}
