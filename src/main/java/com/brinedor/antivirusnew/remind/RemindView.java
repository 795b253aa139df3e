/*
 * Builds a panel of shortcut cards leading to the process manager, junk cleaner, app manager, app
 * lock and resident notification screens, and fills some cards with live figures. The constructor
 * inflates the layout, wires the click listeners, then decides from stored timestamps which memory
 * and junk sections still apply. Process memory is summed on a plain thread only when the last
 * boost is older than 30 seconds, while a CacheCleanUtils scan always starts. Both results reach
 * the views through a main-thread Handler as message codes 1 and 2. Public hide methods let the
 * factory remove cards per calling screen, and detaching drops the scan listener and any queued
 * messages.
 */
package com.brinedor.antivirusnew.remind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.brinedor.antivirusnew.Software.SoftManagerActivity;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.applock.activity.AppLockNewActivity;
import com.brinedor.antivirusnew.applock.activity.GuideSetupPasswordActivity;
import com.brinedor.antivirusnew.applock.model.AppInfo;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.junkclean.CacheCleanUtils;
import com.brinedor.antivirusnew.junkclean.JunkCleanActivity;
import com.brinedor.antivirusnew.junkclean.FileSizeFormatter;
import com.brinedor.antivirusnew.model.ProcessInfo;
import com.brinedor.antivirusnew.process.ProcessManagerActivity;
import com.brinedor.antivirusnew.process.RunningProcessLoader;
import com.brinedor.antivirusnew.residentnotification.NotificationService;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提醒用面板
 */
public class RemindView extends RelativeLayout {

    /**
     * True on API 21 and above; loadProcessMemory uses it to choose which RunningProcessLoader
     * method lists the processes.
     */
    private static boolean sdkAtLeast21;

    static {
        if (Build.VERSION.SDK_INT >= 21) {
            sdkAtLeast21 = true;
        } else {
            sdkAtLeast21 = false;
        }
    }

    /**
     * Kept for starting activities and services; openActivity casts it to Activity for the
     * transition call.
     */
    private Context context;

    private RelativeLayout processPicLayout,
                           junkPicLayout,
                           processButtonLayout,
                           junkButtonLayout,
                           appManagerNormalLayout,
                           applockLayout,
                           appManagerFindApkLayout,
                           notificationLayout;
    private Button processButton, junkButton, gotoProcessButton, gotoJunkButton,
                   gotoAppManagerButton, gotoApplockButton, gotoAppManagerFindApkButton, notificationButton;

    private ImageView appIcon1, appIcon2, appIcon3;

    private TextView processDescView, junkDescView, findApkView;

    /**
     * Created lazily by loadJunkInfo and set to null on detach, which the scan callback checks
     * before posting a result.
     */
    private CacheCleanUtils cacheCleaner;
    /**
     * Written on the memory thread and read by the Handler; the value is passed to
     * FileSizeFormatter for display.
     */
    private long processMemSize;
    private long junkSize;
    /**
     * Zero shows the normal app manager card; any other count shows the find-APK card with the
     * number.
     */
    private int apkCount;

    /**
     * Message codes: 1 means the memory total is ready, 2 means the junk scan finished.
     */
    private final int primaryMode = 1;
    private final int secondaryMode = 2;

    /**
     * Both flags start true and are recomputed by refreshStaleStates; junkStale also decides
     * whether the Handler rewrites the junk texts.
     */
    private boolean processStale = true;
    private boolean junkStale = true;
    private LinearLayout notificationOpenLayout;

    /**
     * Built with no Looper argument, so it binds to the thread constructing the view, normally the
     * main thread, which lets background results update views.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            String memStr;
            // One span instance is created per message and applied to whichever text that case
            // builds.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffffb504);

            switch (msg.what) {
                case primaryMode:
                    memStr = FileSizeFormatter.formatSize(processMemSize);
                    processButton.setText(String.format(getResources().getString(R.string.ram_to_release), memStr));
                    processDescView.setText(String.format(getResources().getString(R.string.ram_to_release), memStr));

                    // Colours characters 0 to memStr.length(), so the size is highlighted only
                    // when the resource text starts with the placeholder; for a formatted size
                    // such as "120 MB", the first six characters are coloured.
                    SpannableStringBuilder ssbRam = new SpannableStringBuilder(processDescView.getText().toString());
                    ssbRam.setSpan(colorSpan, 0, memStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    processDescView.setText(ssbRam);
                    break;
                case secondaryMode:
                    // When junk is not stale its layouts are already hidden, so the texts are left
                    // alone, but the APK card below is still updated.
                    if (junkStale) {
                        memStr = FileSizeFormatter.formatSize(junkSize);
                        junkButton.setText(String.format(getResources().getString(R.string.junk_to_clean), memStr));
                        junkDescView.setText(String.format(getResources().getString(R.string.junk_to_clean), memStr));

                        SpannableStringBuilder ssb = new SpannableStringBuilder(junkDescView.getText().toString());
                        ssb.setSpan(colorSpan, 0, memStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        junkDescView.setText(ssb);
                    }

                    if (apkCount == 0) {
                        appManagerNormalLayout.setVisibility(View.VISIBLE);
                        appManagerFindApkLayout.setVisibility(View.GONE);
                    } else {
                        appManagerNormalLayout.setVisibility(View.GONE);
                        appManagerFindApkLayout.setVisibility(View.VISIBLE);

                        // For example apkCount 4 gives "4", so one leading character is coloured.
                        memStr = String.valueOf(apkCount);
                        findApkView.setText(String.format(getResources().getString(R.string.apks_to_delete), memStr));

                        SpannableStringBuilder ssb = new SpannableStringBuilder(findApkView.getText().toString());
                        ssb.setSpan(colorSpan, 0, memStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        findApkView.setText(ssb);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    public RemindView(Context context) {
        this(context, null, 0);
    }

    public RemindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run first, because bindClickListeners and refreshStaleStates dereference the
     * fields it assigns.
     */
    public RemindView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initViews();

