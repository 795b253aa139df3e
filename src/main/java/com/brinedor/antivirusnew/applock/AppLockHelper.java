package com.brinedor.antivirusnew.applock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.storage.FileCache;
import com.brinedor.antivirusnew.utils.storage.Serializer;

import java.io.File;
import java.util.HashMap;

/**
 * App-lock storage: named objects saved under the app's files, the folder every installed theme
 * unzips into, and the decoded theme pictures the lock screens draw.
 */
public class AppLockHelper {

    private static AppLockHelper instance;

    private final FileCache fileCache;

    /**
     * Theme pictures by file path, so each lock screen does not decode them again. Cleared when
     * the theme in use changes.
     */
    private final HashMap<String, Bitmap> themeBitmaps = new HashMap<String, Bitmap>();

    private AppLockHelper(Context context) {
        fileCache = new FileCache(context, "applock_objects");
    }

    public static synchronized AppLockHelper getInstance() {
        if (instance == null) {
            instance = new AppLockHelper(AntivirusApplication.getInstance());
        }
        return instance;
    }

    public void saveObject(String name, Object object, Serializer serializer) {
        fileCache.write(name, object, serializer);
    }

    /**
     * Null when nothing was saved under the name or it can no longer be read.
     */
    public Object loadObject(String name, Serializer serializer) {
        return fileCache.read(name, serializer);
    }

    /**
     * The folder that holds one folder per installed theme.
     */
    public static String getThemeRootDir() {
        return new File(AntivirusApplication.getInstance().getFilesDir(), "applock_themes").getAbsolutePath();
    }

    public static String getThemeFolderPath(String folderName) {
        return getThemeRootDir() + "/" + folderName;
    }

    /**
     * A picture of an installed theme, or null when the name is empty or the file is missing.
     */
    public synchronized Bitmap loadThemeBitmap(String folderName, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String path = getThemeFolderPath(folderName) + "/" + fileName;
        Bitmap bitmap = themeBitmaps.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                themeBitmaps.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The theme in use changed: later lock screens decode the new theme's pictures.
     */
    public static void reloadCurrentTheme() {
        synchronized (getInstance()) {
            getInstance().themeBitmaps.clear();
        }
    }

    /**
     * A new password (and with it perhaps a new style and theme) was stored; the screens that show
     * the style in use refresh.
     */
    public static void notifyPasswordChanged() {
        reloadCurrentTheme();
        Context context = AntivirusApplication.getInstance();
        context.sendBroadcast(new Intent(PrefKeys.actionNoticePasswordStyleUse));
    }
}
