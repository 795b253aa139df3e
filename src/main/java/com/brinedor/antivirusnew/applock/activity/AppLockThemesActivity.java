/*
 * Hosts the three app-lock theme lists in a tabbed pager and handles leaving the screen. onCreate
 * makes sure Universal Image Loader is set up, reads the starting tab from THEME_TYPE and whether
 * the screen came from the locker, and builds the pager; onResume builds it again with a fresh
 * adapter. Pager positions are 0 pattern, 1 number, 2 custom, so THEME_TYPE follows this order,
 * not the number-0, pattern-1 order of the details screen's type extra.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.AntivirusMainActivity;
import com.brinedor.antivirusnew.applock.views.AppLockCustomBtnThemeFramgent;
import com.brinedor.antivirusnew.applock.views.AppLockNumBtnThemeFramgent;
import com.brinedor.antivirusnew.applock.views.AppLockPatternThemeFramgent;
import com.brinedor.antivirusnew.applock.views.MyViewPager;
import com.brinedor.antivirusnew.applock.views.WallpaperTabScrollView;
import com.brinedor.security.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AppLockThemesActivity extends FullscreenNeedPasswordActivity {

    private Intent intent;
    /**
     * Starting page index; 0, the pattern tab, when THEME_TYPE is absent.
     */
    private int themeType;
    private ImageView cancelButton;
    /**
     * Set from isFromAppLocker in onCreate and cleared on the first back press.
     */
    private boolean fromAppLocker = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme cells and previews show their pictures through Universal Image Loader, which
        // only AppLockService configures otherwise.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        setContentView(R.layout.activity_app_lock_themes);
        intent = getIntent();
        // Read before setUpPager, which uses it as the initial item.
        themeType = intent.getIntExtra("THEME_TYPE",0);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        setUpPager();

        // 是否从锁主界面来的
        try {
            Intent startIntent = getIntent();
            if (null != startIntent) {
                fromAppLocker = startIntent.getBooleanExtra("isFromAppLocker", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a new adapter on each call, selects the themeType page and binds the tab strip to
     * the pager. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the
     * pager drop and recreate its fragments, so each call (onCreate, then every onResume) builds
     * the lists anew.
     */
    private void setUpPager(){
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        MyViewPager viewPager = (MyViewPager)findViewById(R.id.pager);
        viewPager.setNoScroll(true);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(themeType);

        WallpaperTabScrollView tabStrip = (WallpaperTabScrollView) findViewById(R.id.indicator);
        tabStrip.setTabAlignType(2);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int paramInt) {

            }

            @Override
            public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
            }

            @Override
            public void onPageSelected(int arg0) {

            }
        });
        pagerAdapter.notifyDataSetChanged();
        tabStrip.refreshTabs();
    }


    @Override
    public void onBackPressed() {
        finish();
        // Comes straight after finish, so the hold and fade_out animations apply to this exit.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
        // Leaving a screen reached from the locker opens the main activity. It starts from the
        // application context, which needs FLAG_ACTIVITY_NEW_TASK, and the flag is cleared first
        // so this happens once.
        if (fromAppLocker) {
            try {
                fromAppLocker = false;
                Intent intent = new Intent(this, AntivirusMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AntivirusApplication.getInstance().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        /**
         * Titles follow the same order as getItem, and each is colored app_lock_txt_color across
         * its full length; any other position gets an empty title.
         */
        @Override
        public CharSequence getPageTitle(int arg0) {
            String title = getResources().getString(R.string.diy_password_button);
            String number = getResources().getString(R.string.number_password_button);
            String pattern = getResources().getString(R.string.pattern_password_button);
            SpannableStringBuilder stringBuilder;
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.app_lock_txt_color));
            if(arg0 == 0){
                stringBuilder = new SpannableStringBuilder(pattern);
                stringBuilder.setSpan(foregroundColorSpan, 0, pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(arg0 == 1){
                stringBuilder = new SpannableStringBuilder(number);
                stringBuilder.setSpan(foregroundColorSpan, 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(arg0 == 2){
                stringBuilder = new SpannableStringBuilder(title);
                stringBuilder.setSpan(foregroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                return "";
            }
            return stringBuilder;
        }

        /**
         * Each fragment is created with this activity; a position outside 0 to 2 would give null,
         * but getCount limits the pager to three pages.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            if (position == 0) {
                fragment = AppLockPatternThemeFramgent.newInstance(AppLockThemesActivity.this);
            } else if (position == 1) {
                fragment = AppLockNumBtnThemeFramgent.newInstance(AppLockThemesActivity.this);
            } else if (position == 2) {
                fragment = AppLockCustomBtnThemeFramgent.newInstance(AppLockThemesActivity.this);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
           super.destroyItem(container, position, object);
        }

        /**
         * Marks every fragment as changed, which lets notifyDataSetChanged in setUpPager rebuild
         * them.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the pager each time the screen returns, including right after onCreate, so the
        // fragments are created anew.
        setUpPager();
    }
}
