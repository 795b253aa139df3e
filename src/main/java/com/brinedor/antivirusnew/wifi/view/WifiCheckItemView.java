/*
 * Compound view for a single check row: a text label plus three Lottie animations (loading,
 * success, fail) stacked in one inflated layout. Callers set the label, call startLoading while
 * the check runs, then call either showSuccess or showFailure, each of which stops the loading
 * animation and plays its one-shot result animation. View references are injected through
 * ButterKnife, and the binding is released when the view leaves the window.
 */
package com.brinedor.antivirusnew.wifi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.crashlytics.android.Crashlytics;
import com.brinedor.security.R;

public class WifiCheckItemView extends RelativeLayout {
    @BindView(R.id.txt_check_name)
    TextView txtCheckName;
    @BindView(R.id.animation_loading)
    LottieAnimationView animationView;
    @BindView(R.id.animation_success)
    LottieAnimationView animationSuccess;
    @BindView(R.id.animation_fail)
    LottieAnimationView animationFail;
    private Unbinder unbinder;

    public WifiCheckItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        // Inflating with attachToRoot true adds the layout's views as children of this
        // RelativeLayout, so the returned view is this view itself.
        View view = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_wifi_check_item, this, true);
        // Binding must happen before the animation setup below, because it fills in the annotated
        // fields that those calls use.
        unbinder = ButterKnife.bind(this, view);

        // Each animation view gets its own JSON animation by file name; these are only loaded
        // here, and nothing plays until one of the methods below is called.
        animationView.setAnimation("wifi_loading.json");
        animationSuccess.setAnimation("wifi_success.json");
        animationFail.setAnimation("wifi_fail.json");

    }

    public void setTxtCheckName(String txtCheckNameStr) {
        txtCheckName.setText(txtCheckNameStr);
    }

    /**
     * Loops the loading animation until showSuccess or showFailure cancels it. Any Throwable,
     * including a NullPointerException after detach has cleared the fields, is printed and
     * reported to Crashlytics instead of being thrown.
     */
    public void startLoading() {
        try {
            animationView.setVisibility(View.VISIBLE);
            animationView.loop(true);
            animationView.playAnimation();
        } catch (Throwable e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Hides the looping loader and plays the fail animation once; loop(false) leaves it on its
     * last frame.
     */
    public void showFailure() {
        try {
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
            animationFail.setVisibility(View.VISIBLE);
            animationFail.loop(false);
            animationFail.playAnimation();
        } catch (Throwable e) {
            e.printStackTrace();
            Crashlytics.logException(e);

        }

    }


    /**
     * Same sequence as showFailure but with the success animation, and an error here is only
     * printed, not sent to Crashlytics.
     */
    public void showSuccess() {
        try {
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
            animationSuccess.setVisibility(View.VISIBLE);
            animationSuccess.loop(false);
            animationSuccess.playAnimation();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Unbind runs once and the reference is cleared, so a second detach does not call it
            // again.
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
            // Each animation is cancelled only while it is still running; the null checks skip
            // fields that are already empty.
            if (animationView != null && animationView.isAnimating()) {
                animationView.cancelAnimation();
                animationView = null;
            }
            if (animationSuccess != null && animationSuccess.isAnimating()) {
                animationSuccess.cancelAnimation();
                animationSuccess = null;
            }

            if (animationFail != null && animationFail.isAnimating()) {
                animationFail.cancelAnimation();
                animationFail = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
}
