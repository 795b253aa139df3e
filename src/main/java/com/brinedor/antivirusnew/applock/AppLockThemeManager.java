package com.brinedor.antivirusnew.applock;

import android.graphics.Color;

import com.brinedor.antivirusnew.applock.model.AppLockCustomThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumberButtonInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumberIndicatorInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumberViewInfo;
import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockPatternViewInfo;
import com.brinedor.antivirusnew.utils.storage.ObjectSerializer;
import com.brinedor.security.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock themes the app knows: the built-in number theme 0 and pattern theme 4 (always there,
 * no files), the pattern style 1000 the first-password guide draws with, the themes installed
 * from downloads (kept across runs), and the list the theme screens show.
 */
public class AppLockThemeManager {

    private static final int BUILT_IN_NUMBER_THEME_ID = 0;
    private static final int BUILT_IN_PATTERN_THEME_ID = 4;
    private static final int GUIDE_PATTERN_STYLE_ID = 1000;

    private static final String NUM_THEMES_FILE = "applock_num_themes";
    private static final String PATTERN_THEMES_FILE = "applock_pattern_themes";
    private static final String CUSTOM_THEMES_FILE = "applock_custom_themes";

    private static AppLockThemeManager instance;

    private final AppLockNumThemeInfo builtInNumberTheme;
    private final AppLockPatternThemeInfo builtInPatternTheme;
    private final AppLockPatternThemeInfo guidePatternStyle;

    private final ArrayList<AppLockNumThemeInfo> downloadedNumThemes;
    private final ArrayList<AppLockPatternThemeInfo> downloadedPatternThemes;
    private final ArrayList<AppLockCustomThemeInfo> customThemes;

    /**
     * What the theme screens list: the local themes first, replaced by the screens with the
     * online list merged in.
     */
    private final ArrayList<AppLockNumThemeInfo> numThemeList = new ArrayList<AppLockNumThemeInfo>();
    private final ArrayList<AppLockPatternThemeInfo> patternThemes = new ArrayList<AppLockPatternThemeInfo>();

    private AppLockThemeManager() {
        builtInNumberTheme = createBuiltInNumberTheme();
        builtInPatternTheme = createBuiltInPatternTheme(BUILT_IN_PATTERN_THEME_ID, Color.WHITE);
        builtInPatternTheme.iconUrl = "drawable://" + R.drawable.applock_theme_pattern_default;
        // The guide draws on the app's own colour, so its line is a light blue instead of white.
        guidePatternStyle = createBuiltInPatternTheme(GUIDE_PATTERN_STYLE_ID, 0xFF81D4FA);

        downloadedNumThemes = load(NUM_THEMES_FILE, new TypeToken<ArrayList<AppLockNumThemeInfo>>() {}.getType());
        downloadedPatternThemes = load(PATTERN_THEMES_FILE, new TypeToken<ArrayList<AppLockPatternThemeInfo>>() {}.getType());
        customThemes = load(CUSTOM_THEMES_FILE, new TypeToken<ArrayList<AppLockCustomThemeInfo>>() {}.getType());

        numThemeList.add(builtInNumberTheme);
        numThemeList.addAll(downloadedNumThemes);
        patternThemes.add(builtInPatternTheme);
        patternThemes.addAll(downloadedPatternThemes);
    }

    public static synchronized AppLockThemeManager getInstance() {
        if (instance == null) {
            instance = new AppLockThemeManager();
        }
        return instance;
    }

    private static AppLockNumThemeInfo createBuiltInNumberTheme() {
        AppLockNumThemeInfo theme = new AppLockNumThemeInfo();
        theme.fromType = 1;
        theme.themeId = BUILT_IN_NUMBER_THEME_ID;
        theme.iconUrl = "drawable://" + R.drawable.applock_theme_number_default;
        theme.version = "";
        AppLockNumberViewInfo view = new AppLockNumberViewInfo();
        view.numberInfos = new ArrayList<AppLockNumberButtonInfo>();
        view.indicatorInfos = new ArrayList<AppLockNumberIndicatorInfo>();
        view.tipTextColor = Color.WHITE;
        view.cancelTextColor = Color.WHITE;
        theme.numberInfo = view;
        return theme;
    }

