package com.brinedor.antivirusnew.applock;

import com.brinedor.antivirusnew.applock.instamag.model.TPhotoComposeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockCusotmViewInfo;
import com.brinedor.antivirusnew.applock.model.AppLockCustomButtonInfo;
import com.brinedor.antivirusnew.applock.model.AppLockCustomIndicatorInfo;
import com.brinedor.antivirusnew.applock.model.AppLockCustomThemeInfo;

import com.brinedor.security.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The photo (DIY) password styles, and the pad of a photo theme built from the pictures kept in
 * its folder.
 */
public class AppLockConfigManager {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};

    /**
     * The photo password styles: one photo behind every key, four photos, or one per key. A
     * photo theme takes the id of the style it was made from.
     */
    private static final TPhotoComposeInfo[] COMPOSE_INFOS = {
            new TPhotoComposeInfo(101, 1, R.drawable.photo_style_one),
            new TPhotoComposeInfo(102, 4, R.drawable.photo_style_four),
            new TPhotoComposeInfo(103, 10, R.drawable.photo_style_ten),
    };

    private static AppLockConfigManager instance;

    public static synchronized AppLockConfigManager getInstance() {
        if (instance == null) {
            instance = new AppLockConfigManager();
        }
        return instance;
    }

    /**
     * Each picture in the theme's folder (in name order) backs one key, in pad order 1..9, 0, and
     * repeats when there are fewer pictures than keys. Without pictures the keys are plain
     * circles with their digit.
     */
    public AppLockCusotmViewInfo getCustomViewInfo(int themeId) {
        String[] photos = null;
        File folder = new File(AppLockHelper.getThemeFolderPath(AppLockCustomThemeInfo.getFolderName(themeId)));
        if (folder.isDirectory()) {
            photos = folder.list();
        }
        ArrayList<String> pictures = new ArrayList<String>();
        if (photos != null) {
            Arrays.sort(photos);
            for (String name : photos) {
                String lower = name.toLowerCase();
                if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                    pictures.add(name);
                }
            }
        }

        AppLockCusotmViewInfo info = new AppLockCusotmViewInfo();
        info.numberInfos = new ArrayList<AppLockCustomButtonInfo>();
        info.indicatorInfos = new ArrayList<AppLockCustomIndicatorInfo>();
        for (int i = 0; i < KEYS.length; i++) {
            AppLockCustomButtonInfo button = new AppLockCustomButtonInfo();
            button.themeid = themeId;
            button.textValue = KEYS[i];
            button.textColor = 0xFFFFFFFF;
            if (pictures.isEmpty()) {
                button.isDrawText = true;
            } else {
                String picture = pictures.get(i % pictures.size());
                button.defaultbgfilePath = picture;
                button.selectedbgfilePath = picture;
            }
            info.numberInfos.add(button);
        }
        return info;
    }

    public TPhotoComposeInfo[] getComposeInfos() {
        return COMPOSE_INFOS.clone();
    }

    /**
     * The style a photo theme id belongs to, or null for an unknown id.
     */
    public TPhotoComposeInfo getComposeInfo(int styleId) {
        for (TPhotoComposeInfo info : COMPOSE_INFOS) {
            if (info.styleId == styleId) {
                return info;
            }
        }
        return null;
    }
}
