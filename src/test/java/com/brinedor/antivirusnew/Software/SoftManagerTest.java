/*
 * Robolectric tests drive the software manager, opened from the main screen, through its
 * uninstall, move-to-SD, move-to-phone and APK tabs. Fake packages go into the shadow package
 * manager with APK files of chosen sizes, and fake APK archives go under external storage, so the
 * tests can check list order, size totals and button texts. Each test opens the screen and waits
 * with waitFor so that both background loading and main-looper work finish. It finds a tab's view
 * with page and rows by their name text. Many tests stop the controller, change what is installed,
 * then resume it to check that lists and ticks are rebuilt on return.
 */
package com.brinedor.antivirusnew.Software;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.antivirusnew.AntivirusMainActivity;
import com.brinedor.antivirusnew.AppNavigationTest;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The software manager's tabs, opened from the main screen's app-manager row. */
@RunWith(RobolectricTestRunner.class)
public class SoftManagerTest {

    /**
     * Creates the file with exactly size bytes by setting its length, so no data has to be
     * written; an existing file of that name is resized. The try-with-resources block closes the
     * handle before the path is used.
     */
    private static File file(File dir, String name, long size) throws Exception {
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /** A user app, movable between phone and SD card, whose APK file has the given size. */
    private static PackageInfo install(String pack, long size, int flags) throws Exception {
        // Calling this again for the same package, as the move test does with
        // FLAG_EXTERNAL_STORAGE, rewrites the same cache-dir APK and registers the package again
        // with the new flags.
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        info.versionName = "1.0";
        info.installLocation = PackageInfo.INSTALL_LOCATION_AUTO;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pack;
        info.applicationInfo.flags = flags;
        // The file size becomes the app size the tabs show: for example, ticking the 3000-byte and
        // 1000-byte apps gives 4000 bytes, asserted as "Uninstall (4.00 kB)".
        info.applicationInfo.sourceDir = file(RuntimeEnvironment.getApplication().getCacheDir(), pack + ".apk", size).getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /**
     * Uses the real navigation: it clicks the app-manager row, takes the started intent, checks
     * that it targets SoftManagerActivity, and builds that activity from the same intent so any
     * extras carry over. The 1500 ms wait lets the lists load before rows are read.
     */
    private static ActivityController<?> openSoftManager() throws Exception {
        AntivirusMainActivity main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        main.findViewById(R.id.rlAppManager).performClick();
        Intent intent = AppNavigationTest.nextStarted();
        assertEquals(SoftManagerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<?> controller = Robolectric.buildActivity(SoftManagerActivity.class, intent).setup();
        waitFor(1500);
        return controller;
    }

    /**
     * Alternates a real 100 ms sleep, which gives background threads wall-clock time, with
     * advancing the main looper 100 ms so posted and delayed UI work runs. The time is rounded up
     * to steps of 100: 150 runs two steps, and 0 runs none.
     */
    private static void waitFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Returns the root view of the first attached fragment of the given type. It throws an
     * AssertionError naming the class if there is none, for example a move tab that has not been
     * opened yet. Tests keep the returned view across pause and resume and read its rows again.
     */
    private static View page(ActivityController<?> controller, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) controller.get()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The names on the list's rows, in order. */
    private static String names(View page) {
        // Reads the list's laid-out children, not its adapter, so only rows that are laid out
        // count, and children without a name view are skipped. The result ends with ';', which is
        // why several checks use endsWith and leave room for other rows before.
        ViewGroup list = page.findViewById(R.id.lv_app_uninstall);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_app_name);
            if (name != null) {
                names.append(name.getText()).append(';');
            }
        }
        return names.toString();
    }

    /**
     * Compares the whole text with contentEquals, so a name that only contains the wanted one does
     * not match. The first laid-out match wins, and a missing row fails with the name.
     */
    private static View row(View page, String name) {
        ViewGroup list = page.findViewById(R.id.lv_app_uninstall);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_app_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Clicking the checkbox toggles it, so on the APK tab, where files start ticked, this unticks
     * the file.
     */
    private static void tick(View page, String name) {
        row(page, name).findViewById(R.id.cb_app_multiple_choice).performClick();
    }

    @Test
    public void uninstallTabListsAppsBySizeAndUninstallsTickedOnes() throws Exception {
        // Installed in an order that differs from the expected display, so the assertion shows the
        // rows are sorted by APK size, largest first, and not by install order.
        install("com.example.small", 1000, 0);
        install("com.example.big", 3000, 0);
        install("com.example.mid", 2000, 0);
        ActivityController<?> manager = openSoftManager();
        View page = page(manager, SoftwareUnloadFragment.class);
        assertTrue(names(page), names(page).endsWith("com.example.big;com.example.mid;com.example.small;"));

        tick(page, "com.example.big");
        tick(page, "com.example.small");
        TextView button = page.findViewById(R.id.bt_yes);
        assertEquals("Uninstall (4.00 kB)", button.getText().toString());
        // One click starts an ACTION_DELETE intent for each ticked app, small before big here. The
        // final null shows that unticked mid got none.
        button.performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(Intent.ACTION_DELETE, app.peekNextStartedActivity().getAction());
        assertEquals("package:com.example.small", app.getNextStartedActivity().getDataString());
        assertEquals("package:com.example.big", app.getNextStartedActivity().getDataString());
        assertNull(app.getNextStartedActivity());

        // The user confirms one of the two; back on the screen it is gone from the list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.big");
        // Cycling the controller replays the return from the system uninstall page, and the wait
        // lets the list reload without the removed app.
        manager.pause().stop().restart().start().resume();
        waitFor(1000);
        assertFalse(names(page), names(page).contains("big"));
        assertTrue(names(page), names(page).endsWith("com.example.mid;com.example.small;"));
    }

    @Test
    public void uninstallTabTickStaysWithItsAppWhenAnotherIsUninstalledThroughItsRow() throws Exception {
        install("com.example.big", 3000, 0);
        install("com.example.mid", 2000, 0);
        install("com.example.small", 1000, 0);
        ActivityController<?> manager = openSoftManager();
        View page = page(manager, SoftwareUnloadFragment.class);
        // Small is ticked before big leaves through its own row's dialog. This checks that the
        // tick follows the app and not the row position, which shifts once big is gone.
        tick(page, "com.example.small");
        ListView list = page.findViewById(R.id.lv_app_uninstall);
        View big = row(page, "com.example.big");
        // The row click opens a dialog whose uninstall button starts the delete intent for that
        // one app only.
        list.performItemClick(big, list.getPositionForView(big), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_uninstall).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals("package:com.example.big", app.getNextStartedActivity().getDataString());

        // The package is removed while the screen is stopped, as when the system uninstall
        // finishes in the background.
        manager.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.big");
        manager.restart().start().resume();
        waitFor(1000);
        assertTrue(names(page), names(page).endsWith("com.example.mid;com.example.small;"));
        assertTrue(ticked(page, "com.example.small"));
        assertFalse(ticked(page, "com.example.mid"));
        // Only small's 1000 bytes remain ticked, shown as 1.00 kB; mid moved into big's old place
        // but stayed unticked.
        assertEquals("Uninstall (1.00 kB)", ((TextView) page.findViewById(R.id.bt_yes)).getText().toString());
    }

    @Test
    public void moveTabsOpenTheDetailsPageOfTickedAppsAndFollowTheMoveOnReturn() throws Exception {
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // Registers a mounted, removable volume at the external storage directory so that the
        // device has an SD card; the move entry is then asserted visible.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", Environment.getExternalStorageDirectory(),
                "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        install("com.example.phone", 2000, 0);
        install("com.example.stays", 1500, 0);
        // The flag marks card as already on the SD card. The to-SD tab therefore lists phone and
        // stays, in size order 2000 then 1500, and the to-phone tab lists card.
        install("com.example.card", 1000, ApplicationInfo.FLAG_EXTERNAL_STORAGE);
        ActivityController<?> manager = openSoftManager();
        View gotoMove = page(manager, SoftwareUnloadFragment.class).findViewById(R.id.lr_goto_move);
        assertEquals(View.VISIBLE, gotoMove.getVisibility());
        gotoMove.performClick();
        waitFor(500);
        assertEquals(View.VISIBLE, manager.get().findViewById(R.id.view_ViewPager).getVisibility());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        View toSd = page(manager, SoftwareMovetoSDFragment.class);
        assertEquals("com.example.phone;com.example.stays;", names(toSd));
        tick(toSd, "com.example.phone");
        // Instead of moving the app itself, the button starts the system app-details page for the
        // ticked app, and the app drops out of the list right away.
        toSd.findViewById(R.id.bt_yes).performClick();
        Intent details = app.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.phone", details.getDataString());
        waitFor(200);
        assertEquals("com.example.stays;", names(toSd));
        tick(toSd, "com.example.stays");

        // The user moves it on the details page and comes back: only apps still in the phone,
        // and nothing ticked any more.
        manager.pause().stop();
        // Registering phone again with FLAG_EXTERNAL_STORAGE while stopped stands for the move
        // done on the details page. On return, stays remains but its tick is cleared, so the
        // button reads "Move 0 to SD card" and starts nothing.
        install("com.example.phone", 2000, ApplicationInfo.FLAG_EXTERNAL_STORAGE);
        manager.restart().start().resume();
        waitFor(500);
        assertEquals("com.example.stays;", names(toSd));
        assertFalse(ticked(toSd, "com.example.stays"));
        TextView toSdButton = toSd.findViewById(R.id.bt_yes);
        assertEquals("Move 0 to SD card", toSdButton.getText().toString());
        toSdButton.performClick();
        assertNull(app.getNextStartedActivity());

        // The same button that openApkTab uses leads here to the move-to-phone tab, so its target
        // depends on which pair of tabs is showing.
        manager.get().findViewById(R.id.bt_package_manager).performClick();
        waitFor(500);
        View toPhone = page(manager, SoftwareMoverFragment.class);
        // Phone is now on the card, so it is listed with card, the larger app first.
        assertEquals("com.example.phone;com.example.card;", names(toPhone));
        // A row's dialog offers the move too.
        ExpandableListView list = toPhone.findViewById(R.id.lv_app_uninstall);
        View card = row(toPhone, "com.example.card");
        list.performItemClick(card, list.getPositionForView(card), 0);
        // On this tab the dialog's button starts the details page for card instead of a delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_uninstall).performClick();
        assertEquals("package:com.example.card", app.getNextStartedActivity().getDataString());
        tick(toPhone, "com.example.card");
        toPhone.findViewById(R.id.bt_yes).performClick();
        assertEquals("package:com.example.card", app.getNextStartedActivity().getDataString());
        waitFor(200);
        // After the details page is started through the ticked box, card leaves the list and only
        // phone remains.
        assertEquals("com.example.phone;", names(toPhone));
    }

    @Test
    public void moveTabsWaitForTheMainScreensAppListWithoutHoldingTheScreen() throws Exception {
        install("com.example.phone", 2000, 0);
        // With this flag false, the move tabs have to wait for the main screen's app list.
        PrefUtils.putBoolean(PrefKeys.mainOkListOver, false);
        AtomicBoolean released = new AtomicBoolean();
        // After 8 s of real time this thread sets released and the flag. If the tab blocked the UI
        // thread until the flag changed, idle() would return only after that, and the assertion
        // would catch it.
        Thread valve = new Thread(() -> { // ends a wait held on the UI thread
            try {
                Thread.sleep(8000);
            } catch (InterruptedException e) {
                return;
            }
            released.set(true);
            PrefUtils.putBoolean(PrefKeys.mainOkListOver, true);
        });
        valve.start();
        // Built directly, without the main screen, so nothing has filled
        // AntivirusMainActivity.cachedApps.
        ActivityController<?> manager = Robolectric.buildActivity(SoftManagerActivity.class).setup();
        page(manager, SoftwareUnloadFragment.class).findViewById(R.id.lr_goto_move).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the screen waited for the app list on the UI thread", released.get());
        // Stops the thread before it sets the flag, so the test alone decides when the list is
        // ready.
        valve.interrupt();

        // The cache is filled before the flag is set, so once the tab sees the flag the list is
        // there to show.
        AntivirusMainActivity.cachedApps = AppInfoLoader.loadInstalledApps(RuntimeEnvironment.getApplication());
        PrefUtils.putBoolean(PrefKeys.mainOkListOver, true);
        waitFor(1500);
        assertEquals("com.example.phone;", names(page(manager, SoftwareMovetoSDFragment.class)));
    }

    /** An APK file under external storage that parses as the given package and label, or damaged. */
    private static File apk(String name, long size, String pack, String label) throws Exception {
        // When pack is null, no archive info is registered, so the file does not parse and is
        // shown as a damaged "Unknown app" row.
        File apk = file(Environment.getExternalStorageDirectory(), name, size);
        if (pack != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = pack;
            info.versionName = "2.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pack;
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        }
        return apk;
    }

    /** The group (0 installed, 1 not installed) of the named APK row. */
    private static int group(View page, String name) {
        ExpandableListView list = page.findViewById(R.id.lv_app_uninstall);
        // Converts the row's flat position into a packed expandable position and takes its group
        // index; the row has to be laid out.
        long packed = list.getExpandableListPosition(list.getPositionForView(row(page, name)));
        return ExpandableListView.getPackedPositionGroup(packed);
    }

    private static View openApkTab(ActivityController<?> manager) throws Exception {
        manager.get().findViewById(R.id.bt_package_manager).performClick();
        // The longer wait gives the APK tab time to scan external storage.
        waitFor(2000);
        return page(manager, PackageManagerFragment.class);
    }

    @Test
    public void apkTabGroupsFilesAndDeletesTickedOnes() throws Exception {
        install("com.example.big", 3000, 0);
        File valid = apk("big.apk", 3000, "com.example.big", "Big");
        File damaged = apk("broken.apk", 1000, null, null);
        View page = openApkTab(openSoftManager());
        // Big's file matches an installed package and goes to group 0; the unparsable file goes to
        // group 1 with its damage label shown.
        assertEquals(0, group(page, "Big"));
        assertEquals(1, group(page, "Unknown app"));
        assertEquals(View.VISIBLE, row(page, "Unknown app").findViewById(R.id.tv_apk_damage).getVisibility());

        // Every file starts ticked; untick the damaged one and delete.
        tick(page, "Unknown app");
        // The button counts only the ticked files: big.apk alone, 3000 bytes, gives "Delete 1
        // (3.00 kB)".
        TextView button = page.findViewById(R.id.bt_yes);
        assertEquals("Delete 1 (3.00 kB)", button.getText().toString());
        button.performClick();
        waitFor(1500);
        assertFalse(valid.exists());
        assertTrue(damaged.exists());
        // After the deletion the list is rebuilt, leaving only the damaged file.
        assertEquals("Unknown app;", names(page));
    }

    private static boolean ticked(View page, String name) {
        return ((CheckBox) row(page, name).findViewById(R.id.cb_app_multiple_choice)).isChecked();
    }

    @Test
    public void apkGroupAndTicksFollowTheInstallStateAndTheSelectionOnReturn() throws Exception {
        File later = apk("later.apk", 2000, "com.example.later", "Later");
        File other = apk("other.apk", 1000, "com.example.other", "Other");
        ActivityController<?> manager = openSoftManager();
        View page = openApkTab(manager);
        // Nothing is installed for later.apk yet, so it starts in group 1.
        assertEquals(1, group(page, "Later"));
        tick(page, "Other");

        manager.pause().stop();
        // Installing it while stopped moves Later to group 0 on return. Its tick and Other's
        // untick carry across the regrouping.
        PackageInfo installed = install("com.example.later", 2000, 0);
        manager.restart().start().resume();
        waitFor(1500);
        assertEquals(0, group(page, "Later"));
        assertTrue(ticked(page, "Later"));
        assertFalse(ticked(page, "Other"));

        manager.pause().stop();
        // After removal Later goes back to group 1, still ticked. The button counts only its 2000
        // bytes, so deleting removes later.apk and keeps other.apk.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(installed.packageName);
        manager.restart().start().resume();
        waitFor(1500);
        assertEquals(1, group(page, "Later"));
        assertTrue(ticked(page, "Later"));
        assertFalse(ticked(page, "Other"));
        TextView button = page.findViewById(R.id.bt_yes);
        assertEquals("Delete 1 (2.00 kB)", button.getText().toString());
        button.performClick();
        waitFor(1500);
        assertFalse(later.exists());
        assertTrue(other.exists());
    }

    @Test
    public void apksInstalledWhilePausedEachMoveOnceToTheInstalledGroup() throws Exception {
        apk("one.apk", 2000, "com.example.one", "One");
        apk("two.apk", 1000, "com.example.two", "Two");
        ActivityController<?> manager = openSoftManager();
        View page = openApkTab(manager);
        assertEquals(1, group(page, "One"));
        assertEquals(1, group(page, "Two"));

        // Both packages are installed during one pause; exact equality of the names shows that
        // each file appears once after the move to group 0.
        manager.pause().stop();
        install("com.example.one", 2000, 0);
        install("com.example.two", 1000, 0);
        manager.restart().start().resume();
        waitFor(1500);
        assertEquals("One;Two;", names(page));
        assertEquals(0, group(page, "One"));
        assertEquals(0, group(page, "Two"));
    }
}
