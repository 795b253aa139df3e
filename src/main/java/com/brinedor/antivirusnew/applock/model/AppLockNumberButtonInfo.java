/*
 * Settings for one number-theme key: its text and its pictures. The pictures come from
 * AppLockHelper's shared cache, read from the theme's num_theme_ folder.
 */
package com.brinedor.antivirusnew.applock.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinedor.antivirusnew.applock.AppLockHelper;

/**
 * One key of a number theme. Picture paths name files inside the theme's folder.
 */
public class AppLockNumberButtonInfo {

    public int themeid;
    public int textColor;
    public float textSize;
    public String textValue;
    public String textFontPath;
    public String defaultbgfilePath;
    public String selectedbgfilePath;
    public boolean isDrawText;
    public float scaleValue;
    public boolean isColorFilter;

    /**
     * Looks fileName up in the folder of themeid, so themeid must be set first. context is unused.
     * Returns null for an empty name or a missing file.
     */
    public Bitmap getBitmapByFileName(Context context, String fileName) {
        return AppLockHelper.getInstance().loadThemeBitmap(AppLockNumThemeInfo.getFolderName(themeid), fileName);
    }
}
