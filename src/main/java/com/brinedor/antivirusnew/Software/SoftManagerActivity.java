/*
 * Hosts a two-tab app manager screen with two ViewPagers: mViewPager shows the main pair of
 * fragments, and mPager, hidden at first, shows a second pair once the unload fragment fires its
 * move callback. Tab buttons and page swipes both funnel into onClick. onClick recolours the
 * buttons, selects the page on whichever pager is active and slides the indicator button by half
 * the screen width. The animating flag is cleared during onClick so the page listener ignores page
 * changes that onClick itself causes. Back first leaves the second mode and restores the main
 * pager before it finishes the activity.
 */
package com.brinedor.antivirusnew.Software;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.List;

public class SoftManagerActivity extends FullscreenActivity {

    @BindView(R.id.Home_bt_slide)
    Button mHomeBtSlide;
    @BindView(R.id.view_ViewPager)
    ViewPager mPager;
    @BindView(R.id.bt_software_unload)
    Button mBtSoftwareUnload;
    @BindView(R.id.bt_package_manager)
    Button mBtPackageManager;
    @BindView(R.id.imageView2a)
    ImageView mImageView2;
    @BindView(R.id.view_Pager)
    ViewPager mViewPager;

    /**
     * Callback for the back image, set from outside through setBackClickListener; it is told about
     * the image after onBackPressed has run.
     */
    public interface  ViewClickListener{
       void onViewClicked(View view);
   }
    private ViewClickListener backClickListener;
    /**
     * Each fragment is created once with the activity; onCreate puts the unload and package
     * manager fragments in mainFragments and the other two in sdFragments, in page order.
     */
    private PackageManagerFragment packageManagerFragment=new PackageManagerFragment();
    private SoftwareMoverFragment softwareMoverFragment = new SoftwareMoverFragment();
    private SoftwareMovetoSDFragment softwareMoveToSdFragment=new SoftwareMovetoSDFragment();
    private SoftwareUnloadFragment softwareUnloadFragment = new SoftwareUnloadFragment();

    /**
     * Index of the selected tab, only ever set to 0 or 1; multiplied by slideWidth it gives the
     * indicator's resting translationX.
     */
    private int currentTab;
    private int slideWidth;
    /**
     * Re-entry guard that is true except while onClick runs, so onPageSelected ignores page
     * changes made by onClick's own setCurrentItem calls.
     */
    private boolean animating = true;
    private DisplayMetrics displayMetrics;
    /**
     * Indicator animation endpoints in pixels; slideEndX is written only by onClick and is then
     * read by onPageSelected for its own animation.
     */
    private int slideStartX;
    private int slideEndX;
    List<Fragment> mainFragments = new ArrayList<Fragment>();
    private FragmentAdapter mainAdapter;

    //切换至SD卡时的adapter;
    List<Fragment> sdFragments = new ArrayList<Fragment>();
    private FragmentAdapter sdAdapter;
    public FragmentManager fragmentManager;


