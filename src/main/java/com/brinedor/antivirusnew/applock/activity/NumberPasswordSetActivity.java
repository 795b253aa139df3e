/*
 * Runs the app-lock screen that sets a new number or pattern password or checks the stored one,
 * depending on the PASSWORD_STYLE_ID and PASSWORD_VALIDATEMODE extras. onCreate reads the extras,
 * loads the matching theme from AppLockThemeManager, builds the input view inside the content
 * frame, picks a wallpaper, and then wires the views, listeners and an optional blurred backdrop.
 * The input views report back through listeners, which save the password, its type and its theme
 * id with PrefUtils, or close the screen once validation succeeds. Setting a pattern is handed to
 * PatternThemeDrawActivity, and this activity then finishes.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;
import com.brinedor.antivirusnew.applock.views.AppLockCommWallpaperView;
import com.brinedor.antivirusnew.applock.views.AppLockNumberTotalView;
import com.brinedor.antivirusnew.applock.views.AppLockPatternTotalView;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.BitmapBlurUtils;
import com.brinedor.antivirusnew.utils.FontUtils;
import com.brinedor.antivirusnew.utils.LogUtils2;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

public class NumberPasswordSetActivity extends FullscreenNeedPasswordActivity
{

    @Override
    public void onBackPressed() {  // 响应Android默认的返回按键事件
        // The slide animation is applied after finish so the exit uses it instead of the default
        // transition; the cancel button also routes here, so both paths leave the same way.
        finish();
        this.overridePendingTransition(R.anim.slide_left_in,  // 页面切换动画
                R.anim.slide_right_out);
    }

    private TextView promptText;
    private FrameLayout contentFrame;
    private ImageView cancelButton;
    private AppLockNumberTotalView numberPasswordView;
    private AppLockPatternTotalView patternPasswordView;
    private Context activityContext;

    /**
     * Chooses the input view in onCreate: 1 builds a pattern view, 0 builds a number view, and any
     * other value builds no input view.
     */
    private int passwordStyleId;
    /**
     * Theme id from the PASSWORD_SHOW_THEME_ID extra; -1 is only the value before onCreate reads
     * it.
     */
    private int showThemeId = -1;

    private boolean fromAssets = false;
    private boolean goHome = false;
    /**
     * Copied from the loaded theme's fromType and passed to the theme wallpaper and the pattern
     * drawing activity; stays 0 when no theme is found.
     */
    private int themeFromType = 0;
    /**
     * When true the screen checks the stored password; when false it records a new one.
     */
    private boolean validateMode = false;

    private RelativeLayout titleBar;
    private LinearLayout menuLayout;
    private ImageView menuImage;
    private ImageView backgroundImage;
    private RelativeLayout rootLayout;
    private LinearLayout forgetPasswordLayout;

    private AppLockNumThemeInfo numberTheme = null;
    private AppLockPatternThemeInfo patternTheme = null;

    /**
     * Tracks whether the menu is expanded, so the menu image toggles between opening and closing
     * animations.
     */
    boolean menuOpen = false;
    /**
     * A value of 0 is treated as "no colour" and makes onCreate fall back to the default or theme
     * wallpaper.
     */
    private int bgColor = 0;  // 背景色
    /**
     * A value of 0 skips the mask entirely.
     */
    private int foreMaskColor = 0;

    // Shows the remaining countdown seconds (msg.what) or the default prompt when it is over
    @SuppressLint("HandlerLeak")
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The stored password type is read on every message, so the text goes to the pattern
            // view's tips or to promptText based on the saved setting, not on this screen's style.
            int passwordType = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordType, -1);
            // Any positive what value is shown as seconds, for example what = 5 formats
            // after_to_enter with "5"; zero or a negative value restores the idle prompt.
            if (msg.what > 0) {
                String tip = String.format(NumberPasswordSetActivity.this.getResources()
                        .getString(R.string.after_to_enter), String.valueOf(msg.what));
                if (passwordType == 1) {
                    // The pattern view exists only when a pattern was validated inline, so this
                    // guard avoids a null view on other paths.
                    if (NumberPasswordSetActivity.this.patternPasswordView != null) {
                        NumberPasswordSetActivity.this.patternPasswordView.tipsText.setText(tip);
                    }
                } else {
                    NumberPasswordSetActivity.this.promptText.setText(tip);
                }
            } else if (passwordType == 1) {
                if (NumberPasswordSetActivity.this.patternPasswordView != null) {
                    NumberPasswordSetActivity.this.patternPasswordView.tipsText.setText(NumberPasswordSetActivity.this.getResources()
                            .getString(R.string.draw_password));
                }
            } else {
                NumberPasswordSetActivity.this.promptText.setText(NumberPasswordSetActivity.this.getResources()
                        .getString(R.string.present_password));
            }
        }
    };

    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_applock_password_set);

        com.brinedor.antivirusnew.applock.views.AppLockCommWallpaperView wallpaperBackground = (AppLockCommWallpaperView) findViewById(R.id.blur_bg);
        this.backgroundImage = (ImageView) findViewById(R.id.img_bg);
        this.contentFrame = (FrameLayout) findViewById(R.id.fra_content);
        this.cancelButton = (ImageView) findViewById(R.id.iv_cancle);
        this.promptText = (TextView) findViewById(R.id.information_prompt);
        this.activityContext = this;

        // All behaviour is fixed by these extras; the keys must match what the launching screen
        // puts in the intent.
        Bundle param = getIntent().getExtras();
        this.passwordStyleId = param.getInt("PASSWORD_STYLE_ID");
        LogUtils2.debug("AppLockPasswordDetailsActivity", "passwordStyleId:" + passwordStyleId);

        this.showThemeId = param.getInt("PASSWORD_SHOW_THEME_ID");
        this.fromAssets = param.getBoolean("FROM_ASSETS");
        this.goHome = param.getBoolean("IS_GO_HOME");
        this.validateMode = param.getBoolean("PASSWORD_VALIDATEMODE");

        // The theme must be loaded before the setup call, because setup reads its colours and
        // numberInfo, and before the wallpaper choice below, which uses bgColor and themeFromType.
        if (this.passwordStyleId == 1) {
            this.patternTheme = AppLockThemeManager.getInstance().getPatternThemeById(showThemeId);
            // A missing theme leaves bgColor, foreMaskColor and themeFromType at 0, so the
            // wallpaper falls back to the default or theme image.
            if (this.patternTheme != null) {
                this.themeFromType = this.patternTheme.fromType;
                this.bgColor = this.patternTheme.colorbg;
                this.foreMaskColor = this.patternTheme.foreMaskColor;
            }
            setupPatternPassword(validateMode);
        } else if (passwordStyleId == 0) {
            this.numberTheme = AppLockThemeManager.getInstance().getNumberThemeById(showThemeId);
            if (this.numberTheme != null) {
                this.themeFromType = this.numberTheme.fromType;
                this.bgColor = this.numberTheme.colorbg;
                this.foreMaskColor = this.numberTheme.foreMaskColor;
            }
            setupNumberPassword(validateMode);
        } else if (passwordStyleId == 2) {

        }

        // A non-zero theme colour always wins. Without one, validation shows the default wallpaper
        // while setting shows the chosen theme's wallpaper.
        if (validateMode) {
            if (this.bgColor != 0) {
                wallpaperBackground.showColorBackground(bgColor);
            } else {
                wallpaperBackground.showDefaultBackground();
            }
        } else if (this.bgColor != 0) {
            wallpaperBackground.showColorBackground(bgColor);
        } else {
            wallpaperBackground.showThemeBackground(this.showThemeId, themeFromType);
        }

        // The mask is applied after the background is chosen, so it sits over whichever wallpaper
        // was picked.
        if (this.foreMaskColor != 0) {
            wallpaperBackground.setMaskColor(foreMaskColor);
        }
        // initViews runs after setup, so the prompt text it sets replaces any text set earlier,
        // while the colour and typeface from setup remain.
        initViews();
        bindListeners();
        loadBlurBackground();
    }

    public void loadBlurBackground() {
        // Only theme ids 0 and 1 get the blurred image; other themes keep only the wallpaper view.
        if (showThemeId == 0 || showThemeId == 1) {
            // Posting waits until the image view is attached and has layout params to change.
            backgroundImage.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap raw = BitmapFactory.decodeResource(getResources(),
                                R.drawable.antivirus_icon);
                        if (raw == null) {
                            return;
                        }
                        Bitmap blurBitmap = BitmapBlurUtils.blur(NumberPasswordSetActivity.this, raw, 50);
                        if (blurBitmap == null) { return; }

                        int width   = ScreenUtils2.getScreenWidth(NumberPasswordSetActivity.this);
                        int height  = ScreenUtils2.getScreenHeight(NumberPasswordSetActivity.this);

                        // The margins grow the view to a square three screen heights on each side,
                        // centred on the screen; for 1080x1920, padding = 2880 - 540 = 2340,
                        // giving width 1080 + 2·2340 = 5760 and height 1920 + 2·1920 = 5760.
                        int padding = (int) (1.5 * height - 0.5 * width);
                        android.widget.RelativeLayout.LayoutParams params =
                                (android.widget.RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
                        params.leftMargin = -padding;
                        params.rightMargin = -padding;
                        params.topMargin = -height;
                        params.bottomMargin = -height;

                        backgroundImage.setLayoutParams(params);
                        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        backgroundImage.setImageBitmap(blurBitmap);
                        backgroundImage.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void initViews() {
        this.forgetPasswordLayout = (LinearLayout) findViewById(R.id.lin_forget_password);
        this.menuLayout = (LinearLayout) findViewById(R.id.lin_menu);
        this.rootLayout = (RelativeLayout) findViewById(R.id.ly_root);
        this.menuImage = (ImageView) findViewById(R.id.img_menu);
        this.titleBar = (RelativeLayout) findViewById(R.id.title_bar);

        // Both modes hide the menu image; only validation shows the title bar. The pattern style
        // clears promptText, and the handler sends pattern tips to the pattern view's tipsText
        // instead.
        if (!validateMode) {
            this.menuImage.setVisibility(View.GONE);
            this.titleBar.setVisibility(View.GONE);
            if (passwordStyleId == 1) {  // PATTERN_STYLE
                this.promptText.setText("");
            } else {
                this.promptText.setText(R.string.enter_password);
            }
        } else {
            this.menuImage.setVisibility(View.GONE);
            this.titleBar.setVisibility(View.VISIBLE);
            if (passwordStyleId == 1) {
                this.promptText.setText("");
            } else {
                this.promptText.setText(R.string.present_password);
            }
        }
    }

    private void bindListeners() {
        this.menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped after starting the animation, so each tap runs the opposite
                // animation of the last one.
                if (menuOpen) {
                    animateMenu(false, menuLayout);
                    menuOpen = false;
                } else {
                    animateMenu(true, menuLayout);
                    menuOpen = true;
                }
            }
        });

        // Tapping anywhere on the root closes the menu, even when it is already closed, replaying
        // the closing animation.
        this.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateMenu(false, menuLayout);
                menuOpen = false;
            }
        });

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Opening makes the view visible and, over 300 ms, scales it from 0 to 1 while moving X from
     * screen width minus 90 dp to minus 160 dp and Y from 25 dp to 50 dp. Closing plays the same
     * path in reverse, scales back to 0 and leaves the view VISIBLE.
     */
    private void animateMenu(boolean show, View view) {
        try {
            if (show) {
                view.setVisibility(View.VISIBLE);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.0f, 1.0f});
                scaleX.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
                scaleX.setDuration(300).start();
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.0f, 1.0f});
                scaleY.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
                scaleY.setDuration(300).start();
                int screenWidth = ScreenUtils2.getScreenWidth(getApplicationContext());
                ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "X", new float[]{
                        screenWidth - ScreenUtils2.dip2px(getApplicationContext(), 90.0f),
                        screenWidth - ScreenUtils2.dip2px(getApplicationContext(), 160.0f)
                });
                translationX.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
                translationX.setDuration(300).start();
                ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "Y", new float[]{
                        ScreenUtils2.dip2px(getApplicationContext(), 25.0f),
                        ScreenUtils2.dip2px(getApplicationContext(), 50.0f)
                });
                translationY.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
                translationY.setDuration(300).start();
            } else {
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.0f});
                scaleX.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
                scaleX.setDuration(300).start();
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.0f});
                scaleY.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
                scaleY.setDuration(300).start();
                int screenWidth = ScreenUtils2.getScreenWidth(getApplicationContext());
                ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "X", new float[]{
                        screenWidth - ScreenUtils2.dip2px(getApplicationContext(), 160.0f),
                        screenWidth - ScreenUtils2.dip2px(getApplicationContext(), 90.0f)
                });
                translationX.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
                // The closing translations set no duration, so they use the animator's default,
                // which matches the 300 ms of the scaling.
                translationX.start();
                ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "Y", new float[]{
                        ScreenUtils2.dip2px(getApplicationContext(), 50.0f),
                        ScreenUtils2.dip2px(getApplicationContext(), 25.0f)
                });
                translationY.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
                translationY.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void setupNumberPassword(boolean isValidate) {
        this.numberPasswordView = new AppLockNumberTotalView(this.activityContext);
        // Without a theme or its numberInfo, the prompt keeps its layout colour and typeface, and
        // the view gets null theme info.
        if (numberTheme != null && numberTheme.numberInfo != null) {
            this.promptText.setTextColor(this.numberTheme.numberInfo.tipTextColor);
            this.promptText.setTypeface(FontUtils.getTipTypeface(this));
        }
        this.numberPasswordView.setThemeNumberInfo(this.numberTheme != null ? this.numberTheme.numberInfo : null);
        this.numberPasswordView.setClickable(true);
        this.contentFrame.addView(this.numberPasswordView);
        // In validate mode the stored password, or an empty string when none is saved, is handed
        // to the view to compare against input.
        if (isValidate) {
            this.numberPasswordView.setValidatePassWord(PrefUtils.getString(PrefKeys.appLockCurrentPassword, ""));
        }
        this.numberPasswordView.setListener(new AppLockNumberTotalView.PasswordListener() {

            @Override
            public void onVerifyResult(boolean isSuccess) {
                // A failed check leaves the screen open; any feedback text arrives through
                // showMessage.
                if (isSuccess) {
                    NumberPasswordSetActivity.this.finish();
                    NumberPasswordSetActivity.this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
                }
            }

            @Override
            public void onPasswordSet(String password) {
                // The password, the style id and the theme id are stored together, so the lock
                // screen and the countdown handler read a matching type and password later.
                PrefUtils.putString(PrefKeys.appLockCurrentPassword, password);
                PrefUtils.putInt(PrefKeys.appLockCurrentPasswordType, passwordStyleId);
                PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, showThemeId);
                Toast.makeText(NumberPasswordSetActivity.this.activityContext,
                        NumberPasswordSetActivity.this.getResources().getString(R.string.set_number_password_success), Toast.LENGTH_SHORT).show();
                NumberPasswordSetActivity.this.finish();
                NumberPasswordSetActivity.this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
            }

            @Override
            public void showMessage(String msg) {
                // Null or empty messages are ignored, so the current prompt is never blanked by
                // the view.
                if (!TextUtils.isEmpty(msg)) {
                    NumberPasswordSetActivity.this.promptText.setText(msg);
                }
            }
        });
    }

    @SuppressWarnings("deprecation") private void setupPatternPassword(boolean isValidate) {
        // Only validation builds the pattern view here; setting a pattern goes to the separate
        // drawing activity below.
        if (isValidate) {
            this.patternPasswordView = new AppLockPatternTotalView(this.activityContext);
            this.patternPasswordView.setStyleByThemeId(this.showThemeId);
            this.patternPasswordView.setTipsColorByThemeId(this.showThemeId);
            this.contentFrame.addView(this.patternPasswordView);
            this.patternPasswordView.setClickable(true);
            if (isValidate) {
                this.patternPasswordView.setValidatePassWord(PrefUtils.getString(PrefKeys.appLockCurrentPassword, ""));
            }
            if (this.patternTheme != null && this.patternTheme.numberInfo != null) {
                this.promptText.setTextColor(this.patternTheme.numberInfo.tipTextColor);
                this.promptText.setTypeface(FontUtils.getTipTypeface(this));
            }
            this.patternPasswordView.setListener(new AppLockPatternTotalView.PatternInputListener() {

                @Override
                public void onValidated(boolean result) {
                    // Success returns RESULT_OK to the caller and closes the screen; failure only
                    // sets RESULT_CANCELED and stays open for another attempt.
                    if (result) {
                        NumberPasswordSetActivity.this.setResult(RESULT_OK);
                        NumberPasswordSetActivity.this.finish();
                        NumberPasswordSetActivity.this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
                        return;
                    }
                    NumberPasswordSetActivity.this.setResult(RESULT_CANCELED);
                }

                @Override
                public void onPasswordEncoded(String password) {
                    // The comparison must run before the theme id is saved below, otherwise the
                    // stored id would always match and the usePasswordThemeDone broadcast would
                    // never be sent.
                    if (PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1) != NumberPasswordSetActivity.this.patternTheme.themeId) {
                        Intent intent = new Intent();
                        intent.setAction(PrefKeys.usePasswordThemeDone);
                        NumberPasswordSetActivity.this.sendBroadcast(intent);
                    }
                    PrefUtils.putString(PrefKeys.appLockCurrentPassword, password);
                    PrefUtils.putInt(PrefKeys.appLockCurrentPasswordType, NumberPasswordSetActivity.this.passwordStyleId);
                    // The stored id comes from the loaded pattern theme rather than from
                    // showThemeId, unlike the number path.
                    PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, NumberPasswordSetActivity.this.patternTheme.themeId);
                    Toast.makeText(NumberPasswordSetActivity.this.activityContext, NumberPasswordSetActivity.this.getResources().getString(R.string.set_pattern_password_success), Toast.LENGTH_SHORT).show();
                    NumberPasswordSetActivity.this.setResult(RESULT_OK);
                    NumberPasswordSetActivity.this.finish();
                    NumberPasswordSetActivity.this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
                }
            });
            return;
        }
        // The launch is for a result, with the theme id and a flag that is true only when
        // themeFromType is 1; this activity then finishes, so any result goes back to whoever
        // started it.
        PatternThemeDrawActivity.launchValidateForResult(this, 1, false,
                1,
                this.showThemeId, this.themeFromType == 1);
        finish();
    }

}
