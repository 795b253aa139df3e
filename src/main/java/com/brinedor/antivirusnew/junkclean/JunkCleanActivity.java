/*
 * Scans the device for junk, shows the scan live, then cleans the chosen items while a counter, a
 * draining wave and sliding rows animate the result. CacheCleanUtils drives the scan; its progress
 * listener never touches views and instead posts messages to uiHandler, which updates the scanned
 * path, item rows, size text and wave level on the main thread. Once the scan ends, the clean
 * button runs each item view's clean() through an Rx Observable, while the counter runs down to
 * zero, shrinks the header and reveals the completion panel with reminder and rating views. The
 * destroyed flag is shared by every delayed callback so that nothing touches views after
 * onDestroy. Ads run beside this flow: an interstitial is loaded in init when its interval has
 * passed and shown once the completion animation ends, and a native result-page ad is requested
 * only when the network was up at start.
 */
package com.brinedor.antivirusnew.junkclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.brinedor.adcommon.AdListener;
import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.interstitial.AbsInterstitialAdManager;
import com.brinedor.adcommon.interstitial.AdInterstitialManagerFactory;
import com.brinedor.adcommon.view.AdView;
import com.brinedor.antivirusnew.BaseActivity;
import com.brinedor.antivirusnew.FeatureFlags;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.model.MessageEventBus;
import com.brinedor.antivirusnew.model.SystemCacheInfo;
import com.brinedor.antivirusnew.remind.RemindViewFactory;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.utils.LogUtils2;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.RxSchedulers;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.antivirusnew.view.FiveRateDialog;
import com.brinedor.antivirusnew.view.OtherCleanItemView;
import com.brinedor.antivirusnew.view.RateFiveStarView;
import com.brinedor.antivirusnew.view.junkitem.CleanItemView;
import com.brinedor.antivirusnew.view.junkitem.CleanItemView2;
import com.brinedor.antivirusnew.view.junkitem.CleanItemView3;
import com.brinedor.antivirusnew.view.junkitem.CleanItemView4;
import com.brinedor.antivirusnew.view.countview.CounterView;
import com.brinedor.antivirusnew.view.waveview.WaveAnimator;
import com.brinedor.antivirusnew.view.waveview.WaveView;
import com.brinedor.security.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 智能清理页
 */

