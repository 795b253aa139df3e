package com.brinedor.antivirusnew.applock.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinedor.antivirusnew.applock.AppLockHelper;

/**
 * One digit indicator of a photo pad. Picture paths name files inside the photo theme's folder.
 */
public class AppLockCustomIndicatorInfo {

    public int themeid;
    public int defaultColor;
    public boolean isColorFilter;
    public String defaultbgfilePath;
    public String selectedbgfilePath;

    public Bitmap getBitmapByFileName(Context context, String fileName) {
        return AppLockHelper.getInstance().loadThemeBitmap(AppLockCustomThemeInfo.getFolderName(themeid), fileName);
    }
}
