/*
 * Hosts the on-screen cleaning animation: it inflates its layout, shows the freed-memory figure in
 * megabytes and a done/total counter, and then animates processes out one at a time. A caller
 * shows each target with showProcess and then calls removeProcess. When a removal animation ends,
 * the memory figure, counter and round progress bar are updated. Once the accessibility service's
 * pendingProcesses list is empty, the layout switches to its finished state, flashes the
 * background colour, fades the text out and then notifies the registered
 * AnimationFinishedListener. The memory total is a static field shared with
 * ProcessManagerActivity's released-byte count.
 */
package com.brinedor.antivirusnew.process;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.model.ProcessInfo;
import com.brinedor.antivirusnew.view.RoundProgressBar;
import com.brinedor.security.R;

/**
 * A FrameLayout that inflates view_mydesktop into itself, so its child views can be looked up
 * directly with findViewById.
 */
public class MyDesktopLayout extends FrameLayout {

    private ImageView rotationBg;
    private ImageView processIcon;
    private RelativeLayout bgLayout;
    private RelativeLayout uitLayout;
    private RelativeLayout rocketLayout;
    private TextView countText;
    private TextView killProgressText;
    private TextView processNameText;
    private TextView cleanDisText;
    private LinearLayout animOutLayout;
    /**
     * Optional callback; flashBackground calls it only if it is non-null when the colour animation
     * ends.
     */
    private AnimationFinishedListener animationListener;
    private RoundProgressBar percentProgressBar;
    /**
     * Number of removal animations that have finished; it feeds the "done/total" text and the
     * percentage.
     */
    private int killedCount;
    private Context context;
    /**
     * Static, so every instance shares one value, and each new layout resets it from
     * ProcessManagerActivity.releasedBytes. It holds bytes and is shown divided down to whole
     * megabytes.
     */
    public static long totalMemory;

    public MyDesktopLayout(Context context) {

        super(context);
        this.context = context;

        // This must run before initViews, because initViews writes the starting megabyte figure
        // from totalMemory.
        totalMemory = ProcessManagerActivity.releasedBytes;
        initViews();

    }

    public void setMyDeskAnimationListener(AnimationFinishedListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * Binds the child views and resets the counter to zero. It also writes the starting texts: the
     * megabyte figure and "0/" plus the size of ProcessManagerActivity.killedProcesses.
     */
    public void initViews() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_mydesktop, this, true);
        rotationBg = (ImageView) findViewById(R.id.iv_mylayout_rotation_bg);
        processIcon = (ImageView) findViewById(R.id.iv_item_process_icon);
        bgLayout = (RelativeLayout) findViewById(R.id.rl_mylayout_bg);
        uitLayout = (RelativeLayout) findViewById(R.id.rl_mylayout_uit);
        rocketLayout = (RelativeLayout) findViewById(R.id.rl_mylayout_rocket);
        countText = (TextView) findViewById(R.id.tv_mlayout_count);
        killProgressText = (TextView) findViewById(R.id.tv_progress_kill);
        processNameText = (TextView) findViewById(R.id.tv_item_process_name);
        cleanDisText = (TextView) findViewById(R.id.tv_mylayout_clean_dis);
        animOutLayout = (LinearLayout) findViewById(R.id.ll_anim_out);
        percentProgressBar = (RoundProgressBar) findViewById(R.id.rpb_percent_clean);
        percentProgressBar.setNeedDrawNumber(false);
        killedCount = 0;

