/*
 * Fills its area with one background layer and an optional colour layer above it. init stacks a
 * centre-cropped image view and a hidden mask view, both filling the frame, and starts on the
 * default wallpaper. The show methods then switch the image view between a solid colour, the
 * default picture and a theme picture, which is looked up by id through the theme manager.
 * setMaskColor reveals the mask, which tints whatever background is showing.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;
import com.brinedor.security.R;

/**
 * The background behind the lock pads: a plain colour, the default wallpaper, or an installed
 * theme's picture, with an optional colour mask on top.
 */
public class AppLockCommWallpaperView extends FrameLayout {

    /**
     * Shows the background either as its own background colour or as its image; each show method
     * clears the other, so only one of them is visible.
     */
    private ImageView bgImageView;
    /**
     * Added after the image view, so the frame draws it on top; it stays hidden until
     * setMaskColor.
     */
    private View maskView;

    public AppLockCommWallpaperView(Context context) {
        super(context);
        init();
    }

    public AppLockCommWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bgImageView = new ImageView(getContext());
        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(bgImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new View(getContext());
        maskView.setVisibility(GONE);
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Without this the view would stay blank until a caller picks a background.
        showDefaultBackground();
    }

    /**
     * Callers get the live view, so anything they set on it can be replaced by the next show call.
     */
    public ImageView getBgImageView() {
        return bgImageView;
    }

    public void showColorBackground(int color) {
        // The picture is cleared because an image draws over the view's own background colour.
        bgImageView.setImageDrawable(null);
        bgImageView.setBackgroundColor(color);
    }

    public void showDefaultBackground() {
        // Set to transparent so a colour left by showColorBackground does not show around or
        // through the picture.
        bgImageView.setBackgroundColor(Color.TRANSPARENT);
        bgImageView.setImageResource(R.drawable.applock_default_wallpaper);
    }

    /**
     * An installed theme's background picture; built-in themes (fromType 1) and themes without a
     * picture show the default wallpaper.
     */
    public void showThemeBackground(int themeId, int fromType) {
        Bitmap bitmap = null;
        // fromType 1 skips both lookups and falls through to the default wallpaper.
        if (fromType != 1) {
            // Pattern themes are tried first; a number theme with the same id is used only when
            // the pattern theme gives no picture.
            AppLockPatternThemeInfo pattern = AppLockThemeManager.getInstance().getPatternThemeById(themeId);
            if (pattern != null && !TextUtils.isEmpty(pattern.bgImagePath)) {
                bitmap = AppLockHelper.getInstance().loadThemeBitmap(AppLockPatternThemeInfo.getFolderName(themeId), pattern.bgImagePath);
            }
            AppLockNumThemeInfo number = AppLockThemeManager.getInstance().getNumberThemeById(themeId);
            // Testing bitmap == null also covers a pattern picture that failed to load.
            if (bitmap == null && number != null && !TextUtils.isEmpty(number.bgImagePath)) {
                bitmap = AppLockHelper.getInstance().loadThemeBitmap(AppLockNumThemeInfo.getFolderName(themeId), number.bgImagePath);
            }
        }
        if (bitmap == null) {
            showDefaultBackground();
        } else {
            bgImageView.setBackgroundColor(Color.TRANSPARENT);
            bgImageView.setImageBitmap(bitmap);
        }
    }

    public void setMaskColor(int color) {
        maskView.setBackgroundColor(color);
        // Once shown, the mask stays visible; later calls only change its colour.
        maskView.setVisibility(VISIBLE);
    }
}
