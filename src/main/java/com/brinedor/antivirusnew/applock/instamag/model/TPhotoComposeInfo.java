package com.brinedor.antivirusnew.applock.instamag.model;

/**
 * A photo password style: its id (the id of the photo theme made from it) and how many photos
 * its keys are made from.
 */
public class TPhotoComposeInfo {

    public int styleId;
    public int imageCount;

    public TPhotoComposeInfo(int styleId, int imageCount) {
        this.styleId = styleId;
        this.imageCount = imageCount;
    }
}
