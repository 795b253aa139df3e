/*
 * Drives a WaveView's wave by animating three of its float properties at once: a horizontal shift
 * that loops, a water level that moves once, and an amplitude that swells and shrinks. Callers set
 * the duration, start level and target level before start(), because start() reads them when it
 * builds the animators. Only the water-level animator has a listener, so its end alone marks this
 * animator idle and fires the AnimationEndListener, while the looping animations keep running
 * until stop().
 */
package com.brinedor.antivirusnew.view.waveview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveAnimator {

    private WaveView waveView;
    private AnimatorSet animatorSet;
    /**
     * Set true when the water-level move finishes; within this code it becomes false only through
     * setIdle.
     */
    public boolean idle = true;
    private float waterLevel = 0f;
    private float startWaterLevel = 0f;
    /**
     * Length of the water-level move in milliseconds; at the default of 0 the level reaches its
     * target on the first frame.
     */
    private int duration = 0;

    public WaveAnimator(WaveView waveView) {
        this.waveView = waveView;
    }

    public void setDuration(int ms) {
        this.duration = ms;
    }

    public void setWaterLevel(float waterLevel) {
        this.waterLevel = waterLevel;
    }

    public void setStartWaterLevel(float startWaterLevel) {
        this.startWaterLevel = startWaterLevel;
    }

    public float getWaterLevel() {
        return waterLevel;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    public void start() {

        // All three animators target the view by property name, so the view needs setters named
        // setWaveShiftRatio, setWaterLevelRatio and setAmplitudeRatio.
        List<Animator> animatorList = new ArrayList<>();

        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        // Repeats a full 0-to-1 shift every 1000 ms without end; linear timing keeps the scroll
        // speed even across each wrap.
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animatorList.add(waveShiftAnim);

        // vertical animation.
        // water level moves from the start level to the target level
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", startWaterLevel, waterLevel);
        // Runs once, for example from 0.2 to 0.8 over duration ms; with the default start and
        // target of 0 the level does not move at all.
        waterLevelAnim.setDuration(duration);
        waterLevelAnim.setInterpolator(new LinearInterpolator());
        animatorList.add(waterLevelAnim);

        // amplitude animation.
        // wave grows big then grows small, repeatedly
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.02f, 0.03f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes every other pass run from 0.03 back to 0.02, so one swell-and-shrink cycle
        // takes 10000 ms.
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animatorList.add(amplitudeAnim);

        animatorSet = new AnimatorSet();
        // The set as a whole never finishes on its own, because two of its children repeat
        // infinitely.
        animatorSet.playTogether(animatorList);

        waveView.setShowWave(true);

        // The listener sits on the water-level animator rather than the set, so the end callback
        // fires when the level arrives even though the set keeps running.
        waterLevelAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                waveView.setShowWave(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                idle = true;
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public interface AnimationEndListener {

        void onAnimationEnd();

    }

    private AnimationEndListener animationEndListener;

    public void setAnimationEndListener(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    /**
     * Acts only on the set from the most recent start call, and does nothing if start was never
     * called.
     */
    public void stop() {
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

}
