/*
 * Runs the app's home screen. It shows whether unresolved scan problems remain and how long ago
 * the last scan ran, sends taps on feature icons and drawer items to other activities, and fills
 * static app and path lists through Rx jobs. init registers for EventBus, looks up views and wires
 * listeners, starts two services and schedules the ring animation. onResume refreshes the status
 * and restarts both list loads, and onDestroy unregisters and releases the interstitial manager.
 * Other screens share state with it through PrefUtils flags, which each load resets and then sets
 * true, and through the static lists.
 */
package com.brinedor.antivirusnew;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.adcommon.interstitial.AdInterstitialManagerFactory;
import com.brinedor.antivirusnew.Software.AppInfoLoader;
import com.brinedor.antivirusnew.Software.PathRecordStore;
import com.brinedor.antivirusnew.Software.SoftManagerActivity;
import com.brinedor.antivirusnew.Software.model.AppInfo;
import com.brinedor.antivirusnew.antivirus.AntivirusDepthScanActivity;
import com.brinedor.antivirusnew.antivirus.AntivirusScanActivity;
import com.brinedor.antivirusnew.applock.activity.AppLockNewActivity;
import com.brinedor.antivirusnew.applock.activity.GuideSetupPasswordActivity;
import com.brinedor.antivirusnew.batterysaver.activity.BatteryUsageActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.event.ReleaseEvent;
import com.brinedor.antivirusnew.event.RxBus;
import com.brinedor.antivirusnew.junkclean.JunkCleanActivity;
import com.brinedor.antivirusnew.model.AntivirusConfigInfo;
import com.brinedor.antivirusnew.model.MessageEventBus;
import com.brinedor.antivirusnew.process.ProcessManagerActivity;
import com.brinedor.antivirusnew.residentnotification.NotificationService;
import com.brinedor.antivirusnew.service.AVLCheckService;
import com.brinedor.antivirusnew.service.LocalPushService;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.RxSchedulers;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.antivirusnew.view.CircularRingPercentageView;
import com.brinedor.antivirusnew.view.CustomStyleBigDialog;
import com.brinedor.antivirusnew.wifi.WifiActivity;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

@SuppressWarnings("deprecation")
public class AntivirusMainActivity extends BaseActivity implements OnClickListener {

    /**
     * Shared with other screens through static access. loadAppList first clears the old list
     * object and then points this field and cachedApps at the same newly loaded list.
     */
    public static List<AppInfo> installedApps = new ArrayList<AppInfo>();
    public static List<AppInfo> cachedApps = new ArrayList<AppInfo>();
    /**
     * Holds a copy of the paths from pathRecordStore. Each loadVirusNames call clears the old list
     * and then replaces it, and stores the new size in a preference.
     */
    public static List<String> virusNames = new ArrayList<String>();

    private DrawerLayout drawerLayout;

    private ImageView menuOpenIcon;
    private ImageView menuBackIcon;

    private Button updateNowButton;
    private CircularRingPercentageView progressRing;
    private ImageView antivirusIcon;

    private RelativeLayout updateShowLayout;
    private ImageView updateCloseButton;
    private RelativeLayout settingMenuLayout;
    private RelativeLayout virusDbUpdateLayout;

    private ImageView centerRunIcon;
    private ImageView phoneBoostIcon;
    private ImageView junkCleanIcon;
    private ImageView appLockIcon;
    private ImageView wifiIcon;

    private RelativeLayout batteryMenuLayout;
    private RelativeLayout rootLayout;
    private RelativeLayout deepScanLayout;
    private RelativeLayout appManagerLayout;
    private LinearLayout  noProblemLayout;
    private LinearLayout  hasProblemLayout;
    private RelativeLayout versionNumberLayout;
    private RelativeLayout bestReputationLayout;
    private TextView lastScanTimeText;
    private TextView problemCountText;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Stays empty unless setupUpdateBanner reads a config version. Both banner buttons store this
     * value as the ignored version.
     */
    String latestVersion = "";
    /**
     * Nothing sets this back to true, so only the first loadAppList run can wait in its polling
     * loop. Later runs skip straight to publishing.
     */
    private boolean loadingApps = true;
    /**
     * Decides whether tapping the virus database item shows a toast or opens the update screen.
     */
    private boolean virusDbUpdating = false;
    /**
     * Replaced by the loader's result inside loadAppList and then published to the static lists.
     */
    public List<AppInfo> scannedApps = new ArrayList<AppInfo>();
    private PathRecordStore pathRecordStore= new PathRecordStore();

