/*
 * Turns the photo password styles held by AppLockConfigManager into PasswordStyleItem rows,
 * keeping each style's id, photo count and preview picture, in the same order.
 */
package com.brinedor.antivirusnew.applock.custom;

import com.brinedor.antivirusnew.applock.AppLockConfigManager;
import com.brinedor.antivirusnew.applock.instamag.model.TPhotoComposeInfo;

import java.util.ArrayList;

/**
 * The rows SetPasswordActivity lists: one per photo password style of AppLockConfigManager.
 */
public class PasswordStyleManager {

    private static PasswordStyleManager instance;

    public static synchronized PasswordStyleManager getInstance() {
        if (instance == null) {
            instance = new PasswordStyleManager();
        }
        return instance;
    }

    /**
     * Builds a new list on every call, so a caller may change it without affecting the styles or
     * other callers.
     */
    public ArrayList<PasswordStyleItem> getStyleItems() {
        ArrayList<PasswordStyleItem> items = new ArrayList<PasswordStyleItem>();
        for (TPhotoComposeInfo info : AppLockConfigManager.getInstance().getComposeInfos()) {
            items.add(new PasswordStyleItem(info.styleId, info.imageCount, info.previewResId));
        }
        return items;
    }
}