        // Integer division gives whole megabytes. For example, 5,242,880 bytes shows "5", and
        // anything under 1,048,576 bytes shows "0".
        countText.setText(totalMemory / (1024 * 1024) + "");
        killProgressText.setText("0/" + ProcessManagerActivity.killedProcesses.size());

    }

    /**
     * Makes the item row and the counter visible and fills in the process icon and its display
     * name. removeProcess later hides the row again.
     */
    public void showProcess(final ProcessInfo info) {
        animOutLayout.setVisibility(View.VISIBLE);
        killProgressText.setVisibility(View.VISIBLE);

        processIcon.setImageDrawable(info.getAppIcon());

        String proText;
        // Names longer than 12 characters are cut to their first 11 and given "..". A 15-character
        // name becomes 13 characters, while a name of exactly 12 is shown unchanged.
        if (info.getAppName().length() > 12) proText = info.getAppName().substring(0, 11) + "..";
        else proText = info.getAppName();
        processNameText.setText(proText);

    }

    /**
     * Fades the item row out while sliding it up, both over 400 ms. The counters are updated only
     * when the animation ends, so text changes line up with the row leaving.
     */
    public void removeProcess(final ProcessInfo info) {
        AnimationSet as = new AnimationSet(true);
        Animation alphaA = new AlphaAnimation(1, 0);
        alphaA.setDuration(400);
        as.addAnimation(alphaA);

        // The y offset goes from 0 to -2 times the row's own height, so the row moves up by twice
        // its height.
        Animation translateA = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -2);
        translateA.setDuration(400);
        as.addAnimation(translateA);

        as.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A null info still counts as a finished removal below; only the memory
                // subtraction is skipped.
                if (info != null) {
                    totalMemory -= info.getMemSize();
                    countText.setText(totalMemory / (1024 * 1024) + "");
                }
                killedCount += 1;
                killProgressText.setText(killedCount + "/" + ProcessManagerActivity.killedProcesses.size());
                percentProgressBar.setVisibility(VISIBLE);
                // Integer percentage of finished removals. With 1 of 3 done, 1 * 100 / 3 gives 33.
                percentProgressBar.setProgress(killedCount * 100 / ProcessManagerActivity.killedProcesses.size());
                // The animation set does not keep its end state, so without this the row would
                // reappear at full opacity once the animation ends.
                animOutLayout.setVisibility(INVISIBLE);
                // All pending processes handled: show the finished state
                if (MyAccessibilityService.pendingProcesses != null) {
                    // The finished state is reached only when the list exists and is empty; a null
                    // list leaves the layout in its per-process state.
                    if (MyAccessibilityService.pendingProcesses.size() == 0) {
                        // Forces the display to 0 MB and the counter to "total/total", whatever
                        // the running subtraction had reached.
                        totalMemory = 0;
                        countText.setText(totalMemory / (1024 * 1024) + "");
                        killProgressText.setText(ProcessManagerActivity.killedProcesses.size() +
                                "/" + ProcessManagerActivity.killedProcesses.size());
                        animOutLayout.setVisibility(INVISIBLE);
                        flashBackground(bgLayout);
                        percentProgressBar.setProgress(100);
                    }
                }
            }

        });
        animOutLayout.startAnimation(as);

    }

    /**
     * Runs an alpha animation on bgLayout. Fill-after is not set, so the layout returns to its
     * normal opacity when the animation ends; the listener does nothing.
     */
    public void fadeBackground(long duration, float startAlpha, float endAlpha) {
        Animation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bgLayout.startAnimation(alphaAnimation);
    }

    /**
     * setFillAfter keeps the view at endAlpha after the animation finishes instead of snapping
     * back.
     */
    public void fadeView(View view, long duration, float startAlpha, float endAlpha) {
        Animation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);

    }

    /**
     * Animates the view's background from one colour resource to another over 500 ms. The
     * fade-outs run at the start, and the finished callback fires at the end.
     */
    public void flashBackground(View view) {
        try {
            // ofInt with the "backgroundColor" property drives the view's setBackgroundColor
            // setter with interpolated int values.
            ObjectAnimator anim = ObjectAnimator.ofInt(view, "backgroundColor", getResources().getColor(R.color.process_normal), getResources().getColor(R.color.junk_clean_bg_new));
            anim.setDuration(500);
            // ArgbEvaluator blends each colour channel separately; plain int interpolation would
            // give unrelated colours partway through.
            anim.setEvaluator(new ArgbEvaluator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The three text areas fade over the same 500 ms as the colour change, and
                    // they stay hidden because fadeView keeps the end state.
                    fadeView(uitLayout, 500, 1.0f, 0f);
                    fadeView(cleanDisText, 500, 1.0f, 0f);
                    fadeView(killProgressText, 500, 1.0f, 0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animationListener != null) {
                        animationListener.onFinished();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
            anim.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback that flashBackground invokes once the finishing colour animation has ended.
     */
    public interface AnimationFinishedListener {
        void onFinished();
    }
}
