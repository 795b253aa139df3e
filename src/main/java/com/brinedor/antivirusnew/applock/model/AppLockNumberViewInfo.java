package com.brinedor.antivirusnew.applock.model;

import android.graphics.RectF;

import java.util.List;

/**
 * The look of a number pad: one entry per key and per indicator, the key highlight colours, and
 * the tip and cancel styling. Empty lists leave the pad in its default look.
 */
public class AppLockNumberViewInfo {

    public List<AppLockNumberButtonInfo> numberInfos;
    public List<AppLockNumberIndicatorInfo> indicatorInfos;
    public int[] selectBgColor;
    public int tipTextColor;
    public int cancelTextColor;
    public RectF cancelBtnframe;
    public String cancelNormalfilePath;
    public String cancelPressfilePath;
}
