package com.brinedor.antivirusnew.applock.model;

/**
 * A pattern lock theme: its list entry (id, icon, zip, version) and, once installed, the look
 * parsed from its conf.json. fromType 1 marks a theme built into the app.
 */
public class AppLockPatternThemeInfo {

    public int fromType;
    public int cateId;
    public int themeId;
    public String iconUrl;
    public String zipUrl;
    public String version;
    public String bgImagePath;
    public int colorbg;
    public int foreMaskColor;
    public int blur;
    public AppLockPatternViewInfo numberInfo;

    /**
     * The folder, under the theme root, that an installed pattern theme unzips into.
     */
    public static String getFolderName(int themeId) {
        return "pattern_theme_" + themeId;
    }
}
