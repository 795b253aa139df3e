/*
 * Shows the result page after an antivirus scan. init registers with EventBus, decides whether the
 * applock tip is due, binds views and listeners, then handleIntent reads the saferesult,
 * isfromdeep, process and scannumber extras to choose which sections are visible. After a 1500 ms
 * timer, the header animation moves the start icon into the header and fades in the content, and
 * when it ends it requests an interstitial ad. Tapping the memory button kills the listed
 * background processes and slides the item rows away, after which the ad area appears and the
 * rating dialog may be offered. An ad is requested only while FeatureFlags is disabled.
 */
package com.brinedor.antivirusnew.antivirus;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brinedor.adcommon.AdListener;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.interstitial.AbsInterstitialAdManager;
import com.brinedor.adcommon.interstitial.AdInterstitialManagerFactory;
import com.brinedor.adcommon.view.AdView;
import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.BaseActivity;
import com.brinedor.antivirusnew.FeatureFlags;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.model.MessageEventBus;
import com.brinedor.antivirusnew.model.SimpleProcessInfo;
import com.brinedor.antivirusnew.remind.RemindView;
import com.brinedor.antivirusnew.remind.RemindViewFactory;
import com.brinedor.antivirusnew.utils.LogUtils2;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.RxSchedulers;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.antivirusnew.view.ApplockTipView;
import com.brinedor.antivirusnew.view.FiveRateDialog;
import com.brinedor.antivirusnew.view.RateFiveStarView;
import com.brinedor.security.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;

/**
 * 结果页面
 */

