/*
 * Shows a full-screen promotion whose content is fixed once during onCreate. initViews finds the
 * views, then setupContent picks one of two target apps at random. It records in two flags which
 * app was picked and whether that app's package is installed. The click listeners read those flags
 * later through openTargetApp, which launches the package or opens a link and then closes the
 * screen with a fade.
 */
package com.brinedor.antivirusnew;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.util.Random;

/**
 * Full-screen promo for one of two apps, picked at random each time the screen is created. Tapping
 * the title, the picture or the button opens or fetches that app, then closes this screen.
 */
public class AppsRecommActivity extends FullscreenActivity {
    private ImageView adIcon, adPicture, closeButton;
    private TextView adTitle, adBody;
    private RelativeLayout titleLayout;
    private FrameLayout rootLayout;
    private Button openButton;
    /**
     * This activity, kept as the Context passed to ScreenUtils2. The field initialiser runs during
     * construction, so it is already set when onCreate runs.
     */
    private Context context = this;

    /**
     * True when setupContent drew 0 and chose the keyboard promo, false when it drew 1.
     */
    private boolean isKeyboardAd = false;
    /**
     * Result of the install check made once when the screen is created. It is not rechecked, so
     * installing or removing the app while this screen is open doesn't change what a tap does.
     */
    private boolean isAppInstalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_recommd_container);
        initViews();
    }

    /**
     * Every view must be found before setupContent writes the title, body and button text and
     * before listeners attach. An id missing from the layout would make those later calls throw
     * NullPointerException.
     */
    private void initViews() {
        openButton = (Button) findViewById(R.id.btnOpen);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        adIcon = (ImageView) findViewById(R.id.native_ad_icon);
        adPicture = (ImageView) findViewById(R.id.ivPic);
        adTitle = (TextView) findViewById(R.id.native_ad_title);
        adBody = (TextView) findViewById(R.id.native_ad_body);
        titleLayout = (RelativeLayout) findViewById(R.id.rlTitle);
        rootLayout = (FrameLayout) findViewById(R.id.flRoot);
        setupContent();
        setClickListeners();
    }

    private void setClickListeners() {
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTargetApp();
            }
        });
        adPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTargetApp();
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTargetApp();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallows clicks on the root layout
            }
        });
    }

    /**
     * Four outcomes come from two flags. An installed app is launched by package name, otherwise
     * the matching link is opened. Either way onBackPressed then finishes the activity, so a tap
     * on the title, picture or button always closes the promo.
     */
    private void openTargetApp() {
        if (isKeyboardAd) {
            if (isAppInstalled) {
                ScreenUtils2.openApp(context, "com.emoji.input.gif.theme.keyboard");
            } else {
                ScreenUtils2.openUrl(context, "https://ad.apps.fm/YOUR_KEYBOARD_LINK_ID");
            }
        } else {
            if (isAppInstalled) {
                ScreenUtils2.openApp(context, "com.brinedor.locker");
            } else {
                ScreenUtils2.openUrl(context, "https://ad.apps.fm/YOUR_LOCKER_LINK_ID");
            }
        }
        onBackPressed();
    }

    private void setupContent() {
        Random random = new Random();
        // nextInt(2) returns 0 or 1 with equal chance: 0 selects the keyboard branch, 1 the locker
        // branch. A new Random is drawn on each creation, so recreating the activity, for example
        // on rotation, may switch the promo.
        int i = random.nextInt(2);
        if (i == 0) {
            adTitle.setText(R.string.keyboard_name);
            adBody.setText(R.string.keyboard_content_02);
            isKeyboardAd = true;
            isAppInstalled = ScreenUtils2.isAppInstalled(context, "com.emoji.input.gif.theme.keyboard");
        } else {
            isKeyboardAd = false;
            adTitle.setText(R.string.pip_lock_screen_name);
            adBody.setText(R.string.pip_lock_screen_content);
            isAppInstalled = ScreenUtils2.isAppInstalled(context, "com.brinedor.locker");
        }
        // The label matches what openTargetApp will do: Open when the package was found, Download
        // when the link will be opened instead.
        if (isAppInstalled) {
            openButton.setText(R.string.open);
        } else {
            openButton.setText(R.string.download);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }
}