    private static AppLockPatternThemeInfo createBuiltInPatternTheme(int themeId, int lineColor) {
        AppLockPatternThemeInfo theme = new AppLockPatternThemeInfo();
        theme.fromType = 1;
        theme.themeId = themeId;
        theme.version = "";
        AppLockPatternViewInfo view = new AppLockPatternViewInfo();
        view.themeId = themeId;
        view.tipTextColor = Color.WHITE;
        view.cancelTextColor = Color.WHITE;
        view.drawLineColor = lineColor;
        view.drawLineSize = 10;
        theme.numberInfo = view;
        return theme;
    }

    private static <T> ArrayList<T> load(String name, java.lang.reflect.Type type) {
        Object json = AppLockHelper.getInstance().loadObject(name, new ObjectSerializer());
        if (json instanceof String) {
            try {
                ArrayList<T> list = new Gson().fromJson((String) json, type);
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<T>();
    }

    private static void save(String name, List<?> list) {
        AppLockHelper.getInstance().saveObject(name, new Gson().toJson(list), new ObjectSerializer());
    }

    /**
     * Built-in, then installed, then listed themes; null when the id is unknown.
     */
    public synchronized AppLockNumThemeInfo getNumberThemeById(int themeId) {
        if (themeId == BUILT_IN_NUMBER_THEME_ID) {
            return builtInNumberTheme;
        }
        for (AppLockNumThemeInfo theme : downloadedNumThemes) {
            if (theme.themeId == themeId) {
                return theme;
            }
        }
        for (AppLockNumThemeInfo theme : numThemeList) {
            if (theme != null && theme.themeId == themeId) {
                return theme;
            }
        }
        return null;
    }

    /**
     * Built-in (including the guide style), then installed, then listed themes; null when the id
     * is unknown.
     */
    public synchronized AppLockPatternThemeInfo getPatternThemeById(int themeId) {
        if (themeId == BUILT_IN_PATTERN_THEME_ID) {
            return builtInPatternTheme;
        }
        if (themeId == GUIDE_PATTERN_STYLE_ID) {
            return guidePatternStyle;
        }
        for (AppLockPatternThemeInfo theme : downloadedPatternThemes) {
            if (theme.themeId == themeId) {
                return theme;
            }
        }
        for (AppLockPatternThemeInfo theme : patternThemes) {
            if (theme != null && theme.themeId == themeId) {
                return theme;
            }
        }
        return null;
    }

    public synchronized AppLockCustomThemeInfo getCustomThemeInfo(int themeId) {
        for (AppLockCustomThemeInfo theme : customThemes) {
            if (theme.themeId == themeId) {
                return theme;
            }
        }
        return null;
    }

    public ArrayList<AppLockNumThemeInfo> getNumThemeList() {
        return numThemeList;
    }

    public ArrayList<AppLockPatternThemeInfo> getPatternThemes() {
        return patternThemes;
    }

    public ArrayList<AppLockCustomThemeInfo> getCustomThemeInfos() {
        return customThemes;
    }

    /**
     * True for the built-in theme and for installed ones.
     */
    public synchronized boolean isNumThemeDownloaded(int themeId) {
        if (themeId == BUILT_IN_NUMBER_THEME_ID) {
            return true;
        }
        for (AppLockNumThemeInfo theme : downloadedNumThemes) {
            if (theme.themeId == themeId) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isPatternThemeDownloaded(int themeId) {
        if (themeId == BUILT_IN_PATTERN_THEME_ID) {
            return true;
        }
        for (AppLockPatternThemeInfo theme : downloadedPatternThemes) {
            if (theme.themeId == themeId) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isCustomThemeDownloaded(int themeId) {
        return getCustomThemeInfo(themeId) != null;
    }

    /**
     * Keeps an installed theme (replacing an older install of the same id) across runs.
     */
    public synchronized void addDownloadedNumTheme(AppLockNumThemeInfo theme) {
        for (int i = downloadedNumThemes.size() - 1; i >= 0; i--) {
            if (downloadedNumThemes.get(i).themeId == theme.themeId) {
                downloadedNumThemes.remove(i);
            }
        }
        downloadedNumThemes.add(theme);
        save(NUM_THEMES_FILE, downloadedNumThemes);
    }

    public synchronized void addDownloadedPatternTheme(AppLockPatternThemeInfo theme) {
        for (int i = downloadedPatternThemes.size() - 1; i >= 0; i--) {
            if (downloadedPatternThemes.get(i).themeId == theme.themeId) {
                downloadedPatternThemes.remove(i);
            }
        }
        downloadedPatternThemes.add(theme);
        save(PATTERN_THEMES_FILE, downloadedPatternThemes);
    }
}
