package com.brinedor.antivirusnew.applock.model;

import java.util.List;

/**
 * The look of a photo (DIY) pad: one entry per key and per indicator and the key highlight
 * colours.
 */
public class AppLockCusotmViewInfo {

    public List<AppLockCustomButtonInfo> numberInfos;
    public List<AppLockCustomIndicatorInfo> indicatorInfos;
    public int[] selectBgColor;
}
