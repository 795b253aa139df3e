package com.brinedor.antivirusnew.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces of the lock pads: a light face for keys and prompts, the regular face for tips.
 */
public class FontUtils {

    public static Typeface getTypeface(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface getTipTypeface(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
