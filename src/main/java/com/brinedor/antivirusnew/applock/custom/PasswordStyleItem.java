package com.brinedor.antivirusnew.applock.custom;

/**
 * One row of the photo password styles: the style's id and how many photos it takes.
 */
public class PasswordStyleItem {

    public int styleId;
    public int imageCount;

    public PasswordStyleItem(int styleId, int imageCount) {
        this.styleId = styleId;
        this.imageCount = imageCount;
    }
}
