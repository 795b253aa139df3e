/*
 * Shows a themed pattern-lock screen that either sets a new unlock pattern or checks a drawn
 * pattern against the stored one. onCreate sizes the grid, reads the launch extras to pick the
 * theme and the mode, chooses a background, and then attaches the pattern listener. Each drawn
 * pattern becomes a digit string through patternToString. That string is encrypted with the key
 * from LockerKeyStore and stripped of spaces and newlines. Set mode saves the result to
 * preferences together with the theme id, and validate mode compares it with the saved string.
 * Both successful paths return RESULT_OK to the caller and finish.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.antivirusnew.LockerKeyStore;
import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;
import com.brinedor.antivirusnew.applock.views.AppLockCommWallpaperView;
import com.brinedor.antivirusnew.applock.views.AppLockPatternView;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.BitmapBlurUtils;
import com.brinedor.antivirusnew.utils.CipherUtils;
import com.brinedor.antivirusnew.utils.FontUtils;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.util.List;

public class PatternThemeDrawActivity extends FullscreenNeedPasswordActivity {
    /**
     * Extra keys shared by the two launch helpers and readIntentExtras; the keys must match on
     * both sides or the values read back as defaults.
     */
    private static final String PASSWORD_SHOW_THEME_ID = "PASSWORD_SHOW_THEME_ID";
    private static final String PASSWORD_STYLE_ID = "PASSWORD_STYLE_ID";
    private static final String PASSWORD_VALIDATEMODE = "PASSWORD_VALIDATEMODE";
    private ImageView backgroundImage;
    private ImageView cancelButton;
    private Context context;
    private AppLockPatternThemeInfo themeInfo = null;
    private AppLockCommWallpaperView wallpaperView;
    private TextView tipText = null;
    private int themeId = -1;
    private int fromType = 0;
    private boolean validateMode = false;
    /**
     * A non-zero theme color replaces any image background in onCreate.
     */
    private int colorBg = 0;
    private AppLockPatternView patternView = null;
    /**
     * Starts true, then readIntentExtras sets it to the opposite of validateMode, so the launch
     * extras decide the mode.
     */
    private boolean isSettingPassword = true;
    private int styleId = 0;
    /**
     * Set-mode state: 0 waits for the first drawing, and 1 waits for the confirming drawing.
     */
    private int drawStep = 0;
    private String firstPattern = "";
    private boolean patternMatched = false;
    /**
     * The encrypted stored pattern, read once when the activity starts; checkPassword compares
     * against this copy.
     */
    private String savedPassword = "";
    private AppLockPatternView.PatternListener patternListener = null;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_app_lock_theme_pattern);
        this.context = getApplicationContext();
        // Views must exist before the extras are read and used, and readIntentExtras must run
        // before the background choice below because it fills colorBg, themeId and fromType.
        initViews();
        readIntentExtras();
        // Background priority: a theme color first, then the default background in validate mode,
        // then the theme's own image background.
        if (this.colorBg != 0) {
            this.wallpaperView.showColorBackground(this.colorBg);
        } else if (this.validateMode) {
            this.wallpaperView.showDefaultBackground();
        } else {
            this.wallpaperView.showThemeBackground(this.themeId, this.fromType);
        }
        this.patternView.setPatternStyleByThemeId(this.themeId);
        this.patternView.setTactileFeedbackEnabled(PrefUtils.getBoolean("ClickPasswordVibrate", true));
        initListeners();
        // Theme 4 additionally gets a blurred image that replaces the wallpaper view once it
        // loads.
        if (this.themeId == 4) {
            loadBlurredBackground();
        }
        // When the theme gives no tip color, the text falls back to white.
        int color = this.themeInfo != null ? this.themeInfo.numberInfo.tipTextColor : 0;
        if (color != 0) {
            this.tipText.setTextColor(color);
        } else {
            this.tipText.setTextColor(Color.WHITE);
        }
        this.tipText.setTypeface(FontUtils.getTypeface(this));
    }

    private void initListeners() {
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatternThemeDrawActivity.this.onBackPressed();
            }
        });
        this.patternListener = new AppLockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternDetected(List<AppLockPatternView.PatternCell> pattern) {
                // Set mode: a pattern is accepted only after it is drawn twice the same way.
                if (PatternThemeDrawActivity.this.isSettingPassword) {
                    // Patterns with fewer than four cells are rejected without advancing drawStep,
                    // so the user stays on the same step.
                    if (pattern.size() < 4) {
                        if (PatternThemeDrawActivity.this.patternListener != null) {
                            PatternThemeDrawActivity.this.tipText.setText(PatternThemeDrawActivity.this.getResources().getString(R.string.least_four));
                        }
                    } else if (PatternThemeDrawActivity.this.drawStep == 0) {
                        PatternThemeDrawActivity.this.firstPattern = PatternThemeDrawActivity.patternToString(pattern);
                        if (PatternThemeDrawActivity.this.patternListener != null) {
                            PatternThemeDrawActivity.this.tipText.setText(PatternThemeDrawActivity.this.getResources().getString(R.string.again_draw));
                        }
                        PatternThemeDrawActivity.this.drawStep++;
                    } else if (PatternThemeDrawActivity.this.drawStep == 1) {
                        // Confirmation matched: saveNewPassword stores the value and finishes the
                        // activity. On a mismatch, drawStep stays 1, so firstPattern is kept and
                        // only the confirmation has to be redrawn.
                        if (PatternThemeDrawActivity.this.firstPattern.equals(PatternThemeDrawActivity.patternToString(pattern))) {
                            if (PatternThemeDrawActivity.this.patternListener != null) {
                                PatternThemeDrawActivity.this.tipText.setText(PatternThemeDrawActivity.this.getResources().getString(R.string.draw_password_success));
                                String str = PatternThemeDrawActivity.patternToString(pattern);
                                String encryptedPassword = CipherUtils.encrypt(PatternThemeDrawActivity.this.getEncryptKey(), str);
                                PatternThemeDrawActivity.this.saveNewPassword(encryptedPassword.replace(" ", "").replace("\n", ""));
                            }
                            PatternThemeDrawActivity.this.drawStep = 0;
                        } else {
                            if (PatternThemeDrawActivity.this.patternListener != null) {
                                PatternThemeDrawActivity.this.tipText.setText(PatternThemeDrawActivity.this.getResources().getString(R.string.diff_again_draw));
                            }
                            PatternThemeDrawActivity.this.drawStep = 1;
                        }
                    }
                } else if (PatternThemeDrawActivity.this.checkPassword(PatternThemeDrawActivity.patternToString(pattern))) {
                    if (PatternThemeDrawActivity.this.patternListener != null) {
                        PatternThemeDrawActivity.this.patternMatched = true;
                    }
                    PatternThemeDrawActivity.this.setResult(RESULT_OK);
                    PatternThemeDrawActivity.this.finish();
                    PatternThemeDrawActivity.this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
                } else {
                    if (PatternThemeDrawActivity.this.patternListener != null) {
                        PatternThemeDrawActivity.this.tipText.setText(PatternThemeDrawActivity.this.getResources().getString(R.string.draw_password_unsuccess));
                    }
                    if (PatternThemeDrawActivity.this.patternListener != null) {
                        PatternThemeDrawActivity.this.patternMatched = false;
                    }
                }
                // The grid is cleared after every detected pattern, whatever the outcome, so the
                // next attempt starts empty.
                PatternThemeDrawActivity.this.patternView.clearPattern();
            }

            @Override
            public void onPatternCellAdded(List<AppLockPatternView.PatternCell> pattern) {
            }

            @Override
            public void onPatternCleared() {
            }
        };
        this.patternView.setOnPatternListener(this.patternListener);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // The activity expects an extras Bundle; both launch helpers put one on the intent.
        Bundle arguments = intent.getExtras();
        this.styleId = arguments.getInt(PASSWORD_STYLE_ID);
        this.themeId = arguments.getInt(PASSWORD_SHOW_THEME_ID);
        this.validateMode = arguments.getBoolean(PASSWORD_VALIDATEMODE);
        this.isSettingPassword = !this.validateMode;
        this.savedPassword = PrefUtils.getString(PrefKeys.appLockCurrentPassword, "");
        // An unknown theme id gives null here and leaves colorBg and fromType at 0. Set mode still
        // needs a known theme, because saveNewPassword reads themeInfo.themeId.
        this.themeInfo = AppLockThemeManager.getInstance().getPatternThemeById(this.themeId);
        if (this.themeInfo != null) {
            this.colorBg = this.themeInfo.colorbg;
            this.fromType = this.themeInfo.fromType;
        }
    }

    private void initViews() {
        this.wallpaperView = (AppLockCommWallpaperView) findViewById(R.id.view_comm_bg);
        this.patternView = (AppLockPatternView) findViewById(R.id.lockPatternView);
        this.tipText = (TextView) findViewById(R.id.tv_tips);
        this.cancelButton = (ImageView) findViewById(R.id.iv_cancle);
        this.backgroundImage = (ImageView) findViewById(R.id.img_bg);
        // The grid is square. It starts at 260 dp, grows to 300 dp on screens wider than 720 px,
        // and becomes 3/5 of the width when the width exceeds twice that size. For example, with a
        // width of 2000 px and 300 dp converting to 900 px, 2000 > 1800 gives a size of 1200 px.
        int newSize = ScreenUtils2.dip2px(this, 260.0f);
        int swidth = ScreenUtils2.getScreenWidth(this);
        if (swidth > 720) {
            newSize = ScreenUtils2.dip2px(this, 300.0f);
        }
        if (swidth > newSize * 2) {
            newSize = (swidth * 3) / 5;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.patternView.getLayoutParams();
        lp.width = newSize;
        lp.height = newSize;
        lp.bottomMargin = ScreenUtils2.dip2px(this, 70.0f);
        this.patternView.setLayoutParams(lp);
    }

    /**
     * Starts this screen for a result, in validate or set mode according to validateMode; the
     * caller receives RESULT_OK under requestCode on success.
     */
    public static void launchForResult(Activity activity, int style_id, boolean validateMode, int requestCode, int showThemeId, boolean frompics) {
        Intent intent = new Intent(activity, PatternThemeDrawActivity.class);
        Bundle data = new Bundle();
        data.putInt(PASSWORD_STYLE_ID, style_id);
        data.putInt(PASSWORD_SHOW_THEME_ID, showThemeId);
        data.putBoolean(PASSWORD_VALIDATEMODE, validateMode);
        data.putBoolean("FROM_ASSETS", frompics);
        intent.putExtras(data);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    /**
     * Puts the same extras and uses the same transition as launchForResult.
     */
    public static void launchValidateForResult(Activity activity, int style_id, boolean validateMode, int requestCode, int showThemeId, boolean frompics) {
        Intent intent = new Intent(activity, PatternThemeDrawActivity.class);
        Bundle data = new Bundle();
        data.putInt(PASSWORD_STYLE_ID, style_id);
        data.putInt(PASSWORD_SHOW_THEME_ID, showThemeId);
        data.putBoolean(PASSWORD_VALIDATEMODE, validateMode);
        data.putBoolean("FROM_ASSETS", frompics);
        intent.putExtras(data);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    // Encodes each cell of the 3x3 grid as row * 3 + column.
    public static String patternToString(List<AppLockPatternView.PatternCell> pattern) {
        // A null list gives an empty string, and checkPassword never accepts an empty string.
        if (pattern == null) {
            return "";
        }
        int patternSize = pattern.size();
        // Capacity equals the cell count, because each cell of a 3x3 grid yields a single digit
        // from 0 to 8. For example, row 2, column 1 appends 7.
        StringBuilder buffer = new StringBuilder(patternSize);
        for (int i = 0; i < patternSize; i++) {
            int rowV = pattern.get(i).getRow();
            int colV = pattern.get(i).getColumn();
            buffer.append((rowV * 3) + colV);
        }
        return buffer.toString();
    }

    /**
     * Saving and checking both use this same key, which lets their encrypted strings be compared
     * directly.
     */
    private String getEncryptKey() {
        return LockerKeyStore.getApiValue("PASSWORD_KEY");
    }

    /**
     * Broadcasts usePasswordThemeDone only when the stored theme id differs from this theme,
     * including when no id is stored yet (-1). It then writes the password, its type and the theme
     * id, notifies AppLockHelper, and closes the screen with RESULT_OK.
     */
    private void saveNewPassword(String password) {
        if (PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1) != this.themeInfo.themeId) {
            Intent intent = new Intent();
            intent.setAction(PrefKeys.usePasswordThemeDone);
            sendBroadcast(intent);
        }
        PrefUtils.putString(PrefKeys.appLockCurrentPassword, password);
        // The stored password type is set to 1 here, whatever style id came in the extras.
        this.styleId = 1;
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordType, this.styleId);
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, this.themeInfo.themeId);
        AppLockHelper.notifyPasswordChanged();
        Toast.makeText(this.context, getResources().getString(R.string.set_pattern_password_success), Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    // The stored password is the encrypted pattern with spaces and line breaks removed.
    private boolean checkPassword(String curPassword) {
        // Returns false when either string is empty. Otherwise it encrypts and strips the drawn
        // pattern exactly as saveNewPassword does, so equal patterns produce equal strings.
        return !TextUtils.isEmpty(this.savedPassword) && !TextUtils.isEmpty(curPassword)
                && CipherUtils.encrypt(getEncryptKey(), curPassword).replace(" ", "").replace("\n", "").equals(this.savedPassword);
    }

    @Override
    public void onBackPressed() {
        // The default back action finishes without setting a result, so the caller receives
        // RESULT_CANCELED.
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    private void loadBlurredBackground() {
        // Posted to the image view so the work runs on the UI thread after the current pass, when
        // the view's layout params are available.
        this.backgroundImage.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bmp = BitmapFactory.decodeResource(PatternThemeDrawActivity.this.getResources(), R.drawable.antivirus_icon);
                    if (bmp != null) {
                        Bitmap bkBmp = BitmapBlurUtils.blur(PatternThemeDrawActivity.this, bmp, 50);
                        if (bkBmp != null) {
                            int sw = ScreenUtils2.getScreenWidth(PatternThemeDrawActivity.this);
                            int sh = ScreenUtils2.getScreenHeight(PatternThemeDrawActivity.this);
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) PatternThemeDrawActivity.this.backgroundImage.getLayoutParams();
                            // The negative margins make the view 3 * sh on both sides: the width
                            // is sw + 2 * (1.5sh - 0.5sw). For example, with sw 1080 and sh 1920,
                            // the margin is 2880 - 540 = 2340, giving a 5760 x 5760 view.
                            // CENTER_CROP then shows a zoomed middle of the blur.
                            int horizontalMargin = (int) ((sh * 1.5d) - (sw * 0.5d));
                            lp.leftMargin = -horizontalMargin;
                            lp.rightMargin = -horizontalMargin;
                            lp.topMargin = -sh;
                            lp.bottomMargin = -sh;
                            PatternThemeDrawActivity.this.backgroundImage.setLayoutParams(lp);
                            PatternThemeDrawActivity.this.backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            PatternThemeDrawActivity.this.backgroundImage.setImageBitmap(bkBmp);
                            // The wallpaper is hidden only after the blurred bitmap is ready, so a
                            // failed decode or blur keeps the original background.
                            PatternThemeDrawActivity.this.wallpaperView.setVisibility(View.GONE);
                            PatternThemeDrawActivity.this.backgroundImage.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
