package com.brinedor.antivirusnew.intruder.model;

/**
 * One intruder photo: the day it was taken (the album groups by it) and the picture file.
 */
public class IntruderModel {

    public String date;
    public String photoPath;
}
