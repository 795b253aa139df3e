/*
 * Lets the user pick when locked apps ask for the password again, storing the choice as
 * PrefKeys.appLockMode: 0 for the every-time row, 1 for the screen-off row, 2 for the delay row.
 * Each mode row writes its number and then calls refreshLockState, which redraws the radio icons
 * from preferences rather than from the click. In mode 2 a list of delay rows becomes visible.
 * This activity handles their clicks itself, storing PrefKeys.appLockDelay in milliseconds and
 * moving the check mark. initViews must run before the listener setup and refreshLockState, which
 * use the views it looks up.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

public class AppLockSettingLockActivity extends FullscreenNeedPasswordActivity implements View.OnClickListener {
    private ImageView cancelButton;

    private RelativeLayout lockEveryLayout,lockScreenOffLayout,lockDelayLayout;
    private LinearLayout lockItemsLayout;

    private ImageView lockEveryImage,lockScreenOffImage,lockDelayImage;
    private ImageView lock30sImage,lock1mImage,lock3mImage,lock5mImage,lock10mImage;

    /**
     * Delay rows, whose clicks are routed to this activity's onClick.
     */
    private RelativeLayout lock30sLayout,lock1mLayout,lock3mLayout,lock5mLayout,lock10mLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lockapp_setting_lock);
        initViews();
        setupCancelListener();
        setupEveryListener();
        setupScreenOffListener();
        setupDelayListeners();
        refreshLockState();
    }

    /**
     * 超过时间设置
     */
    private void setupDelayListeners() {
        lockDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the delay mode keeps whatever delay was saved before. refreshLockState
                // then marks that delay, or 30 s if none was saved.
                PrefUtils.putInt(PrefKeys.appLockMode, 2);
                refreshLockState();
            }
        });

       // The five rows share one listener, this activity, which tells them apart by view id.
       lock30sLayout.setOnClickListener(this);
       lock1mLayout.setOnClickListener(this);
       lock3mLayout.setOnClickListener(this);
       lock5mLayout.setOnClickListener(this);
       lock10mLayout.setOnClickListener(this);
    }

    /**
     * 屏幕关闭后设置
     */
    private void setupScreenOffListener() {
        lockScreenOffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.putInt(PrefKeys.appLockMode, 1);
                refreshLockState();
            }
        });
    }

    /**
     * 每次设置
     */
    private void setupEveryListener() {
        lockEveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 also hides the delay list through refreshLockState; the saved delay is
                // kept for a later switch back to mode 2.
                PrefUtils.putInt(PrefKeys.appLockMode, 0);
                refreshLockState();
            }
        });
    }

    private void setupCancelListener() {
        cancelButton = (ImageView)findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        lockEveryLayout = (RelativeLayout)findViewById(R.id.rel_lock_every);
        lockScreenOffLayout = (RelativeLayout)findViewById(R.id.rel_lock_screen_off);
        lockDelayLayout = (RelativeLayout)findViewById(R.id.rel_lock_delay);
        lockItemsLayout = (LinearLayout)findViewById(R.id.ll_lock_items);

        lockEveryImage = (ImageView)findViewById(R.id.img_lock_every);
        lockScreenOffImage = (ImageView)findViewById(R.id.img_lock_screen_off);
        lockDelayImage = (ImageView)findViewById(R.id.img_lock_delay);

        lock30sImage = (ImageView)findViewById(R.id.img_lock_30s);
        lock1mImage = (ImageView)findViewById(R.id.img_lock_1m);
        lock3mImage = (ImageView)findViewById(R.id.img_lock_3m);
        lock5mImage = (ImageView)findViewById(R.id.img_lock_5m);
        lock10mImage = (ImageView)findViewById(R.id.img_lock_10m);

        lock30sLayout = (RelativeLayout)findViewById(R.id.rel_lock_30s);
        lock1mLayout = (RelativeLayout)findViewById(R.id.rel_lock_1m);
        lock3mLayout = (RelativeLayout)findViewById(R.id.rel_lock_3m);
        lock5mLayout = (RelativeLayout)findViewById(R.id.rel_lock_5m);
        lock10mLayout = (RelativeLayout)findViewById(R.id.rel_lock_10m);

    }

    private void refreshLockState() {
        // Defaults to 0 when no mode has been saved. A stored value outside 0 to 2 matches no
        // branch and leaves the icons and list as they were.
        int index = PrefUtils.getInt(PrefKeys.appLockMode, 0);
        if (index == 0){
            lockEveryImage.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            lockScreenOffImage.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            lockDelayImage.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            // The delay list is hidden in modes 0 and 1, so its rows can only be tapped in mode 2.
            lockItemsLayout.setVisibility(View.GONE);
        }else if (index == 1) {
            lockScreenOffImage.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            lockEveryImage.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            lockDelayImage.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            lockItemsLayout.setVisibility(View.GONE);
        } else if (index == 2) {
            lockScreenOffImage.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            lockEveryImage.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            lockDelayImage.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            lockItemsLayout.setVisibility(View.VISIBLE);

            // The delay is in milliseconds, e.g. 3 minutes is 180*1000 = 180000, and the int
            // constants are widened to long for the comparison. A stored value not among the five
            // leaves the check icons untouched.
            long i = PrefUtils.getLong(PrefKeys.appLockDelay,30*1000L);
            if (i == 30*1000) {
                hideAllDelayImages();
                lock30sImage.setVisibility(View.VISIBLE);

            } else if (i == 60*1000) {
                hideAllDelayImages();
                lock1mImage.setVisibility(View.VISIBLE);

            } else if (i == 180*1000) {
                hideAllDelayImages();
                lock3mImage.setVisibility(View.VISIBLE);

            } else if (i == 300*1000) {
                hideAllDelayImages();
                lock5mImage.setVisibility(View.VISIBLE);

            } else if (i == 600*1000) {
                hideAllDelayImages();
                lock10mImage.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hold plus fade_out mirrors the center_scale_in/hold pair that the settings screen uses
        // when opening this one.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        // Each case clears all check marks before showing one, so a single mark is visible. It
        // then saves the delay in milliseconds, e.g. 10 minutes = 600*1000L = 600000. The mode
        // itself is not written here.
        switch (v.getId()){
            case R.id.rel_lock_30s:
                hideAllDelayImages();
                lock30sImage.setVisibility(View.VISIBLE);
                PrefUtils.putLong(PrefKeys.appLockDelay, 30 * 1000L);
                break;
            case R.id.rel_lock_1m:
                hideAllDelayImages();
                lock1mImage.setVisibility(View.VISIBLE);
                PrefUtils.putLong(PrefKeys.appLockDelay, 60*1000L);
                break;
            case R.id.rel_lock_3m:
                hideAllDelayImages();
                lock3mImage.setVisibility(View.VISIBLE);
                PrefUtils.putLong(PrefKeys.appLockDelay, 180*1000L);
                break;
            case R.id.rel_lock_5m:
                hideAllDelayImages();
                lock5mImage.setVisibility(View.VISIBLE);
                PrefUtils.putLong(PrefKeys.appLockDelay, 300*1000L);
                break;
            case R.id.rel_lock_10m:
                hideAllDelayImages();
                lock10mImage.setVisibility(View.VISIBLE);
                PrefUtils.putLong(PrefKeys.appLockDelay, 600*1000L);
                break;
        }
    }

    /**
     * 将所有单选图标隐藏
     */
    private void hideAllDelayImages(){
        // Called before showing one mark, both on click and in refreshLockState, so earlier
        // selections never stay visible.
        lock30sImage.setVisibility(View.GONE);
        lock1mImage.setVisibility(View.GONE);
        lock3mImage.setVisibility(View.GONE);
        lock5mImage.setVisibility(View.GONE);
        lock10mImage.setVisibility(View.GONE);
    }
}
