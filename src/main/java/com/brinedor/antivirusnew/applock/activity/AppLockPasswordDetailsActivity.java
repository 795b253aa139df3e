/*
 * Shows one lock-screen password input, either to check an entry against the stored password
 * (validate mode) or to let the user choose a new one (set mode), and returns RESULT_OK or
 * RESULT_CANCELED to the caller started through launch. onCreate reads the extras, loads the theme
 * for the chosen style, builds the matching number, pattern or custom view inside contentFrame,
 * and then picks the background. In validate mode each wrong entry raises failCount, which can
 * trigger a camera capture through the hidden SurfaceView; a preference flag then makes the next
 * right entry open IntruderShowActivity. In set mode the new password, its type and theme id are
 * written to preferences before the screen finishes, while pattern setting is handed to
 * PatternThemeDrawActivity.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.applock.AppLockConfigManager;
import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockCusotmViewInfo;
import com.brinedor.antivirusnew.applock.model.AppLockCustomThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;
import com.brinedor.antivirusnew.applock.views.AppLockCommWallpaperView;
import com.brinedor.antivirusnew.applock.views.AppLockCustomTotalView;
import com.brinedor.antivirusnew.applock.views.AppLockNumberTotalView;
import com.brinedor.antivirusnew.applock.views.AppLockPatternTotalView;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.intruder.IntruderShowActivity;
import com.brinedor.antivirusnew.intruder.view.AppCameraPreview;
import com.brinedor.antivirusnew.utils.BitmapBlurUtils;
import com.brinedor.antivirusnew.utils.FontUtils;
import com.brinedor.antivirusnew.utils.LogUtils2;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述: 详细设置图标密码
 */
