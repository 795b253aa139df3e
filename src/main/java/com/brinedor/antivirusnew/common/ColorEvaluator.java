/*
 * Interpolates between two "#RRGGBB" color strings for a property animation, moving one channel at
 * a time: red first, then green, then blue. The progress budget is fraction times the summed
 * channel distances. Each later channel starts only after the distances of the earlier channels
 * are used up. The last value of each channel is kept between calls, so an instance carries state
 * across frames and is never reset between animations.
 */
package com.brinedor.antivirusnew.common;

import android.animation.TypeEvaluator;

/**
 * 颜色渐变过渡计算器
 */
public class ColorEvaluator implements TypeEvaluator {

    // This function returns the calculated in-between value for a color
    // interpolation animation, given the startValue and endValue for the color
    // values, and the fraction (between 0 and 1 inclusive) of the animation.

    //记录上一次颜色渐变
    private int lastRed = -1;
    private int lastGreen = -1;
    private int lastBlue = -1;


    /**
     * Both inputs must be Strings of at least seven characters with two hex digits per channel
     * after the first character; otherwise the cast or the parse throws. Example, #FF0000 to
     * #00FF00: colorDiff is 510. At fraction 0.25, red becomes 255-127.5, truncated to 127. At
     * 0.5, red reaches 0. At 0.75, green becomes 0+(382.5-255), which is 127.
     */
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        String startColor = (String) startValue;
        String endColor = (String) endValue;
        int startRed = Integer.parseInt(startColor.substring(1, 3), 16);
        int startGreen = Integer.parseInt(startColor.substring(3, 5), 16);
        int startBlue = Integer.parseInt(startColor.substring(5, 7), 16);

        int endRed = Integer.parseInt(endColor.substring(1, 3), 16);
        int endGreen = Integer.parseInt(endColor.substring(3, 5), 16);
        int endBlue = Integer.parseInt(endColor.substring(5, 7), 16);

        // -1 marks a channel not yet touched; the first call seeds it from the start color.
        if (lastRed == -1) lastRed = startRed;
        if (lastGreen == -1) lastGreen = startGreen;
        if (lastBlue == -1) lastBlue = startBlue;

        int redDiff = Math.abs(startRed - endRed);
        int greenDiff = Math.abs(startGreen - endGreen);
        int blueDiff = Math.abs(startBlue - endBlue);
        int colorDiff = redDiff + greenDiff + blueDiff;

        //red过渡
        if (lastRed != endRed) {
            lastRed = stepChannel(startRed, endRed, colorDiff, 0, fraction);
        }
        //green过渡
        else if (lastGreen != endGreen) {
            lastGreen = stepChannel(startGreen, endGreen, colorDiff, redDiff, fraction);
        }
        //blue过渡
        else if (lastBlue != endBlue) {
            lastBlue = stepChannel(startBlue, endBlue, colorDiff, redDiff + greenDiff, fraction);
        }


        return "#" + toHex(lastRed) + toHex(lastGreen) + toHex(lastBlue);
    }

    /**
     * Moves from toward to by colorDiff*fraction minus the offset argument, truncated toward zero,
     * and clamps at to so the channel never passes its target.
     */
    private int stepChannel(int from, int to, int colorDiff, int redDiff, float fraction) {
        //由大变小
        if (from > to) {
            int step = (int) (from - (colorDiff * fraction - redDiff));
            if (step < to) step = to;
            return step;
        }
        //由小变大
        else {
            int step = (int) (from + (colorDiff * fraction - redDiff));
            if (step > to) step = to;
            return step;
        }
    }

    /**
     * Pads a single hex digit to two, e.g. 10 gives "a" and then "0a"; Integer.toHexString yields
     * lowercase.
     */
    private String toHex(int value) {
        String str = Integer.toHexString(value);
        return str.length() == 1 ? "0" + str : str;
    }
}
