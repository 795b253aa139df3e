/*
 * Runs a memory-boost screen that reads free and total memory, loads the running processes sorted
 * by memory size, and lets the user tick which to clean. It then either kills the ticked packages
 * through ActivityManager or hands them to MyAccessibilityService, and plays a chain of animations
 * that ends in a completion panel and an interstitial ad. init sets screen metrics, builds the
 * list, picks the entry state, subscribes to ReleaseEvent, registers the release broadcast and
 * loads ads, in that order. processList is shared by the adapter, the size counters and both
 * release paths, and each entry's checked flag decides what counts and what is cleaned. The
 * destroyed flag lets animation and timer callbacks return early once onDestroy has run.
 */
package com.brinedor.antivirusnew.process;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brinedor.adcommon.AdListener;
import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.interstitial.AbsInterstitialAdManager;
import com.brinedor.adcommon.interstitial.AdInterstitialManagerFactory;
import com.brinedor.adcommon.view.AdView;
import com.brinedor.antivirusnew.AccessTipActivity;
import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.BaseActivity;
import com.brinedor.antivirusnew.FeatureFlags;
import com.brinedor.antivirusnew.common.ColorEvaluator;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.event.ReleaseEvent;
import com.brinedor.antivirusnew.event.RxBus;
import com.brinedor.antivirusnew.model.ProcessInfo;
import com.brinedor.antivirusnew.remind.RemindView;
import com.brinedor.antivirusnew.remind.RemindViewFactory;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.utils.AccessibilityChecker;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.RxSchedulers;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.antivirusnew.view.ProcessDialog;
import com.brinedor.antivirusnew.view.RateFiveStarView;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProcessManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Native ad view requested in loadAd; it is shown or hidden together with adview_parent.
     */
    @BindView(R.id.ad_weather)
    AdView adView;
    @BindView(R.id.ad_container)
    FrameLayout adview_parent;
    /**
     * Its height is computed in initListView from the screen height, and it is hidden once a
     * release completes.
     */
    @BindView(R.id.fl_item_content)
    FrameLayout fl_item_content; // 包含listview的布局

    @BindView(R.id.rl_secondin_head)
    RelativeLayout rl_secondin_head;

    @BindView(R.id.ll_gray_cover)
    LinearLayout ll_gray_cover;
    @BindView(R.id.ll_open_tip_content)
    RelativeLayout ll_open_tip_content;
    @BindView(R.id.fl_open_tip_content)
    FrameLayout fl_open_tip_content;

    @BindView(R.id.rl_scan_process_title)
    RelativeLayout rl_scan_process_title; // 内存条布局

    @BindView(R.id.rl_change_bg)
    RelativeLayout rl_change_bg;

    /**
     * Shows the selected memory in whole MB; releaseMemory runs it as a countdown whose end starts
     * the exit animations.
     */
    @BindView(R.id.rnt_cleanable_size)
    RiseNumberTextView rnt_cleanable_size; // 可清理进程数布局 可清理内存

    @BindView(R.id.tv_process_stutas)
    TextView tv_process_stutas; // 内存使用情况提示

    /**
     * Counts up to usedPercent over 3.5 s once memory has been read.
     */
    @BindView(R.id.rnt_process_count_text)
    RiseNumberTextView rnt_process_count_text; // 内存使用百分比

    @BindView(R.id.ll_process_count)
    LinearLayout ll_process_count; // 进程数目

    /**
     * Rotated in after ll_process_count has rotated out, and rotated out again before the rocket
     * panel appears.
     */
    @BindView(R.id.rl_cleanable_jihe)
    RelativeLayout rl_cleanable_jihe; // 可清理 *个布局

    @BindView(R.id.rl_button_boost)
    RelativeLayout rl_button_boost; // 加速 *M重要性提示内容

    @BindView(R.id.lv_process)
    ListView lv_process; // 进程列表布局

    @BindView(R.id.tv_free_process)
    TextView tv_free_process; // 释放按钮

    /**
     * Shows released memory in MB, first from releasedBytes, then reduced by the service's
     * reported size when the broadcast arrives.
     */
    @BindView(R.id.tv_real_release_size)
    TextView tv_real_release_size;

    /**
     * Completion panel, faded in by animateRocketIn or by the service path's 500 ms timer.
     */
    @BindView(R.id.ll_release_complete_rocket)
    LinearLayout ll_release_complete_rocket;

    @BindView(R.id.sv_process_scrollview)
    ScrollView sv_process_scrollview;

    @BindView(R.id.rl_process_buttons_layout)
    RelativeLayout rl_process_buttons_layout;

    /**
     * Loading indicator, made invisible when the process query completes.
     */
    @BindView(R.id.rl_process_loading)
    RelativeLayout rl_process_loading;

    @BindView(R.id.rl_tips_new_part)
    LinearLayout rl_tips_new_part;

    @BindView(R.id.tv_release_complete)
    TextView tv_release_complete;

    @BindView(R.id.ll_process_rem_content)
    LinearLayout ll_process_rem_content;

    @BindView(R.id.top)
    View top;

    /**
     * Rebuilt on each release with the checked entries that were killed or passed to the service;
     * null until the first release.
     */
    public static List<com.brinedor.antivirusnew.model.ProcessInfo> killedProcesses = null;

    /**
     * Assigned inside the background query in loadProcessData and null until then; the adapter
     * reads it live, so removals must be followed by notifyDataSetChanged.
     */
    private List<com.brinedor.antivirusnew.model.ProcessInfo> processList; // 进程列表
    private ProcessAdapter processAdapter;

    /**
     * Memory values are in bytes, read once in loadProcessData.
     */
    private long freeMemory;
    private long totalMemory;
    private long usedMemory;
    /**
     * Sum in bytes of getMemSize over checked entries, rebuilt from zero on every recount.
     */
    private long selectedMemory;
    /**
     * Integer 0 to 100; stays 0 if the division throws, for example when totalMemory is 0.
     */
    private int usedPercent; // 已用内存百分百

    /**
     * Last process dialog shown; onPause dismisses it and re-enables the list.
     */
    public Dialog dialog;
    private ViewGroup.LayoutParams itemLayoutParams;
    /**
     * Whitelist manager used by the dialog's add-to-list button; only set on the first-entry path
     * and cleared in onDestroy.
     */
    private WhiteProcessManager processKiller;

    /**
     * Filled by initScreenMetrics; screenHeight feeds the list height in initListView, so metrics
     * must be read first.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;

    /**
     * Sampled once in init; ads are only requested when it is true.
     */
    private boolean hasNetwork;

    /**
     * Kept so a new scroll can end the previous one and onDestroy can end the one still running.
     */
    private ValueAnimator scrollAnimator;

    /**
     * Set true by both release paths when cleaning starts.
     */
    public boolean cleaning = false;

    /**
     * Sum in bytes of the entries in killedProcesses, reset to 0 just before each sum.
     */
    public static long releasedBytes = 0;

    /**
     * Set first thing in onDestroy; animation and timer callbacks check it before touching views.
     */
    private boolean destroyed = false;

    /**
     * Uses the default display's metrics, so the values are in physical pixels, and density
     * converts dp values.
     */
    public void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
    }

    /**
     * Chooses the entry path by time since the last recorded boost: 20 s ago gives 20000 < 30000
     * and the completion layout; 31 s ago, or no record (default 0 gives a huge gap), loads
     * processes.
     */
    public void initEntryState() {//第二种进入手机加速判断

        long lastBoostTime = PrefUtils.getLong(PrefKeys.lastPhoneBoost, 0L);
        long timeplus = System.currentTimeMillis() - lastBoostTime;
        if (timeplus < 30 * 1000) {
            EventLogger.logEventWithAttributes("ProcessManagerActivity_进入手机加速页面", java.util.Collections.singletonMap("value", "Second"));

            // Second entry skips loading and shows the completion content directly, with the green
            // bar, reminder and rating views, and the list and buttons hidden.
            rl_secondin_head.setVisibility(View.VISIBLE);
            ll_process_rem_content.setVisibility(View.VISIBLE);

            RemindView remindView = RemindViewFactory.createRemindView(this, "PROCESS_MANAGER");
            ll_process_rem_content.addView(remindView);
            RateFiveStarView rateFiveStarView = new RateFiveStarView(this);
            ll_process_rem_content.addView(rateFiveStarView);

            rl_scan_process_title.setBackgroundColor(getResources().getColor(R.color.main_green));
            top.setBackgroundColor(getResources().getColor(com.brinedor.adcommon.R.color.comm_bar_bg));
            // Scrolls down 1.5 s later so the reminder content comes into view.
            scrollAfterDelay();
            ll_process_count.setVisibility(View.GONE);
            fl_item_content.setVisibility(View.GONE);
            rl_process_buttons_layout.setVisibility(View.GONE);
            tv_release_complete.setBackgroundResource(R.drawable.add_button);
        } else {
            EventLogger.logEventWithAttributes("ProcessManagerActivity_进入手机加速页面", java.util.Collections.singletonMap("value", "First"));
            //第一进入手机加速
            loadProcessData();
        }

    }

    /**
     * 第一次手机加速，打开页面获取后台进程信息
     */
    private void loadProcessData() {
        // Obtained here only, so on the second-entry path processKiller stays null.
        processKiller = WhiteProcessManager.getInstance(AntivirusApplication.getInstance());
        this.freeMemory = ScreenUtils2.getAvailableMemory(this);
        this.totalMemory = ScreenUtils2.getTotalMemory(this);
        this.usedMemory = totalMemory - freeMemory;

        try {
            // Multiplies before dividing so integer division keeps the percent: 2,684,354,560 used
            // of 4,294,967,296 gives 268435456000 / 4294967296 = 62.
            this.usedPercent = (int) ((this.usedMemory * 100L) / this.totalMemory);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //高于75%改变内存条颜色 标题颜色 状态栏颜色
        addSubscription(Observable.timer(1000, TimeUnit.MILLISECONDS).compose(RxSchedulers.applySchedulers()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // After a 1 s delay, the success and error handlers apply the same switch above
                // 75%, so a failed timer still colours the bars orange.
                if (usedPercent > 75) {
                    colorChangeAnim(rl_scan_process_title);
                    colorChangeAnim(rl_change_bg);
                    animateBackgroundTo(top, R.color.status_bar_orange);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (usedPercent > 75) {
                    colorChangeAnim(rl_scan_process_title);
                    colorChangeAnim(rl_change_bg);
                    animateBackgroundTo(top, R.color.status_bar_orange);
                }
                throwable.printStackTrace();
            }
        }));

        // Counts the percentage up while the process query runs.
        animateNumber(rnt_process_count_text, usedPercent, 3500);

        // Stays disabled until animateCleanableIn finishes, so a release cannot start on a
        // half-loaded list.
        tv_free_process.setEnabled(false);
        this.tv_process_stutas.setText(Formatter.formatFileSize(this, this.usedMemory) + "/" + Formatter.formatFileSize(this, this.totalMemory));

        // The body loads and sorts the processes, assigns processList directly and then emits it;
        // applySchedulers decides the threads before the subscriber below receives it.
        addSubscription(Observable.create(new Observable.OnSubscribe<List<com.brinedor.antivirusnew.model.ProcessInfo>>() {
            @Override
            public void call(Subscriber<? super List<com.brinedor.antivirusnew.model.ProcessInfo>> subscriber) {
                processList = RunningProcessLoader.loadProcesses(AntivirusApplication.getInstance());
                // 排序
                Collections.sort(processList, new Comparator() {
                    @Override
                    public int compare(Object arg0, Object arg1) {
                        return compareProcesses((com.brinedor.antivirusnew.model.ProcessInfo) arg0, (com.brinedor.antivirusnew.model.ProcessInfo) arg1);
                    }

                    // Orders by memory size, largest first: sizes 50 MB and 20 MB give 50 - 20 >
                    // 0, so -1 and the 50 MB entry sorts first; equal sizes return 0 and keep
                    // their loaded order.
                    public int compareProcesses(com.brinedor.antivirusnew.model.ProcessInfo p1,
                                                com.brinedor.antivirusnew.model.ProcessInfo p2) {
                        long size1 = p1.getMemSize();
                        long size2 = p2.getMemSize();

                        int ret = 0;
                        if (size1 - size2 > 0) {
                            ret = -1;
                        } else if (size1 - size2 < 0) {
                            ret = 1;
                        }
                        return ret;
                    }
                });
                // Emits only while still subscribed, so a cleared subscription gets no late
                // callbacks.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(processList);
                    subscriber.onCompleted();
                }
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new Subscriber<List<com.brinedor.antivirusnew.model.ProcessInfo>>() {
            @Override
            public void onNext(List<com.brinedor.antivirusnew.model.ProcessInfo> infos) {
                checkProcesses(infos);
            }

            // Order matters: the selected size is totalled before the count panel flips out, and
            // the adapter is attached last so the enter layout animation plays on the filled list.
            @Override
            public void onCompleted() {
                updateCleanableSize();
                animateProcessCountOut();
                rl_process_loading.setVisibility(View.INVISIBLE);
                processAdapter = new ProcessAdapter();
                lv_process.setAdapter(processAdapter);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            // Calling this subscriber's own onError here only prints the trace; it does not end
            // the stream, so onCompleted still runs on an empty result.
            public void checkProcesses(List<com.brinedor.antivirusnew.model.ProcessInfo> infos) {
                if (infos == null || infos.size() == 0) {
                    onError(new Throwable("查询后台进程为空"));
                }
            }
        }));
    }

    /**
     * Shows MB by integer division of the byte total: 157,286,400 selected bytes display as 150
     * and the label reads the release text plus " (150M)"; an empty or null list shows 0 and the
     * bare label.
     */
    public void updateCleanableSize() {
        selectedMemory = 0;
        if (processList != null && processList.size() > 0) {
            for (com.brinedor.antivirusnew.model.ProcessInfo pi : processList) {
                if (pi.isChecked()) {
                    selectedMemory += pi.getMemSize();
                }
            }
            this.rnt_cleanable_size.setText(selectedMemory / 1024L / 1024L + "");
            tv_free_process.setText(getResources().getString(R.string.release_button) + " (" + selectedMemory / 1024L / 1024L + "M)");
        } else {
            this.rnt_cleanable_size.setText("0");
            tv_free_process.setText(getResources().getString(R.string.release_button));
        }
    }

    /**
     * Same recount as updateCleanableSize; called after each checkbox toggle and after the dialog
     * removes an entry.
     */
    public void refreshCleanableSize() {
        selectedMemory = 0;
        if (processList != null && processList.size() > 0) {
            for (com.brinedor.antivirusnew.model.ProcessInfo pi : processList) {
                if (pi.isChecked()) {
                    selectedMemory += pi.getMemSize();
                }
            }
            this.rnt_cleanable_size.setText(selectedMemory / 1024L / 1024L + "");
            tv_free_process.setText(getResources().getString(R.string.release_button) + " (" + selectedMemory / 1024L / 1024L + "M)");
        } else {
            this.rnt_cleanable_size.setText("0");
            tv_free_process.setText(getResources().getString(R.string.release_button));
        }
    }

    /**
     * Does nothing once destroyed, because the view fields are nulled in onDestroy.
     */
    public void animateNumber(RiseNumberTextView rtv, int number, long duration) {
        if (destroyed) return;
        rtv.setNumber(number);
        rtv.setDuration(duration);
        rtv.start();
    }

    /**
     * The onEnd hook is attached after start and leads to animateCleanableOut, the first step of
     * the release animation chain.
     */
    public void animateNumberThenFinish(RiseNumberTextView rtv, int number, long duration) {
        if (destroyed) return;
        rtv.setNumber(number);
        rtv.setDuration(duration);
        rtv.start();
        rtv.setOnEnd(new RiseNumberTextView.OnEnd() {
            @Override
            public void onEnd() {
                animateCleanableOut();
            }

        });
    }

    @OnClick({R.id.iv_scan_process_back, R.id.iv_process_white_list, R.id.tv_free_process, R.id.tv_release_complete,
            R.id.ll_gray_cover, R.id.bt_dialog_open, R.id.tv_dialog_open_later})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back arrow and the completion button both finish with the hold and fade-out
            // transition.
            case R.id.iv_scan_process_back:
                finish();
                this.finishTransition();
                break;
            case R.id.iv_process_white_list:
                startActivity(new Intent(this, ProcessWhiteActivity.class));
                this.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                break;
            // Release button cleans directly through ActivityManager.
            case R.id.tv_free_process:
                releaseMemory();
                break;
            case R.id.tv_release_complete:
                finish();
                this.finishTransition();
                break;
            case R.id.ll_gray_cover:
                hideTips();
                break;
            // A missing accessibility settings screen is ignored; the tip is still hidden and the
            // guide activity is opened.
            case R.id.bt_dialog_open:
                try {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    startActivity(intent);
                } catch (Exception ex) {
                }
                hideTips();
                AccessTipActivity.start(this, "accessibilityServiceAccess");
                EventLogger.logEvent("ProcessActivity_AccessibilityDailogOpen_点击辅助功能");
                break;
            // Choosing later falls back to the direct release.
            case R.id.tv_dialog_open_later:
                hideTips();
                releaseMemory();
                EventLogger.logEvent("ProcessActivity_AccessibilityDailogLater_辅助功能稍后开启");
                break;
        }

    }

    /**
     * 删除后台进程Dialog
     */
    public void showProcessDialog(final com.brinedor.antivirusnew.model.ProcessInfo info) {
        // The list stays disabled while the dialog is open; each of the three buttons re-enables
        // it.
        lv_process.setEnabled(false);
        ProcessDialog.Builder builder = new ProcessDialog.Builder(this);
        builder.setProcessInfo(info);

        builder.setCleanListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Removes the entry and recounts; a failed removal or notify is swallowed so the
                // list is still re-enabled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            processList.remove(info);
                            processAdapter.notifyDataSetChanged();
                        } catch (Exception ex) {

                        }
                        refreshCleanableSize();
                        lv_process.setEnabled(true);
                    }
                });
                arg0.dismiss();
            }
        });

        builder.setCancelListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                lv_process.setEnabled(true);
            }
        });

        builder.setAddToListListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Whitelists the package before removing it from the list and recounting.
                        processKiller.addPackage(info.getPackName());
                        try {
                            processList.remove(info);
                            processAdapter.notifyDataSetChanged();
                        } catch (Exception ex) {

                        }
                        refreshCleanableSize();
                        lv_process.setEnabled(true);
                    }
                });
                arg0.dismiss();
            }
        });

        dialog = builder.create();
        // Not cancelable, so only one of the three buttons or onPause closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Kills each checked package with killBackgroundProcesses and records it, then sums the
     * recorded sizes; with a null processList the list is left empty and releasedBytes keeps its
     * previous value.
     */
    public void killSelectedProcesses() {
        cleaning = true;

        ActivityManager actMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        killedProcesses = new ArrayList<>();
        if (processList != null) {
            for (com.brinedor.antivirusnew.model.ProcessInfo pi : processList) {
                if (pi.isChecked()) {
                    actMgr.killBackgroundProcesses(pi.getPackName());
                    killedProcesses.add(pi);
                }
            }

            // Reset before summing, so the total covers only this release.
            releasedBytes = 0;
            for (com.brinedor.antivirusnew.model.ProcessInfo pi : killedProcesses) {
                releasedBytes += pi.getMemSize();
            }
        }
    }

    public void showAccessibilityTip() {
        showOpenTipPanel();
    }

    /**
     * Undoes showOpenTipPanel: re-enables the button and list and hides the cover, tip and tip
     * container.
     */
    public void hideTips() {
        tv_free_process.setEnabled(true);
        lv_process.setEnabled(true);
        fl_open_tip_content.setVisibility(View.INVISIBLE);
        ll_open_tip_content.setVisibility(View.INVISIBLE);
        ll_gray_cover.setVisibility(View.INVISIBLE);
        rl_tips_new_part.setVisibility(View.INVISIBLE);
    }

    /**
     * Disables the controls, records the boost time so a re-entry within 30 s opens the completion
     * layout, starts the countdown and exit animations, then kills and shows the released size.
     */
    public void releaseMemory() {
        lv_process.setEnabled(false);
        tv_free_process.setEnabled(false);
        tv_release_complete.setEnabled(false);

        tv_free_process.setBackgroundResource(R.drawable.release_complete_bg);
        //记录加速时间
        PrefUtils.putLong(PrefKeys.lastPhoneBoost, System.currentTimeMillis());

        // ~n makes setNumber count down from n to 0: the cleanable size drains as memory is freed.
        animateNumberThenFinish(rnt_cleanable_size, (int) ~(selectedMemory / 1024 / 1024), 1500);
        // Invalidating the adapter re-lays out the rows, so the exit layout animation plays on
        // them; the null check covers a release before the query finished.
        lv_process.setLayoutAnimation(this.createExitAnimation());
        if (processAdapter != null) {
            processAdapter.notifyDataSetInvalidated();
        }

        // Runs after the animations have started, and sets releasedBytes before the text below
        // reads it.
        killSelectedProcesses();
        tv_real_release_size.setText(" " + releasedBytes / 1024 / 1024 + "MB ");
    }

    /**
     * Triggered by ReleaseEvent type 2: collects the checked entries without killing them and
     * starts MyAccessibilityService with accesstype 1, then re-enables the controls and, after 500
     * ms, shows the green rocket panel.
     */
    public void releaseMemoryViaService() {
        cleaning = true;
        lv_process.setEnabled(false);
        tv_free_process.setEnabled(false);

        tv_release_complete.setEnabled(false);

        tv_free_process.setBackgroundResource(R.drawable.release_complete_bg);
        //记录加速时间
        PrefUtils.putLong(PrefKeys.lastPhoneBoost, System.currentTimeMillis());

        tv_real_release_size.setText(" " + releasedBytes / 1024 / 1024 + "MB ");

        //获取kill进程信息
        killedProcesses = new ArrayList<>();
        if (processList != null) {
            for (com.brinedor.antivirusnew.model.ProcessInfo pi : processList) {
                if (pi.isChecked()) {
                    killedProcesses.add(pi);
                }
            }

            releasedBytes = 0;
            for (com.brinedor.antivirusnew.model.ProcessInfo pi : killedProcesses) {
                releasedBytes += pi.getMemSize();
            }

            // The service is started only when at least one entry is checked; a failure to start
            // it is ignored.
            if (killedProcesses != null && killedProcesses.size() > 0) {
                try {
                    Intent intent = new Intent(this, MyAccessibilityService.class);
                    intent.putExtra("accesstype", 1);
                    startService(intent);
                } catch (Exception ex) {
                }
            }
        }
        tv_real_release_size.setText(" " + releasedBytes / 1024 / 1024 + " MB");

        lv_process.setEnabled(true);
        tv_free_process.setEnabled(true);
        tv_release_complete.setEnabled(true);
        tv_free_process.setBackgroundResource(R.drawable.add_button);
        tv_release_complete.setBackgroundResource(R.drawable.add_button);

        // The completion views appear 500 ms later; showCompleteView follows when the service's
        // broadcast arrives.
        addSubscription(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.applySchedulers()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                fl_item_content.setVisibility(View.GONE);
                rl_process_buttons_layout.setVisibility(View.GONE);
                rl_change_bg.setBackgroundColor(getResources().getColor(R.color.main_green));
                rl_scan_process_title.setBackgroundColor(getResources().getColor(R.color.main_green));

                rl_cleanable_jihe.setVisibility(View.INVISIBLE);

                ll_release_complete_rocket.setVisibility(View.VISIBLE);
                top.setBackgroundColor(getResources().getColor(com.brinedor.adcommon.R.color.comm_bar_bg));
                fadeView(ll_release_complete_rocket, 500, 0, 1);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    /**
     * Each row fades in over 300 ms while sliding in from one row width to the right over 500 ms;
     * the 0.5 delay staggers rows by half of 500 ms, so 250 ms apart.
     */
    private LayoutAnimationController createEnterAnimation() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        return new LayoutAnimationController(set, 0.5f);
    }

    /**
     * Rows fade over 700 ms while sliding left seven widths over 2000 ms; the 0.17 delay of 2000
     * ms spaces rows 340 ms apart, last row first because of ORDER_REVERSE.
     */
    private LayoutAnimationController createExitAnimation() {

        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                -7.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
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
                // Hides the boost row once the exit animation finishes.
                rl_button_boost.setVisibility(View.GONE);
            }
        });

        LayoutAnimationController controller;
        controller = new LayoutAnimationController(set, 0.17f);

        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        return controller;
    }

    /**
     * Turns the count panel edge-on (15 to 90 degrees around Y) over 500 ms while fading it, then
     * hides it and rotates the cleanable panel in, so the swap happens while neither face shows.
     */
    private void animateProcessCountOut() {
        if (destroyed) return;

        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_process_count, "rotationY", 15, 30, 45, 60, 75, 85, 90);

        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                fadeView(ll_process_count, 500, 1, 0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (ll_process_count != null) {
                    ll_process_count.setVisibility(View.INVISIBLE);
                    animateCleanableIn();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 可清理XX个动画
     */
    private void animateCleanableIn() {
        // Rotates from 275 to 360 degrees so the panel ends face-on; at its end the list and
        // release button become usable for the first time.
        if (destroyed) return;
        ObjectAnimator animator = ObjectAnimator.ofFloat(rl_cleanable_jihe, "rotationY",
                275, 280, 285, 290, 295, 300, 305, 320, 330, 335, 340, 345, 355, 360);
        animator.setDuration(500);

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                rl_cleanable_jihe.setVisibility(View.VISIBLE);
                fadeView(rl_cleanable_jihe, 500, 0, 1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (lv_process != null && tv_free_process != null) {
                    lv_process.setEnabled(true);
                    tv_free_process.setEnabled(true);
                    tv_free_process.setBackgroundResource(R.drawable.add_button);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Plays a view alpha animation only; the view's visibility is not changed, so callers set it
     * themselves.
     */
    public void fadeView(View v, long duration, float from, float to) {
        Animation fadeIn = new AlphaAnimation(from, to);
        fadeIn.setDuration(duration);
        v.startAnimation(fadeIn);
    }

    /**
     * XX可清理 动画旋转消失，然后火箭飞起，背景颜色渐变为绿色
     */
    private void animateCleanableOut() {
        // Started when the cleanable countdown ends; the background colour shift begins with it
        // and the rocket panel follows at the end.
        if (destroyed) return;

        ObjectAnimator animator = ObjectAnimator.ofFloat(rl_cleanable_jihe, "rotationY", 15, 30, 45, 60, 75, 85, 90);
        animator.setDuration(500);

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (rl_cleanable_jihe != null) {
                    fadeView(rl_cleanable_jihe, 500, 1, 0);
                    animateBackgroundColor(800);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (rl_cleanable_jihe != null) {
                    rl_cleanable_jihe.setVisibility(View.INVISIBLE);
                    animateRocketIn();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * The argument is used as the duration. The start colours follow the same 75% rule as
     * loadProcessData, so the green shift starts from orange when that path coloured the bars,
     * otherwise from blue.
     */
    private void animateBackgroundColor(long delay) {
        String fromColor = "#35C6E5";
        String fromTop = "#0083a7";

        if (usedPercent > 75) {
            fromColor = "#ffb502";
            fromTop = "#9b6000";
        }
        ValueAnimator colorAnimation = ValueAnimator
                .ofObject(new ColorEvaluator(), fromColor, "#3ab233").setDuration(
                        delay);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates can still arrive after destroy or after views are nulled, so those
                // frames are skipped.
                if (destroyed || rl_scan_process_title == null || rl_change_bg == null) return;
                String color = (String) animation.getAnimatedValue();
                rl_scan_process_title.setBackgroundColor(Color.parseColor(color));
                rl_change_bg.setBackgroundColor(Color.parseColor(color));
            }

        });
        ValueAnimator colorAnimation2 = ValueAnimator
                .ofObject(new ColorEvaluator(), fromTop, "#016900").setDuration(
                        delay);
        colorAnimation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (destroyed || top == null) return;
                String color = (String) animation.getAnimatedValue();
                top.setBackgroundColor(Color.parseColor(color));
            }
        });

        AnimatorSet animator = new AnimatorSet();
        // Bars and status area change together over the same duration.
        animator.play(colorAnimation).with(colorAnimation2);
        animator.start();
    }

    /**
     * 绿色火箭飞起动画
     */
    private void animateRocketIn() {
        // Same face-on rotation as animateCleanableIn; at its end the completion views are shown
        // and both buttons re-enabled.
        if (destroyed) return;

        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_release_complete_rocket, "rotationY",
                275, 280, 285, 290, 295, 300, 305, 320, 330, 335, 340, 345, 355, 360);
        animator.setDuration(500);

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                fl_item_content.setVisibility(View.GONE);
                ll_release_complete_rocket.setVisibility(View.VISIBLE);
                fadeView(ll_release_complete_rocket, 500, 0, 1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (destroyed) return;
                showCompleteView();
                tv_free_process.setEnabled(true);
                tv_release_complete.setEnabled(true);
                tv_free_process.setBackgroundResource(R.drawable.add_button);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        animator.start();
    }

    /**
     * Slides the tip up from one own height below while fading in over 500 ms; the list and
     * release button are disabled at the start, and hideTips re-enables them.
     */
    public void showOpenTipPanel() {
        if (destroyed) return;
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                tv_free_process.setEnabled(false);
                lv_process.setEnabled(false);
                fadeView(ll_gray_cover, 500, 0, 1);
                fadeView(fl_open_tip_content, 500, 0, 1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The cover and tip are only set VISIBLE after the slide, while the container and
            // new-part views are shown immediately below.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (destroyed) return;
                ll_gray_cover.setVisibility(View.VISIBLE);
                ll_open_tip_content.setVisibility(View.VISIBLE);
            }
        });
        ll_open_tip_content.startAnimation(set);
        rl_tips_new_part.setVisibility(View.VISIBLE);
        fl_open_tip_content.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls from the current offset to 120 dp over 400 ms with acceleration, then shows the
     * interstitial; ad errors are printed and the screen is left as it is.
     */
    public void showInterstitialAd() {
        if (destroyed) return;
        // ValueAnimator needs API level 11, so older devices get neither the scroll nor the ad.
        if (Build.VERSION.SDK_INT >= 11) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(sv_process_scrollview.getScrollY(),
                    ScreenUtils2.dip2px(this, 120));
            valueAnimator.setDuration(400);
            valueAnimator.setInterpolator(new AccelerateInterpolator());
            valueAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (destroyed || sv_process_scrollview == null) return;
                            int animatedValue = (Integer) animation
                                    .getAnimatedValue();
                            sv_process_scrollview.scrollTo(0, animatedValue);
                        }
                    });
            valueAnimator
                    .addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (destroyed) return;
                            try {
                                String interstitialId = getString(com.brinedor.adcommon.R.string.ad_position_security_a_interstitial);

                                AbsInterstitialAdManager absInterstitialAdManager = AdInterstitialManagerFactory.instance(ProcessManagerActivity.this, interstitialId).facotryInterstitialAdManager();
                                if (absInterstitialAdManager != null) {
                                    absInterstitialAdManager.showInterstitial();
                                }
                            } catch (Exception ex) {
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
            valueAnimator.start();
        }
    }

    /**
     * Waits 1.5 s, then scrolls to 140 dp; any earlier scroll animator is ended first so two
     * animators do not fight over the offset.
     */
    public void scrollAfterDelay() {
        addSubscription(Observable.timer(1500, TimeUnit.MILLISECONDS).compose(RxSchedulers.applySchedulers()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (Build.VERSION.SDK_INT >= 11) {
                    if (scrollAnimator != null) {
                        scrollAnimator.end();
                        scrollAnimator = null;
                    }

                    scrollAnimator = ValueAnimator.ofInt(sv_process_scrollview.getScrollY(), ScreenUtils2.dip2px(ProcessManagerActivity.this, 140));
                    scrollAnimator.setDuration(400);
                    scrollAnimator.setInterpolator(new AccelerateInterpolator());
                    scrollAnimator
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int animatedValue = (Integer) animation
                                            .getAnimatedValue();
                                    if (sv_process_scrollview != null) {
                                        sv_process_scrollview.scrollTo(0, animatedValue);
                                    }
                                }
                            });
                    scrollAnimator.start();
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
     * Adds new reminder and rating views on each call, slides the content up while fading it in,
     * and schedules the interstitial 1.5 s later, on timer success or error alike.
     */
    private void showCompleteView() {
        rl_process_buttons_layout.setVisibility(View.GONE);
        ll_process_rem_content.setVisibility(View.VISIBLE);

        RemindView remindView = RemindViewFactory.createRemindView(this, "PROCESS_MANAGER");
        ll_process_rem_content.addView(remindView);
        RateFiveStarView rateFiveStarView = new RateFiveStarView(this);
        ll_process_rem_content.addView(rateFiveStarView);

        addSubscription(Observable.timer(1500, TimeUnit.MILLISECONDS).compose(RxSchedulers.applySchedulers()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                showInterstitialAd();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                showInterstitialAd();
            }
        }));

        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        ll_process_rem_content.startAnimation(set);
    }

    /**
     * Animates from the bar colour to the high-usage colour over 2 s; ArgbEvaluator blends each
     * channel, where plain int interpolation would step through unrelated colours.
     */
    public void colorChangeAnim(View view) {
        ObjectAnimator mColorAnim = ObjectAnimator.ofInt(view, "backgroundColor", this.getResources().getColor(com.brinedor.adcommon.R.color.comm_bar_bg),
                this.getResources().getColor(R.color.process_too_high));
        mColorAnim.setDuration(2000);
        mColorAnim.setEvaluator(new ArgbEvaluator());
        mColorAnim.start();
    }

    /**
     * Same 2 s ARGB blend from the bar colour to the colour resource given.
     */
    public void animateBackgroundTo(View view, int colorId) {
        ObjectAnimator mColorAnim = ObjectAnimator.ofInt(view, "backgroundColor", this.getResources().getColor(com.brinedor.adcommon.R.color.comm_bar_bg),
                this.getResources().getColor(colorId));
        mColorAnim.setDuration(2000);
        mColorAnim.setEvaluator(new ArgbEvaluator());
        mColorAnim.start();
    }

    /**
     * Reads processList on each call, so it reflects removals once notified.
     */
    private class ProcessAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return processList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return processList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0, and items are looked up by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final com.brinedor.antivirusnew.model.ProcessInfo info = processList.get(position);

            ViewHolder holder;

            // Recycled rows reuse the holder stored in their tag, so findViewById runs only for
            // newly inflated rows.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getApplicationContext(), R.layout.item_process_freeable, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_process_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_item_process_name);
                holder.size = (TextView) convertView.findViewById(R.id.tv_item_process_size);

                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_process);
                convertView.setTag(holder);
            }

            holder.icon.setImageDrawable(info.getAppIcon());

            String name = info.getAppName();
            // Names longer than 16 characters are cut to the first 16; a 20-character name shows
            // its first 16.
            if (name.length() > 16) {
                name = info.getAppName().substring(0, 16);
            }
            holder.name.setText(name);
            holder.size.setText("" + Formatter.formatFileSize(getApplicationContext(), info.getMemSize()));

            // Checked rows use opaque dark text, unchecked rows a grey with 0xAA alpha.
            if (info.isChecked()) {
                holder.name.setTextColor(0xFF434343);
                holder.checkBox.setChecked(true);
            } else {
                holder.name.setTextColor(0xAA757575);
                holder.checkBox.setChecked(false);
            }

            // The click listener is set again on every bind, so a recycled checkbox toggles the
            // entry now shown and then recounts.
            final ViewHolder boundHolder = holder;
            boundHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isChecked()) {
                        boundHolder.checkBox.setChecked(false);
                        info.setChecked(false);
                        boundHolder.name.setTextColor(0xAA757575);
                        refreshCleanableSize();
                    } else {
                        boundHolder.checkBox.setChecked(true);
                        info.setChecked(true);
                        boundHolder.name.setTextColor(0xFF434343);
                        refreshCleanableSize();
                    }
                }
            });
            return convertView;

        }

    }

    /**
     * Registered in init for the service's action and unregistered in onDestroy. The shown size
     * subtracts the reported freesize (0 if absent): 300 MB released and 100 MB reported shows
     * 200MB, then the completion view follows after 500 ms.
     */
    private BroadcastReceiver releaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brinedor.antivirusnew.MyAccessibilityService")) {
                long freesize = intent.getLongExtra("freesize", 0);
                tv_real_release_size.setText(" " + (releasedBytes - freesize) / 1024 / 1024 + "MB ");

                addSubscription(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.applySchedulers()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        showCompleteView();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
            }
        }
    };

    /**
     * Disables the list and release button until loading finishes, sets the enter animation and
     * list height, and adds the accessibility header.
     */
    public void initListView() {
        tv_free_process.setEnabled(false);
        lv_process.setEnabled(false);

        lv_process.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The header added below sits at position 0 with null data, so the null check
                // keeps taps on it from opening the dialog.
                Object object = lv_process.getItemAtPosition(position);
                if (object != null) {
                    final com.brinedor.antivirusnew.model.ProcessInfo info = (com.brinedor.antivirusnew.model.ProcessInfo) object;
                    showProcessDialog(info);

                }

            }
        });

        lv_process.setLayoutAnimation(this.createEnterAnimation());

        itemLayoutParams = fl_item_content.getLayoutParams();

        // Fills the space left below the other panels: on a 1920 px screen at density 3, 70 dp is
        // 210 px, leaving 1710 px minus the top bar and scroll-top dimensions.
        itemLayoutParams.height = screenHeight - ScreenUtils2.dip2px(this, 70) - (int) getResources().getDimension(R.dimen.activity_top_bar_height)
                - (int) getResources().getDimension(R.dimen.rl_myscroll_top_height);

        fl_item_content.setLayoutParams(itemLayoutParams);

        // Kept in a field so onResume can update its button from the accessibility setting.
        accessibilityView = new AccessibilityView(this);
        lv_process.addHeaderView(accessibilityView);
    }

    /**
     * Requests the result-page native ad only while the feature flag is off, and shows it once
     * loaded; with the flag on the ad area is hidden.
     */
    public void loadAd() {
        if (!FeatureFlags.isEnabled()) {
            try {
                adView.requestAd(false, getResources().getString(com.brinedor.adcommon.R.string.ad_position_security_a_resultpage),
                        FeatureFlags.isEnabled(), adview_parent);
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            hideAd();
        }
    }

    /**
     * Caches row child views so getView avoids repeated lookups.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox checkBox;
    }

    /**
     * Type 1 shows the accessibility tip and type 2 runs the service release; other types and
     * errors are ignored.
     */
    private void subscribeEvents() {
        addSubscription(RxBus.getInstance().toObservable(ReleaseEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                ReleaseEvent releaseEvent = (ReleaseEvent) o;
                switch (releaseEvent.type) {
                    case 1:
                        showAccessibilityTip();
                        break;
                    case 2:
                        releaseMemoryViaService();
                        break;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_process_manager;
    }

    /**
     * Metrics come before initListView because the list height uses screenHeight, and the list is
     * set up before initEntryState may start loading into it.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        hasNetwork = ScreenUtils2.isNetworkAvailable(this);
        initScreenMetrics();
        initListView();

        initEntryState();
        subscribeEvents();

        registerReceiver(releaseReceiver, new IntentFilter("com.brinedor.antivirusnew.MyAccessibilityService"));
        if (hasNetwork) {
            loadAd();
        }

        try {
            // Interval in seconds, default 120: with the last load 100 s ago, 100000 is not above
            // 120000 and no load happens. The time is stored before the load starts.
            int interInterval = SharedPreferencesUitl.getSharedPreferencesInt(this, Constants.AD_TWO_INTERSTITIAL_TIME, 120);

            long lastTime = SharedPreferencesUitl.getUserDefaultLong(this, "tabs_main_clean_interstital", 0);

            long curTime = System.currentTimeMillis();

            if (curTime - lastTime > interInterval * 1000) {

                SharedPreferencesUitl.setUserDefaultLong(this, "tabs_main_clean_interstital", System.currentTimeMillis());
                String interstitialId = getString(com.brinedor.adcommon.R.string.ad_position_security_a_interstitial);
                AdInterstitialManagerFactory.instance(this, interstitialId).facotryInterstitialAdManager().initAdMobAndShowInterstitialAd().loadInterstitial();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideAd() {
        adView.setVisibility(View.GONE);
        adview_parent.setVisibility(View.GONE);
    }

    private void showAd() {
        adView.setVisibility(View.VISIBLE);
        adview_parent.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors loadAd: the ad is paused only when it could have been requested.
     */
    public void pauseAd() {
        if (!FeatureFlags.isEnabled()) {
            adView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            finishTransition();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void finishTransition() {
        this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        // Dismisses a dialog left open when the screen pauses, and re-enables the list it had
        // disabled.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            lv_process.setEnabled(true);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Refreshes the header button, which may change after returning from accessibility
        // settings.
        super.onResume();

        if (accessibilityView != null) {
            accessibilityView.setBtnClean(!AccessibilityChecker.isAccessibilityEnabled(this));
        }
    }

    /**
     * Sets destroyed first so pending callbacks return early, unregisters the receiver and pauses
     * the ad, then ends the scroll animator and drops references after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        if (releaseReceiver != null) {
            unregisterReceiver(releaseReceiver);
        }

        try {
            pauseAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

        try {
            if (scrollAnimator != null) {
                scrollAnimator.end();
                scrollAnimator = null;
            }

            if (rnt_cleanable_size != null) {
                rnt_cleanable_size = null;
            }

            if (rnt_process_count_text != null) {
                rnt_process_count_text = null;
            }

            if (processKiller != null) {
                processKiller = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private AccessibilityView accessibilityView;

}
