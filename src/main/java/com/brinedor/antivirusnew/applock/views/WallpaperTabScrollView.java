/*
 * Keeps a scrollable row of text tabs in step with a ViewPager. setViewPager records the current
 * page, hooks a page listener and builds one tab per adapter title. A page selection stores the
 * new index, dims the other tabs and redraws, and onDraw paints the bar under the selected tab.
 * Each pager callback is passed on to the listener from setOnPageChangeListener after the tab
 * state is updated. setTabAlignType takes effect only on the next build, so it belongs before
 * setViewPager or refreshTabs.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

/**
 * A row of tabs, one per page title of a ViewPager, with a bar under the selected one. Tapping
 * a tab selects its page.
 */
public class WallpaperTabScrollView extends HorizontalScrollView {

    /** Tabs share the width equally; any other type lets each tab take its text's width. */
    private static final int ALIGN_FILL = 2;

    /**
     * The scroll view's only child, holding one TextView per page, so a child's index equals its
     * page index.
     */
    private final LinearLayout tabs;
    private final Paint barPaint = new Paint();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private int alignType;
    /**
     * Index of the highlighted tab, read by updateTabs for the alpha and by onDraw to find where
     * the bar goes.
     */
    private int selected;

    public WallpaperTabScrollView(Context context) {
        this(context, null);
    }

    public WallpaperTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the row to the visible width when the tabs are narrower, which the equal
        // weights of ALIGN_FILL need in order to share the whole width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this line the selection bar would never be
        // painted.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        barPaint.setColor(getResources().getColor(R.color.app_lock_txt_color));
    }

    public void setTabAlignType(int alignType) {
        this.alignType = alignType;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        selected = pager.getCurrentItem();
        // Each call adds one more listener to the pager. pageListener is read at callback time, so
        // it can be set before or after this call.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The tab state is updated before forwarding, so the outer listener already sees
                // the new tab selected.
                selected = position;
                updateTabs();
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
        refreshTabs();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void refreshTabs() {
        tabs.removeAllViews();
        // With no pager or adapter the row stays empty, getChildAt returns null, and onDraw paints
        // no bar.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = ScreenUtils2.dip2px(getContext(), 12);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each tab's click listener captures its own copy of the loop index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // With ALIGN_FILL each tab gets width 0 and weight 1, so three tabs in a 900 px row
            // get 300 px each. Otherwise each tab wraps its text plus 12 dp of padding on each
            // side.
            LinearLayout.LayoutParams params = alignType == ALIGN_FILL
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabs.addView(tab, params);
        }
        // Resynced from the pager because the adapter's page count may have changed since the last
        // build.
        selected = viewPager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The selected tab is drawn fully opaque and the others at 0.6 alpha.
            tabs.getChildAt(i).setAlpha(i == selected ? 1f : 0.6f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(selected);
        if (tab != null) {
            int barHeight = ScreenUtils2.dip2px(getContext(), 3);
            // A 3 dp bar along the bottom edge of the view, spanning the selected tab from its
            // left edge to its right edge.
            canvas.drawRect(tab.getLeft(), getHeight() - barHeight, tab.getRight(), getHeight(), barPaint);
        }
    }
}