public class JunkCleanActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rlyt_toolbar)
    RelativeLayout rlytToolbar;
    @BindView(R.id.iv_title_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_clean_size)
    CounterView tvCleanSize;
    @BindView(R.id.tv_clean_size_type)
    TextView tvCleanSizeType;
    @BindView(R.id.rlyt_clean_junk_header)
    RelativeLayout rlytCleanJunkHeader;
    @BindView(R.id.rlyt_junk_comp)
    RelativeLayout rlytJunkComp;
    @BindView(R.id.tv_junk_cleanned_size)
    TextView tvJunkCleannedSize;
    @BindView(R.id.tv_scan_dir)
    TextView tvScanDir;
    @BindView(R.id.tv_junk_cleanned_dis)
    TextView tv_junk_cleanned_dis;
    @BindView(R.id.btn_junk_clean)
    Button btnJunkClean;
    @BindView(R.id.btn_junk_clean_comp)
    Button btnJunkCleanComp;

    @BindView(R.id.rlyt_clean_junk_size_header)
    RelativeLayout rlytCleanJunkSizeHeader;
    @BindView(R.id.llyt_clean_item)
    LinearLayout llytCleanItem;

    @BindView(R.id.ad_weather)
    AdView adView;
    @BindView(R.id.ad_container)
    FrameLayout adview_parent;

    /**
     * Scan-phase views: sv_clean_item and rl_junk_stop_click are shown when the scan starts and
     * hidden when it finishes, and fl_junk_content_part is resized at start and removed from the
     * layout when the completion panel appears.
     */
    @BindView(R.id.sv_clean_item) ScrollView sv_clean_item;
    @BindView(R.id.sv_junk_scrollview) ScrollView sv_junk_scrollview;
    @BindView(R.id.rl_junk_stop_click) RelativeLayout rl_junk_stop_click;
    @BindView(R.id.btn_junk_scan_stop) Button btnJunkCleanStop;
    @BindView(R.id.fl_junk_content_part) FrameLayout fl_junk_content_part;
    @BindView(R.id.rl_rem_item_title) RelativeLayout rl_rem_item_title;

    @BindView(R.id.wv)
    WaveView wv;

    /**
     * Created in startScan; its idle flag decides whether a size change may start another wave
     * step. It is stopped and nulled in onDestroy.
     */
    private WaveAnimator waveController;
    /**
     * The four fixed rows, in display order. systemCacheView is kept apart from this list, so
     * cleanJunk neither sums nor cleans it.
     */
    private List<CleanItemView> itemViews;
    private CacheCleanUtils cleanUtils;
    private DecimalFormat sizeFormat;
    private FiveRateDialog.Builder rateDialog;
    /**
     * Ensures the reminder and rating views are added to the completion panel only once, even if
     * showCompleteLayout runs again.
     */
    private boolean rateShown = false;
    private boolean isOnline;
    /**
     * Filled by loadScreenMetrics, which init calls before adjustContentHeight reads screenHeight.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Set only when a scan on Android M or later finds more than 20 MB of system cache; this class
     * never resets them.
     */
    public static List<SystemCacheInfo> junkItems = null;
    public static long junkSize = 0L;

    public boolean cleaning = false;
    /**
     * Set as the first step of onDestroy; handler messages, animator listeners and the counter
     * callback all check it before touching views.
     */
    private boolean destroyed = false;
    /**
     * Set by onSizeUnchanged and cleared by updateScanText. While it is set, both size callbacks
     * return early, so at most one scan-text message is pending from that path.
     */
    private boolean scanCancelled = false;
    /**
     * The total junk size in bytes that must be passed to raise the wave. It starts at 1 MB and
     * triples after each crossing: 1, 3, 9, 27 MB and so on.
     */
    private long sizeThreshold = 1048576L;//1MB
    /**
     * The sum of each row's selected size, taken just before cleaning; getCleanedSizeText reports
     * it.
     */
    private long selectedSize;

    private SystemCacheView systemCacheView;
    /**
     * Kept so that a new scroll can end the previous one first, which jumps that one to its final
     * position.
     */
    private ValueAnimator scrollAnimator;
    public static float screenDensity;
    private ViewGroup.LayoutParams contentLayoutParams;

    /**
     * Sizes the content frame to the screen height minus 70 dp and the top-bar and scroll-top
     * dimensions. It needs screenHeight from loadScreenMetrics.
     */
    private void adjustContentHeight() {
        contentLayoutParams = fl_junk_content_part.getLayoutParams();
        contentLayoutParams.height = screenHeight
                - ScreenUtils2.dip2px(this, 70.0F)
                - (int) (getResources().getDimension(R.dimen.activity_top_bar_height))
                - (int) (getResources().getDimension(R.dimen.rl_myscroll_top_height));
        fl_junk_content_part.setLayoutParams(contentLayoutParams);

    }

    public void loadScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_junk_clean;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Registration failures are ignored; onDestroy unregisters the same way.
        try {
            EventBus.getDefault().register(this);
        } catch (Throwable e) {
        }
        // Checked once at start; the result only decides whether loadAd is called.
        isOnline = ScreenUtils2.isNetworkAvailable(JunkCleanActivity.this);
        loadScreenMetrics();
        adjustContentHeight();
        initCleanItems();
        addCleanItemViews();
        startScan();
        initRateDialog();
        if (isOnline) {
            loadAd();
        }
        try {
            int adinterstitialtwo_time = SharedPreferencesUitl.getSharedPreferencesInt(JunkCleanActivity.this, Constants.AD_TWO_INTERSTITIAL_TIME, 120);//两次插页广告间隔

            // The interval is stored in seconds, so it is multiplied by 1000. With the default 120
            // and a last load 100 s ago, 100000 > 120000 is false and no interstitial is loaded.
            long adinterstitialtwoCurrenttime = System.currentTimeMillis();

            long adinterstitialtwolastshowtime = SharedPreferencesUitl.getUserDefaultLong(JunkCleanActivity.this, "tabs_main_clean_interstital", 0L);

            if (adinterstitialtwoCurrenttime - adinterstitialtwolastshowtime > adinterstitialtwo_time * 1000) {
                // The timestamp is written before the load is requested, so a load that fails
                // still counts toward the interval.
                SharedPreferencesUitl.setUserDefaultLong(JunkCleanActivity.this, "tabs_main_clean_interstital", System.currentTimeMillis());

                // hideSizeHeader later gets a manager for this same placement string and calls
                // showInterstitial.
                AbsInterstitialAdManager inManager = AdInterstitialManagerFactory.instance(JunkCleanActivity.this, getString(com.brinedor.adcommon.R.string.ad_position_security_a_interstitial)).facotryInterstitialAdManager();
                inManager.initAdMobAndShowInterstitialAd().loadInterstitial();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The order of the adds sets the on-screen order, because addCleanItemViews adds the root
     * views in list order.
     */
    private void initCleanItems() {
        cleanUtils = new CacheCleanUtils(this);

        itemViews = new ArrayList<CleanItemView>();
        itemViews.add(new CleanItemView2(getBaseContext(), cleanUtils));
        itemViews.add(new CleanItemView4(getBaseContext(), cleanUtils));
        itemViews.add(new CleanItemView3(getBaseContext(), cleanUtils));
        itemViews.add(new OtherCleanItemView(getBaseContext(), cleanUtils));

        sizeFormat = new DecimalFormat();
        sizeFormat.applyPattern("0.00");
    }

    private void addCleanItemViews() {
        for (int i = 0; i < itemViews.size(); i++) {
            llytCleanItem.addView(itemViews.get(i).rootView);
        }
    }

    /**
     * The system cache row, when present, is refreshed before the fixed rows.
     */
    private void refreshItems() {
        if (systemCacheView != null) {
            systemCacheView.refresh();
        }
        for (int i = 0; i < itemViews.size(); i++) {
            CleanItemView cleanItemView = itemViews.get(i);
            cleanItemView.refresh();
        }
    }

    /**
     * Counts how many times num can be divided by 3 while the quotient stays above 1, plus one.
     * For 1 and 3 it returns 1, for 9 it returns 2 (9/3=3, then 3/3=1 stops), for 27 it returns 3,
     * and for 0 it returns 1.
     */
    private int unitLevel(long num) {
        int result = 0;
        while (true) {
            if (num / 3 > 1) {
                result++;
                num = num / 3;
            } else {
                return result + 1;
            }
        }

    }

    /**
     * The scan is started before the progress listener and waveController are set up. Every
     * callback only posts to uiHandler, so view work happens on the main thread.
     */
    private void startScan() {

        rl_junk_stop_click.setVisibility(View.VISIBLE);
        sv_clean_item.setVisibility(View.VISIBLE);

        cleanUtils.startScan();
        waveController = new WaveAnimator(wv);

        cleanUtils.setProgressListener(new CacheCleanUtils.CleanProgressListener() {

            @Override
            public void onSizeChanged() {
                if (scanCancelled) {
                    return;
                }

                // A new wave step is allowed only when the controller is idle. The flag is cleared
                // here, and is restored at once if no threshold was crossed.
                if (waveController.idle) {
                    waveController.setIdle(false);
                    long totalSize = cleanUtils.getTotalJunkSize();
                    Message createMessage = Message.obtain(uiHandler, MSG_WAVE);
                    // Example: with the threshold at 1 MB and a total of 1.5 MB, unitLevel(1) is
                    // 1, so arg1 is 10 (water level 0.10) and the threshold becomes 3 MB. Crossing
                    // 9 MB later gives unitLevel(9)=2, so arg1 is 20. Levels are capped at 7,
                    // which is 70. Each callback takes one step, however many thresholds the total
                    // jumps.
                    if (totalSize > sizeThreshold) {
                        int unit = unitLevel(sizeThreshold / 1024 / 1024);
                        unit = unit > 7 ? 7 : unit;
                        createMessage.arg1 = unit * 10;
                        sizeThreshold *= 3;
                        createMessage.sendToTarget();
                    } else {
                        waveController.setIdle(true);
                    }
                }
                Message.obtain(uiHandler, MSG_SCAN_TEXT).sendToTarget();
            }

            @Override
            public void onSizeUnchanged() {
                if (scanCancelled) {
                    return;
                }
                // The flag stays set until the next MSG_SCAN_TEXT is handled, because
                // updateScanText clears it; until then onSizeChanged does nothing.
                scanCancelled = true;
                Message.obtain(uiHandler, MSG_SCAN_TEXT).sendToTarget();
            }

            @Override
            public void onScanCompleted() {
                // Drops any pending scan-text or wave messages, so no stale progress shows after
                // the finish message.
                uiHandler.removeCallbacksAndMessages(null);
                Message.obtain(uiHandler, MSG_SCAN_FINISHED).sendToTarget();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed finishes the activity first; the scan is then stopped and the exit
        // transition set.
        try {
            super.onBackPressed();
            cleanUtils.stopScan();
            overridePendingTransition(R.anim.hold, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @OnClick({R.id.iv_title_back, R.id.btn_junk_clean, R.id.btn_junk_clean_comp,R.id.btn_junk_scan_stop})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                onBackPressed();
                break;
            case R.id.btn_junk_clean:
                cleanJunk();
                EventLogger.logEvent("JunkClearActivity_OneTapClear_一键清理");

                break;
            case R.id.btn_junk_clean_comp:

                // Broadcasts an intent with this action, then leaves the page.
                Intent cleanjunk = new Intent();
                cleanjunk.setAction("com.brinedor.phonecleaner.JunkCleanService");
                sendBroadcast(cleanjunk);

                onBackPressed();
                break;
            case R.id.btn_junk_scan_stop:
                stopScan();
                EventLogger.logEvent("JunkClearActivity_OneTapClear_Stop_一键清理停止");
                break;
            default:
                break;
        }
    }

    /**
     * Stops the scanner and switches the page to its finished state at once, without waiting for
     * the scanner's own completion callback.
     */
    private void stopScan() {
        cleanUtils.stopScan();
        onScanFinished();
    }

    private void cleanJunk() {
        cleaning = true;
        // The timestamp marks when cleaning starts, not when it ends.
        PrefUtils.putLong(PrefKeys.lastJunkClean, System.currentTimeMillis());

        btnJunkClean.setEnabled(false);
        btnJunkClean.setBackgroundResource(R.drawable.release_complete_bg);

        // Expanded detail panels are collapsed first, so each row slides out at its collapsed
        // height.
        for (CleanItemView cleanItemView : itemViews) {
            if (cleanItemView.detailsLayout.isExpanded()) {
                cleanItemView.detailsLayout.collapse();
                cleanItemView.arrowIcon.setImageResource(R.drawable.junk_details_open);
            }
        }
        // Selected sizes are read on the calling thread before any clean() call can change them.
        for (CleanItemView cleanItemView : itemViews) {
            selectedSize += cleanItemView.getSelectedSize();
        }

        // The Observable emits once after every row's clean() has returned. The finish animations
        // do not wait for it, because onCleanStarted runs right after subscribing.
        addSubscription(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                SystemClock.currentThreadTimeMillis();
                for (CleanItemView cleanItemView : itemViews) {
                    cleanItemView.clean();
                }
                // Emits nothing if the subscriber was unsubscribed while the rows were cleaning.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new Subscriber<Object>() {
            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        }));

        onCleanStarted();
    }

    /**
     * The counter, the wave drain and the row slide-out all start together.
     */
    private void onCleanStarted() {
        startSizeCounter();
        initWave();
        slideOutItems();

    }

    /**
     * The counter runs from the numeric part of the current total down to 0. Each 50 ms tick
     * subtracts value/27, rounded to two decimals. Example: 13.5 gives a step of 0.50, which is 27
     * ticks, about 1.35 s.
     */
    private void startSizeCounter() {
        long startCleanSize = cleanUtils.getTotalJunkSize();

        tvCleanSize.setAutoStart(false);
        tvCleanSize.setOnTextFinishChange(new CounterView.OnTextFinishChangeListener() {
            @Override
            public void onTextFinishChange() {
                // Once the counter reaches its end, the toolbar and header backgrounds fade to the
                // clean colour, and the shrinking header leads to the completion panel.
                if (destroyed) {
                    return;
                }

                ColorDrawable endDrawable = new ColorDrawable(getResources().getColor(R.color.junk_clean_bg));
                setBackgroundTransition(rlytToolbar, endDrawable);
                setBackgroundTransition(rlytCleanJunkHeader, endDrawable);
                hideSizeHeader();
            }
        });

        float cleanSizeText = FileSizeFormatter.sizeValue(startCleanSize);
        tvCleanSize.setStartValue(cleanSizeText);
        tvCleanSize.setEndValue(0.0F);

        float speed = new BigDecimal(cleanSizeText / 27.0f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        speed = -speed;

        tvCleanSize.setIncrement(speed);
        tvCleanSize.setTimeInterval(50L);
        tvCleanSize.start();
    }

    private void hideSizeHeader() {
        // The listener is attached after start(), but it still receives the end event, since that
        // comes after the 300 ms animation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rlytCleanJunkSizeHeader, "scaleX", 1.0f, 0.0f);
        animator.setDuration(300L);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (destroyed) {
                    return;
                }
                // Once the header has collapsed, the completion block grows and fades in over 300
                // ms, showing the cleaned-size text.
                showCompleteLayout();
                rlytJunkComp.setVisibility(View.VISIBLE);
                tvJunkCleannedSize.setText(getCleanedSizeText());

                ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlytJunkComp, "scaleX", 0.0f, 1.0f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(rlytJunkComp, "alpha", 0f, 1f);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(300);
                animatorSet.play(animator1).with(animator2);
                animatorSet.start();

                //显示插页广告
                try {
                    String adPlacement = getString(com.brinedor.adcommon.R.string.ad_position_security_a_interstitial);
                    AdInterstitialManagerFactory instance = AdInterstitialManagerFactory.instance(JunkCleanActivity.this, adPlacement);
                    AbsInterstitialAdManager manager = instance.facotryInterstitialAdManager();

                    // The interstitial is shown only if the factory returned a manager; any
                    // exception is only printed.
                    if (manager != null) {
                        manager.showInterstitial();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

    }

    /**
     * With nothing selected, a fixed string is used; otherwise the formatted selectedSize is put
     * into the junk_clean_comp format string.
     */
    private String getCleanedSizeText() {
        String result;
        if (selectedSize == 0) {
            result = getResources().getString(R.string.phone_boost_second_in);
        } else {
            String size = FileSizeFormatter.formatSize(selectedSize);
            result = String.format(getApplicationContext().getResources().getString(R.string.junk_clean_comp), size);
        }
        return result;
    }

    /**
     * Animates the scroll view from its current offset to 120 dp over 400 ms, on API 11 or higher
     * only. When the scroll ends, the rating dialog may open.
     */
    public void animateScrollToTop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (scrollAnimator != null) {
                scrollAnimator.end();
            }

            scrollAnimator = ValueAnimator.ofInt(sv_junk_scrollview.getScrollY(), ScreenUtils2.dip2px(this, 120.0F));
            scrollAnimator.setDuration(400L);
            scrollAnimator.setInterpolator(new AccelerateInterpolator());
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (destroyed) {
                        return;
                    }
                    if (sv_junk_scrollview == null) {
                        return;
                    }

                    int intValue = (Integer) animation.getAnimatedValue();
                    sv_junk_scrollview.scrollTo(0, intValue);
                }
            });
            scrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (destroyed) {
                        return;
                    }

                    // The shown flag is stored even if the activity is finishing or show() throws,
                    // so the dialog is never offered again from here.
                    if (!PrefUtils.getBoolean(PrefKeys.fiveStarDialogIsShow, false) && PrefUtils.getInt(PrefKeys.appOpenTimesCount, 0) > 15) {//满十五次并且没显示过
                        try {
                            if (!JunkCleanActivity.this.isFinishing()) {
                                rateDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PrefUtils.putBoolean(PrefKeys.fiveStarDialogIsShow, true);
                        EventLogger.logEvent("RateClick_点击评分");
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            scrollAnimator.start();
        }
    }

    /**
     * The views are swapped at once, while the scroll is delayed by 1.5 s. The error branch also
     * scrolls, so the scroll still happens if the timer fails.
     */
    private void showCompleteLayout() {
        RelativeLayout rlBtnBg = (RelativeLayout) findViewById(R.id.rlBtnBg);
        LinearLayout ll_rem_content = (LinearLayout) findViewById(R.id.ll_rem_content);

        addSubscription(Observable.timer(1500L, TimeUnit.MILLISECONDS).compose(RxSchedulers.applySchedulers()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                animateScrollToTop();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                animateScrollToTop();
            }
        }));


        rlBtnBg.setVisibility(View.GONE);
        fl_junk_content_part.setVisibility(View.GONE);
        ll_rem_content.setVisibility(View.VISIBLE);
        sv_clean_item.setVisibility(View.INVISIBLE);
        btnJunkCleanComp.setVisibility(View.INVISIBLE);

        if (!rateShown) {
            rateShown = true;
            ll_rem_content.addView(RemindViewFactory.createRemindView(this, "JUNK_CLEAN"));
            ll_rem_content.addView(new RateFiveStarView(this));
        }
    }

    private void slideOutItems() {

        // Walks the rows from last to first and gives each its own slide-out animation.
        for (int i = llytCleanItem.getChildCount() - 1; i >= 0; i--) {
            View view = llytCleanItem.getChildAt(i);
            slideOutView(view, i);
        }
    }

    private void slideOutView(View view, int index) {
        // Each row moves left by its own width. The delay is (childCount - index) * 250 ms: with 4
        // rows, the bottom row leaves at 250 ms and the top row at 1000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0.0f, -view.getWidth());
        animator.setDuration(500);
        animator.setStartDelay((llytCleanItem.getChildCount() - index) * 250);
        animator.start();
    }

    /**
     * Message codes for uiHandler: scan text refresh, scan finished, and a wave step whose arg1
     * carries the level in hundredths.
     */
    private final int MSG_SCAN_TEXT = 0;
    private final int MSG_SCAN_FINISHED = 1;
    private final int MSG_WAVE = 2;

    /**
     * Built without a Looper while the activity is being created, so its messages run on the main
     * thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCAN_TEXT:
                    updateScanText();
                    break;
                case MSG_SCAN_FINISHED:

                    // The system cache row is built only on Android M or later, and only when the
                    // cache total is over 20 * 1024 * 1024 = 20,971,520 bytes. It is inserted at
                    // index 0, so it appears above the fixed rows.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!destroyed) {
                            try {
                                junkSize = cleanUtils.getTotalCacheSize();
                                if (cleanUtils.systemCacheInfos != null && cleanUtils.systemCacheInfos.size() > 0) {
                                    if (junkSize > 20 * 1024 * 1024) {
                                        junkItems = cleanUtils.systemCacheInfos;
                                        systemCacheView = new SystemCacheView(JunkCleanActivity.this, cleanUtils);
                                        llytCleanItem.addView(systemCacheView.getRootview(), 0);
                                    }
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }

                    // The finished state is applied on every Android version, with or without a
                    // system cache row.
                    onScanFinished();
                    break;
                case MSG_WAVE:
                    updateWave(msg);
                    break;
            }
        }
    };


    /**
     * Clearing scanCancelled here lets onSizeChanged and onSizeUnchanged post again.
     */
    private void updateScanText() {
        if (tvScanDir != null && !destroyed) {
            String scanPath = cleanUtils.getLastScannedPath();
            tvScanDir.setText(getResources().getString(R.string.scanning_file) + scanPath);
            refreshItems();
            scanCancelled = false;
            updateSizeText();
        }
    }

    /**
     * Returns early after destruction or if any of the three views is null. Otherwise it ends the
     * scan UI and chooses the next step from the total junk size.
     */
    private void onScanFinished() {
        if (destroyed) {
            return;
        }
        if(rl_junk_stop_click == null || btnJunkCleanStop == null || tvScanDir == null){
            return;
        }

        try {
            rl_junk_stop_click.setVisibility(View.INVISIBLE);
            btnJunkCleanStop.setVisibility(View.GONE);

            tvScanDir.setText(R.string.junk_scan_comp);
            for (CleanItemView cleanItemView : itemViews) {
                cleanItemView.onScanFinished();
            }
            updateSizeText();

            long totalJunkSize = cleanUtils.getTotalJunkSize();
            // With nothing found, the page goes straight to the done state: backgrounds fade, the
            // header collapses into the completion panel, and the complete button replaces the
            // clean button.
            if (totalJunkSize == 0) {
                tv_junk_cleanned_dis.setVisibility(View.INVISIBLE);

                ColorDrawable endDrawable = new ColorDrawable(getResources().getColor(R.color.junk_clean_bg));
                setBackgroundTransition(rlytToolbar, endDrawable);
                setBackgroundTransition(rlytCleanJunkHeader, endDrawable);
                hideSizeHeader();
                btnJunkClean.setVisibility(View.GONE);
                btnJunkCleanComp.setVisibility(View.VISIBLE);
            } else {
                btnJunkClean.setVisibility(View.VISIBLE);
                btnJunkClean.setBackgroundResource(R.drawable.btn_comp_selecter);
            }


        } catch (Throwable e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Animates from the current water level to arg1/100 over one second; for example, arg1 20
     * gives 0.20.
     */
    private void updateWave(Message msg) {
        if (!destroyed) {
            try {
                float waterLevel = waveController.getWaterLevel();
                waveController.setStartWaterLevel(waterLevel);
                waveController.setWaterLevel(msg.arg1 * 0.01f);
                waveController.setDuration(1000);
                waveController.start();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drains the wave to level 0 over 1250 ms, then hides the wave.
     */
    private void initWave() {
        float waterLevel = waveController.getWaterLevel();
        waveController.setStartWaterLevel(waterLevel);
        waveController.setWaterLevel(0.0f);
        waveController.setDuration(1250);
        waveController.setAnimationEndListener(new WaveAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if (wv != null) {
                    wv.setShowWave(false);
                }
            }
        });
        waveController.start();
    }

    /**
     * Splits the formatted size into its letters (the unit) and everything else (the number). For
     * example, "12.34MB" shows "MB" in the unit view and "12.34" in the counter.
     */
    private void updateSizeText() {
        String size = FileSizeFormatter.formatSize(cleanUtils.getTotalJunkSize());

        char[] chars = size.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (char aChar : chars) {
            if ('a' <= aChar && aChar <= 'z' || 'A' <= aChar && aChar <= 'Z') {
                builder.append(aChar);
            }
        }
        String sizeType = builder != null ? builder.toString() : "";
        tvCleanSizeType.setText(sizeType);

        String sizeText = size.replaceAll("[a-zA-Z]", "");
        tvCleanSize.setText(sizeText);
    }


    /**
     * Cross-fades from the view's current background to endDrawable over 500 ms. It does nothing
     * if the view has no background.
     */
    private void setBackgroundTransition(View view, Drawable endDrawable) {
        Drawable startDrawable = view.getBackground();
        if (startDrawable != null) {
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{startDrawable, endDrawable});
            view.setBackgroundDrawable(transitionDrawable);
            transitionDrawable.startTransition(500);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Set before anything is torn down, so callbacks that arrive during teardown return
            // early.
            destroyed = true;

            pauseAd();
            destroyAd();

            if (waveController != null) {
                waveController.stop();
                waveController.setAnimationEndListener(null);
                waveController = null;
            }
            if (cleanUtils != null) {
                // The progress listener is detached before the reference is dropped, and queued
                // handler messages are removed below, so no scan callback reaches this page after
                // this point.
                cleanUtils.setProgressListener(null);
                cleanUtils = null;
            }
            if (systemCacheView != null) {
                systemCacheView = null;
            }
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    /**
     * The accessibility service posts "Cache_clean_over" once it has been through the apps'
     * caches in Settings: the system cache row goes and the total no longer counts it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event) {
        // Acts only when a system cache row exists. It zeroes the cache total, hides the row and
        // redraws the size text.
        if (systemCacheView != null && "Cache_clean_over".equals(event.receiveName)) {
            cleanUtils.clearTotalCacheSize();
            systemCacheView.getRootview().setVisibility(View.GONE);
            updateSizeText();
        }
    }

    //------------------------------------------------Ad util methods--------------------------------------------------------

    /**
     * 加载广告
     */
    public void loadAd() {
        // The native ad is requested only when FeatureFlags.isEnabled() is false; otherwise the ad
        // views are hidden. The ad becomes visible only after onAdLoaded, and errors are only
        // logged.
        if (!FeatureFlags.isEnabled()) {
            try {
                adView.requestAd(false, getResources().getString(com.brinedor.adcommon.R.string.ad_position_security_a_resultpage), FeatureFlags.isEnabled(), adview_parent);
                adView.setOnAdListener(new AdListener() {
                    @Override
                    public void onError(AbsNativeAd nativeAd, Object o) {
                        LogUtils2.log(".....", "....");
                    }

                    @Override
                    public void onAdLoaded(AbsNativeAd nativeAd) {
                        showAd();
                    }

                    @Override
                    public void onClickAd(AbsNativeAd nativeAd) {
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
     * 暂停广告
     */
    public void pauseAd() {
        if (!FeatureFlags.isEnabled()) {
            adView.pause();
        }
    }


    /**
     * 销毁广告
     */
    public void destroyAd() {
        // Pauses and hides the ad before destroying it; onDestroy has already paused it once.
        if (!FeatureFlags.isEnabled()) {
            if (adView != null) {
                try {
                    pauseAd();
                    hideAd();
                    adView.destory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 隐藏广告
     */
    private void hideAd() {
        adView.setVisibility(View.GONE);
        adview_parent.setVisibility(View.GONE);
    }

    /**
     * 显示广告
     */
    private void showAd() {
        adView.setVisibility(View.VISIBLE);
        adview_parent.setVisibility(View.VISIBLE);
    }

    /**
     * Index 0 is the close action, which logs a cancel event; index 1 opens this app's store page
     * and logs a go event. Any failure to open the store is ignored.
     */
    private void initRateDialog() {
        rateDialog = new FiveRateDialog.Builder(this);
        rateDialog.setCloseListener(0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventLogger.logEventWithAttributes("FiveRate", java.util.Collections.singletonMap("Value", "Cancel"));
            }
        });
        rateDialog.setRateListener(1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    ScreenUtils2.openAppInMarket(JunkCleanActivity.this, JunkCleanActivity.this.getPackageName());
                    EventLogger.logEventWithAttributes("FiveRate", java.util.Collections.singletonMap("Value", "Go"));
                } catch (Throwable th) {
                }
            }
        });
    }
}
