package com.brinedor.adcommon.entity.config;

import java.io.Serializable;

/**
 * One ad id of a platform.
 */
public class PlatformDataBean implements Serializable {
    String adid;

    public String getAdid() {
        return adid;
    }
}