    /**
     * True while mPager is shown; it decides which pager onClick drives and what back does.
     */
    boolean inSdMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_manager);
        ButterKnife.bind(this);

        // Written on every creation of the screen, so values from an earlier visit do not carry
        // over.
        PrefUtils.putBoolean(PrefKeys.whetherHaveMove, false);

        // List order is page order: index 0 is the left tab and index 1 the right, matching
        // currentTab.
        mainFragments.add(softwareUnloadFragment);
        mainFragments.add(packageManagerFragment);
        sdFragments.add(softwareMoveToSdFragment);
        sdFragments.add(softwareMoverFragment);
        PrefUtils.putBoolean(PrefKeys.immediatelyOutStopFor,true);
        //应用管理－卸载程序 无名称标记
        PrefUtils.putString(PrefKeys.noAppName, getString(R.string.package_manager_unknown_application));
        //view 初始化
        initViews();
        // Only the main pager gets its listener here; mPager gets one when the move callback
        // switches modes.
        addPageChangeListener(mViewPager);
        bindUnloadCallback();
        mImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is handled first, so in SD mode the image returns to the main pages instead
                // of closing the screen.
                onBackPressed();
                if (backClickListener!=null){
                    backClickListener.onViewClicked(mImageView2);
                }
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void bindUnloadCallback() {
        softwareUnloadFragment.setGotoMoveListener(new SoftwareUnloadFragment.GotoMoveListener() {
            @Override
            public void onGotoMove(View view) {
                // Entering SD mode: tab 0 is reselected while inSdMode is still false, so onClick
                // puts both pagers on page 0; then the pagers swap visibility and mPager gets a
                // page listener.
                mBtSoftwareUnload.setText(getString(R.string.app_manager_phone));
                mBtPackageManager.setText(getString(R.string.app_manager_phone_SD));
                mBtSoftwareUnload.callOnClick();
                mViewPager.setVisibility(View.INVISIBLE);
                mPager.setVisibility(View.VISIBLE);
                fragmentManager.beginTransaction().commit();
                inSdMode = true;
                addPageChangeListener(mPager);
            }
        });


    }

    @Override
    public void onBackPressed() {
        if (inSdMode) {
            // Cleared before callOnClick so that onClick selects page 0 of the main pager and
            // resets mPager.
            inSdMode = false;
            mBtSoftwareUnload.callOnClick();
            mBtSoftwareUnload.setText(getString(R.string.software_unload));
            mBtPackageManager.setText(getString(R.string.package_manager));
            mViewPager.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.hold, R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void setBackClickListener(ViewClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    private void initViews() {
        fragmentManager =getSupportFragmentManager();


        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Each tab takes half the screen plus two pixels; for example, a 1080-pixel-wide display
        // gives 542, so the indicator rests at 0 for tab 0 and at 542 for tab 1.
        slideWidth = displayMetrics.widthPixels / 2 + 2;
        mHomeBtSlide.getLayoutParams().width = slideWidth;

        // Both adapters share the support fragment manager, and each pager gets its own list.
        mainAdapter = new FragmentAdapter(fragmentManager, mainFragments);
        sdAdapter = new FragmentAdapter(fragmentManager, sdFragments);

        mPager.setVisibility(View.INVISIBLE);
        mPager.setAdapter(sdAdapter);
        mPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mainAdapter);
        mPager.setOffscreenPageLimit(2);


        // Starts with the right tab dimmed, matching currentTab 0.
        mBtPackageManager.setTextColor(getResources().getColor(R.color.transparent_80));
    }

    @OnClick({R.id.Home_bt_slide, R.id.bt_software_unload, R.id.bt_package_manager})
    public void onClick(View view) {
        // The guard is true whenever no onClick is in progress, so this branch runs for each
        // top-level tap or callOnClick.
        if (animating) {
            animating = false;
            // Keeps the pager that is not in use on page 0, while page selection is ignored.
            (inSdMode ? mViewPager : mPager).setCurrentItem(0);
            // Start comes from the tab being left; end is start plus the tab difference times
            // slideWidth. For example, going from tab 1 to tab 0 with slideWidth 542 animates from
            // 542 to 0, while reselecting the same tab gives equal endpoints and no movement.
            slideStartX = slideWidth * currentTab;
            switch (view.getId()) {
                case R.id.bt_software_unload:
                    mBtPackageManager.setTextColor(getResources().getColor(R.color.transparent_80));
                    mBtSoftwareUnload.setTextColor(getResources().getColor(com.brinedor.adcommon.R.color.white));
                    // The selected tab stops taking taps, but callOnClick from back, the move
                    // callback or onPageSelected still reaches onClick.
                    mBtSoftwareUnload.setClickable(false);
                    mBtPackageManager.setClickable(true);
                    if (inSdMode) {
                        mPager.setCurrentItem(0);

                    } else {
                        mViewPager.setCurrentItem(0);
                    }
                    slideEndX = slideStartX + (0 - currentTab) * slideWidth;
                    currentTab = 0;
                    break;
                case R.id.bt_package_manager:
                    mBtPackageManager.setTextColor(getResources().getColor(com.brinedor.adcommon.R.color.white));
                    mBtSoftwareUnload.setTextColor(getResources().getColor(R.color.transparent_80));
                    mBtSoftwareUnload.setClickable(true);
                    mBtPackageManager.setClickable(false);
                    if (inSdMode) {
                        mPager.setCurrentItem(1);
                    } else {
                        mViewPager.setCurrentItem(1);
                    }
                    slideEndX = slideStartX + (1 - currentTab) * slideWidth;
                    currentTab = 1;
                    break;
                // A tap on the indicator itself lands here: currentTab is unchanged and slideEndX
                // keeps its last value.
                default:
                    break;
            }

            ObjectAnimator animator = ObjectAnimator.ofFloat(mHomeBtSlide, "translationX", slideStartX, slideEndX);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
            animator.start();
            // Restored right after start; the animation runs later, so the guard covers only the
            // synchronous work above.
            animating = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Attaches a listener that mirrors user swipes onto the tab buttons; it may be added to either
     * pager.
     */
    public void addPageChangeListener(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (animating) {
                    // A swipe selected this page; the matching button's callOnClick runs onClick,
                    // which animates and sets slideEndX, and a second animator over the same
                    // endpoints then starts.
                    slideStartX = slideWidth * currentTab;

                    switch (position) {
                        case 0:
                            mBtSoftwareUnload.callOnClick();

                            break;
                        case 1:
                            mBtPackageManager.callOnClick();


                            break;
                        default:
                            break;
                    }

                    ObjectAnimator animator = ObjectAnimator.ofFloat(mHomeBtSlide, "translationX", slideStartX, slideEndX);
                    animator.setDuration(300);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }
                    });
                    animator.start();

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // Intentionally does not call super, so no instance state is saved.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
