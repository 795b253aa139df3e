package com.brinedor.antivirusnew.applock.model;

/**
 * The look of a pattern pad: tip and cancel colours, the drawn line, and the cell pictures
 * (files inside the theme's folder; empty for plain circles).
 */
public class AppLockPatternViewInfo {

    public int themeId;
    public int tipTextColor;
    public int cancelTextColor;
    public int drawLineColor;
    public int drawLineSize;
    public String defaultbgfilePath;
    public String selectedbgfilePath;
}
