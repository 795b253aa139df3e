package com.brinedor.antivirusnew.applock;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.antivirusnew.LockerKeyStore;
import com.brinedor.antivirusnew.applock.views.AppLockView;
import com.brinedor.antivirusnew.service.AppLockService;
import com.brinedor.antivirusnew.utils.CipherUtils;
import com.brinedor.security.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test kit for the app lock: installed launcher apps, taps on the number pad, strokes on the 3x3
 * pattern pad, and the lock service with the foreground app and its overlay.
 */
public class LockInput {

    private static ServiceController<AppLockService> service;

    /** The stored form of a code: encrypted with the stand-in's key, as the pads store it. */
    public static String stored(String code) {
        return CipherUtils.encrypt(LockerKeyStore.getApiValue("PASSWORD_KEY"), code).replace("\n", "");
    }

    /** Installs an app with a launcher activity; the label may be styled text. */
    public static void install(String pkg, CharSequence label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        launcher.nonLocalizedLabel = label;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    /** Taps each digit on the number pad inside view (3x4 grid, "0" in the middle of the last row). */
    public static void type(View view, String digits) {
        View pad = view.findViewById(R.id.lock_number_view);
        for (char c : digits.toCharArray()) {
            int cell = c == '0' ? 10 : c - '1';
            float x = (cell % 3 + 0.5f) * pad.getWidth() / 3f;
            float y = (cell / 3 + 0.5f) * pad.getHeight() / 4f;
            touch(pad, MotionEvent.ACTION_DOWN, x, y);
            touch(pad, MotionEvent.ACTION_UP, x, y);
        }
        idle();
    }

    /** Draws one stroke through the given cells (row * 3 + column) of the pattern pad inside view. */
    public static void draw(View view, int... cells) {
        View pad = view.findViewById(R.id.lockSettingView) != null
                ? view.findViewById(R.id.lockSettingView) : view.findViewById(R.id.lockPatternView);
        for (int i = 0; i < cells.length; i++) {
            touch(pad, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (cells[i] % 3 + 0.5f) * pad.getWidth() / 3f, (cells[i] / 3 + 0.5f) * pad.getHeight() / 3f);
        }
        touch(pad, MotionEvent.ACTION_UP, 0, 0);
        idle();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper while background work (app lists) finishes. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** Creates the lock service and waits for its first poll. */
    public static AppLockService startService() throws InterruptedException {
        service = Robolectric.buildService(AppLockService.class).create();
        Thread.sleep(800);
        idle();
        return service.get();
    }

    public static void stopService() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /** Brings pkg to the front (a usage event), lets the service poll twice, returns the overlay. */
    public static View front(String pkg) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(400);
        idle();
        return overlay();
    }

    /** The lock overlay on screen, or null. */
    public static View overlay() {
        View overlay = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            overlay = view instanceof AppLockView ? view : overlay;
        }
        return overlay;
    }
}
