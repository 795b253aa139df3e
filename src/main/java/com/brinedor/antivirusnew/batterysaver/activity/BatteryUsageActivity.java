/*
 * Shows the battery level, an estimated remaining use time and a grid of icons for running
 * processes, then on one tap kills their background processes and flips the screen into a "saved"
 * state. Battery broadcasts drive the theme colour, wave height and time estimate until
 * `isCleaned` turns true. An async task fills `runningPackages` and `appIcons` before the save
 * button is enabled. The tap then starts a worker thread, a staggered icon animation and a flip
 * animation, which meet through `handler` messages. If the previous save was under 30 seconds ago,
 * the activity opens directly in the finished state. It also loads a native ad and a
 * time-throttled interstitial.
 */
package com.brinedor.antivirusnew.batterysaver.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.adcommon.AdListener;
import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.interstitial.AbsInterstitialAdManager;
import com.brinedor.adcommon.interstitial.AdInterstitialManagerFactory;
import com.brinedor.adcommon.view.AdView;
import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.FeatureFlags;
import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.batterysaver.view.WaterWave;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.process2.RunningProcessNames;
import com.brinedor.antivirusnew.remind.RemindView;
import com.brinedor.antivirusnew.remind.RemindViewFactory;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import io.fabric.sdk.android.Fabric;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class BatteryUsageActivity extends FullscreenActivity{
    private ImageView backIcon;
    private TextView savePowerButton;//一键省电按钮
    private GridView appsGrid;//正在运行的应用列表
    private TextView batteryNumberText;//电量数字控件
    private TextView appsCountText;//正在运行的应用个数
    private TextView useHourText;//将使用时长小时数字
    private TextView useMinuteText;//将使用时长分钟数字
    private TextView beforeTimeText;//超多多少时间
    private TextView savedSuccessText;//省电成功
    private WaterWave waterWave;
    private RelativeLayout topLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout batteryNumberLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout buttonLayout;
    private RelativeLayout appsLayout;
    private RelativeLayout gotoRankLayout;
    private LinearLayout afterCleanLayout;
    private RelativeLayout rootLayout;
    private ImageView batteryIcon;
    private AppsAdapter adapter;
    private Button rankButton;
    private LinearLayout appsCountLayout;
    private ScrollView rootScrollView;
    private LinearLayout timePredictLayout;
    private BroadcastReceiver batteryReceiver;
    private IntentFilter batteryFilter;
    private String[] usageTime = new String[2];//耗电时长
    /**
     * Once true, the battery receiver stops changing the theme, wave and time text. The save click
     * sets it, and so does opening within 30 seconds of the last save.
     */
    private boolean isCleaned = false;//是否已清理过
    private Context context;
    /**
     * Written by `LoadAppsTask` on a worker thread and read on the main thread only after
     * `onPostExecute`. Its order matches `appIcons` index for index.
     */
    private ArrayList<String> runningPackages;
    private ArrayList<Drawable> appIcons;
    /**
     * Running-process count before the kill minus the count after it. The worker thread writes it
     * and `updateTimeText` turns it into saved minutes.
     */
    private int savedTimeUnits = 0;//节省时间单位

    /**
     * Main-thread handler that links the save click to the UI steps.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Sent with a delay after the click, so the icons can slide out before the apps
                // area is hidden and the flip starts.
                case 1:
                    hideAppsViews();
                    playFlipAnimation(1000);
                    break;
                // Sent by the kill thread once `savedTimeUnits` is known, so the saved-time text
                // is refreshed on the main thread.
                case 2:
                    updateTimeText();
                    break;
            }

        }
    };
    AdView adView;
    FrameLayout adContainer;

    /**
     * Chooses one of two layouts from the time of the last save. A save within 30 s (30000 ms)
     * shows only the finished state. Otherwise the full screen is bound, the battery receiver is
     * registered and the running apps are loaded. Both paths then load the ad and may preload an
     * interstitial.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_usage);
        context = this;

        try{
            Fabric.with(this, new Crashlytics());
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        rootLayout = (RelativeLayout) findViewById(R.id.rlRoot);
        long lastCleanTime = PrefUtils.getLong(PrefKeys.lastSavePower, 0L);
        // Example: a save 12 s ago gives 12000 < 30000, so the page skips straight to the finished
        // view and scrolls down after 1.5 s.
        if(System.currentTimeMillis()-lastCleanTime<30000){
            isCleaned = true;
            initViews();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateScroll();
                }
            },1500);

        }else{
            findAllViews();
            bindListeners();
            registerBatteryReceiver();
            // `executeOnExecutor` runs the task on a new cached pool, off the main thread, so the
            // process listing and icon loading do not block the UI.
            new LoadAppsTask().executeOnExecutor(Executors.newCachedThreadPool());
        }

        loadAd();

        try{
            final int updateTime = SharedPreferencesUitl.getSharedPreferencesInt(context, Constants.AD_TWO_INTERSTITIAL_TIME, 120);
            long previousInterstitalTimeStamp = SharedPreferencesUitl.getUserDefaultLong(this,"tabs_main_clean_interstital",0L);
            // The interval is stored in seconds and defaults to 120, so the interstitial is
            // preloaded only if more than 120000 ms have passed. The timestamp is saved before
            // loading starts, so another open within the window skips the load even if this load
            // fails.
            if((System.currentTimeMillis() -previousInterstitalTimeStamp)>updateTime*1000){
                SharedPreferencesUitl.setUserDefaultLong(this,"tabs_main_clean_interstital", System.currentTimeMillis());
                String entireID = getString(com.brinedor.adcommon.R.string.ad_position_security_a_interstitial);
                AdInterstitialManagerFactory.instance(this,entireID).facotryInterstitialAdManager().initAdMobAndShowInterstitialAd().loadInterstitial();
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Re-acquires the wave view before registering the receiver, because `onStop` nulls it and
     * `BatteryReceiver` writes to it. In the fresh path the receiver from `onCreate` is still set,
     * so nothing is registered twice. In the recent-save path the receiver is registered here, but
     * it ignores broadcasts because `isCleaned` is already true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(waterWave==null){
            waterWave = (WaterWave) findViewById(R.id.wave);
        }
        if(batteryReceiver==null){
            batteryReceiver = new BatteryReceiver();
            batteryFilter = new IntentFilter();
            batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver,batteryFilter);
        }

    }

    /**
     * Pairs with `onResume`: it unregisters and clears the receiver so the next resume registers a
     * new one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(batteryReceiver!=null){
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        if(waterWave!=null){
            waterWave = null;
        }


    }

    /**
     * Unregistering and pausing are wrapped together, so an exception from either one is only
     * printed and `super.onDestroy` still runs.
     */
    @Override
    protected void onDestroy() {
        try{
            EventBus.getDefault().unregister(this);
            pauseAd();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Scrolls the page down to 150 dp over 400 ms with an accelerating curve, which brings the
     * after-clean content into view.
     */
    public void animateScroll(){
        // `ValueAnimator` exists only from API 11, so older devices keep their scroll position.
        if(Build.VERSION.SDK_INT<11){
            return;
        }
        // Starts from the current scroll offset, so a page that is already partly scrolled moves
        // only the remaining distance.
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{rootScrollView.getScrollY(), ScreenUtils2.dip2px(this, 150.0F)});
        animator.setDuration(400L);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer) valueAnimator.getAnimatedValue();
                rootScrollView.scrollTo(0,currentValue);
            }
        });
        animator.start();
    }

    /**
     * Binds only the views the finished state needs and sets their visibility directly, with no
     * animation. The save button, app grid and text views stay null on this path, so it must not
     * be combined with `bindListeners` or the handler messages.
     */
    private void initViews() {
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        adView= (AdView) findViewById(R.id.ad_weather);
        rootScrollView = (ScrollView) findViewById(R.id.svRoot);
        titleLayout = (RelativeLayout) findViewById(R.id.rlTitle);
        backIcon = (ImageView) findViewById(R.id.ivBack);
        buttonLayout = (RelativeLayout) findViewById(R.id.rlButton);
        topLayout = (RelativeLayout) findViewById(R.id.rlTop);
        waterWave = (WaterWave) findViewById(R.id.wave);
        batteryNumberLayout = (RelativeLayout) findViewById(R.id.rlBatteryNumber);
        batteryIcon = (ImageView) findViewById(R.id.ivBatteryIcon);
        RelativeLayout bottomInTopLayout = (RelativeLayout) findViewById(R.id.rlBottomInTop);
        TextView haveSavedText = (TextView) findViewById(R.id.tvHaveSaved);
        appsCountLayout = (LinearLayout) findViewById(R.id.ll_appsCount);
        appsLayout = (RelativeLayout) findViewById(R.id.rlApps);
        afterCleanLayout = (LinearLayout) findViewById(R.id.llAfterClean);
        gotoRankLayout = (RelativeLayout) findViewById(R.id.rlGotoRank);
        timePredictLayout = (LinearLayout) findViewById(R.id.ll_timePredict);

        // Hides the wave, the battery number, the apps area and the time prediction. It shows the
        // battery icon, the "have saved" text and the after-clean layout, which is the same end
        // state the flip animation reaches.
        buttonLayout.setVisibility(View.GONE);
        waterWave.setVisibility(View.GONE);
        batteryNumberLayout.setVisibility(View.GONE);
        batteryIcon.setVisibility(View.VISIBLE);
        bottomInTopLayout.setVisibility(View.GONE);
        haveSavedText.setVisibility(View.VISIBLE);
        appsCountLayout.setVisibility(View.GONE);
        appsLayout.setVisibility(View.GONE);
        afterCleanLayout.setVisibility(View.VISIBLE);
        timePredictLayout.setVisibility(View.GONE);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        gotoRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    FlurryAgent.logEvent("BatteryUsageActivity_一键省电后_查看耗电排行点击");
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                startActivity(new Intent(BatteryUsageActivity.this, BatteryRankActivity.class));
                overridePendingTransition(R.anim.center_scale_in,R.anim.hold);
            }
        });
        addRemindView();
        // On API 24 and above the ranking entry is hidden, here and in `findAllViews`.
        if(Build.VERSION.SDK_INT>=24){
            gotoRankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * `ACTION_BATTERY_CHANGED` is a sticky broadcast, so the receiver gets the current level right
     * after registration and the wave and time fill in at once.
     */
    private void registerBatteryReceiver() {
        batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver,batteryFilter);
    }

    /**
     * Needs `findAllViews` to have run first, because every listener is attached to a view found
     * there.
     */
    private void bindListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The button only becomes clickable in `LoadAppsTask.onPostExecute`, so `runningPackages`
        // is already filled when this handler runs.
        savePowerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    FlurryAgent.logEvent("BatteryUsageActivity_一键省电点击");
                    EventLogger.logEvent("BatteryUsageActivity_一键省电点击");
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // Saves the click time, so reopening the page within 30 s shows the finished state
                // instead of a new scan.
                PrefUtils.putLong(PrefKeys.lastSavePower, System.currentTimeMillis());

                // Set before any work starts, so a battery broadcast arriving during the animation
                // can no longer overwrite the time text.
                isCleaned = true;
                // The kill and the re-listing of processes run off the main thread. Only message 2
                // reaches back to touch views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        killBackgroundApps();
                        // Example: 12 processes before and 9 still running after gives 3 units,
                        // which is 30 minutes in `updateTimeText`.
                        savedTimeUnits = runningPackages.size() - getUserApps().size();
                        handler.sendEmptyMessage(2);
                    }
                }).start();
                // Gives the button the finished background and disables it, so the save cannot
                // start twice.
                savePowerButton.setBackgroundResource(R.drawable.release_complete_bg);
                savePowerButton.setClickable(false);
                animateAppViews();
                // Waits 250 ms per column beyond the first before message 1, for example 750 ms
                // with 4 columns, so the icon slide is under way before the apps area is hidden.
                handler.sendEmptyMessageDelayed(1,250*(appsGrid.getNumColumns()-1));
            }
        });
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    FlurryAgent.logEvent("BatteryUsageActivity_查看耗电排行点击");
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                startActivity(new Intent(BatteryUsageActivity.this, BatteryRankActivity.class));
                overridePendingTransition(R.anim.center_scale_in,R.anim.hold);
            }
        });
        // While a finger is down or moving on the grid, the ScrollView is kept from intercepting,
        // so the grid scrolls by itself. On `ACTION_UP` the parent may intercept again.
        appsGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_UP){
                    rootScrollView.requestDisallowInterceptTouchEvent(false);
                }else{
                    rootScrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the grid's own scrolling and click handling.
                return false;
            }
        });
        gotoRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BatteryUsageActivity.this, BatteryRankActivity.class));
                overridePendingTransition(R.anim.center_scale_in,R.anim.hold);
            }
        });

    }

    /**
     * Binds every view used by the full, not-yet-cleaned screen. It must run before
     * `bindListeners`, `LoadAppsTask` and the battery receiver, which all dereference these
     * fields.
     */
    private void findAllViews() {
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        adView= (AdView) findViewById(R.id.ad_weather);
        waterWave = (WaterWave) findViewById(R.id.wave);
        backIcon = (ImageView) findViewById(R.id.ivBack);
        savePowerButton = (TextView) findViewById(R.id.btn_savePower);
        appsGrid = (GridView) findViewById(R.id.gv_runningApps);
        batteryNumberText = (TextView) findViewById(R.id.tv_batteryNumber);
        appsCountText = (TextView) findViewById(R.id.tv_appsCount);
        useHourText = (TextView) findViewById(R.id.tv_useTime_hour);
        useMinuteText = (TextView) findViewById(R.id.tv_useTime_minute);
        topLayout = (RelativeLayout) findViewById(R.id.rlTop);
        titleLayout = (RelativeLayout) findViewById(R.id.rlTitle);
        batteryNumberLayout = (RelativeLayout) findViewById(R.id.rlBatteryNumber);
        beforeTimeText = (TextView) findViewById(R.id.tv_beforeTime);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        appsCountLayout = (LinearLayout) findViewById(R.id.ll_appsCount);
        timePredictLayout = (LinearLayout) findViewById(R.id.ll_timePredict);
        buttonLayout = (RelativeLayout) findViewById(R.id.rlButton);
        rankButton = (Button) findViewById(R.id.btnGotoRank);
        rootScrollView = (ScrollView) findViewById(R.id.svRoot);
        appsLayout = (RelativeLayout) findViewById(R.id.rlApps);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) appsLayout.getLayoutParams();
        // The apps area gets whatever screen height is left after 415 dp, so the grid fills the
        // rest of the screen below the fixed top part.
        layoutParams.height = ScreenUtils2.getScreenHeight(context) - ScreenUtils2.dip2px(context, 415.0F);
        appsLayout.setLayoutParams(layoutParams);
        batteryIcon = (ImageView) findViewById(R.id.ivBatteryIcon);
        savedSuccessText = (TextView) findViewById(R.id.tvSavedSuccess);
        afterCleanLayout = (LinearLayout) findViewById(R.id.llAfterClean);
        gotoRankLayout = (RelativeLayout) findViewById(R.id.rlGotoRank);
        if(Build.VERSION.SDK_INT>=24){
            rankButton.setVisibility(View.GONE);
            gotoRankLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Finishes and replaces the default exit with a hold/fade-out transition. The back icon routes
     * here too.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    //获取正在运行的应用包名列表
    private ArrayList<String> getUserApps() {
        // Lists running process names and drops any that contain this app's package name or one of
        // a fixed set of other package names. The match is a substring check, so a process name
        // that only includes one of them is also dropped. Each call returns a new list, which is
        // how the save click gets its after-kill count.
        List<String> allRunningPackagesList = RunningProcessNames.getRunningProcessNames(AntivirusApplication.getInstance());
        ArrayList<String> userApps = new ArrayList<>();
        for (String str :allRunningPackagesList) {
            if(!str.contains(context.getPackageName())&&!str.contains("cm.security.smart.applock")&&
                    !str.contains("com.brinedor.applock")&&!str.contains("com.solo.cm.go.locker")&&
                    !str.contains("com.brinedor.locker")&&!str.contains("cm.du.go.battery.saver")&&
                    !str.contains("cm.security.booster.applock")){
                userApps.add(str);
            }
        }
        return userApps;
    }

    //根据包名数组获取对应的图标,数组类型为Drawable
    private ArrayList<Drawable> loadAppIcons(ArrayList<String> packages) {
        // Builds exactly one drawable per input name, in the same order, so `appIcons.get(i)`
        // always matches `runningPackages.get(i)` in the adapter. A name the package manager
        // cannot resolve gets the launcher icon instead of being skipped.
        ArrayList<Drawable> icons = new ArrayList<>();
        for (String str : packages) {
            try {
                Drawable icon = context.getPackageManager().getApplicationIcon(str);
                icons.add(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                icons.add(context.getResources().getDrawable(R.drawable.ic_launcher));
            }
        }

        return icons;
    }

    /**
     * 将长整型毫秒数转换为String[] 时间,String[0] 是小时数, String[1]是分钟数
     *
     * @param timeMills
     * @return String[] 时间
     */
    private String[] splitDuration(long timeMills){
        // Integer division truncates, so seconds are dropped. Example: 5,430,000 ms is 90 minutes,
        // giving {"1","30"}. Minutes are not zero-padded, so 65 minutes gives {"1","5"}.
        long totalMinutes = timeMills/(1000 * 60);

        long totalHours = totalMinutes / 60;

        return new String[]{String.valueOf(totalHours),String.valueOf(totalMinutes % 60)};
    }

    /**
     * Runs from message 1 just before the flip. It hides the grid, the count and the button so
     * that only the battery area and the time prediction remain for the flip.
     */
    private void hideAppsViews() {

        appsCountLayout.setVisibility(View.GONE);
        appsLayout.setVisibility(View.GONE);
        // `waterWave` can be null here because `onStop` clears it.
        if(waterWave!=null){
            waterWave.setVisibility(View.GONE);
        }
        appsCountText.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on the save worker thread and asks the system to kill background processes for each
     * listed name. Killing requires the kill-background-processes permission. A null or empty list
     * does nothing.
     */
    private void killBackgroundApps() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (runningPackages != null) {
            if(runningPackages.size()>0){
                for (String str : runningPackages) {
                    activityManager.killBackgroundProcesses(str);
                }
            }
        }
    }

    /**
     * Turns `savedTimeUnits` into a saved-time display at 10 minutes per unit. It leaves the text
     * unchanged when no apps were listed. It is called from message 2 and also at the flip
     * midpoint, so the later call shows the final count.
     */
    private void updateTimeText() {
        if (runningPackages != null) {
            if(runningPackages.size()>0){
                // The result is capped at 3 hours (10,800,000 ms). Example: 25 units is 250
                // minutes, capped to 180, which shows {"3","0"}.
                long maxSavedMills =  3 * 60 * 60 * 1000;
                long savedMills = 10*60*1000L*savedTimeUnits;
                savedMills = savedMills > maxSavedMills?maxSavedMills:savedMills;
                // A floor of one minute, so zero or negative units, for example when more
                // processes are running after the kill, still show {"0","1"}.
                savedMills = savedMills<60*1000L ? 60*1000L:savedMills;
                String[] savedTime = splitDuration(savedMills);
                useHourText.setText(savedTime[0]);
                useMinuteText.setText(savedTime[1]);
            }
        }
    }

    //翻转动画
    private void playFlipAnimation(long duration) {
        // Each half of the flip takes `duration/2`, which is 500 ms for the 1000 passed from the
        // handler. The first half turns the battery number, the rank button and the time layout
        // edge-on (0 to 90°). The second half turns the battery icon, the success text and the
        // time layout back to face the viewer (270 to 360°).
        ObjectAnimator leftFlipAnimator1 = ObjectAnimator.ofFloat(batteryNumberLayout, "rotationY",0f,90f).setDuration(duration/2);
        ObjectAnimator rightFlipAnimator1 = ObjectAnimator.ofFloat(batteryIcon, "rotationY",270f,360f).setDuration(duration/2);
        ObjectAnimator leftFlipAnimator2 = ObjectAnimator.ofFloat(rankButton, "rotationY",0f,90f).setDuration(duration/2);
        ObjectAnimator rightFlipAnimator2 = ObjectAnimator.ofFloat(savedSuccessText, "rotationY",270f,360f).setDuration(duration/2);
        ObjectAnimator llAnim1 = ObjectAnimator.ofFloat(timePredictLayout, "rotationY", 0f, 90f).setDuration(duration/2);
        ObjectAnimator llAnim2 = ObjectAnimator.ofFloat(timePredictLayout, "rotationY", 270f, 360f).setDuration(duration/2);

        // The content swap happens at the midpoint, while the first group of views is edge-on, so
        // the change of text and visibility cannot be seen.
        leftFlipAnimator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                beforeTimeText.setText(R.string.prolong_use_time);
                updateTimeText();
                rankButton.setVisibility(View.GONE);
                batteryIcon.setVisibility(View.VISIBLE);
                savedSuccessText.setVisibility(View.VISIBLE);
                // The interstitial preloaded in `onCreate` is shown here, at the midpoint.
                // Failures are only printed, so the flip still finishes.
                try {
                    final String entireID = getString(com.brinedor.adcommon.R.string.ad_position_security_a_interstitial);
                    AbsInterstitialAdManager adsInterstitialMgr = AdInterstitialManagerFactory.instance(BatteryUsageActivity.this, entireID).facotryInterstitialAdManager();
                    if(adsInterstitialMgr!=null){
                        adsInterstitialMgr.showInterstitial();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // When the second half ends, the remind view and the after-clean layout appear. The page
        // scrolls 1.5 s later, which is about 2.5 s after the flip began with the default
        // duration.
        rightFlipAnimator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                addRemindView();
                afterCleanLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateScroll();
                    }
                },1500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // `before` runs the second-half animators after `leftFlipAnimator1`, and the three
        // first-half animators run together. So the time layout rotates out and back in one
        // sequence.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(leftFlipAnimator1).with(leftFlipAnimator2).with(llAnim1)
            .before(rightFlipAnimator1).before(rightFlipAnimator2)
                .before(llAnim2);
        animatorSet.start();
    }

    /**
     * Slides a grid cell three widths to the left and fades it out over 500 ms. Only the slide
     * gets a delay of 250 ms per row, for up to five rows. The fade starts at once for every row.
     * Example: with 4 columns, index 9 is in the third row, so its slide starts 500 ms late.
     */
    private void animateAppView(View view,int index){
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, -3*view.getWidth()).setDuration(500);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(500);
        int numCol = appsGrid.getNumColumns();
        // Indices at or beyond `numCol*5` fall through every branch and get no delay.
        if(index >=numCol){
            if(index<numCol*2){
                transAnimator.setStartDelay(250);
            }else if(index<numCol*3){
                transAnimator.setStartDelay(500);
            }else if(index<numCol*4){
                transAnimator.setStartDelay(750);
            }else if(index<numCol*5){
                transAnimator.setStartDelay(1000);
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(transAnimator,alphaAnimator);
        animatorSet.start();
    }

    /**
     * `getChildCount` counts only the cells currently attached to the grid, so only those are
     * animated, and each index is the cell's position among them.
     */
    private void animateAppViews(){
        int childCount = appsGrid.getChildCount();
        for(int i=0;i<=childCount-1;i++){
            View childView = appsGrid.getChildAt(i);
            animateAppView(childView, i);
        }
    }

    /**
     * Used at 40% battery or below. It tints the title, top and root backgrounds and sets a fixed
     * opaque ARGB wave colour. `setHighPowerTheme` mirrors it for higher levels.
     */
    private void setLowPowerTheme(){
        titleLayout.setBackgroundColor(getResources().getColor(R.color.low_power_bg));
        topLayout.setBackgroundColor(getResources().getColor(R.color.low_power_bg));
        rootLayout.setBackgroundColor(getResources().getColor(R.color.low_power_bg));
        waterWave.setWaveColor(0xFFFF7200);
    }
    private void setHighPowerTheme(){
        titleLayout.setBackgroundColor(getResources().getColor(R.color.high_power_bg));
        topLayout.setBackgroundColor(getResources().getColor(R.color.high_power_bg));
        rootLayout.setBackgroundColor(getResources().getColor(R.color.high_power_bg));
        waterWave.setWaveColor(0xFF1B5FCF);
    }

    /**
     * Appends a new remind view on each call. It runs once per path: from `initViews` or at the
     * end of the flip.
     */
    private void addRemindView() {
        RemindView remindView = RemindViewFactory.createRemindView(context, "BATTERY_SAVER");
        afterCleanLayout.addView(remindView);
    }

    //-----------------------------------------------------------------------------------------
    //---------------------------------内部类-------------------------------------------------
    //-------------------------------------------------------------------------------------------
    //异步线程获取正在运行的
    class LoadAppsTask extends AsyncTask<Void,Void,Void> {
        /**
         * Hides the grid and shows the loader, and disables the save button until
         * `runningPackages` exists, so a click cannot reach a null list.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingLayout.setVisibility(View.VISIBLE);
            appsCountLayout.setVisibility(View.INVISIBLE);
            appsGrid.setVisibility(View.GONE);
            savePowerButton.setBackgroundResource(R.drawable.release_complete_bg);
            savePowerButton.setClickable(false);
        }

        /**
         * Runs on the executor thread. Both lists are assigned here and only read after
         * `onPostExecute`, so no view is touched off the main thread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            runningPackages = getUserApps();
            appIcons = loadAppIcons(runningPackages);
            return null;
        }

        /**
         * The adapter is created only now, so its `getCount` never sees a null `runningPackages`.
         * The count shown is the filtered number of processes.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter = new AppsAdapter();
            appsGrid.setAdapter(adapter);
            loadingLayout.setVisibility(View.GONE);
            appsCountText.setText(String.valueOf(runningPackages.size()));
            appsCountLayout.setVisibility(View.VISIBLE);
            appsGrid.setVisibility(View.VISIBLE);
            savePowerButton.setBackgroundResource(R.drawable.add_button);
            savePowerButton.setClickable(true);
        }
    }

    //适配器
    class AppsAdapter extends BaseAdapter{
        /**
         * Reads the activity's lists directly instead of holding its own copy. `getItem` and
         * `getItemId` return fixed values because the grid needs only the icons.
         */
        @Override
        public int getCount() {
            return runningPackages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a cell only when the grid has none to recycle, and caches the icon view in
            // the tag so reused cells skip `findViewById`.
            if(convertView==null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_battery_apps,null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_runningApps);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The icon is set as the background drawable, and a null entry leaves whatever the
            // recycled cell showed before.
            if(appIcons.get(position)!=null){
                viewHolder.icon.setBackgroundDrawable(appIcons.get(position));
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView icon;
    }

    //广播接收器
    private class BatteryReceiver extends BroadcastReceiver{

        /**
         * Updates the theme, the wave height, the percentage and the time estimate on each battery
         * change until `isCleaned` is set.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
                if(!isCleaned){
                    int level = intent.getIntExtra("level",0);
                    int scale = intent.getIntExtra("scale",0);

                    // Converts the raw level to a percentage. Example: level 37 and scale 100 give
                    // 37, which selects the low-power theme because it is at or below 40.
                    int curBatteryLevel = level*100/scale;
                    if(curBatteryLevel<=40){
                        setLowPowerTheme();
                    }else{
                        setHighPowerTheme();
                    }
                    // Scales the percentage to the wave's 0–230 range with a floor of 5, so an
                    // almost empty battery still shows some water. Example: 37% gives 37*230/100 =
                    // 85.
                    int showLevel = curBatteryLevel*230/100;
                    showLevel = showLevel<5?5:showLevel;
                    waterWave.setWaterLevel(showLevel);
                    batteryNumberText.setText(String.valueOf(curBatteryLevel));
                    if(!isCleaned){
                        // The full-charge estimate is chosen by band: below 20% uses 16 h, below
                        // 50% uses 20 h, below 85% uses 24 h, otherwise 28 h.
                        int totalTimeHour = curBatteryLevel < 20 ? 16 :
                                (curBatteryLevel < 50 ? 20 :
                                        (curBatteryLevel < 85 ? 24 : 28));
                        // The estimate is that full-charge time scaled by level/scale. Example:
                        // 37% uses 20 h, giving 72,000,000 * 37 / 100 = 26,640,000 ms, which is
                        // 444 minutes and shows {"7","24"}.
                        long userTime = totalTimeHour * 3600 * 1000L * level / scale;
                        usageTime = splitDuration(userTime);
                        useHourText.setText(usageTime[0]);
                        useMinuteText.setText(usageTime[1]);
                    }

                }
        }
    }

    /**
     * Requests the result-page native ad into its container only while the feature flag is off.
     * When the ad loads, both views are made visible. With the flag on, both are hidden and no
     * request is made.
     */
    public void loadAd(){
        if(!FeatureFlags.isEnabled()){
            try{
                adView.requestAd(false,getResources().getString(com.brinedor.adcommon.R.string.ad_position_security_a_resultpage), FeatureFlags.isEnabled(),adContainer);
                adView.setOnAdListener(new AdListener() {
                    @Override
                    public void onError(AbsNativeAd nativeAd, Object error) {

                    }

                    @Override
                    public void onAdLoaded(AbsNativeAd nativeAd) {
                        showAd();
                    }

                    @Override
                    public void onClickAd(AbsNativeAd nativeAd) {

                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            hideAd();
        }
    }

    /**
     * Pauses under the same flag condition that allowed the request. `adView` can be null if
     * neither view-binding method ran.
     */
    public void pauseAd(){
        if(adView!=null&&!FeatureFlags.isEnabled()){
            adView.pause();
        }
    }

    /**
     * `hideAd` and `showAd` toggle the ad view and its container together, so an empty container
     * never takes up space on its own.
     */
    private void hideAd(){
        adView.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
    }

    private void showAd(){
        adView.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.VISIBLE);
    }
}
