/*
 * Runs a full-device scan through the AVL engine while keeping the screen awake, and shows its
 * progress at a steady pace instead of at the engine's speed. Engine callbacks filter each result
 * against the ignore list, queue a display name in pendingPaths and collect virus and risk
 * entries. A 400 ms timer pops that queue into uiHandler, which shows each name and raises the
 * counters. After the engine finishes and enough time has passed, the handler fades the views,
 * logs the elapsed-time bucket and opens the safe or danger result screen.
 */
package com.brinedor.antivirusnew.antivirus;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanListener;
import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.antivirus.db.LogInfoDao;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.model.LogInfo;
import com.brinedor.antivirusnew.model.RiskInfo;
import com.brinedor.antivirusnew.model.VirusInfo;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.antivirusnew.view.CustomStyleBigDialog;
import com.brinedor.security.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AntivirusDepthScanActivity extends FullscreenActivity implements View.OnClickListener {
    private AVLScanListener scanListener;
    private RelativeLayout rootLayout, titleLayout, partTwoLayout;
    private ImageView scanLineView, backButton;
    private Context context;
    private Button stopButton;
    private TextView appNameText, virusNumberText, riskyNumberText, dbVersionText, dbUpdateText;

    private Timer scanTimer;
    private TimerTask scanTimerTask;

    /**
     * Filled by the engine listener and read by the UI handler and the result screens; scanStart
     * clears both lists.
     */
    private List<VirusInfo> virusList = new ArrayList<VirusInfo>();
    private List<RiskInfo> riskList = new ArrayList<RiskInfo>();
    /**
     * Display names waiting to be shown, one per timer tick. The engine callback and the timer
     * thread both touch it, so every access locks on the list itself.
     */
    private List<String> pendingPaths = new ArrayList<>();
    /**
     * Counts each result that passed the ignore-list filter; it sets the minimum display time and
     * is reported to the log and the safe screen.
     */
    private int scannedCount = 0;

    /**
     * The ignore list is one string, so path and package checks are substring matches, not exact
     * entries.
     */
    private String whitelist;
    private CustomStyleBigDialog stopDialog = null;
    private long scanStartTime;

    private LogInfo logInfo;

    private boolean scanFinished = false;
    /**
     * Start of the display timeline; finishing needs scannedCount * 450 ms past this point.
     */
    private long progressStartMillis;

    /**
     * Makes sure the background turns from safe to danger color only once, on the first match.
     */
    private boolean colorChanged = false;
    /**
     * Shown counters, raised as matching names are displayed; they lag behind virusList and
     * riskList, which the engine fills at its own speed.
     */
    private int virusCount = 0;
    private int riskCount = 0;

    private PowerManager.WakeLock wakeLock;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus_depthscan);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created once here but acquired only in onResume and released in onPause, so the screen
        // stays on only while the scan is visible.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK, "My Tag");
        context = this;
        whitelist = PrefUtils.getString(PrefKeys.ignoreList, "");
        bindViews();
        // The scan line starts moving 500 ms after the layout is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startScanLineAnim();
            }
        }, 500);
        // The listener must exist before startScan hands it to the engine.
        initScanListener();
        startScan();

        progressStartMillis = System.currentTimeMillis();
        startProgressTimer();
        showDbInfo();
        scanStartTime = System.currentTimeMillis();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }



    }


    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProgressTimer();


    }

    private void createLogInfo() {
        logInfo = new LogInfo();
        long currentMillis = System.currentTimeMillis();
        logInfo.timeId = currentMillis;
        logInfo.time = ScreenUtils2.formatTime(currentMillis);
        logInfo.scanType = 1;
    }

    /**
     * Copies the final counts into the pending record and stores it. Setting logInfo to null means
     * a scanStop followed by scanFinished, or any repeated call, inserts only one row.
     */
    private void saveLogInfo() {
        if (logInfo != null) {
            logInfo.total = scannedCount;
            logInfo.virusNum = virusList.size();
            logInfo.warnNum = riskList.size();
            new LogInfoDao(context).insertLog(logInfo.timeId, logInfo.time, logInfo.scanType, logInfo.total, logInfo.virusNum, logInfo.warnNum);
            logInfo = null;
        }
    }

    /**
     * Each tick pops at most one queued name and posts message 1 with it, or an empty string when
     * the queue is empty. Message 2 is sent only when the engine has finished and the minimum
     * display time has passed. Example: 20 scanned items need more than 9000 ms; the timer pops
     * them at 400 ms apart, reaching the 20th by 8000 ms if they were queued in time.
     */
    public void startProgressTimer() {
        scanTimerTask = new TimerTask() {
            @Override
            public void run() {
                String path = "";
                synchronized (pendingPaths) {
                    if (pendingPaths != null && pendingPaths.size() > 0) {
                        path = pendingPaths.get(0);
                        pendingPaths.remove(0);
                    }
                }
                // On the finishing tick the popped name is not posted.
                if (scanFinished && (System.currentTimeMillis() - progressStartMillis > scannedCount * 450)) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    uiHandler.sendMessage(msg);
                    return;
                }

                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = path;
                uiHandler.sendMessage(msg);

            }

        };
        // A daemon timer thread, so it cannot keep the process alive; messages go through
        // uiHandler because views may only be changed on the main thread.
        scanTimer = new Timer(true);
        scanTimer.schedule(scanTimerTask, 400, 400);
    }

    /**
     * Null-safe and idempotent, so both the finish message and onDestroy can call it.
     */
    public void stopProgressTimer() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
        if (scanTimerTask != null) {
            scanTimerTask.cancel();
            scanTimerTask = null;
        }
    }

    /**
     * Message 1 shows a name and updates counters, message 2 ends the animation, message 3 picks
     * the result screen. Message 3 is posted only at the end of the fade that message 2 starts.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String currentName = (String) msg.obj;
                    if (!TextUtils.isEmpty(currentName)) {
                        appNameText.setText(currentName);
                        // A name counts as a hit when it equals a stored sampleName, which is what
                        // installed apps are queued under, or a stored path, which is what files
                        // are queued under.
                        if (virusList != null) {
                            for (VirusInfo info : virusList) {
                                if (info.sampleName.equals(currentName) || currentName.equals(info.path)) {
                                    virusCount++;
                                    virusNumberText.setText(virusCount + "");
                                    if (!colorChanged) {
                                        colorChanged = true;
                                        colorChangeAnim(rootLayout);
                                    }
                                }
                            }
                        }
                        if (riskList != null) {
                            for (RiskInfo info : riskList) {
                                if (info.sampleName.equals(currentName) || currentName.equals(info.path)) {
                                    riskCount++;
                                    Log.i("aaaa", "currentrisky:" + riskCount);
                                    riskyNumberText.setText(riskCount + "");
                                    if (!colorChanged) {
                                        colorChanged = true;
                                        colorChangeAnim(rootLayout);
                                    }
                                }
                            }
                        }
                    }

                    break;
                case 2:
                    scanLineView.clearAnimation();
                    scanLineView.setVisibility(View.GONE);
                    stopProgressTimer();
                    hideScanViews();
                    break;
                case 3: {


                    // Whole seconds since onCreate, put into a bucket. Example: 75 s fails the
                    // first two checks and lands in "[60,120)".
                    long timeSpent = (System.currentTimeMillis() - scanStartTime) / 1000;
                    String describe = null;

                    if (timeSpent < 30) {
                        describe = "[0,30)";
                    } else if (timeSpent < 60) {
                        describe = "[30,60)";
                    } else if (timeSpent < 120) {
                        describe = "[60,120)";
                    } else {
                        describe = "[120,+∞)";
                    }

                    // Analytics failures are swallowed so they can never block opening the result
                    // screen.
                    try {
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("scan_time", describe);

                        FlurryAgent.logEvent("AntivirusDeepScan_深度扫描花费时间", params);
                        EventLogger.logEventWithAttributes("AntivirusDeepScan_深度扫描花费时间", params);
                    } catch (Throwable e) {

                    }


                    // Safe only when the engine reported neither viruses nor risks, whatever the
                    // on-screen counters reached.
                    if (virusList != null && virusList.size() == 0 && riskList != null && riskList.size() == 0) {
                        try {
                            Map<String, String> params = new HashMap<String, String>();

                            params.put("result", "safe");

                            FlurryAgent.logEvent("AntivirusDeepScan_深度扫描_跳转结果页面", params);
                            EventLogger.logEventWithAttributes("AntivirusDeepScan_深度扫描_跳转结果页面", params);
                        } catch (Throwable e) {

                        }
                        openSafeResult();
                    } else {
                        try {
                            Map<String, String> params = new HashMap<String, String>();

                            params.put("result", "danger");

                            FlurryAgent.logEvent("AntivirusDeepScan_深度扫描_跳转结果页面", params);
                            EventLogger.logEventWithAttributes("AntivirusDeepScan_深度扫描_跳转结果页面", params);
                        } catch (Throwable e) {

                        }
                        openDangerResult();
                    }
                }
                ;
                break;
            }
        }
    };

    public void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_depth_rootview);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_depth_scan_title);
        partTwoLayout = (RelativeLayout) findViewById(R.id.rl_depth_part_two_layout);
        scanLineView = (ImageView) findViewById(R.id.iv_depth_scan_line);
        backButton = (ImageView) findViewById(R.id.iv_depth_scan_back);
        stopButton = (Button) findViewById(R.id.bt_depth_scan_stop);
        appNameText = (TextView) findViewById(R.id.tv_depth_scan_appname);
        virusNumberText = (TextView) findViewById(R.id.tv_depth_virus_number);
        riskyNumberText = (TextView) findViewById(R.id.tv_depth_risky_number);
        dbVersionText = (TextView) findViewById(R.id.tv_depth_scan_db_dis);
        dbUpdateText = (TextView) findViewById(R.id.tv_depth_scan_db_need_dis);

        backButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
    }

    /**
     * The stored value holds fields joined by "&"; only the first is shown. The update hint
     * appears only when the outdated flag is set, and it is never hidden again here.
     */
    public void showDbInfo() {
        String tipInfo = PrefUtils.getString(PrefKeys.virusPresentVersions, "20160815&v2");
        String[] array = tipInfo.split("&");
        dbVersionText.setText(getResources().getString(R.string.quick_scan_virusdb_tip) + array[0]);
        boolean old = PrefUtils.getBoolean(PrefKeys.virusVersionsOld, false);
        if (old) {
            dbUpdateText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Storage roots must be set on the engine before the scan starts.
     */
    private void startScan() {
        AVLEngine.setSDCard(this.getStoragePaths());
        AVLEngine.scanAllEx(context, scanListener, 1);
    }

    private void initScanListener() {
        scanListener = new AVLScanListener() {


            @Override
            public void scanStart() {
                virusList.clear();
                riskList.clear();
                createLogInfo();
            }

            @Override
            public void scanCount(int countSum) {
            }

            @Override
            public void scanSingleIng(String appName) {
            }

            @Override
            public void scanSingleIngEx(String appName, String packageName) {

            }

            @Override
            public void scanSingleEnd(int risk, String name, String describe, String type,
                                      String reserved) {
            }


            // An item is dropped, and not counted at all, when its path is in the ignore list, or
            // when its package is in the ignore list and its path is empty or under /data/ (an
            // installed app rather than a separate file). So an ignored package still reports its
            // standalone files.
            @Override
            public void scanSingleEndEx(int risk, String name, String pkgName, String describe, String type, String path) {

                if (!(!TextUtils.isEmpty(path) && whitelist.contains(path)) && !(!TextUtils.isEmpty(pkgName)
                        && whitelist.contains(pkgName) && !(!TextUtils.isEmpty(path) && !path.startsWith("/data/")))) {

                    synchronized (pendingPaths) {
                    // Installed apps under /data/ are queued by their describe text; other files
                    // are queued by their path. This matches the two fields that message 1
                    // compares against.
                    if (!TextUtils.isEmpty(path) && path.startsWith("/data/")) {
                        Log.i("aaaa", describe);
                        pendingPaths.add(describe);
                    } else {
                        Log.i("aaaa", path);
                        pendingPaths.add(path);
                    }
                    }

                    scannedCount++;

                    // Items whose package contains "com.brinedor" are still counted and shown but
                    // never become virus or risk entries.
                    if (TextUtils.isEmpty(pkgName) || !pkgName.contains("com.brinedor")) {
                        if (risk == 1) {
                            VirusInfo virusInfo = new VirusInfo();
                            virusInfo.virusName = name;
                            virusInfo.pkgName = pkgName;
                            virusInfo.sampleName = describe;
                            // Only items outside /data/ get a path and the isApk flag, so result
                            // screens can tell files from installed apps.
                            if (!path.startsWith("/data/")) {
                                virusInfo.isApk = true;
                                virusInfo.path = path;
                            }
                            // Entries whose name isAdPath marks as ads are counted and shown but
                            // left out of both lists.
                            if (!isAdPath(name))
                                virusList.add(virusInfo);
                        } else if (risk == 2) {
                            RiskInfo riskInfo = new RiskInfo();
                            riskInfo.virusName = name;
                            riskInfo.pkgName = pkgName;
                            riskInfo.sampleName = describe;
                            if (!path.startsWith("/data/")) {
                                riskInfo.isApk = true;
                                riskInfo.path = path;
                            }
                            if (!isAdPath(name))
                                riskList.add(riskInfo);
                        }

                    }
                }
            }

            @Override
            public void scanStop() {
                saveLogInfo();
            }

            @Override
            public void scanFinished() {
                // Only marks the end; the timer still holds the finish screen back until the
                // minimum display time has passed.
                scanFinished = true;
                saveLogInfo();

            }

            @Override
            public void onCrash() {

            }
        };
    }

    /**
     * Collects writable storage roots: the primary external storage if mounted, then mount points
     * read from the output of the "mount" command. Lines must mention fat, fuse or storage, and
     * they are skipped if they hold any of the excluded words. The second space-separated column
     * is taken as the mount point. For example, "/dev/fuse /storage/sdcard1 fuse rw" yields
     * "/storage/sdcard1".
     */
    private List<String> getStoragePaths() {
        List<String> datas = new ArrayList<String>();
        String phoneStatus = Environment.getExternalStorageState();
        File phoneDir = Environment.getExternalStorageDirectory();
        if (phoneStatus.equals(Environment.MEDIA_MOUNTED) && phoneDir.exists() && phoneDir.isDirectory() && phoneDir.canWrite()) {
            datas.add(phoneDir.getAbsolutePath());
        }

        try {
            Process process = Runtime.getRuntime().exec("mount");
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                //特定条件下过滤特定内容的行
                if (line.contains("fat") || line.contains("fuse")
                        || line.contains("storage")) {
                    if (line.contains("secure"))
                        continue;
                    if (line.contains("asec"))
                        continue;
                    if (line.contains("firmware"))
                        continue;
                    if (line.contains("shell"))
                        continue;
                    if (line.contains("obb"))
                        continue;
                    if (line.contains("legacy"))
                        continue;
                    if (line.contains("data"))
                        continue;

                    String columns[] = line.split(" ");
                    if (columns != null && 1 < columns.length) {
                        String pathDir = columns[1];
                        // A mount point needs a slash and no "data" or "Data"; the line check
                        // above is case-sensitive and does not catch "Data".
                        if (!pathDir.contains("/") || pathDir.contains("data") || pathDir.contains("Data")) {
                            continue;
                        }
                        File file = new File(pathDir);
                        if (file != null && file.exists() && file.isDirectory() && file.canWrite()) {
                            // Leaves out the mount point already added as primary storage; other
                            // repeated mount points are not filtered.
                            if (!pathDir.equals(phoneDir.getAbsolutePath())) {
                                datas.add(pathDir);
                            }
                        }
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Both lists go to the danger screen as serializable extras, and finish() removes this screen
     * from the back stack.
     */
    private void openDangerResult() {
        Intent intent = new Intent(this, AntivirusScanResultDangerActivity.class);


        intent.putExtra("virus", (Serializable) virusList);
        intent.putExtra("risk", (Serializable) riskList);
        intent.putExtra("isfromdeep", true);

        startActivity(intent);

        this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
        finish();
    }

    private void openSafeResult() {
        Intent intent = new Intent(this, AntivirusSafeActivity.class);

        intent.putExtra("scannumber", scannedCount);
        intent.putExtra("saferesult", true);
        intent.putExtra("isfromdeep", true);

        startActivity(intent);

        this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
        finish();
    }


    /**
     * The line moves down by three times its own height and back, 1500 ms each way, until message
     * 2 clears it.
     */
    public void startScanLineAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 3.0f
        );
        translateAnimation.setDuration(1500);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setFillAfter(true);

        scanLineView.startAnimation(translateAnimation);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_depth_scan_back:
                this.onBackPressed();
                break;
            case R.id.bt_depth_scan_stop:
                this.onBackPressed();
                break;
        }
    }

    /**
     * Back never leaves directly; it asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
         showStopDialog();
    }

    private void showStopDialog() {
        CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.sure_to_stop_scan));
        // The positive button only closes the dialog and lets the scan continue; stopping is on
        // the negative button.
        builder.setPositiveButton(getResources().getString(R.string.cance), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.setNegativeButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Stops the engine before finishing, so its callbacks stop feeding this
                        // activity. The display timer is cancelled later in onDestroy.
                        AVLEngine.stopScan(AntivirusDepthScanActivity.this.context);
                        try {
                            FlurryAgent.logEvent("AntivirusDeepScanActivity_中途退出");
                            EventLogger.logEvent("AntivirusDeepScanActivity_中途退出");
                        } catch (Throwable e) {

                        }


                        AntivirusDepthScanActivity.this.finish();
                        AntivirusDepthScanActivity.this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
                    }
                });
        stopDialog = builder.create();
        // Not cancelable, so the dialog closes only through one of its two buttons.
        stopDialog.setCancelable(false);
        stopDialog.show();
    }

    public void colorChangeAnim(View view) {
        // ArgbEvaluator blends each color channel separately; without it the packed ints would be
        // interpolated as plain numbers and produce wrong colors.
        ObjectAnimator anim = ObjectAnimator.ofInt(view, "backgroundColor", getResources().getColor(R.color.antivirus_safe), getResources().getColor(R.color.antivirus_danger));
        anim.setDuration(500);//设置动画时间
        anim.setEvaluator(new ArgbEvaluator());
        anim.start();
    }

    public void hideScanViews() {
        fadeView(titleLayout, 1.0f, 0.0f, 500, null);
        fadeView(partTwoLayout, 1.0f, 0.0f, 500, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Message msg = Message.obtain();
                msg.what = 3;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * setFillAfter keeps the final alpha, so faded views stay invisible instead of reappearing
     * when the animation ends.
     */
    public void fadeView(View v, float startAlpha, float endAlpha, long duration, Animation.AnimationListener listener) {
        Animation alphaAni = new AlphaAnimation(startAlpha, endAlpha);
        alphaAni.setDuration(duration);
        alphaAni.setAnimationListener(listener);
        alphaAni.setFillAfter(true);
        v.startAnimation(alphaAni);
    }

    /**
     * Treats square brackets like slashes, splits, and checks whether the third segment starts
     * with "ads". Example: "a[b]adsX" becomes "a/b/adsX", the third segment is "adsX", so the
     * result is true; empty or null names, or names with fewer than three segments, give false.
     */
    private boolean isAdPath(String str) {
        boolean isAd = false;
        if (!TextUtils.isEmpty(str)) {
            String[] arr = str.replace("[", "/").replace("]", "/").split("/");
            if (arr != null && arr.length > 2) {
                if (arr[2].startsWith("ads")) {
                    isAd = true;
                }
            }
        }
        return isAd;
    }
}
