/*
 * Builds the lock screen shown over a protected app: at construction it reads the saved password
 * type and theme id from preferences, loads the matching number, pattern or custom theme, adds the
 * matching input view to the password container and colours the wallpaper view from that theme. A
 * verified password in any input view, a Back key release or a home-key system-dialog broadcast is
 * reported to the AppLockerListener through onUnlock and onExit. setAppInfo stores the locked
 * app's icon and name and requests a native ad once; when the ad loads, the icon and name move
 * into the logo row. onDetachedFromWindow unregisters the receiver and the event bus, and release
 * drops the input views and themes.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brinedor.adcommon.AdListener;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.view.AdView;
import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.FeatureFlags;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.applock.AppLockConfigManager;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockCusotmViewInfo;
import com.brinedor.antivirusnew.applock.model.AppLockCustomThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumberViewInfo;
import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.BitmapBlurUtils;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.HashMap;

public class AppLockView
        extends FrameLayout
{
    /**
     * Wall-clock millis taken in the constructor; onDetachedFromWindow subtracts it to log how
     * many whole seconds the screen stayed open. It stays 0 if the constructor's try block throws
     * before it is set.
     */
    long openTime = 0L;
    /**
     * Theme background colour; 0 means no theme supplied one, so the wallpaper view falls back to
     * its default background.
     */
    int bgColor = 0;
    private int adFrameHeight;
    /**
     * Theme foreground mask colour; 0 leaves the wallpaper view's mask as it is.
     */
    private int maskColor = 0;
    AppLockNumThemeInfo numberTheme;
    private Context context;
    TextView titleView;
    AppLockCustomTotalView customView;
    TextView appNameView;
    AppLockCustomThemeInfo customTheme;
    FrameLayout passwordContainer;
    AppLockNumberTotalView numberView;
    /**
     * Set once an ad has loaded and the large app icon view has been hidden.
     */
    private boolean iconHidden = false;
    ImageView appIconView;
    AppLockPatternThemeInfo patternTheme;
    RelativeLayout rootLayout;
    RelativeLayout adParent;
    LinearLayout menuLayout;
    /**
     * Receives the unlock and exit results; every call site checks it for null before use.
     */
    AppLockerListener listener;
    /**
     * Makes setAppInfo request the ad only on its first qualifying call; later calls resume the
     * existing ad instead.
     */
    private boolean adRequested = false;
    AppLockCommWallpaperView wallpaperView;
    private FrameLayout adFrame;
    AdView adView;
    /**
     * Registered at the end of initViews and unregistered in onDetachedFromWindow.
     */
    SystemDialogReceiver receiver;
    ImageView logoView;
    Drawable appIcon;
    String appName;
    String appExtra;
    AppLockPatternTotalView patternView;

    /**
     * The analytics session and event-bus registration are attempted before inflation, and any
     * exception from them is swallowed so the views are still built.
     */
    public AppLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        try {
            FlurryAgent.onStartSession(context, "");
            EventBus.getDefault().register(this);
            this.openTime = Calendar.getInstance().getTimeInMillis();
        } catch (Exception e) {

        }
        initViews(context);
    }

    public void setAppLockerViewListener(AppLockerListener listener) {
        this.listener = listener;
    }

    public AppLockView(Context context) {
        this(context, null);
    }

    public AppLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout, binds the child views, then picks a theme by the stored password type:
     * 2 is custom, 0 is number and 1 is pattern, each looked up by the stored theme id. A theme
     * that is not found asks the listener to exit instead of building an input view; any other
     * type, including the -1 default, builds no input view and keeps the default background.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_app_lock, this, true);
        this.adView = ((AdView)findViewById(R.id.ad_weather));
        this.adParent = ((RelativeLayout)findViewById(R.id.adview_parent));
        this.menuLayout = ((LinearLayout)findViewById(R.id.lin_menu));
        this.rootLayout = ((RelativeLayout)findViewById(R.id.rel_root));
        this.adFrame = ((FrameLayout)findViewById(R.id.fra_ad));
        this.appIconView = ((ImageView)findViewById(R.id.img_app_icon));
        this.passwordContainer = ((FrameLayout)findViewById(R.id.fra_password));
        this.logoView = ((ImageView)findViewById(R.id.img_logo));
        this.appNameView = ((TextView)findViewById(R.id.txt_app_name));
        this.wallpaperView = ((AppLockCommWallpaperView)findViewById(R.id.view_comm_bg));
        this.titleView = ((TextView)findViewById(R.id.txt_title));
        int themeType = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordType, -1);
        int themeId =PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1);
        if (themeType == 2) {
            this.customTheme = AppLockThemeManager.getInstance().getCustomThemeInfo(themeId);
            if (this.customTheme == null) {
                if (this.listener != null) {
                    this.listener.onExit(true);
                }
            } else {
                this.bgColor = this.customTheme.colorbg;
                this.maskColor = this.customTheme.foreMaskColor;
                createThemeView();
            }
        } else if (themeType == 0) {
            this.numberTheme = AppLockThemeManager.getInstance().getNumberThemeById(themeId);
            if (this.numberTheme == null) {
                if (this.listener != null) {
                    this.listener.onExit(true);
                }

            } else {
                this.bgColor = this.numberTheme.colorbg;
                this.maskColor = this.numberTheme.foreMaskColor;
                createThemeView();
            }

        } else if (themeType == 1) {
            this.patternTheme = AppLockThemeManager.getInstance().getPatternThemeById(themeId);
            if (this.patternTheme == null) {
                if (this.listener != null) {
                    this.listener.onExit(true);
                }
            } else {
                this.bgColor = this.patternTheme.colorbg;
                this.maskColor = this.patternTheme.foreMaskColor;
                createThemeView();
            }
        }
        // Runs after the theme branch so a theme colour takes precedence; with no theme loaded
        // bgColor is still 0 and the default background shows.
        if (this.bgColor != 0) {
            this.wallpaperView.showColorBackground(this.bgColor);
        } else {
            this.wallpaperView.showDefaultBackground();
        }
        if (this.maskColor != 0) {
            this.wallpaperView.setMaskColor(this.maskColor);
        }
        // Listens for CLOSE_SYSTEM_DIALOGS so the Home key, which never reaches dispatchKeyEvent,
        // can still close the lock screen.
        this.receiver = new SystemDialogReceiver();
        IntentFilter systemDialogFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        getContext().registerReceiver(this.receiver, systemDialogFilter);
        // Analytics only: logs the lock mode and theme, then the number of ';'-separated entries
        // in the locked-app list; any failure is ignored so it cannot stop the screen from
        // showing.
        try {
            HashMap<String, String> eventParams = new HashMap();
            eventParams.put("lockType", String.valueOf(Integer.valueOf(PrefUtils.getInt(PrefKeys.appLockMode, 0))));
            eventParams.put("themeType", String.valueOf(themeType));
            eventParams.put("themeId", String.valueOf(themeId));
            FlurryAgent.logEvent("UsingTheme_使用模板_锁屏界面", eventParams);
            String[] lockedApps = PrefUtils.getString(PrefKeys.selectedToLocked, "").split(";");
            HashMap<String, String> appCountParams = new HashMap();
            appCountParams.put("lockAppCount", String.valueOf(lockedApps != null ? lockedApps.length : 0));
            FlurryAgent.logEvent("UsingAppLock_AppCount_锁屏界面", appCountParams);
        } catch (Exception e) {}
    }

    /**
     * Only theme ids 0 and 4 use the supplied wallpaper; other themes keep their colour
     * background. The work is posted to the background image view so it runs on the UI thread
     * after pending layout, converting the drawable to a bitmap and blurring it through
     * BitmapBlurUtils before it is shown.
     */
    public void setWallpaper(final Drawable wallpaper) {
        if (this.wallpaperView != null) {
            int themeId = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1);
            if ((themeId == 0) || (themeId == 4)) {
                this.wallpaperView.getBgImageView().post(new Runnable()
                {
                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap = ScreenUtils2.drawableToBitmap(wallpaper);
                            if (bitmap != null) {
                                bitmap = BitmapBlurUtils.blur(AppLockView.this.getContext(), bitmap, 50);
                                if (bitmap != null) {
                                    int screenWidth = ScreenUtils2.getScreenWidth(AppLockView.this.getContext());
                                    int screenHeight = ScreenUtils2.getScreenHeight(AppLockView.this.getContext());
                                    // distance is 20% of the screen height, and the side overhang
                                    // is half the height plus distance minus half the width. On a
                                    // 1080x1920 screen distance is 384 and leftMargin is 960 + 384
                                    // - 540 = 804, so the image extends 804 px past each side and
                                    // 384 px past the top and bottom before CENTER_CROP fills it.
                                    int distance = (int)(0.2F * screenHeight);
                                    int leftMargin = (int)(screenHeight / 2.0F + distance - 0.5D * screenWidth);
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)AppLockView.this.wallpaperView.getBgImageView().getLayoutParams();
                                    params.leftMargin = (-leftMargin);
                                    params.rightMargin = (-leftMargin);
                                    params.topMargin = (-distance);
                                    params.bottomMargin = (-distance);

                                    AppLockView.this.wallpaperView.getBgImageView().setLayoutParams(params);
                                    AppLockView.this.wallpaperView.getBgImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    AppLockView.this.wallpaperView.getBgImageView().setImageBitmap(bitmap);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public ImageView getImgAppIcon() {
        return this.appIconView;
    }

    /**
     * Does nothing unless both an icon and a non-empty name are given. The values are stored for
     * showAppInfo; an ad is attempted only when the screen is at least 800 px tall, the network is
     * available, the ad view exists and the feature flag is off.
     */
    public void setAppInfo(final Drawable drawable, String name, String extra) {
        if ((drawable == null) || (TextUtils.isEmpty(name))) {
            return;
        }

        this.appName = name;
        this.appIcon = drawable;
        this.appExtra = extra;

        if ((ScreenUtils2.getScreenHeight(this.context) >= 800) && (ScreenUtils2.isNetworkAvailable(getContext())))
        {
            if ((this.adView != null) && (!FeatureFlags.isEnabled())) {
                try {
                    if (!this.adRequested) {
                        // The flag is set before the request, so a request that throws is not
                        // retried on a later call.
                        this.adRequested = true;

                        this.adView.requestAd(false, AntivirusApplication.getInstance().getResources().getString(com.brinedor.adcommon.R.string.ad_position_security_a_applock), FeatureFlags.isEnabled(), this.adParent);
                        this.adView.setOnAdListener(new AdListener()
                        {
                            @Override
                            public void onError(AbsNativeAd ad, Object errorMessage) {}

                            @Override
                            public void onAdLoaded(AbsNativeAd ad) {
                                // Once an ad arrives the ad area becomes visible, and showAppInfo
                                // moves the app identity into the smaller logo and name row.
                                AppLockView.this.adParent.setVisibility(View.VISIBLE);
                                AppLockView.this.adView.setVisibility(View.VISIBLE);
                                AppLockView.this.showAppInfo();
                            }

                            @Override
                            public void onClickAd(AbsNativeAd ad) {}
                        });
                    } else {
                        this.adView.resume();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hides the large app icon and, when setAppInfo has stored both an icon and a name, shows them
     * in the logo and name views instead.
     */
    private void showAppInfo() {
        this.iconHidden = true;
        if (this.appIconView != null) {
            this.appIconView.setVisibility(View.GONE);
        }
        if ((this.logoView != null) && (this.appNameView != null) && (this.appIcon != null) && (!TextUtils.isEmpty(this.appName))) {
            this.logoView.setBackgroundDrawable(this.appIcon);
            this.appNameView.setText(this.appName);
        }
    }

    /**
     * Re-reads the password type, defaulting to 0, to choose which input view to build. initViews
     * calls this only after finding the theme for a type of 0, 1 or 2, so the theme field used in
     * each case has been set.
     */
    private void createThemeView() {
        switch (PrefUtils.getInt(PrefKeys.appLockCurrentPasswordType, 0)) {
            default:
                break;

            case 0:
                this.numberView = new AppLockNumberTotalView(getContext());
                AppLockNumberViewInfo numberViewInfo = this.numberTheme.numberInfo;
                this.numberView.setThemeNumberInfo(numberViewInfo);
                setupNumberView(this.numberView);
                this.passwordContainer.addView(this.numberView);
                break;
            case 1:
                this.patternView = new AppLockPatternTotalView(getContext());
                this.patternView.setStyleByThemeId(this.patternTheme.themeId);
                this.patternView.setTipsColorByThemeId(this.patternTheme.themeId);
                setupPatternView(this.patternView);
                this.passwordContainer.addView(this.patternView);
                break;
            case 2:
                this.customView = new AppLockCustomTotalView(getContext());
                // The custom layout info comes from AppLockConfigManager by theme id rather than
                // from the theme object itself.
                AppLockCusotmViewInfo customViewInfo = AppLockConfigManager.getInstance().getCustomViewInfo(this.customTheme.themeId);
                this.customView.setThemeNumberInfo(customViewInfo);
                setupCustomView(this.customView);
                this.passwordContainer.addView(this.customView);
        }
    }

    /**
     * Gives the view the stored password to check input against; a true result reports a
     * successful unlock and then exit, while a false result does nothing here.
     */
    private void setupCustomView(AppLockCustomTotalView customViewInfo) {
        customViewInfo.setValidatePassWord(PrefUtils.getString(PrefKeys.appLockCurrentPassword, ""));
        customViewInfo.setListener(new AppLockCustomTotalView.PasswordListener() {
            @Override
            public void showMessage(String message) {}

            @Override
            public void onPasswordSet(String password) {}

            @Override
            public void onVerifyResult(boolean result) {
                if ((result) && (AppLockView.this.listener != null)) {
                    AppLockView.this.listener.onUnlock(true);
                    AppLockView.this.listener.onExit(true);
                }
            }
        });
    }

    /**
     * Same flow as setupCustomView, applied to the number pad.
     */
    private void setupNumberView(AppLockNumberTotalView customViewInfo) {
        customViewInfo.setValidatePassWord(PrefUtils.getString(PrefKeys.appLockCurrentPassword, ""));
        customViewInfo.setListener(new AppLockNumberTotalView.PasswordListener() {
            @Override
            public void showMessage(String message) {}

            @Override
            public void onPasswordSet(String password) {}

            @Override
            public void onVerifyResult(boolean result) {
                if ((result) && (AppLockView.this.listener != null)) {
                    AppLockView.this.listener.onUnlock(true);
                    AppLockView.this.listener.onExit(true);
                }
            }
        });
    }

    /**
     * Same flow for the pattern view; onPasswordEncoded is ignored because this screen only
     * verifies an existing pattern.
     */
    private void setupPatternView(AppLockPatternTotalView customViewInfo) {
        customViewInfo.setValidatePassWord(PrefUtils.getString(PrefKeys.appLockCurrentPassword, ""));
        customViewInfo.setListener(new AppLockPatternTotalView.PatternInputListener() {
            @Override
            public void onPasswordEncoded(String password) {}

            @Override
            public void onValidated(boolean result) {
                if ((result) && (AppLockView.this.listener != null)) {
                    AppLockView.this.listener.onUnlock(true);
                    AppLockView.this.listener.onExit(true);
                }
            }
        });
    }

    /**
     * Launches the home screen in a new task, then reports onUnlock(false) followed by
     * onExit(true). If starting the activity throws, the listener is not called.
     */
    private void goHome() {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.HOME");
            getContext().startActivity(intent);
            if (this.listener != null) {
                this.listener.onUnlock(false);
                this.listener.onExit(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the release of Back sends the user home and returns true; the Back press itself and all
     * other keys go through the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
        boolean result = true;
        if ((paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)) {
            goHome();
        } else {
            result = super.dispatchKeyEvent(paramKeyEvent);
        }
        return result;
    }

    /**
     * Handles the system-dialog close broadcast: a "homekey" reason asks the listener to exit,
     * while other reasons or a missing reason change nothing.
     */
    class SystemDialogReceiver
            extends BroadcastReceiver
    {
        SystemDialogReceiver() {}

        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            if (paramIntent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = paramIntent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        if (AppLockView.this.listener != null) {
                            AppLockView.this.listener.onExit(true);
                        }
                    } else if (reason.equals("recentapps")) {}
                }
            }
        }
    }

    /**
     * Logs the open time in whole seconds (95 500 ms gives 95), unregisters the receiver and ends
     * the analytics session. The event-bus unregister sits in its own try, so it still runs if the
     * first block throws.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try{
            long openInterval = (Calendar.getInstance().getTimeInMillis() - this.openTime) / 1000L;
            HashMap<String, String> eventParams = new HashMap();
            eventParams.put("value", String.valueOf(openInterval));
            FlurryAgent.logEvent("", eventParams);
            EventLogger.logEventWithAttributes("", eventParams);
            getContext().unregisterReceiver(this.receiver);
            FlurryAgent.onEndSession(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees each input view that was built, removes all children and drops the theme references;
     * nothing here rebuilds them, so the view shows no lock UI afterwards.
     */
    public void release() {
        try{
            if (this.numberView != null) {
                this.numberView.release();
                this.numberView = null;
            }
            if (this.patternView != null) {
                this.patternView.clearPattern();
                this.patternView = null;
            }
            if (this.customView != null) {
                this.customView.release();
                this.customView = null;
            }

            removeAllViews();
            this.numberTheme = null;
            this.customTheme = null;
            this.patternTheme = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean paramBoolean) {
        super.onWindowFocusChanged(paramBoolean);
        // Records the ad frame's current height on every focus change.
        this.adFrameHeight = this.adFrame.getHeight();
        if (this.adFrameHeight < ScreenUtils2.dip2px(this.context, 180.0F)) {}
    }

    /**
     * onUnlock reports whether the password was verified. onExit follows it, or is called alone
     * for the Home key or a theme that was not found.
     */
    public static abstract interface AppLockerListener {
        public abstract void onUnlock(boolean isSuccess);
        public abstract void onExit(boolean unLock);
    }
}
