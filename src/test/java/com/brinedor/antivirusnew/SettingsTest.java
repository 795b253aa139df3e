package com.brinedor.antivirusnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.antivirusnew.antivirus.AntivirusLogActivity;
import com.brinedor.antivirusnew.antivirus.VirusIgnoreActivity;
import com.brinedor.antivirusnew.applock.activity.AppLockSetUpActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.language.LanguageChangeActivity;
import com.brinedor.antivirusnew.model.LanguageInfo;
import com.brinedor.antivirusnew.residentnotification.NotificationService;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ShadowApplication app;

    @Before
    public void setUp() {
        app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedService() != null || app.getNextStoppedService() != null) {
            // services the application itself started or stopped
        }
    }

    @Test
    public void notificationSwitchStartsAndStopsTheResidentNotification() {
        Activity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        CompoundButton notification = (CompoundButton) settings.findViewById(R.id.SB_notification_set);
        assertFalse(notification.isChecked());

        notification.performClick();
        assertTrue(PrefUtils.getBoolean(PrefKeys.notificationSetOpen, false));
        assertEquals(NotificationService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        notification.performClick();
        assertFalse(PrefUtils.getBoolean(PrefKeys.notificationSetOpen, true));
        assertEquals(NotificationService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void settingsEntriesOpenTheirScreens() {
        PrefUtils.putBoolean(PrefKeys.applockInitSet, true);
        Activity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        Activity virus = Robolectric.buildActivity(VirusSettingActivity.class).setup().get();
        Activity[] pages = {settings, settings, settings, virus, virus, virus, settings};
        int[] entries = {R.id.virus_scan_setting, R.id.App_lock_set, R.id.language_set, R.id.update_password_layout,
                R.id.white_list_layout, R.id.rlScanlog, R.id.privacy_policy};
        Class<?>[] screens = {VirusSettingActivity.class, AppLockSetUpActivity.class, LanguageChangeActivity.class,
                AVLUpdateActivity.class, VirusIgnoreActivity.class, AntivirusLogActivity.class, null};
        for (int i = 0; i < entries.length; i++) {
            pages[i].findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the bound clicks ignore the next tap until then
            Intent opened = app.getNextStartedActivity();
            assertEquals(screens[i] == null ? Intent.ACTION_VIEW : screens[i].getName(),
                    screens[i] == null ? opened.getAction() : opened.getComponent().getClassName());
        }
        virus.findViewById(R.id.rl_scan_process_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(virus.isFinishing());
    }

    @Test
    public void virusSettingsShowTheVersionAndStoreEachSwitch() {
        PrefUtils.putString(PrefKeys.virusPresentVersions, "20240601 & 1");
        Activity virus = Robolectric.buildActivity(VirusSettingActivity.class).setup().get();
        CompoundButton guard = (CompoundButton) virus.findViewById(R.id.switch_view);
        CompoundButton autoUpdate = (CompoundButton) virus.findViewById(R.id.virus_reservoir_updata);
        assertTrue(guard.isChecked() && autoUpdate.isChecked());
        assertEquals(String.format(virus.getString(R.string.virus_versions), "20240601 & 1"),
                ((TextView) virus.findViewById(R.id.tv_password_type)).getText().toString());

        virus.findViewById(R.id.instal_app_scan).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        virus.findViewById(R.id.virus_reservoir_updata_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(guard.isChecked() || autoUpdate.isChecked());
        assertFalse(PrefUtils.getBoolean(PrefKeys.realTimeGuard, true));
        assertFalse(PrefUtils.getBoolean(PrefKeys.virusReservoirUpdate, true));
        guard.performClick();
        assertTrue(PrefUtils.getBoolean(PrefKeys.realTimeGuard, false));
    }

    @Test
    public void languageChangeRecreatesTheMainScreenInThatLanguage() throws Exception {
        // screens earlier tests left open stay registered on the default bus: start with a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ActivityController<AntivirusMainActivity> main =
                Robolectric.buildActivity(AntivirusMainActivity.class).setup();
        AntivirusMainActivity before = main.get();
        Activity language = Robolectric.buildActivity(LanguageChangeActivity.class).setup().get();
        ListView list = (ListView) language.findViewById(R.id.lv_language_list);
        assertEquals(23, list.getCount());
        assertTrue(((LanguageInfo) list.getItemAtPosition(0)).isCheck());

        shadowOf(list).performItemClick(2);
        assertFalse(((LanguageInfo) list.getItemAtPosition(0)).isCheck());
        assertEquals("es", ((LanguageInfo) list.getItemAtPosition(2)).getLanguageStr());
        language.findViewById(R.id.rl_language_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(language.isFinishing());
        assertTrue(before.isDestroyed());
        assertNotSame(before, main.get());
        assertEquals("es", main.get().getResources().getConfiguration().locale.getLanguage());
    }
}