    /**
     * The battery drawer item gets its own listener here and is not handled by the onClick(View)
     * switch.
     */
    private void bindBatteryMenu() {
        batteryMenuLayout = (RelativeLayout) findViewById(R.id.rl_menu_battery);
        batteryMenuLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openBatterySaver();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so scan results produced in other screens show up when the user
        // returns.
        refreshProblemState();

        // Marks both lists as not ready. Screens reading these flags then wait until the two jobs
        // below set them true again.
        PrefUtils.putBoolean(PrefKeys.mainOkListOver,false);
        PrefUtils.putBoolean(PrefKeys.mainOkListOverPackage,false);

        // Runs loadVirusNames on the schedulers supplied by RxSchedulers.applySchedulers. The
        // emitted null carries no data: the job's effect is the static list and the preferences.
        // Errors are only printed.
        addSubscription(Observable.create( new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                loadVirusNames();
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object events) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));

        // Kept as its own subscription because loadAppList can block in its wait loop. Callers
        // learn that it finished only through mainOkListOver.
        addSubscription(Observable.create( new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                loadAppList();
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object events) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Registration in init swallows failures, so unregistering does too.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
        }

        // loadAppList re-reads this flag on every pass of its loop, so clearing it here ends a
        // wait that is still running.
        PrefUtils.putBoolean(PrefKeys.immediatelyOutStopFor,false);

        try {
            // Destroys the interstitial manager for this ad position and clears the factory's
            // static instance. Exceptions are printed so teardown continues.
            AdInterstitialManagerFactory.instance(this, getString(com.brinedor.adcommon.R.string.ad_position_security_a_interstitial)).facotryInterstitialAdManager().destory();
            AdInterstitialManagerFactory.instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_antivirus_main;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        try {
            // Needed for onMessageEvent to receive messages. Any failure is swallowed.
            EventBus.getDefault().register(this);
        } catch (Throwable e) {
        }
        findViews();
        bindBestReputation();
        bindVersionNumber();
        bindVirusDbUpdate();
        bindSettingMenu();
        refreshProblemState();
        bindBatteryMenu();
        bindSettingsStartup();
        setupUpdateBanner();

        bindEvents();

        AVLCheckService.start(this);
        LocalPushService.launchService(this);

        // Starts the ring animation 1000 ms after init. Errors from the timer are ignored.
        addSubscription(Observable.timer(1000, TimeUnit.MILLISECONDS).compose(RxSchedulers.applySchedulers()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long events) {
                startProgressAnimation();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));

        // The flag is cleared before logging, so the two "open" state events are sent only once
        // while the preference persists.
        if (PrefUtils.getBoolean(PrefKeys.firstTime, true)) {
            PrefUtils.putBoolean(PrefKeys.firstTime, false);
            EventLogger.logEventWithAttributes("Real_time_Protection_实时保护状态",
                    java.util.Collections.singletonMap("switch_state", "open"));
            EventLogger.logEventWithAttributes("AutoUpdate_自动更新病毒库状态",
                    java.util.Collections.singletonMap("switch_state", "open"));
        }

        // Logs an event whose name is "Version_" followed by the version name.
        EventLogger.logEvent(("Version_" + ScreenUtils2
                .getVersionName(this)));

    }

