package com.brinedor.antivirusnew.applock.model;

/**
 * A photo (DIY) lock theme: its list entry and the colours the lock screen uses behind its keys.
 * fromType 1 marks a theme built into the app.
 */
public class AppLockCustomThemeInfo {

    public int fromType;
    public int themeId;
    public String iconUrl;
    public int colorbg;
    public int foreMaskColor;

    /**
     * The folder, under the theme root, that holds an installed photo theme.
     */
    public static String getFolderName(int themeId) {
        return "custom_theme_" + themeId;
    }
}
