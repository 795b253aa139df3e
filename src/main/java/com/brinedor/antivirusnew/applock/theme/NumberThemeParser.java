package com.brinedor.antivirusnew.applock.theme;

import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumberButtonInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumberIndicatorInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumberViewInfo;
import com.brinedor.antivirusnew.utils.JsonOptUtils;
import com.brinedor.antivirusnew.utils.JsonParseUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.comlib.util.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberThemeParser {

    public NumberThemeParser() {
        super();
    }

    /**
     * 获取主题列表的URL
     */
    public static String getNumberThemeListUrl() {
        return String.format("http://%s/applocker/theme/theme_num_list.json",
                "cdn." + (ScreenUtils2.getCountryCode().equalsIgnoreCase("CN") ? "dl.themes-cn.example" : "dl.themes-intl.example"));
    }

    public static AppLockNumThemeInfo parseThemeFromData(byte[] responseBody, AppLockNumThemeInfo themeInfo) {

        if (responseBody != null && saveAndUnzip(responseBody, themeInfo)) {
            return loadThemeFromFile(AppLockHelper.getThemeRootDir() + "/" + AppLockNumThemeInfo.getFolderName(themeInfo.themeId) + "/conf.json");
        }

        return null;
    }

    public static AppLockNumThemeInfo loadThemeFromFile(String confFilePath) {

        AppLockNumThemeInfo info = null;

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

    private static boolean saveAndUnzip(byte[] responseBody, AppLockNumThemeInfo themeInfo) {

        String themeDir = AppLockHelper.getThemeRootDir();
        String configPath = AppLockNumThemeInfo.getFolderName(themeInfo.themeId);
        String zipFilePath = themeDir + "/" + configPath + ".zip";

        Log.v("TParseThemeInfoUtils.java", "TParseThemeInfoUtils.java zipFilePath:" + zipFilePath);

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
        Log.v("TParseThemeInfoUtils.java", "TParseThemeInfoUtils.java zipDatatoFile:" + zipDatatoFile);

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

    public static AppLockNumThemeInfo parseTheme(JSONObject themeObj) {

        AppLockNumThemeInfo info = new AppLockNumThemeInfo();
        if (themeObj != null) {

            info.fromType = JsonOptUtils.optInt(themeObj, "fromType", 0);
            info.cateId = JsonOptUtils.optInt(themeObj, "cateId", 0);
            info.themeId = JsonOptUtils.optInt(themeObj, "themeId", 0);
            info.iconUrl = JsonOptUtils.optString(themeObj, "iconUrl", "");

            info.zipUrl = JsonOptUtils.optString(themeObj, "zipUrl", "");
            info.version = JsonOptUtils.optString(themeObj, "version", "");
            info.bgImagePath = JsonOptUtils.optString(themeObj, "bgImagePath", null);
            info.numberInfo = parseNumberViewInfo(themeObj);

            if (themeObj.has("colorbg")) {
                JSONObject tmp = JsonOptUtils.optJSONObject(themeObj, "colorbg", null);
                if (tmp != null)
                    info.colorbg = parseColor(tmp);
            }

            if (themeObj.has("foreMaskColor")) {
                JSONObject tmp = JsonOptUtils.optJSONObject(themeObj, "foreMaskColor", null);
                if (tmp != null) {
                    info.foreMaskColor = parseColor(tmp);
                } else {
                    info.foreMaskColor = Color.argb(0, 0, 0, 0);
                }
            } else {
                info.foreMaskColor = Color.argb(0, 0, 0, 0);
            }

            if (themeObj.has("blur")) {
                info.blur = JsonOptUtils.optInt(themeObj, "blur", 18);
            }

        }
        return info;
    }

    private static AppLockNumberViewInfo parseNumberViewInfo(JSONObject themeObj) {

        JSONObject tmp = JsonOptUtils.optJSONObject(themeObj, "numberInfo", null);
        AppLockNumberViewInfo info = new AppLockNumberViewInfo();
        if (tmp != null) {
            JSONArray indicatorInfos = JsonOptUtils.optJSONArray(tmp, "indicatorInfos", new JSONArray());
            ArrayList<AppLockNumberIndicatorInfo> indicatorlist = new ArrayList<AppLockNumberIndicatorInfo>();

            for (int i = 0; i < indicatorInfos.length(); i++) {
                try {
                    JSONObject indicatorTmp = (JSONObject) indicatorInfos.get(i);
                    AppLockNumberIndicatorInfo indicatorInfo = new AppLockNumberIndicatorInfo();
                    indicatorInfo.themeid = JsonOptUtils.optInt(themeObj, "themeId", 0);
                    indicatorInfo.defaultColor = parseColor(JsonOptUtils.optJSONObject(indicatorTmp, "defaultColor", null));

                    indicatorInfo.isColorFilter = JsonOptUtils.optBoolean(indicatorTmp, "isColorFilter", false);
                    indicatorInfo.defaultbgfilePath = JsonOptUtils.optString(indicatorTmp, "defaultbgfilePath", "");
                    indicatorInfo.selectedbgfilePath = JsonOptUtils.optString(indicatorTmp, "selectedbgfilePath", "");

                    indicatorlist.add(indicatorInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            info.indicatorInfos = indicatorlist;

            JSONArray numberInfos = JsonOptUtils.optJSONArray(tmp, "numberInfos", new JSONArray());

            ArrayList<AppLockNumberButtonInfo> buttonlist = new ArrayList<AppLockNumberButtonInfo>();

            for (int i = 0; i < numberInfos.length(); i++) {
                try {
                    JSONObject buttonTmp = (JSONObject) numberInfos.get(i);
                    AppLockNumberButtonInfo buttonInfo = new AppLockNumberButtonInfo();
                    buttonInfo.themeid = JsonOptUtils.optInt(themeObj, "themeId", 0);
                    buttonInfo.textColor = parseColor(JsonOptUtils.optJSONObject(buttonTmp, "textColor", null));

                    buttonInfo.textSize = (float) JsonOptUtils.optDouble(buttonTmp, "textSize", 0.0);

                    buttonInfo.textValue = JsonOptUtils.optString(buttonTmp, "textValue", "");
                    buttonInfo.textFontPath = JsonOptUtils.optString(buttonTmp, "textFontPath", "");
                    buttonInfo.defaultbgfilePath = JsonOptUtils.optString(buttonTmp, "defaultbgfilePath", "");
                    buttonInfo.selectedbgfilePath = JsonOptUtils.optString(buttonTmp, "selectedbgfilePath", "");
                    buttonInfo.isDrawText = JsonOptUtils.optBoolean(buttonTmp, "isDrawText", false);
                    buttonInfo.scaleValue = (float) JsonOptUtils.optDouble(buttonTmp, "scaleValue", 0.0);
                    buttonInfo.isColorFilter = JsonOptUtils.optBoolean(buttonTmp, "isColorFilter", false);
                    buttonlist.add(buttonInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            info.numberInfos = buttonlist;

            info.tipTextColor = parseColor(JsonOptUtils.optJSONObject(tmp, "tipTextColor", null));
            info.cancelTextColor = parseColor(JsonOptUtils.optJSONObject(tmp, "cancelTextColor", null));
            info.cancelBtnframe = parseRect(JsonOptUtils.optJSONObject(tmp, "cancelFrame", null));
            info.cancelNormalfilePath = JsonOptUtils.optString(tmp, "cancelNormalfilePath", null);
            info.cancelPressfilePath = JsonOptUtils.optString(tmp, "cancelPressfilePath", null);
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
                r = JsonParseUtils.parseFloat(json, "R");
                g = JsonParseUtils.parseFloat(json, "G");
                b = JsonParseUtils.parseFloat(json, "B");
                a = JsonParseUtils.parseFloat(json, "alpha");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return Color.argb((int) a, (int) r, (int) g, (int) b);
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

    private static RectF parseRect(JSONObject json) {
        float w, h, x, y = 0;
        w = h = x = y = 0;

        try {
            if (json != null) {
                x = JsonParseUtils.parseFloat(json, "x");
                y = JsonParseUtils.parseFloat(json, "y");
                w = JsonParseUtils.parseFloat(json, "w");
                h = JsonParseUtils.parseFloat(json, "h");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        RectF rect = null;

        if (w != 0 && h != 0)
            rect = new RectF(x, y, x + w, y + h);

        return rect;
    }

    public static void removeThemeById(ArrayList<AppLockNumThemeInfo> themes, int tmpid) {
        if (themes != null) {

            for (AppLockNumThemeInfo AppLockNumThemeInfo : themes) {
                if (AppLockNumThemeInfo.themeId == tmpid) {
                    themes.remove(AppLockNumThemeInfo);
                    break;
                }
            }
        }
    }

    public static boolean containsThemeId(ArrayList<AppLockNumThemeInfo> themes, int tmpid) {

        if (themes != null) {

            for (AppLockNumThemeInfo AppLockNumThemeInfo : themes) {
                if (AppLockNumThemeInfo.themeId == tmpid) {
                    return true;
                }
            }
        }

        return false;
    }

    public static ArrayList<AppLockNumThemeInfo> parseThemeList(ArrayList<AppLockNumThemeInfo> old, JSONObject json) {

        ArrayList<AppLockNumThemeInfo> themes = null;

        try {
            int status = JsonParseUtils.parseInt(json, "status");
            if (status == 1) {
                JSONArray jsons = JsonParseUtils.parseJsonArray(json, "data");
                if (jsons != null && jsons.length() > 0) {

                    for (int i = 0; i < jsons.length(); i++) {

                        JSONObject themeDict = JsonParseUtils.parseJsonObjectAt(jsons, i);

                        if (themeDict != null) {

                            if (themes == null) {
                                themes = new ArrayList<AppLockNumThemeInfo>();
                            }

                            int themeId = JsonParseUtils.parseInt(themeDict, "themeId");

                            if (containsThemeId(old, themeId)) {

                                AppLockNumThemeInfo saveTheme = AppLockThemeManager.getInstance().getNumberThemeById(themeId);
                                removeThemeById(old, themeId);

                                themes.add(saveTheme);
                            } else {

                                AppLockNumThemeInfo info = new AppLockNumThemeInfo();
                                info.themeId = themeId;
                                info.fromType = 0;

                                info.cateId = JsonOptUtils.optInt(themeDict, "cateId", 0);
                                info.themeId = JsonOptUtils.optInt(themeDict, "themeId", 0);

                                info.iconUrl = JsonOptUtils.optString(themeDict, "iconUrl", "");
                                info.zipUrl = JsonOptUtils.optString(themeDict, "zipUrl", "");
                                info.version = JsonOptUtils.optString(themeDict, "version", "");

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
