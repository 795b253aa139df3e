package com.brinedor.antivirusnew.applock.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinedor.antivirusnew.applock.AppLockHelper;

/**
 * One digit indicator of a number theme. Picture paths name files inside the theme's folder.
 */
public class AppLockNumberIndicatorInfo {

    public int themeid;
    public int defaultColor;
    public boolean isColorFilter;
    public String defaultbgfilePath;
    public String selectedbgfilePath;

    public Bitmap getBitmapByFileName(Context context, String fileName) {
        return AppLockHelper.getInstance().loadThemeBitmap(AppLockNumThemeInfo.getFolderName(themeid), fileName);
    }
}
