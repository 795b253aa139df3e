package com.brinedor.antivirusnew.applock.custom;

/**
 * One row of the photo password styles: the style's id, how many photos it takes and the picture
 * that stands for it until it is made.
 */
public class PasswordStyleItem {

    public int styleId;
    public int imageCount;
    public int previewResId;

    public PasswordStyleItem(int styleId, int imageCount, int previewResId) {
        this.styleId = styleId;
        this.imageCount = imageCount;
        this.previewResId = previewResId;
    }
}
