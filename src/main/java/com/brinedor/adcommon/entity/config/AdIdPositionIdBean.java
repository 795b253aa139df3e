package com.brinedor.adcommon.entity.config;

import java.io.Serializable;

/**
 * An ad id with the position it was shown at, kept as JSON by AdManager.destory.
 */
public class AdIdPositionIdBean implements Serializable {
    String adId;
    String positionId;
}