        bindClickListeners();
        refreshStaleStates();
    }

    private void refreshStaleStates() {
        // 30 * 1000 ms is 30 seconds; with no stored time the default 0 makes the section stale,
        // so a first run always shows it.
        processStale = System.currentTimeMillis() - PrefUtils.getLong(PrefKeys.lastPhoneBoost, 0l) > 30 * 1000;
        junkStale = System.currentTimeMillis() - PrefUtils.getLong(PrefKeys.lastJunkClean, 0l) > 30 * 1000;

        // The junk scan starts regardless of junkStale, so the APK count can still change the app
        // manager card.
        loadJunkInfo();
        if (processStale) {
            loadProcessMemory();
        } else {
            // A boost within the last 30 seconds hides both memory sections, and no memory thread
            // is started.
            processPicLayout.setVisibility(View.GONE);
            processButtonLayout.setVisibility(View.GONE);
        }

        if (!junkStale) {
            junkButtonLayout.setVisibility(View.GONE);
            junkPicLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children belong to this layout and the
        // findViewById calls below search them.
        inflater.inflate(R.layout.view_remind, this, true);

        processPicLayout                = (RelativeLayout) findViewById(R.id.rlProcessPic);
        junkPicLayout                   = (RelativeLayout) findViewById(R.id.rlJunkPic);

        processButtonLayout             = (RelativeLayout) findViewById(R.id.rlProcessButton);
        junkButtonLayout                = (RelativeLayout) findViewById(R.id.rlJunkButton);
        appManagerNormalLayout          = (RelativeLayout) findViewById(R.id.rlAppManagerNormal);
        applockLayout                   = (RelativeLayout) findViewById(R.id.rlApplock);
        appManagerFindApkLayout         = (RelativeLayout) findViewById(R.id.rlAppManagerFindApk);
        notificationLayout              = (RelativeLayout) findViewById(R.id.rlNotification);
        notificationOpenLayout          = (LinearLayout) findViewById(R.id.ll_open_notification);

        processButton                   = (Button) findViewById(R.id.btProcess);
        junkButton                      = (Button) findViewById(R.id.btJunk);
        gotoProcessButton               = (Button) findViewById(R.id.btGotoProcess);
        gotoJunkButton                  = (Button) findViewById(R.id.btGotoJunk);
        gotoAppManagerButton            = (Button) findViewById(R.id.btGotoAppManager);
        gotoApplockButton               = (Button) findViewById(R.id.btGotoApplock);
        gotoAppManagerFindApkButton     = (Button) findViewById(R.id.btGotoAppManagerFindApk);

        // Icons are set only when exactly three apps come back; a shorter list hides the app lock
        // card, and a NameNotFoundException leaves the card visible with default icons.
        try {
            ArrayList<AppInfo> recommendAppLists = getRecommendedApps();
            if (recommendAppLists != null && recommendAppLists.size() == 3) {
                appIcon1 = (ImageView) findViewById(R.id.ivApps1);
                appIcon2 = (ImageView) findViewById(R.id.ivApps2);
                appIcon3 = (ImageView) findViewById(R.id.ivApps3);
                appIcon1.setImageDrawable(recommendAppLists.get(0).getAppIcon());
                appIcon2.setImageDrawable(recommendAppLists.get(1).getAppIcon());
                appIcon3.setImageDrawable(recommendAppLists.get(2).getAppIcon());
            } else {
                applockLayout.setVisibility(View.GONE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        processDescView = (TextView) findViewById(R.id.tvProcessDesc);
        junkDescView = (TextView) findViewById(R.id.tvJunkDesc);
        findApkView = (TextView) findViewById(R.id.tvFindApk);

        // Placeholder text shown until the Handler replaces it with a size.
        processDescView.setText(getResources().getString(R.string.package_manager_button_againing));
        junkDescView.setText(getResources().getString(R.string.package_manager_button_againing));
        processButton.setText(getResources().getString(R.string.package_manager_button_againing));
        junkButton.setText(getResources().getString(R.string.package_manager_button_againing));

        // Hidden until a scan reports a non-zero APK count.
        appManagerFindApkLayout.setVisibility(View.GONE);

        notificationButton = (Button) findViewById(R.id.btNotification);
        // Once the notification has been turned on from this card, later panels omit the card.
        if(PrefUtils.getBoolean(PrefKeys.notificationSetOpen, false)){
            notificationLayout.setVisibility(View.GONE);
        }

    }

    private void bindClickListeners() {
        processButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ProcessManagerActivity.class);
            }
        });

        junkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(JunkCleanActivity.class);
            }
        });

        gotoProcessButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ProcessManagerActivity.class);
            }
        });

        gotoJunkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(JunkCleanActivity.class);
            }
        });

        gotoAppManagerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SoftManagerActivity.class);
            }
        });

        gotoAppManagerFindApkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SoftManagerActivity.class);
            }
        });

        gotoApplockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the lock list when password setup has been done, otherwise to the setup
                // guide.
                if(PrefUtils.getBoolean(PrefKeys.applockInitSet, false)){
                    openActivity(AppLockNewActivity.class);
                }else{
                    openActivity(GuideSetupPasswordActivity.class);
                }
            }
        });

        notificationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before anything else, so the card stays hidden on the next construction
                // even if a later step fails.
                PrefUtils.putBoolean(PrefKeys.notificationSetOpen, true);

                // A logging failure is only printed, so the service start below still runs.
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("switch_state", "open");
                    EventLogger.logEventWithAttributes("", params);
                }catch (Exception e){
                    e.printStackTrace();
                }

                context.startService(new Intent(context, NotificationService.class));
                // Fades the button out over 1000 ms, then swaps in the confirmation layout and
                // fades it in over another 1000 ms, about 2 seconds in total.
                ObjectAnimator buttonObjectAnimator = ObjectAnimator.ofFloat(notificationButton, "alpha", 1, 0);
                buttonObjectAnimator.setDuration(1000);
                buttonObjectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        notificationButton.setVisibility(GONE);
                        notificationOpenLayout.setVisibility(VISIBLE);
                        ObjectAnimator textObjectAnimator = ObjectAnimator.ofFloat(notificationOpenLayout, "alpha", 0, 1);
                        textObjectAnimator.setDuration(1000);
                        textObjectAnimator.start();
                    }
                });
                buttonObjectAnimator.start();
            }
        });

    }

    private void openActivity(Class c) {
        Intent intent = new Intent(context, c);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    /**
     * Of the process and junk sections, this leaves only the junk button row untouched.
     */
    public void hideProcessAndJunkPics() {
        processPicLayout.setVisibility(GONE);

        processButtonLayout.setVisibility(GONE);
        junkPicLayout.setVisibility(GONE);
    }

    /**
     * Leaves only the process button row untouched among the process and junk sections.
     */
    public void hideJunkPanels() {
        junkPicLayout.setVisibility(GONE);
        junkButtonLayout.setVisibility(GONE);

        processPicLayout.setVisibility(GONE);
    }

    /**
     * Leaves the process button row and the junk picture untouched.
     */
    public void hideCpuCoolPanels() {
        processPicLayout.setVisibility(GONE);
        junkButtonLayout.setVisibility(GONE);
    }

    /**
     * Leaves only the junk button row untouched, the same set as hideProcessAndJunkPics.
     */
    public void hideAntivirusPanels() {
        processPicLayout.setVisibility(GONE);
        processButtonLayout.setVisibility(GONE);
        junkPicLayout.setVisibility(GONE);
    }

    /**
     * Same set as hideCpuCoolPanels.
     */
    public void hideBatterySaverPanels() {
        processPicLayout.setVisibility(GONE);
        junkButtonLayout.setVisibility(GONE);
    }

    /**
     * Also hides the normal app manager card; the find-APK card still follows the APK count from
     * the scan.
     */
    public void hideAppManagerPanels() {
        processPicLayout.setVisibility(GONE);
        appManagerNormalLayout.setVisibility(GONE);

        junkButtonLayout.setVisibility(GONE);
    }

    /**
     * Same set as hideCpuCoolPanels.
     */
    public void hidePicsCleanPanels() {
        processPicLayout.setVisibility(GONE);
        junkButtonLayout.setVisibility(GONE);
    }

    private void loadProcessMemory()
    {
        new Thread(new Runnable() {
            public void run() {
                new ArrayList<ProcessInfo>();
                List<ProcessInfo> procInfos;
                if (sdkAtLeast21) {
                    procInfos = RunningProcessLoader.loadAndroidAppProcesses( context );
                } else {
                    procInfos = RunningProcessLoader.loadRunningAppProcesses( context );
                }

                // Reset before summing so a repeated load does not add to an earlier total.
                processMemSize = 0;
                for (ProcessInfo processInfo : procInfos) {
                    processMemSize += processInfo.getMemSize();
                }

                // The sum is written on this thread, then handed to the Handler, which reads it on
                // the main thread.
                Message mes = Message.obtain();
                mes.what = primaryMode;
                messageHandler.sendMessage(mes);
            }
        }).start();
    }

    private void loadJunkInfo() {
        // An existing cleaner is reused, and its listener is replaced on every call.
        if ( cacheCleaner == null ) {
            cacheCleaner = new CacheCleanUtils( context );
        }

        cacheCleaner.setProgressListener(new CacheCleanUtils.CleanProgressListener() {
            @Override
            public void onScanCompleted() {
                // Any Throwable from reading the totals is only printed, so a failed read posts no
                // update.
                try {
                    if ( cacheCleaner != null ) {
                        junkSize = cacheCleaner.getTotalJunkSize();
                        apkCount = cacheCleaner.getApkInfos().size();

                        Message mes = Message.obtain();
                        mes.what = secondaryMode;
                        messageHandler.sendMessage(mes);
                    }
                } catch ( Throwable e ) {
                    e.printStackTrace();
                }
            }

            // Only scan completion updates the panel; the size events are ignored.
            @Override
            public void onSizeChanged() {

            }

            @Override
            public void onSizeUnchanged() {
            }
        });
        // The listener goes first: a quick scan could end before it was set and its result be lost.
        cacheCleaner.startScan();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            if ( cacheCleaner != null ) {
                // Clearing the listener and the cleaner stops a late scan completion from posting
                // code 2.
                cacheCleaner.setProgressListener( (CacheCleanUtils.CleanProgressListener)null );
                cacheCleaner = null;
            }

            if(messageHandler != null){
                // A null token removes every queued message, so no pending update touches the
                // views after detach.
                messageHandler.removeCallbacksAndMessages(null);
            }
        }
        catch ( Throwable e ) {
            e.printStackTrace();

            // Failures during cleanup are reported to Crashlytics instead of interrupting the
            // superclass detach.
            Crashlytics.logException( e );
        }

        super.onDetachedFromWindow();
    }

    /**
     * Splits PrefKeys.safeAppPackages on ';' and keeps installed packages with a non-empty label
     * that isExcludedApp does not reject, returning as soon as three are found. A
     * NameNotFoundException from getApplicationInfo leaves the loop and propagates to initViews.
     */
    private ArrayList<AppInfo> getRecommendedApps() throws PackageManager.NameNotFoundException {
        ArrayList<AppInfo> alist = new ArrayList<>();
        PackageManager pm = this.context.getPackageManager();

        String[] pkgs = PrefKeys.safeAppPackages.split(";");
        for(String pkg : pkgs){
            if(ScreenUtils2.isAppInstalled(context, pkg)){
                ApplicationInfo applicationInfo = pm.getApplicationInfo(pkg, 0);
                String name = pm.getApplicationLabel(applicationInfo).toString();
                if(!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(name) && !isExcludedApp(pkg)){
                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(pkg);
                    appInfo.setAppName(name);
                    try {
                        appInfo.setAppIcon(ScreenUtils2.getAppIcon(context,pkg));
                    }catch (Exception e){
                        // An icon that cannot be loaded falls back to the launcher drawable, so
                        // the app still counts toward the three.
                        appInfo.setAppIcon(getResources().getDrawable(R.drawable.ic_launcher));
                        e.printStackTrace();
                    }
                    alist.add(appInfo);
                    if(alist.size() == 3){
                        return alist;
                    }
                }
            }
        }
        return alist;
    }

    private boolean isExcludedApp(String pkgName){
        // Exclusion applies only when app lock setup is done and the locker switch is on, which
        // defaults to true.
        if(!TextUtils.isEmpty(pkgName) && PrefUtils.getBoolean(PrefKeys.applockInitSet, false) && PrefUtils.getBoolean(PrefKeys.lockerOpenKey, true)){
            String excludeListStr = PrefUtils.getString(PrefKeys.selectedToLocked, "");
            if(!TextUtils.isEmpty(excludeListStr)){
                String[] excls = excludeListStr.split(";");
                for(int i=0;i<excls.length;i++)
                {
                    // Exact match against the ';'-separated list; with "a.b;c.d" stored, "c.d" is
                    // excluded but "c" is not.
                    if(pkgName.equals(excls[i]))
                        return true;
                }
            }
        }

        return false;
    }
}
