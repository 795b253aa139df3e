/*
 * Exercises the theme parsers without the UI. Zip bytes from ThemeTestSupport.zip go through
 * parseThemeFromData, which must unpack the entries, folders included, under the theme's folder
 * and read conf.json into the theme info. parseTheme reads a pattern conf object directly. Broken
 * or missing data gives null, and parseThemeList merges an online list with already downloaded
 * themes and refuses a list with status 0.
 */
package com.brinedor.antivirusnew.applock.theme;

import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockPatternViewInfo;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Installing a theme zip: unpacking under the theme root and reading its conf.json. */
@RunWith(RobolectricTestRunner.class)
public class ThemeInstallTest {

    /**
     * Colours are objects with R, G, B and alpha from 0 to 255: colorbg here is opaque red, and
     * tipTextColor is blue with alpha 128.
     */
    private static final String NUMBER_CONF = "{\"themeId\":7,\"bgImagePath\":\"img/bg.png\","
            + "\"colorbg\":{\"R\":255,\"G\":0,\"B\":0,\"alpha\":255},"
            + "\"numberInfo\":{\"numberInfos\":[{\"textValue\":\"1\",\"isDrawText\":true}],"
            + "\"tipTextColor\":{\"R\":0,\"G\":0,\"B\":255,\"alpha\":128}}}";

    /**
     * The listed entry the parser pairs with a pattern zip; only its id is set.
     */
    private static AppLockPatternThemeInfo listedPattern() {
        AppLockPatternThemeInfo info = new AppLockPatternThemeInfo();
        info.themeId = 8;
        return info;
    }

    @Before
    public void setUp() {
        ThemeTestSupport.reset();
    }

    @Test
    public void numberThemeZipIsUnpackedWithItsFoldersAndItsConfParsed() throws Exception {
        AppLockNumThemeInfo listed = new AppLockNumThemeInfo();
        listed.themeId = 7;
        // The zip holds conf.json and an image under img/, so unpacking must create that
        // subfolder.
        AppLockNumThemeInfo theme = NumberThemeParser.parseThemeFromData(
                zip("conf.json", NUMBER_CONF, "img/bg.png", "picture"), listed);

        assertEquals(7, theme.themeId);
        assertEquals("img/bg.png", theme.bgImagePath);
        assertEquals(Color.RED, theme.colorbg);
        // foreMaskColor is absent from the conf, so it stays 0.
        assertEquals(0, theme.foreMaskColor);
        assertEquals(Color.argb(128, 0, 0, 255), theme.numberInfo.tipTextColor);
        assertEquals("1", theme.numberInfo.numberInfos.get(0).textValue);
        assertTrue(theme.numberInfo.numberInfos.get(0).isDrawText);
        File folder = new File(AppLockHelper.getThemeFolderPath(AppLockNumThemeInfo.getFolderName(7)));
        assertTrue(new File(folder, "img/bg.png").isFile());
        // Only the unpacked folder remains; no zip file named after the folder is left beside it.
        assertFalse(new File(folder.getPath() + ".zip").exists());
    }

    @Test
    public void patternConfGivesTheLineAndDots() throws Exception {
        AppLockPatternViewInfo view = PatternThemeParser.parseTheme(new JSONObject("{\"themeId\":8,\"drawLineSize\":6,"
                + "\"drawlineColor\":{\"R\":0,\"G\":255,\"B\":0,\"alpha\":255},"
                + "\"numberInfo\":{\"defaultbgfilePath\":\"dot.png\"}}")).numberInfo;
        assertEquals(8, view.themeId);
        assertEquals(Color.GREEN, view.drawLineColor);
        assertEquals(6, view.drawLineSize);
        assertEquals("dot.png", view.defaultbgfilePath);
        // Without a numberInfo object, the pattern theme has no view info at all rather than an
        // empty one.
        assertNull(PatternThemeParser.parseTheme(new JSONObject("{\"themeId\":8}")).numberInfo);
    }

    @Test
    public void badDataGivesNoTheme() throws Exception {
        // Truncated JSON, a zip without conf.json, bytes that are not a zip and null data each
        // give null instead of a theme.
        assertNull(PatternThemeParser.parseThemeFromData(zip("conf.json", "{\"themeId\":"), listedPattern()));
        assertNull(PatternThemeParser.parseThemeFromData(zip("other.json", "{}"), listedPattern()));
        assertNull(PatternThemeParser.parseThemeFromData("not a zip".getBytes("UTF-8"), listedPattern()));
        assertNull(PatternThemeParser.parseThemeFromData(null, listedPattern()));
    }

    @Test
    public void listKeepsInstalledThemesAndRefusesABadStatus() throws Exception {
        AppLockNumThemeInfo installed = new AppLockNumThemeInfo();
        installed.themeId = 7;
        installed.bgImagePath = "bg.png";
        // Registering theme 7 as downloaded lets the list parser reuse its data.
        AppLockThemeManager.getInstance().addDownloadedNumTheme(installed);
        ArrayList<AppLockNumThemeInfo> shown = new ArrayList<AppLockNumThemeInfo>();
        shown.add(installed);
        JSONObject list = new JSONObject("{\"status\":1,\"data\":[{\"themeId\":7},{\"themeId\":9,\"zipUrl\":\"z\"}]}");

        // Entry 7 comes back with the installed theme's bgImagePath, which the bare list entry
        // lacks; entry 9 is new and keeps its zipUrl.
        ArrayList<AppLockNumThemeInfo> online = NumberThemeParser.parseThemeList(shown, list);
        assertEquals("bg.png", online.get(0).bgImagePath);
        assertEquals(9, online.get(1).themeId);
        assertEquals("z", online.get(1).zipUrl);
        // Status 0 refuses the whole list, even though its data is valid.
        assertNull(NumberThemeParser.parseThemeList(shown, new JSONObject("{\"status\":0,\"data\":[{\"themeId\":9}]}")));
    }
}
