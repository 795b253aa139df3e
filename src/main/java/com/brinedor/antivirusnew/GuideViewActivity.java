/*
 * Runs the first-launch walkthrough. Three page layouts are inflated up front and kept in a list.
 * An inner PagerAdapter adds and removes those same View instances rather than inflating new ones.
 * A row of three dot images marks the selected page, and currentPage keeps the previous selection
 * so only the old and new dots change. The start button on the last page fades in when that page
 * is selected; tapping it records that the guide was seen and opens the main screen.
 */
package com.brinedor.antivirusnew;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.List;

public class GuideViewActivity extends FullscreenActivity implements View.OnClickListener{


    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    private LinearLayout dotsLayout;
    private ImageView[] dots;
    private int currentPage;
    TextView titleOne,subtitleOne,titleTwo,subtitleTwo,titleThree,subtitleThree,startButton;
    /**
     * The three page views in display order. The adapter's count and positions come straight from
     * this list, so index i is page i.
     */
    List<View> pages = new ArrayList<>();
    private GuidePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_view);
        ButterKnife.bind(this);
        dotsLayout = (LinearLayout) findViewById(R.id.lin_dots);
        View one = LayoutInflater.from(this).inflate(R.layout.activity_guide_view_one, null);
        View two = LayoutInflater.from(this).inflate(R.layout.activity_guide_view_two, null);
        View three = LayoutInflater.from(this).inflate(R.layout.activity_guide_view_three, null);
        titleOne = (TextView) one.findViewById(R.id.tv_one);
        subtitleOne = (TextView) one.findViewById(R.id.tv_one_low);

        titleTwo = (TextView) two.findViewById(R.id.tv_two);
        subtitleTwo = (TextView) two.findViewById(R.id.tv_two_low);

        titleThree = (TextView) three.findViewById(R.id.tv_three);
        subtitleThree = (TextView) three.findViewById(R.id.tv_three_low);

        startButton = (TextView) three.findViewById(R.id.tv_start);
        // The font is loaded from assets once and shared by the six title and subtitle views. The
        // start button is not given this typeface.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Helvetica_LT_33_Thin_Extended.ttf");
        titleOne.setTypeface(tf);
        subtitleOne.setTypeface(tf);
        titleTwo.setTypeface(tf);
        subtitleTwo.setTypeface(tf);
        titleThree.setTypeface(tf);
        subtitleThree.setTypeface(tf);
        startButton.setOnClickListener(this);
        pages.add(one);
        pages.add(two);
        pages.add(three);
        pagerAdapter = new GuidePagerAdapter();
        mViewpager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page attached. instantiateItem therefore
        // doesn't re-add a view that still has a parent, which addView would reject with
        // IllegalStateException.
        mViewpager.setOffscreenPageLimit(2);
        setupPageListener();
    }

    private void setupPageListener() {
        // Assumes dotsLayout has at least three children, each an ImageView, in page order.
        dots = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            dots[i] = (ImageView) dotsLayout.getChildAt(i);
        }

        // currentPage starts at 0, so the first dot is highlighted before any swipe.
        dots[currentPage].setImageResource(R.drawable.line_pressed);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateDots(position);
                // Only the last page, index 2, reveals the start button, animating alpha from 0 to
                // 1 over 1.5 s. Nothing hides it again if the user swipes back.
                if (position == 2) {
                    startButton.setVisibility(View.VISIBLE);
                    ObjectAnimator oa = ObjectAnimator.ofFloat(startButton, "alpha", 0f, 1f);
                    oa.setDuration(1500);
                    oa.start();
                }
                // Updated after updateDots, which still needs the previous page to dim its dot.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void updateDots(int position) {
        // Example: moving from page 0 to 1 lights dot 1 and dims dot 0. Selecting the current page
        // again, or an index outside 0..2, changes nothing.
        if (position>=0 && position<= 2 && currentPage != position) {
            dots[position].setImageResource(R.drawable.line_pressed);
            dots[currentPage].setImageResource(R.drawable.line_normal);
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view serves as its own key, because instantiateItem returns the view
            // itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);

            return view;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_start:
                // SplashActivity reads this flag and skips the guide on later launches.
                PrefUtils.putBoolean(PrefKeys.firstTimeGuide,true);
                Intent intent = new Intent(this,AntivirusMainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                finish();
                break;
        }
    }

}
