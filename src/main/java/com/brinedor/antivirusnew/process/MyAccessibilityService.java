/*
 * Runs two automated cleaning runs through the system Settings app while a full-screen overlay
 * covers it. onStart reads the "accesstype" extra (1 means process, 2 means cache), copies the
 * list from ProcessManagerActivity or JunkCleanActivity into a static queue, shows the overlay,
 * and opens the app-details page for the head item. Window-state events are routed by the static
 * stage to handleProcessEvent or handleCacheEvent. These tap force-stop/OK or storage/clear-cache
 * nodes and then call advanceProcessQueue or advanceCacheQueue. uiHandler updates the overlay,
 * starts the next item after a delay, and ends the run on message 2 or 3, sent by the overlay, its
 * back icon or the home key.
 */
package com.brinedor.antivirusnew.process;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.junkclean.JunkCleanActivity;
import com.brinedor.antivirusnew.junkclean.MyCacheDesktopLayout;
import com.brinedor.antivirusnew.model.MessageEventBus;
import com.brinedor.antivirusnew.model.ProcessInfo;
import com.brinedor.antivirusnew.model.SystemCacheInfo;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyAccessibilityService extends AccessibilityService {
    /**
     * Also used as a prefix inside the logged messages.
     */
    private static String TAG = "MyAccessibilityService";
    /**
     * Static work queues. The head item is the one in progress and is removed only by
     * advanceProcessQueue or advanceCacheQueue.
     */
    public static List<ProcessInfo> pendingProcesses;
    public static List<SystemCacheInfo> pendingCaches;
    /**
     * onAccessibilityEvent switches on this static value. killNextProcess sets it to 1 and
     * killNextCache sets it to 2. onStart resets it to 0, and resetStageDelayed resets it 5 s
     * after a run ends.
     */
    public static int stage = 0;//0:default; 1.kill 2.cache
    /**
     * Set by showProcessDesktop (1) or showCacheDesktop (2). It picks which overlay hideDesktop
     * removes and which finish message the home-key receiver posts. It is never reset to 0 here.
     */
    public int mode = 0;//0.default 1.process 2.cache

    /**
     * killNextProcess starts nothing until showProcessDesktop sets this; message 2 clears it.
     */
    private boolean desktopShown = false;
    /**
     * The cache counterpart of desktopShown: it gates killNextCache and is cleared on message 3.
     */
    private boolean cacheShown = false;

    private WindowManager windowManager;
    private MyDesktopLayout processDesktop;
    private MyCacheDesktopLayout cacheDesktop;

    private ImageView processBackView;
    private ImageView cacheBackView;
    /**
     * A black backing view added beneath whichever overlay is showing; hideDesktop removes it
     * together with that overlay.
     */
    RelativeLayout overlayLayout;

    /**
     * Package of the item whose details page is being opened; both queues write it.
     */
    private String currentPackage;
    private String lastPackage;
    /**
     * Stamped when a details page is launched; handleForceStopPage gives up on the item once more
     * than 2000 ms have passed since then.
     */
    private long startTime;

    @Override
    public void onCreate() {

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Home-key presses cancel a running clean; onDestroy unregisters this receiver.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // The static queues start empty each time the service is created and are null before that,
        // which the null checks elsewhere guard against.
        pendingProcesses = new ArrayList<ProcessInfo>();
        pendingCaches = new ArrayList<SystemCacheInfo>();
        super.onCreate();
    }

    /**
     * Set when killNextProcess begins an item, so repeated calls return at once. It is cleared 550
     * ms after message 1, on message 2, or by startProcessClean. If the overlay is not shown or
     * the queue is empty, it stays true.
     */
    private boolean busy = false;
    /**
     * Keeps one cache item in flight; cleared on message 5, message 3 and in startCacheClean.
     */
    private boolean cacheBusy = false;
    /**
     * Marks that the current cache item's details page has already been tapped open. A later
     * details-page event then means Settings came back to that page, and the page is backed out
     * instead of tapped again.
     */
    private boolean detailOpened = false;

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.print("onStartCommand 接收到");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent, as on a service restart, starts no run.
        if (intent != null) {
            stage = 0;
            mode = 0;
            // Any other value, including a missing extra (default 0), starts nothing after the
            // reset above.
            int accesstype = intent.getIntExtra("accesstype", 0);//1.process 2.cache
            if (accesstype == 1) {
                startProcessClean();
            } else if (accesstype == 2) {
                startCacheClean();
            }
        }
        super.onStart(intent, startId);
    }

    public void startProcessClean() {
        // Arms the 2000 ms timeout for the first item; clearing busy lets killNextProcess run even
        // if an earlier run left it set.
        killPending = true;
        busy = false;
        // The queue is replaced only when the activity's list is non-empty. Otherwise leftovers
        // stay: with killedProcesses empty and two items left in pendingProcesses, the overlay
        // still opens and those two are processed.
        if (pendingProcesses != null && ProcessManagerActivity.killedProcesses != null && ProcessManagerActivity.killedProcesses.size() > 0) {
            pendingProcesses.clear();
            for (ProcessInfo pInfo : ProcessManagerActivity.killedProcesses) {
                pendingProcesses.add(pInfo);
            }
        }
        if (pendingProcesses != null && pendingProcesses.size() > 0) {
            showProcessDesktop();
            // desktopShown is already true here because showProcessDesktop runs synchronously; the
            // first item opens 200 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    killNextProcess();
                }
            }, 200);
        }
    }

    @Override
    public void onDestroy() {
        if (homeKeyReceiver != null) {
            try {
                // An exception here is swallowed, so teardown still reaches the queue clearing and
                // super.onDestroy.
                unregisterReceiver(homeKeyReceiver);
            } catch (Exception e) {
            }
        }
        // Only the process queue is emptied; pendingCaches keeps its items.
        if (pendingProcesses != null) {
            pendingProcesses.clear();
        }
        super.onDestroy();
    }

    /**
     * Opens the Settings details page for the queue head without removing it. Removal happens in
     * advanceProcessQueue once the force stop is done, timed out or skipped.
     */
    public void killNextProcess() {
        if (busy)
            return;
        busy = true;
        if (desktopShown && pendingProcesses.size() != 0 && pendingProcesses != null && pendingProcesses.size() > 0) {
            currentPackage = pendingProcesses.get(0).getPackName();
            Intent detailsIntent;
            // Set before launching so the page's window event goes to handleProcessEvent.
            stage = 1;
            detailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            detailsIntent.setData(Uri.parse("package:" + currentPackage));
            // NEW_TASK is required to start an activity from a service context. NO_HISTORY and
            // EXCLUDE_FROM_RECENTS keep the page out of the back stack and the recents list.
            detailsIntent
                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                            | Intent.FLAG_ACTIVITY_NO_USER_ACTION
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            PackageManager mPackageManager = getPackageManager();
            try {
                //先验证当前页面是否存在，然后在拉起页面，否则直接杀进程
                PackageInfo info = mPackageManager.getPackageInfo(currentPackage, 0);
                if (info != null) {
                    // Re-armed so the first enabled force-stop button on the new page gets exactly
                    // one tap.
                    forceStopClicked = false;
                    startActivity(detailsIntent);//可以启动成功，开始启动页面
                    // The timeout restarts from this launch.
                    killPending = true;
                    startTime = System.currentTimeMillis();
                    lastPackage = pendingProcesses.get(0).getPackName();
                    // Message 0 shows the head item on the overlay while it stays in the queue.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = pendingProcesses.get(0);

                    uiHandler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = pendingProcesses.get(0);

                    uiHandler.sendMessage(msg);
                    // killPackage also advances the queue, so no page is opened for this item.
                    killPackage(currentPackage);
                }
            } catch (Exception e) {//不存在，不能启动
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = pendingProcesses.get(0);

                uiHandler.sendMessage(msg);
                // Same fallback as the null branch: show the item, kill its background processes,
                // move on.
                killPackage(currentPackage);
            }
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes that have a source node are used; stage 0 ignores every event.
        int eventType = event.getEventType();
        if (event.getSource() == null) {
            Log.d("test", "the source = null");
        } else {
            if (event != null) {
                if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                    if (stage == 1) {
                        handleProcessEvent(event);
                    } else if (stage == 2) {
                        handleCacheEvent(event);
                    }
                }
            }
        }
    }


    /**
     * True after force stop was tapped on the current page. The next details-page event then backs
     * out and advances instead of tapping again. It is reset by a dialog OK tap or a new launch.
     */
    private boolean forceStopClicked = false;
    /**
     * While true, a details-page event more than 2000 ms after startTime backs out and skips the
     * item. That timeout clears it; each launch, startProcessClean and message 2 re-arm it.
     */
    private boolean killPending = true;

    @Override
    public void onInterrupt() {

    }

    private void handleProcessEvent(AccessibilityEvent event) {
        if (event.getSource() == null)
            return;
        String className = (String) event.getClassName();

        String s = TAG + "ClassName: " + className + "type: "
                + AccessibilityEvent.eventTypeToString(event.getEventType());
        Log.v(TAG, s);
        // Exact window class names are matched. The stock details page goes to the force-stop
        // handler; stock, HTC or Yulong alert dialogs go to the dialog handler. All other windows
        // are ignored.
        if ("com.android.settings.applications.InstalledAppDetailsTop"
                .equals(className)) {
            handleForceStopPage(event);
        } else if ("android.app.AlertDialog".equals(className)
                || "com.htc.widget.HtcAlertDialog".equals(className)
                || "com.yulong.android.view.dialog.AlertDialog".equals(className)) {
            handleAlertDialog(event);
        }
    }

    /**
     * Finds the force-stop control in up to three ways: by Settings resource string names, then by
     * view ids, then by this app's miui_stop_process text. Each fallback runs only when the
     * previous lookup returned null; an empty list goes straight to the back-and-skip branch.
     */
    public void handleForceStopPage(AccessibilityEvent event) {
        Context context = AntivirusApplication.getInstance();
        AccessibilityNodeInfo nodeInfo = event.getSource();
        if (nodeInfo == null)
            return;

        List<AccessibilityNodeInfo> top_nodeInfos = AccessibilityNodeHelper
                .findNodesByText(context, nodeInfo, new String[]{
                        "force_stop", "common_force_stop", "finish_application"}, "com.android.settings");

        if (top_nodeInfos == null) {
            top_nodeInfos = AccessibilityNodeHelper
                    .findNodesByIds(
                            context,
                            nodeInfo,
                            new String[]{
                                    "com.android.settings:id/left_button",
                                    "com.android.settings:id/force_stop_button",
                                    "miui:id/v5_icon_menu_bar_primary_item"});

        }
        if (top_nodeInfos == null) {
            top_nodeInfos = nodeInfo
                    .findAccessibilityNodeInfosByText(getResources().getString(
                            R.string.miui_stop_process));

        }
        if (top_nodeInfos == null || top_nodeInfos.isEmpty()) {
            // With no control found, the item is skipped so the run does not stall on this page.
            performGlobalAction(GLOBAL_ACTION_BACK);
            advanceProcessQueue();
            return;
        } else {
            Log.i(TAG, TAG + "top_nodeInfos.size: " + top_nodeInfos.size());

            // Checked before any tap. An event at startTime + 2500 ms with killPending true backs
            // out and advances. It also clears killPending, so later events on this page reach the
            // click loop.
            if (killPending
                    && (System.currentTimeMillis() - startTime > 2000)) {
                killPending = false;
                performGlobalAction(GLOBAL_ACTION_BACK);
                Log.i(TAG, TAG + "======kill beyond time out");
                advanceProcessQueue();
            } else {
                for (int i = 0; i < top_nodeInfos.size(); i++) {
                    AccessibilityNodeInfo node = top_nodeInfos.get(i);
                    // Only Button nodes act. A Button that is disabled or was already tapped means
                    // the stop has taken effect or cannot be done, so the page is left and the
                    // item advanced.
                    if (node.getClassName().equals("android.widget.Button")) {
                        if (node.isEnabled() && !forceStopClicked) {
                            forceStopClicked = true;
                            node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            Log.i(TAG, TAG + "ACTION_CLICK FORCE_STOP");
                        } else {
                            performGlobalAction(GLOBAL_ACTION_BACK);
                            advanceProcessQueue();
                        }
                    }
                }
            }
        }
    }

    /**
     * Confirms the dialog that follows a force-stop tap. The OK button is found by the "dlg_ok"
     * Settings string, falling back to android:id/button1. After OK the details page returns with
     * its button disabled, so handleForceStopPage backs out and advances.
     */
    public void handleAlertDialog(AccessibilityEvent event) {
        Context context = AntivirusApplication.getInstance();
        AccessibilityNodeInfo nodeInfo = event.getSource();
        if (nodeInfo == null)
            return;
        List<AccessibilityNodeInfo> dialog_nodeInfos = AccessibilityNodeHelper
                .findNodesByText(context, nodeInfo, new String[]{"dlg_ok"}, "com.android.settings");

        if (dialog_nodeInfos == null) {
            dialog_nodeInfos = AccessibilityNodeHelper.findNodesByIds(context,
                    nodeInfo, new String[]{"android:id/button1"});
        }
        // With no match nothing happens; the item waits for the next event or the timeout.
        if (dialog_nodeInfos == null || dialog_nodeInfos.isEmpty()) {
            return;
        } else {
            for (int i = 0; i < dialog_nodeInfos.size(); i++) {
                AccessibilityNodeInfo node = dialog_nodeInfos.get(i);

                if (node.getClassName().equals("android.widget.Button")) {
                    node.performAction(AccessibilityNodeInfo.ACTION_CLICK);

                    // Clearing this lets the next details-page event fall to the disabled-button
                    // branch rather than be blocked by a stale flag.
                    forceStopClicked = false;
                    Log.i(TAG, TAG + "ACTION_CLICK OK");
                }
            }
        }
    }

    public void showProcessDesktop() {
        processDesktop = new MyDesktopLayout(this);
        // When the overlay's animation listener fires, message 2 ends the run.
        processDesktop.setMyDeskAnimationListener(new MyDesktopLayout.AnimationFinishedListener() {
            @Override
            public void onFinished() {
                Message m = Message.obtain();
                m.what = 2;
                uiHandler.sendMessage(m);
            }
        });
        processBackView = (ImageView) processDesktop.findViewById(R.id.iv_mylayout_back);
        TextView tvCount = (TextView) processDesktop.findViewById(R.id.tv_mlayout_count);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Light.otf");
        tvCount.setTypeface(tf);
        processBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                //自定义事件:中途取消辅助功能清理
                try {
                    FlurryAgent.logEvent("ProcessActivity_CancelAccessKillingProcess_中途取消辅助功能清理");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //中途取消
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message m = Message.obtain();
                        m.what = 2;
                        uiHandler.sendMessage(m);
                    }
                }, 500);
            }
        });
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT needs the draw-over-apps permission. NOT_FOCUSABLE with
        // NOT_TOUCH_MODAL keeps key input away from the overlay and passes outside touches to the
        // windows behind it.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.width = width;
        // The backing layer is the screen height plus 200 dp; FLAG_LAYOUT_NO_LIMITS lets it extend
        // past the screen edge.
        params.height = ScreenUtils2.dip2px(this, 200.0F) + height;
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        params.format = PixelFormat.TRANSPARENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mode = 1;
        overlayLayout = new RelativeLayout(this);
        overlayLayout.setBackgroundColor(getResources().getColor(com.brinedor.adcommon.R.color.black));
        // Added first, so the desktop added next sits on top of it. The same params object is
        // reused with the height set back to the screen height.
        windowManager.addView(overlayLayout, params);
        params.height = height;
        windowManager.addView(processDesktop, params);
        desktopShown = true;
    }

    public void killPackage(String pName) {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only background processes of the package are affected, and this needs the
        // KILL_BACKGROUND_PROCESSES permission. The queue advances whatever the outcome.
        mActivityManager.killBackgroundProcesses(pName);
        advanceProcessQueue();
    }

    /**
     * Removes the head and posts message 1 with it. With an empty queue, message 1 carries null:
     * the handler skips the overlay update but still schedules the busy reset.
     */
    public void advanceProcessQueue() {
        Message msg = Message.obtain();
        msg.what = 1;
        if (pendingProcesses != null && pendingProcesses.size() > 0) {
            msg.obj = pendingProcesses.get(0);
            pendingProcesses.remove(0);
        }
        uiHandler.sendMessage(msg);
    }

    /**
     * Cache counterpart: removes the head and posts message 5, with a null payload when the queue
     * is empty.
     */
    public void advanceCacheQueue() {
        Message msg = Message.obtain();
        msg.what = 5;
        if (pendingCaches != null && pendingCaches.size() > 0) {
            msg.obj = pendingCaches.get(0);
            pendingCaches.remove(0);
        }
        uiHandler.sendMessage(msg);
    }

    public void sendFreeSizeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.brinedor.antivirusnew.MyAccessibilityService");
        // The amount is read from the static MyDesktopLayout.totalMemory at send time.
        intent.putExtra("freesize", MyDesktopLayout.totalMemory);
        sendBroadcast(intent);
    }

    public void notifyCacheCleanOver() {
        MessageEventBus eventBus = new MessageEventBus();
        eventBus.receiveName = "Cache_clean_over";
        // Any subscriber to the default EventBus receives the "Cache_clean_over" name.
        EventBus.getDefault().post(eventBus);
    }

    /**
     * Keeps stage at 1 or 2 for 5 s after a run ends, so window events in that span are still
     * routed to the handlers.
     */
    public void resetStageDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stage = 0;
            }
        }, 5000);
    }


    /**
     * Created in a field initializer on the thread that constructs the service, so all message
     * handling runs there. Codes: 0 shows a process, 1 means a process is done, 2 ends the process
     * run, 3 ends the cache run, 4 shows a cache item, 5 means a cache item is done.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    currentProcess = (ProcessInfo) msg.obj;
                    if (processDesktop != null && currentProcess != null)
                        processDesktop.showProcess(currentProcess);
                    break;
                case 1:
                    currentProcess = (ProcessInfo) msg.obj;
                    if (processDesktop != null && currentProcess != null)
                        processDesktop.removeProcess(currentProcess);
                    // The next item starts 550 ms later, after busy is cleared. With an empty
                    // queue nothing starts, and the run ends through message 2.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            busy = false;
                            if (pendingProcesses != null && pendingProcesses.size() > 0) {
                                killNextProcess();
                            }
                        }
                    }, 550);
                    break;
                case 2:
                    //process cleaning finished or cancelled
                    busy = false;
                    // Re-armed for the next run; desktopShown is cleared so no further item can
                    // start.
                    killPending = true;
                    hideDesktop();
                    desktopShown = false;
                    sendFreeSizeBroadcast();
                    resetStageDelayed();
                    break;
                case 3:
                    //cache cleaning finished or cancelled
                    cacheBusy = false;
                    cacheShown = false;
                    notifyCacheCleanOver();
                    hideDesktop();
                    resetStageDelayed();
                    break;
                case 4:
                    // A new cache item starts with its details page unopened.
                    detailOpened = false;
                    currentCache = (SystemCacheInfo) msg.obj;
                    if (cacheDesktop != null && currentCache != null)
                        cacheDesktop.showCleaningApp(currentCache);
                    break;
                case 5:
                    currentCache = (SystemCacheInfo) msg.obj;
                    if (cacheDesktop != null && currentCache != null)
                        cacheDesktop.playCleanAnimation(currentCache);
                    // cacheBusy is cleared at once, but the next item starts only after 600 ms.
                    cacheBusy = false;
                    if (pendingCaches != null && pendingCaches.size() > 0) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                killNextCache();
                            }
                        }, 100 + 500);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fades the active overlay and removes it after a matching delay: 800 ms for process, 500 ms
     * for cache. The backing layer is removed only inside the check for the desktop. Because mode
     * is not reset, a second call finds the desktop null and does nothing.
     */
    public void hideDesktop() {
        if (mode == 1) {
            if (processDesktop != null) {
                processDesktop.fadeBackground(800, 1.0f, 0.0f);
            }
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (windowManager != null && processDesktop != null) {
                            windowManager.removeView(processDesktop);
                            processDesktop.removeAllViews();
                            processDesktop = null;
                            if (overlayLayout != null) {
                                windowManager.removeView(overlayLayout);
                                overlayLayout.removeAllViews();
                                overlayLayout = null;
                            }
                        }
                    }
                }, 800);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == 2) {
            if (cacheDesktop != null) {
                cacheDesktop.fadeLayout(500, 1.0f, 0.0f);
            }
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (windowManager != null && cacheDesktop != null) {
                            windowManager.removeView(cacheDesktop);
                            cacheDesktop.removeAllViews();
                            cacheDesktop = null;
                            if (overlayLayout != null) {
                                windowManager.removeView(overlayLayout);
                                overlayLayout.removeAllViews();
                                overlayLayout = null;
                            }
                        }
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        // ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra, which is "homekey" when the home
        // button is pressed.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Other reasons, and a missing reason, leave the run going.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    if (mode == 1) {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        uiHandler.sendMessage(msg);
                        try {
                            FlurryAgent.logEvent("ProcessActivity_CancelAccessKillingProcess_中途取消辅助功能清理");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mode == 2) {
                        Message msg = Message.obtain();
                        msg.what = 3;
                        uiHandler.sendMessage(msg);
                        try {
                            FlurryAgent.logEvent("JunkCleanActivity_CancelCleanSystemCache_中途取消辅助功能清理系统缓存");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    private ProcessInfo currentProcess;
    private SystemCacheInfo currentCache;


    /**
     * Runs in two steps. The first details-page event taps into storage. Any other window is
     * searched for the clear-cache button, which is tapped, then back and advance. Backing out
     * returns to the details page, where detailOpened makes this method press back again.
     */
    public void handleCacheEvent(AccessibilityEvent event) {
        if (event.getSource() == null)
            return;
        String className = (String) event.getClassName();
        String s = TAG + "ClassName: " + className + "type: "
                + AccessibilityEvent.eventTypeToString(event.getEventType());
        Log.v(TAG, s);
        if ("com.android.settings.applications.InstalledAppDetailsTop"
                .equals(className)) {
            if (!detailOpened) {
                detailOpened = true;
                clickCacheDetail(event);
            } else {
                performGlobalAction(GLOBAL_ACTION_BACK);
            }
        } else {
            clickClearCache(event);
        }
    }

    /**
     * Takes the second "android:id/title" node (index 1) as the storage entry and clicks its
     * parent row. With fewer than two titles, the page is left and the item skipped.
     */
    public void clickCacheDetail(AccessibilityEvent event) {
        Context context = AntivirusApplication.getInstance();
        AccessibilityNodeInfo nodeInfo = event.getSource();
        if (nodeInfo == null)
            return;
        List<AccessibilityNodeInfo> nodeInfos = AccessibilityNodeHelper.findNodesByIds(context, nodeInfo,
                new String[]{"android:id/title"});
        if (nodeInfos == null || nodeInfos.size() < 2) {
            performGlobalAction(GLOBAL_ACTION_BACK);
            advanceCacheQueue();
            return;
        } else {
            AccessibilityNodeInfo cacheNodeInfo = nodeInfos.get(1);
            String nodeTitle = (String) cacheNodeInfo.getText();
            if (cacheNodeInfo != null && cacheNodeInfo.getParent() != null) {
                cacheNodeInfo.getParent()
                        .performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
    }

    public void clickClearCache(AccessibilityEvent event) {
        Context context = AntivirusApplication.getInstance();
        AccessibilityNodeInfo nodeInfo = event.getSource();
        if (nodeInfo == null)
            return;
        // The clear-cache button is found only by the Settings "clear_cache_btn_text" string; no
        // match leaves the page as it is.
        List<AccessibilityNodeInfo> clear_cache_nodeInfos = AccessibilityNodeHelper
                .findNodesByText(context, nodeInfo, new String[]{"clear_cache_btn_text"}, "com.android.settings");

        if (clear_cache_nodeInfos == null || clear_cache_nodeInfos.isEmpty()) {
            return;
        } else {
            for (int i = 0; i < clear_cache_nodeInfos.size(); i++) {
                AccessibilityNodeInfo node = clear_cache_nodeInfos.get(i);
                String state = (String) node.getText();
                // A click is followed at once by back and a queue advance. A disabled button gets
                // back and a queue advance without a click.
                if (node.getClassName().equals("android.widget.Button")
                        && node.isEnabled()) {
                    node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    performGlobalAction(GLOBAL_ACTION_BACK);
                    advanceCacheQueue();
                } else if (node.getClassName().equals("android.widget.Button")) {
                    performGlobalAction(GLOBAL_ACTION_BACK);
                    advanceCacheQueue();
                }
            }
        }
    }

    /**
     * Mirrors startProcessClean, but fills the cache queue from JunkCleanActivity.junkItems and
     * uses the cache overlay.
     */
    public void startCacheClean() {
        cacheBusy = false;
        detailOpened = false;

        // As with processes, leftovers stay in the queue when junkItems is empty.
        if (pendingCaches != null && JunkCleanActivity.junkItems != null && JunkCleanActivity.junkItems.size() > 0) {
            pendingCaches.clear();
            for (SystemCacheInfo pInfo : JunkCleanActivity.junkItems) {
                pendingCaches.add(pInfo);
            }
        }
        if (pendingCaches != null && pendingCaches.size() > 0) {
            showCacheDesktop();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    killNextCache();
                }
            }, 200);
        }

    }

    /**
     * Cache counterpart of killNextProcess. A missing package has no kill fallback and is only
     * dequeued.
     */
    public void killNextCache() {
        if (cacheBusy) return;
        detailOpened = false;
        cacheBusy = true;
        // Nothing opens until showCacheDesktop has set cacheShown; if this fails, cacheBusy stays
        // true.
        if (cacheShown && pendingCaches.size() != 0 && pendingCaches != null && pendingCaches.size() > 0) {
            currentPackage = pendingCaches.get(0).packname;
            Intent detailsIntent;
            // Routes the upcoming page events to handleCacheEvent.
            stage = 2;
            detailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            detailsIntent.setData(Uri.parse("package:" + currentPackage));
            detailsIntent
                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                            | Intent.FLAG_ACTIVITY_NO_USER_ACTION
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            PackageManager mPackageManager = getPackageManager();
            try {
                PackageInfo info = mPackageManager.getPackageInfo(currentPackage, 0);
                if (info != null) {
                    startActivity(detailsIntent);//可以启动成功，开始启动页面
                    lastPackage = pendingCaches.get(0).packname;
                    Message msg = Message.obtain();
                    // Message 4 shows the item on the cache overlay and clears detailOpened.
                    msg.what = 4;
                    msg.obj = pendingCaches.get(0);
                    uiHandler.sendMessage(msg);
                } else {
                    // A missing package is dropped from the queue through advanceCacheQueue, as
                    // on the process path.
                    advanceCacheQueue();
                }
            } catch (Exception e) {//不存在，不能启动
                advanceCacheQueue();
            }
        }
    }

    public void showCacheDesktop() {
        cacheDesktop = new MyCacheDesktopLayout(this);
        // onCleanEnd ends the cache run with message 3, as the back icon does after 500 ms.
        cacheDesktop.setMyCacheEndListener(new MyCacheDesktopLayout.CacheEndListener() {
            @Override
            public void onCleanEnd() {
                Message msg = Message.obtain();
                msg.what = 3;
                uiHandler.sendMessage(msg);
            }
        });
        cacheBackView = (ImageView) cacheDesktop.findViewById(R.id.iv_mycachelayout_back);

        cacheBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                //自定义事件:中途取消辅助功能清理系统缓存
                try {
                    FlurryAgent.logEvent("JunkCleanActivity_CancelCleanSystemCache_中途取消辅助功能清理系统缓存");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //中途取消
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message m = Message.obtain();
                        m.what = 3;
                        uiHandler.sendMessage(m);
                    }
                }, 500);
            }
        });
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.width = width;
        // The same window setup as the process overlay: a backing layer 200 dp taller than the
        // screen, then a screen-high desktop above it.
        params.height = ScreenUtils2.dip2px(this, 200.0F) + height;
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSPARENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mode = 2;
        overlayLayout = new RelativeLayout(this);
        overlayLayout.setBackgroundColor(getResources().getColor(com.brinedor.adcommon.R.color.black));
        windowManager.addView(overlayLayout, params);
        params.height = height;
        windowManager.addView(cacheDesktop, params);
        cacheShown = true;
    }

}