    /**
     * Shows a toast when the virus database update has finished.
     */
    private void bindEvents() {
        this.addSubscription(RxBus.getInstance().toObservable(ReleaseEvent.class).compose(RxSchedulers.applySchedulers())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // Null events are skipped. Only type 2 shows the toast, and every other
                        // type is ignored.
                        if (o == null) {
                            return;
                        }
                        // The cast relies on toObservable(ReleaseEvent.class) emitting only
                        // ReleaseEvent objects.
                        switch (((ReleaseEvent) o).type) {
                            case 2:
                                Toast.makeText(
                                        AntivirusMainActivity.this.getApplicationContext(),
                                        AntivirusMainActivity.this.getString(R.string.update_over_ok),
                                        Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * If the notification setting is on (default off), it starts NotificationService. Otherwise it
     * logs the "close" state once, on the first run only. When the setting is on,
     * notificationFirstTime is left unchanged.
     */
    private void bindSettingsStartup() {
        if (PrefUtils.getBoolean(PrefKeys.notificationSetOpen, false)) {
            this.startService(new Intent(this, NotificationService.class));
        } else if (PrefUtils.getBoolean(PrefKeys.notificationFirstTime, true)) {
            PrefUtils.putBoolean(PrefKeys.notificationFirstTime, false);
            EventLogger.logEventWithAttributes("Notification_通知栏状态",
                    java.util.Collections.singletonMap("switch_state", "close"));
        }
    }

    /**
     * Reads the unresolved-problem count, which defaults to 0. A positive count shows the problem
     * layout with the count on an orange background. Zero or less shows the no-problem layout on
     * blue with last-scan text.
     */
    public void refreshProblemState() {
        int problemCount = PrefUtils.getInt(PrefKeys.antivirusNoDealProblem, 0);
        Log.i("jdoe", "nodealproblem:" + problemCount);
        if (problemCount > 0) {

            noProblemLayout.setVisibility(View.GONE);
            hasProblemLayout.setVisibility(View.VISIBLE);
            problemCountText
                    .setText(
                            String.format(
                                    getResources().getString(
                                            R.string.main_scan_has_danger_dis),
                                    "" + problemCount));
            rootLayout.setBackground(getResources().getDrawable(
                    R.drawable.main_orange));
        } else {
            noProblemLayout.setVisibility(View.VISIBLE);
            hasProblemLayout.setVisibility(View.GONE);
            rootLayout.setBackground(getResources().getDrawable(
                    R.drawable.main_blue));

            // The default is 0, which shows the advice text. A negative stored time leaves the
            // text as it was.
            long scanTime = PrefUtils.getLong(PrefKeys.lastAntivirusScan, 0l);
            if (scanTime <= 0) {
                if (scanTime == 0) {
                    lastScanTimeText.setText(getResources().getString(
                            R.string.main_advice_scan));
                }
            } else {
                // Elapsed time in ms. Example: 302,400,000 ms is over 86,400,000, so it shows 3
                // days ago (3.5 truncated). Exactly 24 hours fails the strict day test and shows
                // 24 hours ago. 90 minutes shows 1 hour ago. Anything under an hour, or a negative
                // value when the stored time is in the future, shows just now.
                long dislong = System.currentTimeMillis() - scanTime;
                if (dislong > 24 * 60 * 60 * 1000) {
                    int days = (int) (dislong / (24 * 60 * 60 * 1000));
                    String disString = getResources().getString(
                            R.string.main_last_test)
                            + " "
                            + String.format(getResources().getString(
                            R.string.main_days_ago), "" + days)
                            + ","
                            + getResources().getString(
                            R.string.main_advice_scan);
                    lastScanTimeText.setText(disString);
                } else if (dislong > 60 * 60 * 1000) {
                    int hours = (int) (dislong / (60 * 60 * 1000));
                    String disString = getResources().getString(
                            R.string.main_last_test)
                            + " "
                            + String.format(getResources().getString(
                            R.string.main_hours_ago), "" + hours);
                    lastScanTimeText.setText(disString);
                } else {
                    String disString = getResources().getString(
                            R.string.main_last_test)
                            + " "
                            + getResources().getString(R.string.main_just_now);
                    lastScanTimeText.setText(disString);
                }
            }
        }
    }

    /**
     * Runs only on API 11 and above; below that, nothing happens. Over 2500 ms it moves the ring
     * from 0 to 100 with an accelerating curve, then reveals the center icon and starts its
     * endless spin.
     */
    public void startProgressAnimation() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator rotation = ValueAnimator.ofInt(0, 100);
            rotation.setDuration(2500L);
            rotation.setInterpolator(new AccelerateInterpolator());
            rotation.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    centerRunIcon.setVisibility(View.VISIBLE);
                    startIconRotation();
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
            rotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofInt produces Integer values, so the unboxing cast holds. Each frame sets
                    // the ring to the current value through a listener with no overrides.
                    int degree = (Integer) animation.getAnimatedValue();
                    progressRing.setProgress(degree, new CircularRingPercentageView.ProgressListener() {
                    });
                }
            });

            rotation.start();

        }

    }

    /**
     * Turns the icon one full circle about its own center every 2500 ms. A linear curve keeps the
     * speed constant, and it restarts forever until another animation replaces it.
     */
    public void startIconRotation() {
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2500);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        rotate.setRepeatMode(RotateAnimation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());
        centerRunIcon.startAnimation(rotate);
    }

    /**
     * Logs the tap, then either shows the "updating" toast or opens AVLUpdateActivity. The drawer
     * closes in both cases.
     */
    private void bindVirusDbUpdate() {
        virusDbUpdateLayout = (RelativeLayout) findViewById(R.id.rl_menu_virusdb_update);

        virusDbUpdateLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EventLogger.logEvent("AntivirusMain_VirusDBUpdate_主页病毒库更新检查点击");

                if (virusDbUpdating) {
                    Toast.makeText(AntivirusMainActivity.this,
                            getString(R.string.update_now), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    startActivity(new Intent(AntivirusMainActivity.this,
                            AVLUpdateActivity.class));

                }
                drawerLayout.closeDrawers();
            }
        });
    }

    /**
     * findViews has already set this activity as this view's listener. Since init calls this
     * method afterwards, the listener below replaces it, and the onClick(View) switch has no case
     * for this id anyway.
     */
    private void bindSettingMenu() {
        settingMenuLayout = (RelativeLayout) findViewById(R.id.rl_menu_setting);

        settingMenuLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(AntivirusMainActivity.this,
                        MainSettingActivity.class));
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);

                drawerLayout.closeDrawers();
            }
        });
    }

    /**
     * Shows the version name only when it is non-empty; otherwise the layout's own text stays. A
     * tap opens the market page only when the market app is installed, and only then closes the
     * drawer. The tap is logged either way.
     */
    private void bindVersionNumber() {
        versionNumberLayout = (RelativeLayout) findViewById(R.id.version_number_layout);
        TextView versionNumber = (TextView) findViewById(R.id.version_number);

        String versionCode = com.brinedor.antivirusnew.utils.ScreenUtils2
                .getVersionName(this);
        if (!TextUtils.isEmpty(versionCode)) {
            versionNumber.setText(versionCode);
        }

        versionNumberLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String gpUrl = com.brinedor.antivirusnew.utils.ScreenUtils2
                        .getMarketUrl(AntivirusMainActivity.this);

                if (isPlayStoreInstalled()) {
                    drawerLayout.closeDrawers();
                    com.brinedor.antivirusnew.utils.ScreenUtils2.openMarket(gpUrl,
                            AntivirusMainActivity.this);
                }
                EventLogger.logEvent("Main_Fragment_Three_Setting_版本更新点击");

            }
        });
    }

    /**
     * Calls closeDrawers when binding, so drawerLayout must already be set by findViews.
     */
    private void bindBestReputation() {
        drawerLayout.closeDrawers();
        bestReputationLayout = (RelativeLayout) findViewById(R.id.best_reputation);
        bestReputationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                try {
                    FlurryAgent.logEvent("Main_menu_五星好评点击");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String gpUrl = ScreenUtils2
                        .getMarketUrl(AntivirusMainActivity.this);

                // Without the market app, the same URL is opened through ScreenUtils2.openUrl
                // instead.
                if (isPlayStoreInstalled()) {
                    ScreenUtils2.openMarket(gpUrl, AntivirusMainActivity.this);
                } else {
                    ScreenUtils2.openUrl(AntivirusMainActivity.this, gpUrl);
                }
            }
        });
    }

    /**
     * Checks for the package com.android.vending through ScreenUtils2.
     */
    private boolean isPlayStoreInstalled() {
        return ScreenUtils2.isAppInstalled(this, "com.android.vending");
    }

    /**
     * Clears both lists, marks the list as unfinished and arms the stop flag, then loads the
     * installed apps. It polls until the last app's size is non-zero or onDestroy clears
     * immediatelyOutStopFor. With an empty result, get(-1) throws; the exception is printed and
     * polling continues until the stop flag clears. It then publishes the list and sets
     * mainOkListOver.
     */
    public void loadAppList() {
        scannedApps.clear();
        installedApps.clear();
        PrefUtils.putBoolean(PrefKeys.mainOkListOver,false);
        PrefUtils.putBoolean(PrefKeys.immediatelyOutStopFor, true);
        scannedApps = AppInfoLoader.loadInstalledApps(this);

        // Waits until the size of the last app is known or loading is stopped.
        while (loadingApps && PrefUtils.getBoolean(PrefKeys.immediatelyOutStopFor,false)) {
            try {
                if (scannedApps.get(scannedApps.size() - 1).getAppSize() != 0) {
                    loadingApps = false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // After this, scannedApps, installedApps and cachedApps all refer to one list object.
        installedApps=scannedApps;
        cachedApps=scannedApps;
        PrefUtils.putBoolean(PrefKeys.mainOkListOver,true);
    }

    /**
     * Builds a fresh ArrayList from the store's recorded paths rather than keeping the store's
     * collection. It then sets the ready flag and stores the count under
     * softwareInstallationPackageNumber.
     */
    public void loadVirusNames() {
        virusNames.clear();
        virusNames=new ArrayList<>(pathRecordStore.getRecordedPaths());
        PrefUtils.putBoolean(PrefKeys.mainOkListOverPackage,true);
        PrefUtils.putInt(PrefKeys.softwareInstallationPackageNumber,virusNames.size());
    }



    /**
     * Must run before any other binder. It routes ten views to onClick(View); the setting item's
     * listener is replaced later by bindSettingMenu.
     */
    public void findViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.id_drawerlayout);
        menuOpenIcon = (ImageView) findViewById(R.id.iv_open_slidingmenu);
        menuBackIcon = (ImageView) findViewById(R.id.iv_menu_back);
        progressRing = (CircularRingPercentageView) findViewById(R.id.progress);
        updateNowButton = (Button) findViewById(R.id.btn_update_now);
        phoneBoostIcon = (ImageView) findViewById(R.id.iv_main_phone_boost);
        centerRunIcon = (ImageView) findViewById(R.id.iv_main_center_run);
        antivirusIcon = (ImageView) findViewById(R.id.iv_go_antivirus);
        junkCleanIcon = (ImageView) findViewById(R.id.iv_main_junk_clean);
        appLockIcon = (ImageView) findViewById(R.id.iv_main_app_lock);
        wifiIcon = (ImageView) findViewById(R.id.iv_main_wifi);

        updateShowLayout = (RelativeLayout) findViewById(R.id.rl_update_show);
        settingMenuLayout = (RelativeLayout) findViewById(R.id.rl_menu_setting);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_main_rootview);
        deepScanLayout = (RelativeLayout) findViewById(R.id.rlDeepScan);
        appManagerLayout = (RelativeLayout) findViewById(R.id.rlAppManager);
        updateCloseButton = (ImageView) findViewById(R.id.iv_update_close);
        noProblemLayout = (LinearLayout) findViewById(R.id.ll_main_has_no_problem);
        hasProblemLayout = (LinearLayout) findViewById(R.id.ll_main_has_problem);
        lastScanTimeText = (TextView) findViewById(R.id.tv_main_last_scan_time);
        problemCountText = (TextView) findViewById(R.id.tv_main_has_problem_num);

        phoneBoostIcon.setOnClickListener(this);
        junkCleanIcon.setOnClickListener(this);
        appLockIcon.setOnClickListener(this);
        menuOpenIcon.setOnClickListener(this);
        antivirusIcon.setOnClickListener(this);
        menuBackIcon.setOnClickListener(this);
        settingMenuLayout.setOnClickListener(this);
        deepScanLayout.setOnClickListener(this);
        appManagerLayout.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
    }

    /**
     * Both buttons store latestVersion as the ignored version, so the banner is not offered again
     * for that version. The banner is shown only when a network is available, the current version
     * is non-empty, a config gives a non-empty latest version that isVersionUpToDate rejects
     * against the current one, and that version differs, ignoring case, from the stored ignored
     * version.
     */
    private void setupUpdateBanner() {
        final String currentVersion = ScreenUtils2.getVersionName(this);

        updateNowButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String gpUrl = ScreenUtils2
                        .getMarketUrl(AntivirusMainActivity.this);

                // Opens the market page only when the market app is installed. The banner is
                // hidden and the version ignored either way.
                if (ScreenUtils2.isAppInstalled(AntivirusMainActivity.this, "com.android.vending")) {
                    ScreenUtils2.openMarket(gpUrl, AntivirusMainActivity.this);

                }
                updateShowLayout.setVisibility(View.GONE);
                PrefUtils.putString(PrefKeys.ignoreVersion,
                        latestVersion);

                EventLogger.logEvent("CLickUpdateVersion");

            }
        });

        updateCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PrefUtils.putString(PrefKeys.ignoreVersion,latestVersion);
                updateShowLayout.setVisibility(View.GONE);
                EventLogger.logEvent("CancelUpdateVersion");
            }
        });

        if (com.brinedor.antivirusnew.utils.ScreenUtils2
                .isNetworkAvailable(this)) {

            if (!TextUtils.isEmpty(currentVersion)) {
                String ignoredVersion = PrefUtils.getString(PrefKeys.ignoreVersion, "");

                AntivirusConfigInfo configInfo = null;

                if (configInfo != null) {
                    if (!TextUtils.isEmpty(configInfo.getLatestVersion())) {
                        latestVersion = configInfo.getLatestVersion();

                        if (!com.brinedor.antivirusnew.utils.ScreenUtils2.isVersionUpToDate(
                                configInfo.getLatestVersion(), currentVersion)) {
                            if (TextUtils.isEmpty(ignoredVersion)
                                    || !ignoredVersion
                                    .equalsIgnoreCase(configInfo
                                            .getLatestVersion())) {
                                updateShowLayout.setVisibility(View.VISIBLE);

                                EventLogger
                                        .logEvent("ShowUpdateVersionView");
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Dispatches by view id. Ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_open_slidingmenu:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.iv_go_antivirus:
                openAntivirusScan();
                break;
            case R.id.iv_main_junk_clean:
                openJunkClean();
                break;
            case R.id.iv_main_phone_boost:
                openProcessManager();
                break;
            case R.id.iv_main_app_lock:
                openAppLock();
                break;
            case R.id.iv_main_wifi:
                openWifiSecurity();
                break;
            case R.id.iv_menu_back:
                drawerLayout.closeDrawers();
                break;
            case R.id.rlAppManager:
                openSoftManager();
                break;
            case R.id.rlDeepScan:
                openDepthScan();
                break;
            default:
                break;
        }
    }

    private void openWifiSecurity() {
        EventLogger.logEvent("AntivirusMain_wifi安全检测");

        this.startActivity(new Intent(this, WifiActivity.class));
        this.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    /**
     * Back is always consumed. A press more than 2000 ms after the last toast shows the toast
     * again and resets the timer; a press within 2000 ms finishes the activity. Example: a toast
     * at 10,000, then a press at 11,500 (1,500 ms) exits, while a press at 12,500 (2,500 ms) shows
     * the toast again. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
                try {
                    Toast.makeText(this,
                            getResources().getString(R.string.exit_app),
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.lastBackPressTime = System.currentTimeMillis();
            } else {
                this.finish();
                this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openProcessManager() {
        this.startActivity(new Intent(this, ProcessManagerActivity.class));
        this.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
        EventLogger.logEvent("AntivirusMain_PhoneBoost_主页手机加速点击");
    }

    private void openJunkClean() {
        this.startActivity(new Intent(this, JunkCleanActivity.class));
        this.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
        EventLogger.logEvent("AntivirusMain_JunkClean_主页文件清理点击");
    }

    /**
     * Until applockInitSet is true (default false), it opens password setup instead of the lock
     * screen.
     */
    public void openAppLock() {

        this.startActivity(PrefUtils.getBoolean(PrefKeys.applockInitSet,false) ? new Intent(this,
                AppLockNewActivity.class) : new Intent(this,
                GuideSetupPasswordActivity.class));
        this.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);

        EventLogger.logEvent("AntivirusMain_AppLock_主页应用锁点击");
    }

    private void openSoftManager() {
        this.startActivity(new Intent(this, SoftManagerActivity.class));
        this.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);

        EventLogger.logEvent("AntivirusMain_AppMnager_主页软件管理点击");
    }

    private void openBatterySaver() {
        this.startActivity(new Intent(this, BatteryUsageActivity.class));
        this.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);

        EventLogger.logEvent("AntivirusMain_BatterySaver_主页省电管理点击");
    }

    /**
     * Scanning needs the engine flag set in AntivirusApplication. When it is false, the failure
     * dialog is shown and logged instead.
     */
    private void openAntivirusScan() {
        if (!AntivirusApplication.antivirusInitialized) {
            this.showInitFailDialog();
            EventLogger.logEvent("AntivirusMain_AntivirusScan_显示杀毒初始化失败弹窗");

        } else {
            startActivity(new Intent(this, AntivirusScanActivity.class));
            this.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            EventLogger.logEvent("AntivirusMain_AntivirusScan_主页杀毒点击");
        }
    }

    /**
     * Same check as openAntivirusScan, but it opens the deep scan screen with a slide transition.
     */
    private void openDepthScan() {

        if (!AntivirusApplication.antivirusInitialized) {
            this.showInitFailDialog();
            EventLogger.logEvent("AntivirusMain_AntivirusScan_显示杀毒初始化失败弹窗");
        } else {
            startActivity(new Intent(this,
                    AntivirusDepthScanActivity.class));
            this.overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_left_out);
            EventLogger.logEvent("AntivirusMain_主页深度扫描点击");
        }
    }

    /**
     * The only button dismisses the dialog and takes no other action.
     */
    private void showInitFailDialog() {
        CustomStyleBigDialog.Builder dialog = new CustomStyleBigDialog.Builder(
                this);
        dialog.setMessage(getResources().getString(R.string.antivirus_init_fail));
        dialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }


    /**
     * Delivered on the main thread. Names are matched ignoring case, and null, empty or unknown
     * names are ignored. "Main_recreate" recreates the activity, which runs onDestroy (clearing
     * the stop flag) and then setup again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event) {


        if (!TextUtils.isEmpty(event.receiveName)) {
            if (event.receiveName.equalsIgnoreCase("RefreshMainDis")) {
                refreshProblemState();
            } else if (event.receiveName.equalsIgnoreCase("antivirus_scan_over")) {
                refreshProblemState();
            } else if (event.receiveName.equalsIgnoreCase("Main_recreate")) {
                recreate();
            }
        }

    }


}
