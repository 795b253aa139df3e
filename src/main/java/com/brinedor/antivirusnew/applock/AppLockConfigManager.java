package com.brinedor.antivirusnew.applock;

import com.brinedor.antivirusnew.applock.model.AppLockCusotmViewInfo;
import com.brinedor.antivirusnew.applock.model.AppLockCustomButtonInfo;
import com.brinedor.antivirusnew.applock.model.AppLockCustomIndicatorInfo;
import com.brinedor.antivirusnew.applock.model.AppLockCustomThemeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds the photo (DIY) pad of a photo theme from the pictures kept in its folder.
 */
public class AppLockConfigManager {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};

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
}