public class AppLockPasswordDetailsActivity extends FullscreenActivity {
    private RelativeLayout rootLayout, titleBar;
    private Context context;
    /**
     * Read once from PASSWORD_STYLE_ID; a value other than 0, 1 or 2 adds no input view, though
     * the prompt and listeners still branch on it.
     */
    private int passwordStyle;  //密码类型 0:数字 1:图案 2:自定义（参照系统)
    private static final String TAG = "AppLockPasswordDetailsActivity";
    /**
     * The -1 start value is replaced in onCreate, where Bundle.getInt yields 0 if the extra is
     * absent.
     */
    private int showThemeId = -1;
    private boolean fromAssets = false;
    private boolean goHome = false;
    /**
     * Stays 0 when the theme lookup returns null; in set mode it selects the theme background, and
     * for patterns it is passed on as the boolean fromType == 1.
     */
    private int fromType = 0;    //主题来源
    /**
     * True means the entry is checked against the stored password; false means a new password is
     * being set.
     */
    private boolean validateMode = false;
    /**
     * Only the theme matching passwordStyle is looked up in onCreate; the other two stay null.
     */
    private AppLockNumThemeInfo numberTheme = null;
    private AppLockPatternThemeInfo patternTheme = null;
    private AppLockCustomThemeInfo customTheme = null;
    private AppLockNumberTotalView numberView;
    private AppLockPatternTotalView patternView;
    private AppLockCustomTotalView customView;
    private FrameLayout contentFrame;
    private LinearLayout menuLayout, forgetPasswordLayout;
    private ImageView menuImage, backgroundImage;
    /**
     * Toggled by the menu icon and forced to false by a tap on the root layout.
     */
    boolean menuOpen = false;
    /**
     * Zero in bgColor or maskColor means no colour, so the code falls back to a default or theme
     * background, or skips the mask.
     */
    private int bgColor = 0;
    private int maskColor = 0;
    private TextView promptText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_password_detail);
        AppLockCommWallpaperView blurBgView = (AppLockCommWallpaperView) findViewById(R.id.blur_bg);
        backgroundImage = (ImageView) findViewById(R.id.img_bg);
        contentFrame = (FrameLayout) findViewById(R.id.fra_content);
        promptText = (TextView) findViewById(R.id.information_prompt);
        context = this;
        // launch always fills these extras; any missing key reads as 0 or false.
        Bundle bundle = getIntent().getExtras();
        passwordStyle = bundle.getInt("PASSWORD_STYLE_ID");
        LogUtils2.log(TAG, "passwordStyleId:" + passwordStyle);
        showThemeId = bundle.getInt("PASSWORD_SHOW_THEME_ID");
        fromAssets = bundle.getBoolean("FROM_ASSETS");
        goHome = bundle.getBoolean("IS_GO_HOME");
        validateMode = bundle.getBoolean("PASSWORD_VALIDATEMODE");
        // The theme fields must be set before the show call, since the show methods read
        // numberTheme, patternTheme or customTheme and fromType.
        if (passwordStyle == 1) {
            patternTheme = AppLockThemeManager.getInstance().getPatternThemeById(showThemeId);
            if (patternTheme != null) {
                fromType = patternTheme.fromType;
                bgColor = patternTheme.colorbg;
                maskColor = patternTheme.foreMaskColor;
            }
            showPatternPassword(validateMode);
        } else if (passwordStyle == 0) {
            numberTheme = AppLockThemeManager.getInstance().getNumberThemeById(showThemeId);
            if (numberTheme != null) {
                fromType = numberTheme.fromType;
                bgColor = numberTheme.colorbg;
                maskColor = numberTheme.foreMaskColor;
            }
            showNumberPassword(validateMode);
        } else if (passwordStyle == 2) {
            customTheme = AppLockThemeManager.getInstance().getCustomThemeInfo(showThemeId);
            if (customTheme != null) {
                bgColor = customTheme.colorbg;
                fromType = customTheme.fromType;
                maskColor = customTheme.foreMaskColor;
            }
            showCustomPassword(validateMode);
        }
        // Example: a theme with colorbg 0 shows the default background in validate mode, but the
        // theme image for showThemeId and fromType in set mode; a non-zero colour wins in both
        // modes.
        if (validateMode) {
            if (bgColor != 0) {
                blurBgView.showColorBackground(bgColor);
            } else {
                blurBgView.showDefaultBackground();
            }
        } else {//设置模式
            if (bgColor != 0) {
                blurBgView.showColorBackground(bgColor);
            } else {
                blurBgView.showThemeBackground(showThemeId, fromType);
            }
        }
        // Applied after the background is chosen, and only for a non-zero mask colour.
        if (maskColor != 0) {
            blurBgView.setMaskColor(maskColor);
        }
        // initViews must run before bindListeners, which attaches click handlers to menuImage and
        // rootLayout found there; the capture surface is prepared last.
        initViews();
        bindListeners();
        loadBlurBackground();
        initSurface();
    }


    /**
     * Created in initSurface and read by the capture thread in captureIntruder.
     */
    private AppCameraPreview intruderCapture;
    private SurfaceView surfaceView;

    /**
     * Wraps the layout's SurfaceView holder in an AppCameraPreview so a picture can be taken while
     * the lock screen is up; the screen stays on while the surface is shown.
     */
    private void initSurface() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
        intruderCapture = new AppCameraPreview(this, holder);
    }

    /**
     * Only ever incremented and never reset within one instance, so the equality test in
     * captureIntruder can match once.
     */
    private int failCount = 0;//密码验证错误的次数


    /**
     * Capture fires only when failCount equals the trigger count exactly, so it runs once per
     * activity instance. Later failures do not repeat it. Capture is on unless the pref turns it
     * off, and takePicture runs on a new thread. The next right entry, here or on a later
     * opening, shows the photo.
     */
    private void captureIntruder() {
        // Example: if the codeEntry pref holds 3, the third wrong entry in validate mode triggers
        // capture, and the fourth and later do not.
        if (validateMode && failCount == PrefUtils.getInt(PrefKeys.codeEntry, PrefKeys.defaultOne) && PrefUtils.getBoolean(PrefKeys.switchTakePhoto, true)) {
            // The flag is set before the picture thread starts, so a right entry soon after still
            // opens the photo screen through showCaughtIntruder.
            PrefUtils.putBoolean(PrefKeys.intruderCaught, true);
            // The picture is taken off the UI thread, so the failure callback returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (null != intruderCapture)
                        intruderCapture.takePicture();
                }
            }).start();
        }
    }

    /**
     * Called from every right-entry path before finish; the flag is cleared first, so each catch
     * opens IntruderShowActivity once.
     */
    private void showCaughtIntruder() {
        if (PrefUtils.getBoolean(PrefKeys.intruderCaught, false)) {
            PrefUtils.putBoolean(PrefKeys.intruderCaught, false);
            startActivity(new Intent(this, IntruderShowActivity.class));
        }
    }

    /**
     * Only theme ids 0 and 4 get the blurred icon background; the work is posted to
     * backgroundImage so it runs later on the UI thread.
     */
    public void loadBlurBackground() {
        if (showThemeId == 0 || showThemeId == 4) {

            backgroundImage.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.antivirus_icon);
                        if (bmp != null) {
                            Bitmap blurBmp = BitmapBlurUtils.blur(AppLockPasswordDetailsActivity.this, bmp, 50);
                            if (blurBmp != null) {
                                int screenWidth = ScreenUtils2.getScreenWidth(AppLockPasswordDetailsActivity.this);
                                int screenHeight = ScreenUtils2.getScreenHeight(AppLockPasswordDetailsActivity.this);
                                // Example on a 1080x1920 screen: 1920*1.5 - 0.5*1080 = 2340, so
                                // the left and right margins become -2340 and the top and bottom
                                // margins -1920, which spreads the image far past each screen edge
                                // before CENTER_CROP fills it.
                                int backgroundImgSize = (int) (screenHeight * 1.5 - 0.5 * screenWidth);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
                                params.leftMargin = -backgroundImgSize;
                                params.rightMargin = -backgroundImgSize;
                                params.topMargin = -screenHeight;
                                params.bottomMargin = -screenHeight;
                                backgroundImage.setLayoutParams(params);
                                backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                backgroundImage.setImageBitmap(blurBmp);
                                backgroundImage.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * 初始化界面
     */
    private void initViews() {
        // The menu icon is hidden in both modes and the title bar is shown only when validating.
        // Pattern input gets an empty prompt, while other styles show enter_password when setting
        // and present_password when validating.
        forgetPasswordLayout = (LinearLayout) findViewById(R.id.lin_forget_password);
        menuLayout = (LinearLayout) findViewById(R.id.lin_menu);
        rootLayout = (RelativeLayout) findViewById(R.id.ly_root);
        menuImage = (ImageView) findViewById(R.id.img_menu);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);

        if (!validateMode) {
            menuImage.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            if (passwordStyle == 1) {
                promptText.setText("");
            } else {
                promptText.setText(R.string.enter_password);
            }
        } else {//验证密码
            menuImage.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            if (passwordStyle == 1) {
                promptText.setText("");
            } else {
                promptText.setText(R.string.present_password);
            }
        }
    }

    /**
     * A menu tap flips menuOpen and animates the menu either way; a root tap always runs the
     * closing animation, even when the menu is already closed.
     */
    private void bindListeners() {
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuOpen) {
                    animateMenu(false, menuLayout);
                    menuOpen = false;
                } else {
                    animateMenu(true, menuLayout);
                    menuOpen = true;
                }
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateMenu(false, menuLayout);
                menuOpen = false;
            }
        });
    }

    /**
     * Opening scales the view from 0 to 1 on both axes and moves it from screenWidth-90dp to
     * screenWidth-160dp in X and from 25dp to 50dp in Y, with all four animators started together
     * for 300 ms. Closing runs the reverse but leaves the view VISIBLE at scale 0. Example: on a
     * 1080 px wide screen where 90dp is 270 px and 160dp is 480 px, X moves from 810 to 600.
     */
    private void animateMenu(boolean show, View view) {
        try {
            if (show) {
                view.setVisibility(View.VISIBLE);
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(300);
                anim.start();
                ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
                animY.setInterpolator(new AccelerateDecelerateInterpolator());
                animY.setDuration(300);
                animY.start();
                int screenWidth = ScreenUtils2.getScreenWidth(getApplicationContext());
                ObjectAnimator animX = ObjectAnimator.ofFloat(view, "X", screenWidth - ScreenUtils2.dip2px(
                        getApplicationContext(), 90.0f), screenWidth - ScreenUtils2.dip2px(
                        getApplicationContext(), 160.0f));
                animX.setInterpolator(new AccelerateDecelerateInterpolator());
                animX.setDuration(300);
                animX.start();
                ObjectAnimator animYY = ObjectAnimator.ofFloat(view, "Y", ScreenUtils2.dip2px(
                        getApplicationContext(), 25.0f), ScreenUtils2.dip2px(
                        getApplicationContext(), 50.0f));
                animYY.setInterpolator(new AccelerateDecelerateInterpolator());
                animYY.setDuration(300);
                animYY.start();
            } else {
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(300);
                anim.start();
                ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
                animY.setInterpolator(new AccelerateDecelerateInterpolator());
                animY.setDuration(300);
                animY.start();
                int screenWidth = ScreenUtils2.getScreenWidth(getApplicationContext());
                ObjectAnimator animX = ObjectAnimator.ofFloat(view, "X", screenWidth - ScreenUtils2.dip2px(
                        getApplicationContext(), 160.0f), screenWidth - ScreenUtils2.dip2px(
                        getApplicationContext(), 90.0f));
                // No setDuration is called for the closing X and Y moves, so they use the
                // animator's default duration.
                animX.setInterpolator(new AccelerateDecelerateInterpolator());
                animX.start();
                ObjectAnimator animYY = ObjectAnimator.ofFloat(view, "Y", ScreenUtils2.dip2px(
                        getApplicationContext(), 50.0f), ScreenUtils2.dip2px(
                        getApplicationContext(), 25.0f));
                animYY.setInterpolator(new AccelerateDecelerateInterpolator());
                animYY.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param mInputType 0 - 数字密码 1 - 九宫格 2 - 自定义
     */
    public static void launch(Activity context, int mInputType, boolean validateMode, int requestCode, int showThemeId, boolean fromAssets, boolean goHome, boolean showAd) {
        // Packs the arguments into the extras read by onCreate and starts the activity for a
        // result, so the caller learns whether the check or the set succeeded.
        Intent intent = new Intent(context, AppLockPasswordDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PASSWORD_STYLE_ID", mInputType);
        bundle.putInt("PASSWORD_SHOW_THEME_ID", showThemeId);
        bundle.putBoolean("PASSWORD_VALIDATEMODE", validateMode);
        bundle.putBoolean("FROM_ASSETS", fromAssets);
        bundle.putBoolean("IS_GO_HOME", goHome);
        bundle.putBoolean("SHOW_AD", showAd);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
        // Must follow the start call so the scale-in animation applies to this transition.
        context.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }


    /**
     * Loads the custom view layout by the theme's id from AppLockConfigManager, adds the view to
     * contentFrame and wires its results to this screen.
     */
    private void showCustomPassword(final boolean isValidate) {
        customView = new AppLockCustomTotalView(context);
        AppLockCusotmViewInfo customViewInfo = AppLockConfigManager.getInstance().getCustomViewInfo(customTheme.themeId);
        customView.setThemeNumberInfo(customViewInfo);
        customView.setClickable(true);
        contentFrame.addView(customView);
        if (isValidate) {
            // The stored password is handed to the view for comparison; if none is stored, the
            // empty string is used.
            customView.setValidatePassWord(PrefUtils.getString(PrefKeys.appLockCurrentPassword, ""));
        }
        customView.setListener(new AppLockCustomTotalView.PasswordListener() {
            @Override
            public void onVerifyResult(boolean isSuccess) {
                // A right entry shows any caught intruder, returns RESULT_OK and closes; a wrong
                // one sets RESULT_CANCELED but keeps the screen open for another try.
                if (isSuccess) {
                    showCaughtIntruder();
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);
                } else {
                    setResult(RESULT_CANCELED);
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);
                    // The count is raised before captureIntruder checks it, so the first wrong
                    // entry is compared as 1.
                    failCount++;
                    captureIntruder();
                }
            }

            @Override
            public void onPasswordSet(String password) {
                // The broadcast is sent only when the stored theme id differs from this theme, or
                // no id is stored (-1), and it goes out before the new values are written.
                if (PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1) != customTheme.themeId) {
                    Intent intent = new Intent();
                    intent.setAction(PrefKeys.usePasswordThemeDone);
                    sendBroadcast(intent);
                }
                PrefUtils.putString(PrefKeys.appLockCurrentPassword, password);
                PrefUtils.putInt(PrefKeys.appLockCurrentPasswordType, passwordStyle);
                PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, customTheme.themeId);
                // Password, type and theme id are all saved before the change is announced, so
                // anything reacting to it reads the new set.
                AppLockHelper.notifyPasswordChanged();
                // This listener runs only when passwordStyle is 2, so the custom-password toast is
                // the one shown.
                if (passwordStyle == 0) {
                    Toast.makeText(context, getResources().getString(R.string.set_number_password_success), Toast.LENGTH_SHORT).show();
                } else if (passwordStyle == 1) {
                    Toast.makeText(context, getResources().getString(R.string.set_pattern_password_success), Toast.LENGTH_SHORT).show();
                } else if (passwordStyle == 2) {
                    Toast.makeText(context, getResources().getString(R.string.set_custom_password_success), Toast.LENGTH_SHORT).show();
                }
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.hold, R.anim.fade_out);
            }

            @Override
            public void showMessage(String message) {
                // Empty or null messages are ignored so the current prompt stays on screen.
                if (!TextUtils.isEmpty(message)) {
                    promptText.setText(message);
                }
            }
        });
    }

    /**
     * numberTheme is null for a theme id that the manager does not know; the keypad then draws
     * its default digits, and the prompt styling is skipped, as it is when there is no numberInfo.
     */
    private void showNumberPassword(final boolean isValidate) {
        numberView = new AppLockNumberTotalView(context);
        if (numberTheme != null && numberTheme.numberInfo != null) {
            // Prompt colour and font follow the theme only when it has numberInfo.
            promptText.setTextColor(numberTheme.numberInfo.tipTextColor);
            promptText.setTypeface(FontUtils.getTypeface(this));
        }
        numberView.setThemeNumberInfo(numberTheme != null ? numberTheme.numberInfo : null);
        numberView.setClickable(true);
        contentFrame.addView(numberView);
        if (isValidate) {
            numberView.setValidatePassWord(PrefUtils.getString(PrefKeys.appLockCurrentPassword, ""));
        }
        numberView.setListener(new AppLockNumberTotalView.PasswordListener() {
            @Override
            public void onPasswordSet(String password) {
                // Compares and stores showThemeId rather than a field of numberTheme, so saving
                // works even when numberTheme is null.
                if (PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1) != showThemeId) {
                    Intent intent = new Intent();
                    intent.setAction(PrefKeys.usePasswordThemeDone);
                    sendBroadcast(intent);
                }
                PrefUtils.putString(PrefKeys.appLockCurrentPassword, password);
                PrefUtils.putInt(PrefKeys.appLockCurrentPasswordType, passwordStyle);
                PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, showThemeId);
                AppLockHelper.notifyPasswordChanged();
                Toast.makeText(context, getResources().getString(R.string.set_number_password_success), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.hold, R.anim.fade_out);
            }

            @Override
            public void showMessage(String message) {
                if (!TextUtils.isEmpty(message)) {
                    promptText.setText(message);
                }
            }

            @Override
            public void onVerifyResult(boolean isSuccess) {
                // Same outcome rules as the custom view: success finishes with RESULT_OK, and
                // failure counts the attempt and may trigger capture.
                if (isSuccess) {
                    showCaughtIntruder();
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);
                } else {
                    setResult(RESULT_CANCELED);
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);
                    failCount++;
                    captureIntruder();
                }
            }
        });
    }

    /**
     * Validate mode builds a pattern view styled by the theme id and checks the drawn pattern
     * here; set mode hands drawing to PatternThemeDrawActivity and closes this screen.
     */
    private void showPatternPassword(final boolean isValidate) {
        if (isValidate) {
            patternView = new AppLockPatternTotalView(context);
            patternView.setStyleByThemeId(showThemeId);
            patternView.setTipsColorByThemeId(showThemeId);
            contentFrame.addView(patternView);
            patternView.setClickable(true);
            if (isValidate) {
                patternView.setValidatePassWord(PrefUtils.getString(PrefKeys.appLockCurrentPassword, ""));
            }
            // The prompt takes the theme's tip colour and font only when the theme and its
            // numberInfo are present.
            if (patternTheme != null && patternTheme.numberInfo != null) {
                promptText.setTextColor(patternTheme.numberInfo.tipTextColor);
                promptText.setTypeface(FontUtils.getTypeface(this));
            }
            patternView.setListener(new AppLockPatternTotalView.PatternInputListener() {
                @Override
                public void onValidated(boolean result) {
                    if (result) {
                        showCaughtIntruder();
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.hold, R.anim.fade_out);
                    } else {
                        setResult(RESULT_CANCELED);
                        failCount++;
                        captureIntruder();
                    }
                }

                @Override
                public void onPasswordEncoded(String data) {
                    // Uses patternTheme.themeId for the broadcast check and the saved id.
                    if (PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1) != patternTheme.themeId) {
                        Intent intent = new Intent();
                        intent.setAction(PrefKeys.usePasswordThemeDone);
                        sendBroadcast(intent);
                    }
                    PrefUtils.putString(PrefKeys.appLockCurrentPassword, data);
                    PrefUtils.putInt(PrefKeys.appLockCurrentPasswordType, passwordStyle);
                    PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, patternTheme.themeId);
                    AppLockHelper.notifyPasswordChanged();
                    Toast.makeText(context, getResources().getString(R.string.set_pattern_password_success), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);
                }
            });
        } else {
            // The theme id and its fromType are passed on.
            PatternThemeDrawActivity.launchForResult(this, 1, false, 1, showThemeId, fromType == 1);
            // Finishing right after the launch takes this screen off the back stack; the rest of
            // onCreate still runs on the finishing activity.
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // With goHome set, back also closes the app-lock setup screens; otherwise only this screen
        // closes. The result stays whatever was set last, or RESULT_CANCELED if nothing was set.
        if (goHome) {
            exitToHome();
        } else {
            finish();
        }
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }


    private void exitToHome() {
        // Clears the global app-lock flag, then finishes the static instances of the two app-lock
        // activities when they exist, and finally this one.
        AntivirusApplication.appLockActive = false;
        if (AppLockNewActivity.instance != null) {
            AppLockNewActivity.instance.finish();
        }
        if (AppLockSetUpActivity.instance != null) {
            AppLockSetUpActivity.instance.finish();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception from unregistering is printed so super.onDestroy still runs.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This local shadows the field and reads the stored password type instead; when unset
            // it is -1, which sends the text to promptText.
            int passwordStyle = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordType, -1);
            if (msg.what > 0) {
                // Example: what = 5 formats after_to_enter with "5", shown in the pattern tips
                // when the stored type is 1 and in promptText otherwise.
                String message = String.format(getResources().getString(R.string.after_to_enter), String.valueOf(msg.what));
                if (passwordStyle == 1) {
                    if (patternView != null) {
                        patternView.tipsText.setText(message);
                    }
                } else {
                    promptText.setText(message);
                }
            } else {
                if (passwordStyle == 1) {
                    if (patternView != null) {
                        patternView.tipsText.setText(getResources().getString(R.string.draw_password));
                    }
                } else {
                    promptText.setText(getResources().getString(R.string.present_password));
                }
                PrefUtils.putBoolean(PrefKeys.INPUT_LOCKED, false);
            }
        }
    };
}
