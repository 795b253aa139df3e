package com.brinedor.antivirusnew.applock.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinedor.antivirusnew.applock.AppLockHelper;

/**
 * One key of a photo pad. Picture paths name files inside the photo theme's folder.
 */
public class AppLockCustomButtonInfo {

    public int themeid;
    public int textColor;
    public String textValue;
    public boolean isDrawText;
    public boolean isColorFilter;
    public float scaleValue;
    public String defaultbgfilePath;
    public String selectedbgfilePath;

    public Bitmap getBitmapByFileName(Context context, String fileName) {
        return AppLockHelper.getInstance().loadThemeBitmap(AppLockCustomThemeInfo.getFolderName(themeid), fileName);
    }
}
