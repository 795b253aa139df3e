/*
 * Drives MyAccessibilityService by hand with window-state events whose source nodes come from real
 * views in shown windows. Setup marks the service enabled in secure settings and subscribes this
 * test to EventBus, recording each event's receiveName in posted. The boost test starts the
 * service from the process screen's clean. It then walks an app details page, its confirm dialog
 * and a back action, and checks that the freed size is shown. Two system-cache tests start it from
 * the junk screen and check that it clicks the storage row. They also check that a home-key
 * broadcast or a page without that row ends the run with a Cache_clean_over event.
 */
package com.brinedor.antivirusnew.process;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.applock.LockInput;
import com.brinedor.antivirusnew.junkclean.CacheCleanUtilsTest;
import com.brinedor.antivirusnew.junkclean.JunkCleanActivity;
import com.brinedor.antivirusnew.model.MessageEventBus;
import com.brinedor.security.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.brinedor.antivirusnew.process.ProcessManagerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

@RunWith(RobolectricTestRunner.class)
public class MyAccessibilityServiceTest {

    private static final String DETAILS = "com.android.settings.applications.InstalledAppDetailsTop";
    /**
     * Holds the receiveName of the latest MessageEventBus event, which the cache tests wait on.
     */
    private String posted;

    @Before
    public void serviceOn() {
        ProcessManagerActivityTest.reset();
        // The property is set before each test and cleared in after, so it does not carry over to
        // other tests.
        System.setProperty("robolectric.useRealAni", "true");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Accessibility is switched on and this service is listed in package/class form, so the
        // screens under test see the service as on.
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                RuntimeEnvironment.getApplication().getPackageName() + "/" + MyAccessibilityService.class.getName());
        // Registering here and unregistering in after keeps events from reaching this instance
        // once its test ends.
        EventBus.getDefault().register(this);
    }

    @After
    public void after() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("robolectric.useRealAni");
    }

    @Subscribe
    public void onEvent(MessageEventBus event) {
        posted = event.receiveName;
    }

    /** Shows the views in a window of their own, as Settings would; look-ups from the node it gives search them. */
    private static AccessibilityNodeInfo window(View... views) {
        Activity window = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(window);
        for (View view : views) {
            root.addView(view);
        }
        window.setContentView(root);
        Object viewRoot = ReflectionHelpers.callInstanceMethod(root, "getViewRootImpl");
        // Marking the view root's app as visible and idling the looper lets the window be treated
        // as shown before a node is taken from it.
        ReflectionHelpers.callInstanceMethod(viewRoot, "dispatchAppVisibility", from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idle();
        AccessibilityNodeInfo node = root.createAccessibilityNodeInfo();
        // Giving the node the view root's direct connection id lets searches from it reach these
        // views. Sealing it is needed because the framework only allows child and search calls on
        // sealed nodes.
        int connection = ReflectionHelpers.callInstanceMethod(viewRoot, "getDirectAccessibilityConnectionId");
        ReflectionHelpers.callInstanceMethod(node, "setConnectionId", from(int.class, connection));
        ReflectionHelpers.callInstanceMethod(node, "setSealed", from(boolean.class, true));
        return node;
    }

    private static AccessibilityEvent windowShown(String className, AccessibilityNodeInfo source) {
        // Builds the window-state event that Settings would send, with the page's class name and
        // the shown window's node set as its source through the shadow.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(className);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        return event;
    }

    /** A button that turns itself off once clicked, as Settings' buttons do. */
    private static Button button(String text, int id) {
        Button button = new Button(RuntimeEnvironment.getApplication());
        button.setText(text);
        button.setId(id);
        // Because a click disables the button, isEnabled becoming false proves the service clicked
        // it.
        button.setOnClickListener(v -> v.setEnabled(false));
        return button;
    }

    private static MyAccessibilityService startService(int accesstype) {
        // Takes the start intent the screen under test queued and checks its accesstype extra. It
        // then runs the service with that intent and advances the main looper 300 ms, so that
        // steps the service delays, such as opening the app details page, have run.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(accesstype, start.getIntExtra("accesstype", 0));
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class, start).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return service;
    }

    @Test
    public void boostThroughTheServiceForceStopsEachAppInSettingsAndTheScreenShowsTheFreedSize() throws Exception {
        LockInput.install("com.example.big", "Big");
        // The 8192 given here comes out as 8 MB on screen later, that is 8192 / 1024.
        ProcessManagerActivityTest.runService("com.example.big", 12, 8192);
        ProcessManagerActivity activity = ProcessManagerActivityTest.openLoaded();
        activity.findViewById(R.id.bt_sys_cache_clean).performClick(); // the service is on: ReleaseEvent 2
        shadowOf(Looper.getMainLooper()).idle();
        MyAccessibilityService service = startService(1);
        assertEquals("package:com.example.big", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // The force-stop button has no id and carries the app's own stop text, so the service must
        // find it by that text.
        Button forceStop = button(activity.getString(R.string.miui_stop_process), View.NO_ID);
        AccessibilityNodeInfo details = window(forceStop);
        service.onAccessibilityEvent(windowShown(DETAILS, details));
        assertFalse(forceStop.isEnabled());
        Button ok = button("OK", android.R.id.button1);
        // The confirm dialog's OK has the id button1, and the service clicks it.
        service.onAccessibilityEvent(windowShown("android.app.AlertDialog", window(ok)));
        assertFalse(ok.isEnabled());
        service.onAccessibilityEvent(windowShown(DETAILS, details)); // stopped: back, and on to the next
        // The one back action is the one taken when the details page comes back after the stop.
        assertEquals(1, shadowOf(service).getGlobalActionsPerformed().size());

        TextView freed = activity.findViewById(R.id.tv_real_release_size);
        // The freed size is set later and padded with spaces, hence the wait and the exact text.
        waitFor(() -> freed.getText().toString().equals(" 8MB "));
        LinearLayout done = activity.findViewById(R.id.ll_process_rem_content);
        waitFor(() -> done.getChildCount() == 2);
    }

    @Test
    public void systemCacheCleanOpensEachAppsStorageInSettingsAndItsEndTakesTheRowOffTheJunkScreen() throws Exception {
        CacheCleanUtilsTest.installWithCache("com.example.cached", 30L << 20); // over 20 MB: the system cache row
        JunkCleanActivity junk = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        // The system cache button exists only once the scan has found a cache over 20 MB, so its
        // presence marks the scan's end.
        waitFor(() -> junk.findViewById(R.id.bt_system_cache_clean) != null);
        TextView total = junk.findViewById(R.id.tv_clean_size);
        TextView unit = junk.findViewById(R.id.tv_clean_size_type);
        // The 30 MB app cache is the only junk here, so it is the whole total.
        assertEquals("30.00MB", total.getText().toString().trim() + unit.getText());
        junk.findViewById(R.id.bt_system_cache_clean).performClick();
        MyAccessibilityService service = startService(2);
        assertEquals("package:com.example.cached", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        boolean[] storageOpened = {false}; // the second title's row
        // The storage row is a layout with its own click listener around the title button. The
        // flag proves the service clicks the row, not the title.
        LinearLayout storage = new LinearLayout(RuntimeEnvironment.getApplication());
        storage.addView(button("Storage", android.R.id.title));
        storage.setOnClickListener(v -> storageOpened[0] = true);
        service.onAccessibilityEvent(windowShown(DETAILS, window(button("App info", android.R.id.title), storage)));
        assertTrue(storageOpened[0]);

        // A close-system-dialogs broadcast with the homekey reason ends the run. The service then
        // posts Cache_clean_over, and the junk screen drops the row and its size.
        service.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        waitFor(() -> "Cache_clean_over".equals(posted));
        assertFalse(junk.findViewById(R.id.bt_system_cache_clean).isShown());
        assertEquals("0.00B", total.getText().toString().trim() + unit.getText());
    }

    @Test
    public void systemCacheCleanGoesPastAnAppUninstalledBeforeItsTurnAndADetailsPageWithOneTitleToItsEnd() throws Exception {
        CacheCleanUtilsTest.installWithCache("com.example.gone", 30L << 20);
        CacheCleanUtilsTest.installWithCache("com.example.kept", 30L << 20);
        JunkCleanActivity junk = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        waitFor(() -> junk.findViewById(R.id.bt_system_cache_clean) != null);
        // The removed app is first in the queue, so the run reaches it before the kept one.
        assertEquals("com.example.gone", JunkCleanActivity.junkItems.get(0).packname); // first in the queue
        // Removing the package after the scan but before the click makes it uninstalled when its
        // turn comes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.gone");
        junk.findViewById(R.id.bt_system_cache_clean).performClick();
        MyAccessibilityService service = startService(2);

        // peekNextStartedActivity leaves the queue as it is while waiting for the details page of
        // the kept app.
        waitFor(() -> {
            Intent details = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return details != null && "package:com.example.kept".equals(details.getDataString());
        });
        // This Settings page has one title and no storage row: back, and the run ends.
        service.onAccessibilityEvent(windowShown(DETAILS, window(button("App info", android.R.id.title))));
        // One back action, and the run still ends, although the kept app's cache was never
        // cleared.
        assertEquals(1, shadowOf(service).getGlobalActionsPerformed().size());
        waitFor(() -> "Cache_clean_over".equals(posted));
    }
}
