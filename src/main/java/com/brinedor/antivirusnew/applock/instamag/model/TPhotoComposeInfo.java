package com.brinedor.antivirusnew.applock.instamag.model;

/**
 * A photo password style: its id (the id of the photo theme made from it), how many photos its
 * keys are made from, and the picture that stands for it until it is made.
 */
public class TPhotoComposeInfo {

    public int styleId;
    public int imageCount;
    public int previewResId;

    public TPhotoComposeInfo(int styleId, int imageCount, int previewResId) {
        this.styleId = styleId;
        this.imageCount = imageCount;
        this.previewResId = previewResId;
    }
}
