/*
 * Runs a two-page app-lock screen: a ViewPager holds an apps fragment and a security fragment, and
 * two tab buttons sit above it with a sliding indicator button under the active tab. A tab click
 * switches the pager page, recolors and toggles the tabs, and animates the indicator from its
 * current screen X to a target X. A swipe comes back through the page listener, which calls the
 * same tab click handler. The clickEnabled flag is shared by both paths so that a page selection
 * raised during a click is ignored.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.brinedor.antivirusnew.Software.FragmentAdapter;
import com.brinedor.antivirusnew.applock.ApplockSecurityFragment;
import com.brinedor.antivirusnew.applock.AppsFragment;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.List;

public class AppLockNewActivity extends FullscreenNeedPasswordActivity implements View.OnClickListener{
    private Button lockAppsButton;
    private Button lockSecurityButton;
    private Button slideButton;

    private ImageView backButton;
    private ImageView settingButton;
    ViewPager viewPager;

    private DisplayMetrics displayMetrics;
    public FragmentManager fragmentManager;
    private FragmentAdapter pagerAdapter;

    /**
     * tabWidth is a third of the screen and slideMargin centres that width inside each half; for
     * screenWidth 1080, tabWidth is 360 and slideMargin is (540 - 360) / 2 = 90, so the indicator
     * targets X 90 for page 0 and 540 + 90 = 630 for page 1.
     */
    private int tabWidth;
    private int slideMargin;
    private int slideFromX;
    private int slideToX;

    private int screenWidth;

    private AppsFragment appsFragment = new AppsFragment();
    private ApplockSecurityFragment securityFragment = new ApplockSecurityFragment();

    /**
     * False while a click is being handled or after settings/back is pressed; onClick resets it to
     * true before returning.
     */
    private boolean clickEnabled = true;

    List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static AppLockNewActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applocker_new);
        instance = this;

        // List order fixes the page indices: 0 is the apps page and 1 is the security page, which
        // setCurrentItem and onPageSelected rely on.
        fragments.add(appsFragment);
        fragments.add(securityFragment);

        // Views must be found before listeners are attached and before setupPager reads
        // slideButton and viewPager.
        bindViews();
        bindListeners();

        setupPager();

        addPageListener(viewPager);
    }

    private void setupPager(){

        fragmentManager = getSupportFragmentManager();

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        tabWidth = screenWidth/3;
        slideMargin = (screenWidth/2 - tabWidth)/2;
        // Moves the indicator under the first tab almost instantly, from X 0 to slideMargin over
        // 10 ms.
        animateSlide(10, 0, slideMargin);
        slideButton.getLayoutParams().width = tabWidth;

        pagerAdapter = new FragmentAdapter(fragmentManager, fragments);

        viewPager.setAdapter(pagerAdapter);
    }

    public void bindViews(){
        lockAppsButton = (Button) findViewById(R.id.bt_lock_apps);
        lockSecurityButton = (Button) findViewById(R.id.bt_lock_security);
        slideButton =(Button) findViewById(R.id.Home_bt_slide);
        backButton = (ImageView) findViewById(R.id.iv_applock_back);
        settingButton = (ImageView) findViewById(R.id.iv_setting);
        viewPager =  (ViewPager)findViewById(R.id.view_Pager);
    }

    public void bindListeners(){
        lockAppsButton.setOnClickListener(this);
        lockSecurityButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Settings and back clear clickEnabled so the tab-switching block below is skipped for
        // them.
        switch (view.getId()){
            case R.id.iv_setting:
                clickEnabled = false;
                openSetUpActivity();
                break;
            case R.id.iv_applock_back:
                clickEnabled = false;
                onBackPressed();
                break;
        }

        // getLocationOnScreen writes the indicator's current screen X into index 0, which becomes
        // the animation start.
        int[] currentTabPos = new int[2];
        if(clickEnabled){
            clickEnabled =false;
            switch (view.getId()){
                case R.id.bt_lock_apps:
                    lockSecurityButton.setTextColor(getResources().getColor(R.color.transparent_80));
                    lockAppsButton.setTextColor(getResources().getColor(com.brinedor.adcommon.R.color.white));
                    // The active tab is made unclickable so it cannot be switched to again; the
                    // other tab is re-enabled.
                    lockAppsButton.setClickable(false);
                    lockSecurityButton.setClickable(true);

                    // If the pager reports the selection here, clickEnabled is already false, so
                    // onPageSelected does nothing and does not call back into onClick.
                    viewPager.setCurrentItem(0);

                    slideButton.getLocationOnScreen(currentTabPos);
                    slideFromX = currentTabPos[0];
                    slideToX = 0 + slideMargin;
                    break;

                case R.id.bt_lock_security:
                    hideKeyboard();
                    lockSecurityButton.setTextColor(getResources().getColor(com.brinedor.adcommon.R.color.white));
                    lockAppsButton.setTextColor(getResources().getColor(R.color.transparent_80));
                    lockAppsButton.setClickable(true);
                    lockSecurityButton.setClickable(false);

                    viewPager.setCurrentItem(1);

                    slideButton.getLocationOnScreen(currentTabPos);
                    slideFromX = currentTabPos[0];
                    slideToX = screenWidth/2 + slideMargin ;
                    break;
            }
            // Reached only for the two tab ids, since the other listened views cleared
            // clickEnabled above.
            animateSlide(300,slideFromX, slideToX);
        }
        clickEnabled = true;
    }

    public void addPageListener(ViewPager viewPager){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            @Override
            public void onPageSelected(int currentPageIndex) {
                // On a swipe clickEnabled is true, so callOnClick runs onClick, which recolors the
                // tabs and sets slideFromX and slideToX; the animator below then starts again with
                // those same values.
                if(clickEnabled){
                switch (currentPageIndex) {
                    case 0:
                        lockAppsButton.callOnClick();
                        break;
                    case 1:
                        hideKeyboard();
                        lockSecurityButton.callOnClick();
                        break;
                }

                // Uses the slideFromX and slideToX that onClick has just computed for the selected
                // page.
                ObjectAnimator slideObjAnimator = ObjectAnimator.ofFloat(slideButton, "translationX", slideFromX, slideToX);
                slideObjAnimator.setDuration(300);
                slideObjAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart (Animator animation){
                        super.onAnimationStart(animation);
                    }
                });
                slideObjAnimator.start();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Animates the indicator's translationX between the two pixel values; the ints are widened to
     * floats for ofFloat.
     */
    public void animateSlide(long duration, int from, int to){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(slideButton, "translationX", from, to);
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart (Animator animation){
                super.onAnimationStart(animation);
            }
        });
        objectAnimator.start();

    }

    /**
     * Opens the settings screen with a slide-in transition; AppLockSetUpActivity is started on top
     * of this activity.
     */
    public void openSetUpActivity(){
        startActivity(new Intent(this, AppLockSetUpActivity.class));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void hideKeyboard(){
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown explicitly; the focus and
        // window-token checks avoid calling with no focused view.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        // only hide when some view has focus
        if(imm.isActive() && getCurrentFocus() != null &&getCurrentFocus().getWindowToken() != null){
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // The exit animation is set after finishing so it replaces the default transition.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }
}
