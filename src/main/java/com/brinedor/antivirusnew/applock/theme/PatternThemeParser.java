package com.brinedor.antivirusnew.applock.theme;

import android.graphics.Color;
import android.util.Log;

import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockPatternViewInfo;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.comlib.util.ZipUtil;
import com.brinedor.json.JsonHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatternThemeParser {

    public PatternThemeParser() {
        super();
    }

    /**
     * 获取主题列表的URL
     */
    public static String getPatternThemeListUrl() {
        return String.format("http://%s/applocker/theme/theme_pattern_list.json",
                "cdn." + (ScreenUtils2.getCountryCode().equalsIgnoreCase("CN") ? "dl.themes-cn.example" : "dl.themes-intl.example"));
    }

    public static AppLockPatternThemeInfo parseThemeFromData(byte[] responseBody, AppLockPatternThemeInfo themeInfo) {

        if (responseBody != null && saveAndUnzip(responseBody, themeInfo)) {
            return loadThemeFromFile(AppLockHelper.getThemeRootDir() + "/" + AppLockPatternThemeInfo.getFolderName(themeInfo.themeId) + "/conf.json");
        }

        return null;
    }

    public static AppLockPatternThemeInfo loadThemeFromFile(String confFilePath) {

        AppLockPatternThemeInfo info = null;

        File confFile = new File(confFilePath);
        if (confFile.exists()) {
            String json = null;
            try {
                json = readFileToString(confFilePath);

            } catch (IOException e) {
                e.printStackTrace();
            }

            JSONObject object = null;

            if (json != null && json.length() > 0) {
                try {
                    object = new JSONObject(json);
                } catch (Exception e) {
                    // a malformed config is treated like a missing one
                }
            }

            if (object != null) {
                info = parseTheme(object);
            }
        }

        return info;
    }

    private static boolean saveAndUnzip(byte[] responseBody, AppLockPatternThemeInfo themeInfo) {

        String themeDir = AppLockHelper.getThemeRootDir();
        String configPath = AppLockPatternThemeInfo.getFolderName(themeInfo.themeId);
        String zipFilePath = themeDir + "/" + configPath + ".zip";

        Log.v("TParsePatternThemeInfoUtils", "TParsePatternThemeInfoUtils zipFilePath:" + zipFilePath);

        File themePath = new File(themeDir);
        if (!themePath.exists()) {
            themePath.mkdirs();
        }

        File zipFile = new File(zipFilePath);

        if (!zipFile.exists()) {
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        boolean zipDatatoFile = ZipUtil.zipDatatoFile(responseBody, zipFilePath);
        Log.v("TParsePatternThemeInfoUtils", "TParsePatternThemeInfoUtils zipDatatoFile:" + zipDatatoFile);

        if (zipDatatoFile) {
            try {
                ZipUtil.upZipFile(zipFile, themeDir + "/" + configPath);
            } catch (Exception e) {
                zipDatatoFile = false;
            }

            if (zipDatatoFile && zipFile.exists()) {
                zipFile.delete();
            }

        }

        return zipDatatoFile;
    }

    public static AppLockPatternThemeInfo parseTheme(JSONObject themeObj) {

        AppLockPatternThemeInfo info = new AppLockPatternThemeInfo();
        if (themeObj != null) {

            info.fromType = cn.trinea.android.common.util.a_2.a(themeObj, "fromType", 0);
            info.cateId = cn.trinea.android.common.util.a_2.a(themeObj, "cateId", 0);
            info.themeId = cn.trinea.android.common.util.a_2.a(themeObj, "themeId", 0);
            info.iconUrl = cn.trinea.android.common.util.a_2.a(themeObj, "iconUrl", "");

            info.zipUrl = cn.trinea.android.common.util.a_2.a(themeObj, "zipUrl", "");
            info.version = cn.trinea.android.common.util.a_2.a(themeObj, "version", "");
            info.bgImagePath = cn.trinea.android.common.util.a_2.a(themeObj, "bgImagePath", (String) null);
            info.numberInfo = parsePatternViewInfo(themeObj);

            if (themeObj.has("colorbg")) {
                JSONObject tmp = cn.trinea.android.common.util.a_2.a(themeObj, "colorbg", (JSONObject) null);
                if (tmp != null)
                    info.colorbg = parseColor(tmp);
            }

            if (themeObj.has("foreMaskColor")) {
                JSONObject tmp = cn.trinea.android.common.util.a_2.a(themeObj, "foreMaskColor", (JSONObject) null);
                if (tmp != null) {
                    info.foreMaskColor = parseColor(tmp);
                } else {
                    info.foreMaskColor = Color.argb(0, 0, 0, 0);
                }
            } else {
                info.foreMaskColor = Color.argb(0, 0, 0, 0);
            }

            if (themeObj.has("blur")) {
                info.blur = cn.trinea.android.common.util.a_2.a(themeObj, "blur", 18);
            }

        }
        return info;
    }

    private static AppLockPatternViewInfo parsePatternViewInfo(JSONObject themeObj) {

        JSONObject tmp = cn.trinea.android.common.util.a_2.a(themeObj, "numberInfo", (JSONObject) null);
        int tmpTheme = cn.trinea.android.common.util.a_2.a(themeObj, "themeId", 0);
        AppLockPatternViewInfo info = null;
        if (tmp != null) {
            info = new AppLockPatternViewInfo();

            info.themeId = tmpTheme;
            info.tipTextColor = parseColor(cn.trinea.android.common.util.a_2.a(themeObj, "tipTextColor", (JSONObject) null));
            info.cancelTextColor = parseColor(cn.trinea.android.common.util.a_2.a(tmp, "cancelTextColor", (JSONObject) null));

            info.drawLineColor = parseColor(cn.trinea.android.common.util.a_2.a(themeObj, "drawlineColor", (JSONObject) null));
            info.drawLineSize = cn.trinea.android.common.util.a_2.a(themeObj, "drawLineSize", 10);

            info.defaultbgfilePath = cn.trinea.android.common.util.a_2.a(tmp, "defaultbgfilePath", "");
            info.selectedbgfilePath = cn.trinea.android.common.util.a_2.a(tmp, "selectedbgfilePath", "");
        }

        return info;

    }

    private static int parseColor(JSONObject json) {
        float r = 0;
        float g = 0;
        float b = 0;
        float a = 0;

        if (json != null) {
            try {
                r = JsonHelper.getFloat(json, "R");
                g = JsonHelper.getFloat(json, "G");
                b = JsonHelper.getFloat(json, "B");
                a = JsonHelper.getFloat(json, "alpha");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        Log.i("TParsePatternThemeInfoUtils", "r:" + r);
        Log.i("TParsePatternThemeInfoUtils", "g:" + g);
        Log.i("TParsePatternThemeInfoUtils", "b:" + b);

        int result = Color.argb((int) a, (int) r, (int) g, (int) b);

        Log.i("TParsePatternThemeInfoUtils", "a:" + result);
        return result;
    }

    public static String readFileToString(String fileName) throws IOException {

        FileReader reader = new FileReader(fileName);

        BufferedReader buffer = new BufferedReader(reader);

        StringBuffer sb = new StringBuffer();

        String line = "";

        while ((line = buffer.readLine()) != null) {

            sb.append(line);

        }

        buffer.close();

        reader.close();

        return sb.toString();
    }

    public static void removeThemeById(ArrayList<AppLockPatternThemeInfo> themes, int tmpid) {
        if (themes != null) {

            for (AppLockPatternThemeInfo AppLockPatternThemeInfo : themes) {
                if (AppLockPatternThemeInfo.themeId == tmpid) {
                    themes.remove(AppLockPatternThemeInfo);
                    break;
                }
            }
        }
    }

    public static boolean containsThemeId(ArrayList<AppLockPatternThemeInfo> themes, int tmpid) {

        if (themes != null) {

            for (AppLockPatternThemeInfo AppLockPatternThemeInfo : themes) {
                if (AppLockPatternThemeInfo.themeId == tmpid) {
                    return true;
                }
            }
        }

        return false;
    }

    public static ArrayList<AppLockPatternThemeInfo> parseThemeList(ArrayList<AppLockPatternThemeInfo> old, JSONObject json) {

        ArrayList<AppLockPatternThemeInfo> themes = null;

        try {
            int status = JsonHelper.getInt(json, "status");
            if (status == 1) {
                JSONArray jsons = JsonHelper.getJsonArray(json, "data");
                if (jsons != null && jsons.length() > 0) {

                    for (int i = 0; i < jsons.length(); i++) {

                        JSONObject themeDict = JsonHelper.getJsonObjectAt(jsons, i);

                        if (themeDict != null) {

                            if (themes == null) {
                                themes = new ArrayList<AppLockPatternThemeInfo>();
                            }

                            int themeId = JsonHelper.getInt(themeDict, "themeId");

                            if (containsThemeId(old, themeId)) {

                                AppLockPatternThemeInfo saveTheme = AppLockThemeManager.getInstance().getPatternThemeById(themeId);
                                removeThemeById(old, themeId);

                                themes.add(saveTheme);
                            } else {

                                AppLockPatternThemeInfo info = new AppLockPatternThemeInfo();
                                info.themeId = themeId;
                                info.fromType = 0;

                                info.cateId = cn.trinea.android.common.util.a_2.a(themeDict, "cateId", 0);
                                info.themeId = cn.trinea.android.common.util.a_2.a(themeDict, "themeId", 0);

                                info.iconUrl = cn.trinea.android.common.util.a_2.a(themeDict, "iconUrl", "");
                                info.zipUrl = cn.trinea.android.common.util.a_2.a(themeDict, "zipUrl", "");
                                info.version = cn.trinea.android.common.util.a_2.a(themeDict, "version", "");

                                themes.add(info);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        return themes;
    }
}
