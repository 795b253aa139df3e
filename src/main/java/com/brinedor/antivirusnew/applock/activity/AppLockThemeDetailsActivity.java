/*
 * Shows one app-lock theme as a full-screen preview and drives one action button through download,
 * apply or make, depending on the theme kind. onCreate reads the "type" and "themeId" extras and
 * looks up one of three info objects (0 number, 1 pattern, 2 custom). It then wires the button,
 * builds the preview and registers a receiver; later calls rely on themeType and the matching info
 * field set there. Downloads go through ThemeDownloadManager or PatternThemeDownloadManager, and
 * their listener callbacks move the progress bar and switch the button to apply on success.
 * Applying writes the current password theme id to preferences and broadcasts the change, or opens
 * a password-setup screen when the stored password type differs.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinedor.antivirusnew.applock.AppLockConfigManager;
import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.custom.PasswordPhotoSelectorActivity;
import com.brinedor.antivirusnew.applock.instamag.model.TPhotoComposeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockCustomThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;
import com.brinedor.antivirusnew.applock.theme.PatternThemeDownloadManager;
import com.brinedor.antivirusnew.applock.theme.ThemeDownloadManager;
import com.brinedor.antivirusnew.applock.views.CustomStyleDialog;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.roundcornerprogressbar.RoundCornerProgressBar;
import com.brinedor.antivirusnew.utils.DisplayOptions;
import com.brinedor.antivirusnew.utils.LogUtils2;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.antivirusnew.view.switchbutton.SwitchButton;
import com.brinedor.security.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppLockThemeDetailsActivity extends FullscreenNeedPasswordActivity {

    private AppLockNumThemeInfo numThemeInfo;
    private ImageView iconView;
    /**
     * Holds the most recent cancel-download dialog; each showCancelDownloadDialog call replaces
     * it.
     */
    private CustomStyleDialog dialog = null;
    private boolean pendingFlag = false;
    private Button actionButton;
    private RoundCornerProgressBar progressBar;
    private ImageView menuImage;
    private SwitchButton blurSwitch;
    private AppLockPatternThemeInfo patternThemeInfo;
    private AppLockCustomThemeInfo customThemeInfo;
    private ImageView cancelButton;
    /**
     * Receives PrefKeys.actionNoticeThemeUse from its registration in onCreate until onDestroy
     * unregisters it.
     */
    private BroadcastReceiver receiver;
    private RelativeLayout contentLayout;
    /**
     * Theme kind from the "type" extra: 0 number, 1 pattern, 2 custom. Any other value, including
     * the -1 default, matches no branch, so no preview is built and the action button does
     * nothing.
     */
    private int themeType = -1;
    /**
     * Id from the "themeId" extra; the download checks use it, while the apply and preview paths
     * mostly use the themeId of the looked-up info object.
     */
    private int themeId = -1;
    private RelativeLayout menuLayout;
    private FrameLayout rootLayout;
    private FrameLayout buttonBgLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_theme_details);
        progressBar = (RoundCornerProgressBar) findViewById(R.id.round_corner_progressbar);
        actionButton = (Button) findViewById(R.id.btn_down_or_use);
        menuLayout = (RelativeLayout) findViewById(R.id.rel_menu);
        menuImage = (ImageView) findViewById(R.id.img_menu);
        rootLayout = (FrameLayout) findViewById(R.id.ly_root);
        buttonBgLayout = (FrameLayout) findViewById(R.id.fl_button_bg);
        blurSwitch = (SwitchButton) findViewById(R.id.switch_blur_view);
        Intent intent = getIntent();
        themeType = intent.getIntExtra("type",-1);
        themeId = intent.getIntExtra("themeId",-1);
        // Only one of the three info fields is set and the others stay null; each later branch
        // reads only the field that matches themeType. A lookup may also return null, which the
        // apply paths check.
        if(themeType == 0){
            numThemeInfo = AppLockThemeManager.getInstance().getNumberThemeById(themeId);
        }else if(themeType == 1){
            patternThemeInfo = AppLockThemeManager.getInstance().getPatternThemeById(themeId);
        }else if(themeType == 2){
            customThemeInfo = AppLockThemeManager.getInstance().getCustomThemeInfo(themeId);
        }

        // The button listener reads the info fields set just above, and showPreview then sets the
        // button text over whatever the layout shows.
        setUpActionButton();
        showPreview();
        setupCancelButton();
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PrefKeys.actionNoticeThemeUse);
        registerReceiver(receiver, filter);
    }
    private void setUpActionButton() {
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A number theme that isn't downloaded yet starts the download; otherwise the
                // click applies it.
                if(themeType == 0){
                    if(!AppLockThemeManager.getInstance().isNumThemeDownloaded(themeId)){
                        downloadNumTheme();
                    }else{
                        int id = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1);
                        int type = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordType, -1);
                        // If the stored password type isn't number (0), applying needs a new
                        // number password first, so the password details screen opens with this
                        // theme's id and the click ends here. Example: a user with a pattern lock
                        // (type 1) who taps apply lands here.
                        if (type != 0 && numThemeInfo != null) {
                            AppLockPasswordDetailsActivity.launch(AppLockThemeDetailsActivity.this, 0, false, 1, numThemeInfo.themeId, (numThemeInfo.fromType == 1), false, false);
                            return;
                        }

                        if (numThemeInfo != null) {
                            // Only a real change is written, broadcast as usePasswordThemeDone and
                            // reloaded; reapplying the current theme goes straight to the success
                            // toast.
                            if (id != numThemeInfo.themeId) {
                                PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, numThemeInfo.themeId);
                                Intent iv = new Intent();
                                iv.setAction(PrefKeys.usePasswordThemeDone);
                                sendBroadcast(iv);
                                AppLockHelper.reloadCurrentTheme();
                            }
                            Toast.makeText(AppLockThemeDetailsActivity.this, R.string.succ_use_pass_theme, Toast.LENGTH_SHORT).show();
                        }
                    }
                }else if(themeType == 1){
                    if(!AppLockThemeManager.getInstance().isPatternThemeDownloaded(themeId)){
                        downloadPatternTheme();
                    }else{
                        int id = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1);
                        int type = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordType, -1);
                        // Mirrors the number case: a stored type other than pattern (1) sends the
                        // user to draw a pattern for this theme, with the result returned to this
                        // activity.
                        if (type != 1 && patternThemeInfo != null) {
                            PatternThemeDrawActivity.launchForResult(AppLockThemeDetailsActivity.this, 1, false,
                                    1, patternThemeInfo.themeId, patternThemeInfo.fromType == 1);
                            return;
                        }

                        if (patternThemeInfo != null) {
                            if (id != patternThemeInfo.themeId) {
                                PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, patternThemeInfo.themeId);
                                Intent iv = new Intent();
                                iv.setAction(PrefKeys.usePasswordThemeDone);
                                sendBroadcast(iv);
                                AppLockHelper.reloadCurrentTheme();
                            }
                            Toast.makeText(AppLockThemeDetailsActivity.this, R.string.succ_use_pass_theme, Toast.LENGTH_SHORT).show();
                        }
                    }
                }else if(themeType == 2){
                    // Custom themes have no download step here: the click does nothing until the
                    // theme counts as downloaded. It then opens the photo selector with the
                    // compose layout's image count and the style id, fading in over a held screen.
                    if(AppLockThemeManager.getInstance().isCustomThemeDownloaded(themeId)){
                        TPhotoComposeInfo composeInfo = AppLockConfigManager.getInstance().getComposeInfo(customThemeInfo.themeId);
                        if (composeInfo != null) {
                            Intent go = new Intent(AppLockThemeDetailsActivity.this, PasswordPhotoSelectorActivity.class);
                            go.putExtra("SelectedComposeInfoImageCount", composeInfo.imageCount);
                            go.putExtra("SelectedStyleId", customThemeInfo.themeId);
                            startActivity(go);
                            overridePendingTransition(R.anim.fade_in, R.anim.hold);
                        }
                    }
                }
            }
        });
    }
    private void showPreview() {
        // Each preview is added to this layout as a new ImageView, sized by the show methods.
        contentLayout = (RelativeLayout)findViewById(R.id.linearLayout);
        if(themeType == 0){
            showNumPreview();
        }else if(themeType == 1){
            showPatternPreview();
        }else if(themeType == 2){
            showCustomPreview();
        }

    }
    private void showCustomPreview() {
        // Fits a 9:16 preview into the screen height minus the status bar and 150dp. Example: a
        // 1920 px screen, a 72 px status bar and 150dp = 450 px at density 3 give height 1398 and
        // width (int)(1398 / 16f * 9) = 786.
        int height = getResources().getDisplayMetrics().heightPixels;
        int status = ScreenUtils2.getStatusBarHeight(this);
        int actionbar = ScreenUtils2.dip2px(this, 150);
        height = height - actionbar - status;
        float w = height / 16f;
        int width = (int)(w * 9);
        // Not downloaded yet: show the icon from its URL and offer download. The else branch
        // covers both a downloaded theme and a null info object.
        if(customThemeInfo != null && !AppLockThemeManager.getInstance().isCustomThemeDownloaded(customThemeInfo.themeId)){

            iconView = new ImageView(this);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width,height);
            rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl.addRule(RelativeLayout.CENTER_VERTICAL);
            iconView.setLayoutParams(rl);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            loadImage(iconView, customThemeInfo.iconUrl);
            contentLayout.addView(iconView);
            actionButton.setText(getResources().getString(R.string.download));
        }else{
            iconView = new ImageView(this);
            try {
                String url = "";
                if (!TextUtils.isEmpty(customThemeInfo.iconUrl)) {
                    // A stored file name is resolved inside the theme's local folder as a file
                    // URI; for fromType 1 the iconUrl is used unchanged.
                    url = "file:///" + AppLockHelper.getThemeFolderPath(AppLockCustomThemeInfo.getFolderName(customThemeInfo.themeId)) + "/" + customThemeInfo.iconUrl;
                    if (customThemeInfo.fromType == 1) {
                        url = customThemeInfo.iconUrl;
                    }
                }
                // With no icon, no view is added, but the button text below is still set.
                if (!TextUtils.isEmpty(url)) {
                    loadImage(iconView, url);
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width,height);
                    rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rl.addRule(RelativeLayout.CENTER_VERTICAL);
                    iconView.setLayoutParams(rl);
                    iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                    contentLayout.addView(iconView);
                }
                // Downloaded custom themes offer make rather than apply, and the click listener
                // then leads to the photo selector.
                actionButton.setText(getResources().getString(R.string.make));
            } catch (Exception e) {
            }
        }
    }
    /**
     * Uses the same sizing and two-branch layout as showCustomPreview, but a downloaded number
     * theme ends in the apply state.
     */
    private void showNumPreview(){
        int height = getResources().getDisplayMetrics().heightPixels;
        int status = ScreenUtils2.getStatusBarHeight(this);
        int actionbar = ScreenUtils2.dip2px(this, 150);
        height = height - actionbar - status;
        float w = height / 16f;
        int width = (int)(w * 9);

        if(numThemeInfo != null && !AppLockThemeManager.getInstance().isNumThemeDownloaded(numThemeInfo.themeId)){

            iconView = new ImageView(this);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width,height);
            rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl.addRule(RelativeLayout.CENTER_VERTICAL);
            iconView.setLayoutParams(rl);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            loadImage(iconView, numThemeInfo.iconUrl);
            contentLayout.addView(iconView);
            actionButton.setText(getResources().getString(R.string.download));
        }else{
            iconView = new ImageView(this);
            try {
                String url = "";
                if (!TextUtils.isEmpty(numThemeInfo.iconUrl)) {
                    url = "file:///" + AppLockHelper.getThemeFolderPath(AppLockNumThemeInfo.getFolderName(numThemeInfo.themeId)) + "/" + numThemeInfo.iconUrl;
                    if (numThemeInfo.fromType == 1) {
                        url = numThemeInfo.iconUrl;
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    loadImage(iconView, url);
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width,height);
                    rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rl.addRule(RelativeLayout.CENTER_VERTICAL);
                    iconView.setLayoutParams(rl);
                    iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                    contentLayout.addView(iconView);
                }
                // Any exception while the local preview is built, including one from a null info
                // object, is swallowed, so the button keeps the layout's text.
                setApplyState();
            } catch (Exception e) {
            }
        }
    }
    /**
     * Pattern counterpart of showNumPreview; it checks downloads through isPatternThemeDownloaded.
     */
    private void showPatternPreview() {
        int height = getResources().getDisplayMetrics().heightPixels;
        int status = ScreenUtils2.getStatusBarHeight(this);
        int actionbar = ScreenUtils2.dip2px(this, 150);
        height = height - actionbar - status;
        float w = height / 16f;
        int width = (int)(w * 9);
        if(patternThemeInfo != null && !AppLockThemeManager.getInstance().isPatternThemeDownloaded(patternThemeInfo.themeId)){

            iconView = new ImageView(this);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width,height);
            rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl.addRule(RelativeLayout.CENTER_VERTICAL);
            iconView.setLayoutParams(rl);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            loadImage(iconView, patternThemeInfo.iconUrl);
            contentLayout.addView(iconView);
            actionButton.setText(getResources().getString(R.string.download));
        }else{
            iconView = new ImageView(this);
            try {
                String url = "";
                if (!TextUtils.isEmpty(patternThemeInfo.iconUrl)) {
                    url = "file:///" + AppLockHelper.getThemeFolderPath(AppLockPatternThemeInfo.getFolderName(patternThemeInfo.themeId)) + "/" + patternThemeInfo.iconUrl;
                    if (patternThemeInfo.fromType == 1) {
                        url = patternThemeInfo.iconUrl;
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    loadImage(iconView, url);
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width,height);
                    rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rl.addRule(RelativeLayout.CENTER_VERTICAL);
                    iconView.setLayoutParams(rl);
                    iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                    contentLayout.addView(iconView);
                }
                setApplyState();
            } catch (Exception e) {
            }
        }
    }
    /**
     * The cancel image goes through onBackPressed, so it gets the same exit animation.
     */
    private void setupCancelButton() {
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must follow the finish that super.onBackPressed triggers, because
        // overridePendingTransition applies to the transition started just before it.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; the catch swallows that and any other exception.
            unregisterReceiver(receiver);
        } catch (Exception exception) {

        }
    }


    /**
     * Without a network connection only a toast is shown and nothing is downloaded.
     */
    private void downloadNumTheme() {
        if (!ScreenUtils2.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // A visible progress bar means a download from this screen is under way, so the cancel
        // prompt is shown; it is shown without waiting for an answer before the download call
        // below.
        if (progressBar != null) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                showCancelDownloadDialog();
            }
        }
        // The listener moves the progress bar from 0 to 100 and takes the button text through
        // downloading to apply, or back to download.
        ThemeDownloadManager.getInstance().download(numThemeInfo, new ThemeDownloadManager.ThemeDownloadListener() {

            @Override
            public void onStart(AppLockNumThemeInfo data) {
                actionButton.setText(R.string.downloading);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                progressBar.setMax(100);
            }

            @Override
            public void onProgress(AppLockNumThemeInfo data, float progress) {
                // Progress is scaled by 100 against the max of 100, so a fraction of 0.42 shows as
                // 42.
                progressBar.setProgress(progress * 100);
            }

            @Override
            public void onSuccess(AppLockNumThemeInfo data) {
                LogUtils2.debug("AppLockThemeDetailsActivity", "AppLockThemeDetailsActivity downloadFinished");
                if (data != null) {
                    // Records the theme as downloaded before it broadcasts
                    // passwordThemeDownloadDone with the id in the downloadThemeId extra.
                    AppLockThemeManager.getInstance().addDownloadedNumTheme(data);
                    Intent intent = new Intent();
                    intent.putExtra("downloadThemeId",data.themeId);
                    intent.setAction(PrefKeys.passwordThemeDownloadDone);
                    sendBroadcast(intent);
                    actionButton.setText(getResources().getString(R.string.apply));
                    setApplyState();
                } else {
                    // A null result is handled like a failure: the button goes back to download.
                    LogUtils2.debug("AppLockThemeDetailsActivity", "AppLockThemeDetailsActivity downloadFinished getComposeInfo is null");
                    actionButton.setText(R.string.download);

                }
                // The bar is made invisible, not gone, in both outcomes, so the layout keeps its
                // space.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(AppLockNumThemeInfo data) {
                // On failure the bar hides and the button offers download again; no message is
                // shown.
                progressBar.setVisibility(View.INVISIBLE);
                actionButton.setText(R.string.download);
            }
        });
    }


    /**
     * Pattern counterpart of downloadNumTheme, with the same network check, cancel prompt and
     * button states, using PatternThemeDownloadManager.
     */
    private void downloadPatternTheme() {
        if (!ScreenUtils2.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (progressBar != null) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                showCancelDownloadDialog();
            }
        }
        PatternThemeDownloadManager.getInstance().download(patternThemeInfo, new PatternThemeDownloadManager.PatternDownloadListener() {

            @Override
            public void onFailure(AppLockPatternThemeInfo data) {
                progressBar.setVisibility(View.INVISIBLE);
                actionButton.setText(R.string.download);
            }

            @Override
            public void onStart(AppLockPatternThemeInfo data) {
                actionButton.setText(R.string.downloading);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                progressBar.setMax(100);
            }

            @Override
            public void onProgress(AppLockPatternThemeInfo data, float progress) {
                progressBar.setProgress(progress * 100);
            }

            @Override
            public void onSuccess(AppLockPatternThemeInfo data) {
                LogUtils2.debug("AppLockThemeDetailsActivity", "AppLockThemeDetailsActivity downloadFinished");
                if (data != null) {
                    // Records the pattern theme as downloaded and broadcasts the same
                    // passwordThemeDownloadDone action as number themes, with the id in
                    // downloadThemeId.
                    AppLockThemeManager.getInstance().addDownloadedPatternTheme(data);
                    Intent intent = new Intent();
                    intent.putExtra("downloadThemeId",data.themeId);
                    intent.setAction(PrefKeys.passwordThemeDownloadDone);
                    sendBroadcast(intent);
                    actionButton.setText(getResources().getString(R.string.apply));
                    setApplyState();
                } else {
                    LogUtils2.debug("AppLockThemeDetailsActivity", "AppLockThemeDetailsActivity downloadFinished getComposeInfo is null");
                    actionButton.setText(R.string.download);

                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Not cancelable, so the user must choose one of the two buttons. Confirm calls cancelAll on
     * both download managers, and any exception from them is only printed.
     */
    private void showCancelDownloadDialog() {

        CustomStyleDialog.Builder builder = new CustomStyleDialog.Builder(
                AppLockThemeDetailsActivity.this);
        builder.setTitle(getResources().getString(R.string.tip));

        builder.setMessage(getResources().getString(R.string.confirm_cancel));

        // Only dismisses the dialog; any running downloads go on.
        builder.setNegativeButton(getResources().getString(R.string.cance),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            ThemeDownloadManager.getInstance().cancelAll();
                            PatternThemeDownloadManager.getInstance().cancelAll();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });

        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }



    /**
     * Hands a non-empty URL to Universal Image Loader with the shared display options and no
     * listeners; an empty or null URL clears the image instead.
     */
    private static void loadImage(ImageView imageView, String imageUrl) {
        if (imageView != null && imageUrl != null && imageUrl.length() > 0) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, DisplayOptions.getImageOptions(), null, null);
        } else {
            imageView.setImageBitmap(null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Frees the preview bitmap as the window goes away; iconView is the single view built in
        // showPreview, or null if no branch ran.
        recycleBitmap(iconView);
    }
    /**
     * Recycles only the bitmap of a non-null ImageView's BitmapDrawable, and only if it isn't
     * recycled already, so a second call does nothing; other drawable types are left alone.
     */
    public static void recycleBitmap(ImageView imageView) {
        if(imageView != null){
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
    /**
     * Shared by the number and pattern previews and both download-success paths: it shows apply
     * with the shape_button_use background.
     */
    private void setApplyState(){
        actionButton.setText(getResources().getString(R.string.apply));
        buttonBgLayout.setBackgroundResource(R.drawable.shape_button_use);
    }

    /**
     * Reacts to actionNoticeThemeUse while this screen is alive.
     */
    public class Receiver extends BroadcastReceiver {
        public Receiver(){
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PrefKeys.actionNoticeThemeUse)) {
                try {
                    // A currentPasswordMode of 0, which is also the default when unset, starts
                    // SetPasswordActivity.
                    if(PrefUtils.getInt(PrefKeys.currentPasswordMode,0) == 0) {
                        Intent SetActivity = new Intent(AppLockThemeDetailsActivity.this, SetPasswordActivity.class);
                        startActivity(SetActivity);
                    }
                    // When lockerOpenKey is stored as false, a broadcast whose action is the key
                    // string itself is sent and the flag is set to true, so it fires once until
                    // the flag is cleared again. An unset key counts as true and sends nothing.
                    if (!PrefUtils.getBoolean(PrefKeys.lockerOpenKey, true)) {
                        Intent i = new Intent(PrefKeys.lockerOpenKey);
                        context.sendBroadcast(i);
                        PrefUtils.putBoolean(PrefKeys.lockerOpenKey, true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
