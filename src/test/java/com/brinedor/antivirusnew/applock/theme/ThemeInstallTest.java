package com.brinedor.antivirusnew.applock.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Installing a theme zip: unpacking under the theme root and reading its conf.json. */
@RunWith(RobolectricTestRunner.class)
public class ThemeInstallTest {

    private static final String NUMBER_CONF = "{\"themeId\":7,\"bgImagePath\":\"bg.png\","
            + "\"colorbg\":{\"R\":255,\"G\":0,\"B\":0,\"alpha\":255},"
            + "\"numberInfo\":{\"numberInfos\":[{\"textValue\":\"1\",\"isDrawText\":true}],"
            + "\"tipTextColor\":{\"R\":0,\"G\":0,\"B\":255,\"alpha\":128}}}";
    private static final String PATTERN_CONF = "{\"themeId\":8,\"drawLineSize\":6,"
            + "\"drawlineColor\":{\"R\":0,\"G\":255,\"B\":0,\"alpha\":255},"
            + "\"numberInfo\":{\"defaultbgfilePath\":\"dot.png\"}}";

    static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }

    private static AppLockPatternThemeInfo listedPattern(String zipUrl) {
        AppLockPatternThemeInfo info = new AppLockPatternThemeInfo();
        info.themeId = 8;
        info.zipUrl = zipUrl;
        return info;
    }

    @Test
    public void numberThemeZipIsUnpackedAndItsConfParsed() throws Exception {
        AppLockNumThemeInfo listed = new AppLockNumThemeInfo();
        listed.themeId = 7;
        AppLockNumThemeInfo theme = NumberThemeParser.parseThemeFromData(
                zip("conf.json", NUMBER_CONF, "bg.png", "picture"), listed);

        assertEquals(7, theme.themeId);
        assertEquals("bg.png", theme.bgImagePath);
        assertEquals(Color.RED, theme.colorbg);
        assertEquals(Color.argb(128, 0, 0, 255), theme.numberInfo.tipTextColor);
        assertEquals("1", theme.numberInfo.numberInfos.get(0).textValue);
        assertTrue(theme.numberInfo.numberInfos.get(0).isDrawText);
        File folder = new File(AppLockHelper.getThemeFolderPath(AppLockNumThemeInfo.getFolderName(7)));
        assertTrue(new File(folder, "bg.png").isFile());
        assertFalse(new File(folder.getPath() + ".zip").exists());
    }

    @Test
    public void malformedConfGivesNoTheme() throws Exception {
        assertNull(PatternThemeParser.parseThemeFromData(zip("conf.json", "{\"themeId\":"), listedPattern("")));
    }

    @Test
    public void patternThemeDownloadsAndInstalls() throws Exception {
        final byte[] body = zip("conf.json", PATTERN_CONF, "dot.png", "picture");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/p8.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        final AppLockPatternThemeInfo[] installed = new AppLockPatternThemeInfo[1];
        final boolean[] failed = new boolean[1];
        try {
            PatternThemeDownloadManager.getInstance().download(listedPattern("http://cdn.dl.themes-intl.example/p8.zip"),
                    new PatternThemeDownloadManager.PatternDownloadListener() {
                        public void onStart(AppLockPatternThemeInfo info) {}
                        public void onProgress(AppLockPatternThemeInfo info, float progress) {}
                        public void onSuccess(AppLockPatternThemeInfo info) { installed[0] = info; }
                        public void onFailure(AppLockPatternThemeInfo info) { failed[0] = true; }
                    });
            long deadline = System.currentTimeMillis() + 20000;
            while (installed[0] == null && !failed[0] && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            server.stop(0);
        }
        assertEquals(8, installed[0].themeId);
        assertEquals(0, installed[0].fromType);
        assertEquals(Color.GREEN, installed[0].numberInfo.drawLineColor);
        assertEquals(6, installed[0].numberInfo.drawLineSize);
        assertEquals("dot.png", installed[0].numberInfo.defaultbgfilePath);
        assertTrue(new File(AppLockHelper.getThemeFolderPath(AppLockPatternThemeInfo.getFolderName(8)), "dot.png").isFile());
    }
}