public class AntivirusSafeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in init before the views are bound, because both initViews and handleIntent read it.
     */
    private boolean showApplockTip;

    /**
     * Filled by readDisplayMetrics from the default display: pixel width, pixel height and
     * density.
     */
    public int screenWidth;
    public int screenHeight;
    public float screenDensity;

    AdView weatherAdView;

    FrameLayout adContainer;

    private ImageView backButton;

    private RelativeLayout startLayout;
    private RelativeLayout headLayout;
    private RelativeLayout processTitleLayout;
    private RelativeLayout safeButtonLayout;
    private RelativeLayout virusSafeButtonLayout;
    private RelativeLayout resultBoostLayout;
    private RelativeLayout depthScanLayout;
    private RelativeLayout startIconLayout;
    private RelativeLayout safeBgLayout;

    private LinearLayout adLayout;
    private LinearLayout safeItemLayout;
    private LinearLayout contentLayout;
    private LinearLayout resultLayout;

    private TextView riskyDisText;
    private TextView virusDisText;
    private TextView ramDisText;
    private TextView findRiskText;

    private ApplockTipView applockTipView;

    private android.view.ViewGroup.LayoutParams startLayoutParams;

    /**
     * Process list taken from the intent; cleanMemory kills the package of each entry.
     */
    private List<SimpleProcessInfo> processes;
    /**
     * Sum of getMemSize over processes, accumulated once in handleIntent and shown divided by
     * 1024*1024.
     */
    private long releaseMemSize;

    /**
     * Guards init so that the remind view and the rate view are added to adLayout only once per
     * activity instance.
     */
    private boolean remindAdded = false;

    /**
     * Set when the rate dialog is shown, so the end of the item animation offers it at most once
     * per activity.
     */
    private boolean rateShown = false;

    private FiveRateDialog.Builder rateDialogBuilder;

    /**
     * Unregistering and pausing the ad share one try block; any exception is printed, and
     * super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            pauseAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_antivirus_safe;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Offer the applock tip at most once every three days until applock is set up
        if (!PrefUtils.getBoolean(PrefKeys.applockInitSet, false) && ((System.currentTimeMillis() - PrefUtils.getLong(PrefKeys.lastShowApplockTipTime, 0L)) > 259200000L)) {
            // The last-shown time defaults to 0, so on a first run the elapsed time is far past
            // the limit and the tip is due as soon as applock is not yet set up.
            showApplockTip = true;
        }
        // Order matters: views must be found before listeners bind to them and before handleIntent
        // changes their visibility.
        readDisplayMetrics();
        initViews();
        bindListeners();
        handleIntent();

        if (!remindAdded) {
            remindAdded = true;
            com.brinedor.antivirusnew.remind.RemindView remindView = RemindViewFactory.createRemindView(this, "ANTIVIRUS");
            adLayout.addView(remindView);
            adLayout.addView(new RateFiveStarView(this));
        }


        // Waits 1500 ms, then runs the header animation on the main thread; the error callback
        // runs it too, so the page still animates if the timer fails.
        addSubscription(Observable.timer(1500L, TimeUnit.MILLISECONDS).observeOn(RxSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                startResultAnimation();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                startResultAnimation();
            }
        }));

        // Records when this scan finished and announces it to EventBus subscribers under the name
        // antivirus_scan_over.
        PrefUtils.putLong(PrefKeys.lastAntivirusScan, System.currentTimeMillis());

        MessageEventBus messageEventBus = new MessageEventBus();
        messageEventBus.receiveName = "antivirus_scan_over";
        EventBus.getDefault().post(messageEventBus);

        loadAd();

    }

    /**
     * With saferesult and isfromdeep both true, adLayout is kept and the depth-scan, tip, item and
     * button sections are hidden. With saferesult true after a quick scan, the applock tip and the
     * process list decide what shows. With saferesult false, the item, button, tip and boost
     * sections are hidden and adLayout is shown.
     */
    public void handleIntent() {
        Intent intent = getIntent();
        boolean safe = intent.getBooleanExtra("saferesult", false);
        if (safe) {
            boolean isfromdeep = intent.getBooleanExtra("isfromdeep", false);
            if (isfromdeep) {
                depthScanLayout.setVisibility(View.GONE);
                applockTipView.setVisibility(View.GONE);
                safeItemLayout.setVisibility(View.GONE);
                safeButtonLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
            } else {
                if (showApplockTip) {
                    applockTipView.setVisibility(View.VISIBLE);
                    // Storing the show time restarts the interval that init checks; the event is
                    // logged with page safe, and logging failures are ignored.
                    PrefUtils.putLong(PrefKeys.lastShowApplockTipTime, System.currentTimeMillis());
                    try {
                        Map<String, String> flurryParams = new HashMap<>();
                        flurryParams.put("page", "safe");
                        FlurryAgent.logEvent("ApplockTipView_显示引导打开applock条目", flurryParams);
                        EventLogger.logEventWithAttributes("ApplockTipView_显示引导打开applock条目", flurryParams);
                    } catch (Throwable throwable) {
                    }
                } else {
                    applockTipView.setVisibility(View.GONE);
                }

                Serializable serializableExtra = intent.getSerializableExtra("process");
                if (serializableExtra != null) {
                    processes = (List<SimpleProcessInfo>) serializableExtra;
                }

                // Integer division truncates: getMemSize values summing to 52428800 give 52428800
                // / 1048576 = 50, shown as 50M, while a sum of 1048575 shows as 0M.
                if (processes != null && processes.size() > 0) {
                    for (SimpleProcessInfo processInfo : processes) {
                        releaseMemSize += processInfo.getMemSize();
                    }
                    ramDisText.setText(String.format(getResources().getString(R.string.ram_to_release), (releaseMemSize / (1024*1024)) + "M"));
                } else {
                    // With no processes there is nothing to release, so the item list and its
                    // button are replaced by adLayout.
                    safeItemLayout.setVisibility(View.GONE);
                    safeButtonLayout.setVisibility(View.GONE);
                    adLayout.setVisibility(View.VISIBLE);
                }
            }

            // Defaults to 30 when the extra is missing; the same count fills both the virus line
            // and the risky line.
            int scannumber = intent.getIntExtra("scannumber", 30);
            virusDisText.setText(String.format(getResources().getString(R.string.antivirus_safe_dip_04), scannumber + ""));
            riskyDisText.setText(String.format(getResources().getString(R.string.antivirus_safe_dip_04), scannumber + ""));
        } else {
            safeItemLayout.setVisibility(View.GONE);
            safeButtonLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);
            applockTipView.setVisibility(View.GONE);

            resultBoostLayout.setVisibility(View.GONE);
            boolean isfromdeep = intent.getBooleanExtra("isfromdeep", false);
            if (isfromdeep) {
                depthScanLayout.setVisibility(View.GONE);
                applockTipView.setVisibility(View.GONE);
            } else {
                intent.getBooleanExtra("hasram", false);
            }
        }
    }

    public void initViews(){

        adContainer = findViewById(R.id.ad_container);
        weatherAdView = findViewById(R.id.ad_weather);

        backButton = (ImageView) findViewById(R.id.iv_virus_safe_back);
        startLayout = (RelativeLayout) findViewById(R.id.rl_start_layout);
        virusSafeButtonLayout = (RelativeLayout) findViewById(R.id.rl_virus_safe_button);
        safeButtonLayout = (RelativeLayout) findViewById(R.id.rl_safe_button_layout);
        safeBgLayout = (RelativeLayout) findViewById(R.id.rl_safe_bg);
        startIconLayout = (RelativeLayout) findViewById(R.id.rl_safe_start_icon_layout);
        depthScanLayout = (RelativeLayout) findViewById(R.id.rl_go_depth_scan);
        resultBoostLayout = (RelativeLayout) findViewById(R.id.rl_result_boost_layout);
        riskyDisText = (TextView) findViewById(R.id.rv_safe_deal_risky_dis);
        virusDisText = (TextView) findViewById(R.id.rv_safe_deal_virus_dis);
        ramDisText = (TextView) findViewById(R.id.tv_safe_deal_ram_dis);
        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        resultLayout = (LinearLayout) findViewById(R.id.ll_antivirus_safe_result);
        contentLayout = (LinearLayout) findViewById(R.id.ll_safe_content_layout);
        safeItemLayout = (LinearLayout) findViewById(R.id.ll_safe_item_layout);
        adLayout = (LinearLayout)findViewById(R.id.ll_safe_ad_layout);
        findRiskText = (TextView)findViewById(R.id.tvFindRisk);
        processTitleLayout = (RelativeLayout)findViewById(R.id.rl_process_rem_item_title);
        applockTipView = (ApplockTipView)findViewById(R.id.applockTipView);
        applockTipView.refresh();

        startLayoutParams = startLayout.getLayoutParams();

        // When the tip is due, the headline reports one problem to handle; tapping the tip
        // replaces it with antivirus_safe_dip_02.
        if (showApplockTip) {
            findRiskText.setText(problemsText(1));
        }
    }

    public void bindListeners(){
        backButton.setOnClickListener(this);
        depthScanLayout.setOnClickListener(this);
        virusSafeButtonLayout.setOnClickListener(this);

        applockTipView.setClickListener(new ApplockTipView.OnTipClickListener() {

            @Override
            public void onTipClick() {
                findRiskText.setText(R.string.antivirus_safe_dip_02);
            }
        });
    }

    /**
     * Back logs the exit, finishes and uses a fade-out transition; the depth-scan row opens the
     * depth scan page; the memory button runs cleanMemory.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_virus_safe_back:
                AntivirusSafeActivity.this.finish();
                try {
                    FlurryAgent.logEvent("AntivirusSafeActivity_返回退出");
                    EventLogger.logEvent("AntivirusSafeActivity_返回退出");
                } catch (Throwable throwable) {
                }
                overridePendingTransition(R.anim.hold,R.anim.fade_out);
                break;
            case R.id.rl_go_depth_scan:
                //深度扫描
                openDepthScan();
                break;
            case R.id.rl_virus_safe_button:
                cleanMemory();
                break;
            default:
                break;
        }

    }

     /**
      * Asks ActivityManager to kill the background processes of each package in processes, then
      * shows the released size from releaseMemSize, hides the button and marks the headline as
      * handled. The layout animation assigned to safeItemLayout ends by hiding the rows, revealing
      * adLayout and possibly offering the rate dialog.
      */
     public void cleanMemory() {
         try {
             FlurryAgent.logEvent("AntivirusSafeActivity_清理内存");
             EventLogger.logEvent("AntivirusSafeActivity_清理内存");
         } catch (Throwable throwable) {
         }
         ActivityManager mActivityManager = (ActivityManager) AntivirusSafeActivity.this
                 .getSystemService(Context.ACTIVITY_SERVICE);
         if (processes != null) {
             for (SimpleProcessInfo sProsessInfo : processes) {
                 mActivityManager.killBackgroundProcesses(sProsessInfo.getPackName());
             }
         }
         ramDisText.setText(getResources().getString(R.string.release_tip_size_01) + " " + releaseMemSize / (1024 * 1024) + "M " + getResources().getString(R.string.release_tip_size_02));
         safeButtonLayout.setVisibility(View.GONE);
         findRiskText.setText(R.string.antivirus_safe_dip_02);
         safeItemLayout.setLayoutAnimation(createLayoutAnimation());
    }

    //跳转至深度扫描页面
    public void openDepthScan(){
        try {
            FlurryAgent.logEvent("AntivirusSafeActivity_跳转到深度扫描");
            EventLogger.logEvent("AntivirusSafeActivity_跳转到深度扫描");
        } catch (Throwable throwable) {
        }
        // Finishing after the start removes this result page from the back stack, so pressing back
        // on the depth scan page does not return here.
        Intent intent = new Intent(AntivirusSafeActivity.this, AntivirusDepthScanActivity.class);
        startActivity(intent);
        AntivirusSafeActivity.this.overridePendingTransition(R.anim.fade_in,R.anim.hold);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the transition set afterwards replaces the
        // default exit animation with a fade-out.
        super.onBackPressed();
        try {
            FlurryAgent.logEvent("AntivirusSafeActivity_返回退出");
            EventLogger.logEvent("AntivirusSafeActivity_返回退出");
        } catch (Throwable throwable) {
        }
        overridePendingTransition(R.anim.hold,R.anim.fade_out);
    }

    public void readDisplayMetrics(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
    }

    /**
     * Positions are read in window coordinates, so the views must already be laid out; init calls
     * this only after its 1500 ms timer. Example: startIcon at (100, 600) and headIcon at (40,
     * 120) give translations of -60 and -480, moving the icon's top-left corner onto the head
     * icon.
     */
    public void startResultAnimation(){
        LinearLayout llOld = (LinearLayout) findViewById(R.id.ll_old);
        LinearLayout llWz = (LinearLayout) findViewById(R.id.ll_wz);
        ImageView headIcon = (ImageView)findViewById(R.id.iv_virus_safe_head_icon);
        ImageView startIcon = (ImageView) findViewById(R.id.iv_antivirus_safe_start_icon);

        int[] startIc = new int[2];
        startIcon.getLocationInWindow(startIc);
        int[] headic = new int[2];
        headIcon.getLocationInWindow(headic);
        int[] wz = new int[2];
        llWz.getLocationInWindow(wz);
        final int[] old = new int[2];
        llOld.getLocationInWindow(old);

        //icon缩放到headLayout位置
        startIcon.setPivotX(0f);
        // With both pivots at the top-left corner, scaling to 0.5833333 keeps that corner fixed,
        // so the translation alone decides where the icon lands.
        startIcon.setPivotY(0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(startIcon,
                PropertyValuesHolder.ofFloat("translationX", 0f, headic[0] - startIc[0]),
                PropertyValuesHolder.ofFloat("translationY", 0f, headic[1] - startIc[1]),
                PropertyValuesHolder.ofFloat("scaleX", 1, 0.5833333f),
                PropertyValuesHolder.ofFloat("scaleY", 1, 0.5833333f));

        objectAnimator.addListener(new Animator.AnimatorListener() {

            // Runs alongside the icon move: the content fades and slides in over 800 ms while llWz
            // slides by the offset from its own position to that of llOld.
            @Override
            public void onAnimationStart(Animator arg0) {
                contentLayout.setVisibility(View.VISIBLE);
                fadeSlideIn(contentLayout, 800L);
                //成功文字到正常的位置
                PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", 0f, old[0] - wz[0]);
                PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 0f, old[1] - wz[1]);
                ObjectAnimator.ofPropertyValuesHolder(llWz, translationX, translationY).setDuration(800L).start();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                headLayout.setVisibility(View.VISIBLE);
                findRiskText.setGravity(Gravity.LEFT);
                ObjectAnimator headObjectAnimator = ObjectAnimator.ofFloat(headLayout,"alpha",0,1);
                headObjectAnimator.setDuration(800L);
                headObjectAnimator.start();

                try {
                    String position = AntivirusSafeActivity.this.getString(com.brinedor.adcommon.R.string.ad_position_security_a_interstitial);
                    AbsInterstitialAdManager interstitialAdManager = AdInterstitialManagerFactory.instance(AntivirusSafeActivity.this, position).facotryInterstitialAdManager();
                    if (interstitialAdManager != null) {
                        interstitialAdManager.showInterstitial();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        objectAnimator.setDuration(800L).start();
    }

    /**
     * Each child fades from 1 to 0 in 700 ms while sliding left by seven times its own width over
     * 2000 ms. ORDER_REVERSE starts with the last child, and the 0.17 delay staggers each
     * following child by 0.17 of the animation's duration.
     */
    private LayoutAnimationController createLayoutAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -7f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(2000);
        set.addAnimation(animation);

        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                safeItemLayout.setVisibility(View.GONE);
                fadeSlideIn(adLayout, 500L);
                adLayout.setVisibility(View.VISIBLE);
                if (!rateShown) {
                    maybeShowRateDialog();
                }
            }
        });
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.17f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        return controller;
    }

    /**
     * Fades the view from transparent to opaque while it rises from one of its own heights below
     * its place up to its place, both over duration.
     */
    public void fadeSlideIn(View v, long duration) {
        AnimationSet animationSet = new AnimationSet(true);
        Animation translateAnim = new AlphaAnimation(0f, 1f);
        translateAnim.setDuration(duration);
        animationSet.addAnimation(translateAnim);
        translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnim.setDuration(duration);
        animationSet.addAnimation(translateAnim);
        v.startAnimation(animationSet);
    }

    /**
     * Fills prob into the problems_to_handle format; prob 1 is inserted as the string "1".
     */
    private String problemsText(int prob) {
        return String.format(getResources().getString(R.string.problems_to_handle), String.valueOf(prob));
    }

    /**
     * Offers the rating dialog only when it was never marked shown and the app has been opened
     * more than 15 times: a count of 16 qualifies, 15 does not. The preference is set true even
     * when the activity is finishing or show throws, so the dialog is attempted at most once
     * across runs.
     */
    public void maybeShowRateDialog() {
        if (!PrefUtils.getBoolean(PrefKeys.fiveStarDialogIsShow, false) && (PrefUtils.getInt(PrefKeys.appOpenTimesCount,0) > 15)) {

            try {
                if (!isFinishing()) {
                    rateShown = true;
                    buildRateDialog();
                    rateDialogBuilder.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PrefUtils.putBoolean(PrefKeys.fiveStarDialogIsShow, true);
            try {
                EventLogger.logEvent("RateClick_点击评分");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void buildRateDialog() {
        // Built on the application instance rather than this activity. Button 0 logs Cancel;
        // button 1 opens the store page from getMarketUrl and logs Go. Errors in either are
        // swallowed.
        rateDialogBuilder = new com.brinedor.antivirusnew.view.FiveRateDialog.Builder(AntivirusApplication.instance);

        rateDialogBuilder.setCloseListener(0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击取消
                try {
                    Map<String, String> flurryParams = new HashMap<>();
                    flurryParams.put("Value", "Cancel");
                    FlurryAgent.logEvent("FiveRate", flurryParams);
                    EventLogger.logEventWithAttributes("FiveRate", flurryParams);
                } catch (Throwable throwable) {
                }
            }
        });
        rateDialogBuilder.setRateListener(1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击Rate,跳转应用市场
                try {
                    ScreenUtils2.openMarket(ScreenUtils2.getMarketUrl(AntivirusApplication.instance), AntivirusApplication.instance);

                    Map<String, String> flurryParams = new HashMap<>();
                    flurryParams.put("Value", "Go");
                    FlurryAgent.logEvent("FiveRate", flurryParams);
                    EventLogger.logEventWithAttributes("FiveRate", flurryParams);
                } catch (Throwable throwable) {
                }
            }
        });
    }

    /**
     * The ad views become visible only when onAdLoaded fires; a load error is just logged, and
     * request failures are printed.
     */
    public void loadAd() {
        if (!FeatureFlags.isEnabled()) {
            try {
                weatherAdView.requestAd(false, getResources().getString(com.brinedor.adcommon.R.string.ad_position_security_a_resultpage), FeatureFlags.isEnabled(),adContainer);
                weatherAdView.setOnAdListener(new AdListener() {
                    @Override
                    public void onError(AbsNativeAd fotoAdLoader, Object error) {
                        LogUtils2.logError("AdResultPage", "adError");
                    }

                    @Override
                    public void onAdLoaded(AbsNativeAd ad) {
                        showAd();
                    }

                    @Override
                    public void onClickAd(AbsNativeAd absNativeAd) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideAd();
        }

    }

    /**
     * Uses the same flag test as loadAd, so the view is paused only when an ad could have been
     * requested.
     */
    public void pauseAd() {
        if (!FeatureFlags.isEnabled()) {
            weatherAdView.pause();
        }
    }

    private void hideAd() {
        weatherAdView.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
    }

    private void showAd() {
        weatherAdView.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.VISIBLE);
    }
}
