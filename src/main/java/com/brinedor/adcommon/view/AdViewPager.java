/*
 * Shows loaded native ads as swipeable pages inside a frame that stays hidden until the first ad
 * arrives. requestAd reads the shared AdManager config for a placement, builds the AdRequest list
 * for it and asks the manager to load each entry. The manager reports back through adListener,
 * which keeps only ads whose id is in that list, hands them to the inner pager adapter and
 * forwards the events to the caller's listener. The adapter holds at most two ads, one per channel
 * type, and registers only the ad on the current page for interaction. Callers pair resume and
 * pause with the host lifecycle and call destory to detach from the manager.
 */
package com.brinedor.adcommon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brinedor.adcommon.AdListener;
import com.brinedor.adcommon.AdManager;
import com.brinedor.adcommon.LogUtils;
import com.brinedor.adcommon.R;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.entity.NativeAdInterf;
import com.brinedor.adcommon.entity.config.ConfigBean;
import com.brinedor.adcommon.entity.config.PlatformBean;
import com.brinedor.adcommon.entity.config.PlatformDataBean;
import com.brinedor.adcommon.request.AdRequest;
import com.brinedor.antivirusnew.ad.ViewPageIndicator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ViewPager With Ads Support
 */
public class AdViewPager extends FrameLayout {

    /**
     * Built in initView; it owns the ad list and the cached page views, and attaches itself to
     * viewPager.
     */
    private AdViewPagerAdapter adapter;
    private ViewPager viewPager;

    private ViewPageIndicator indicator;
    private LinearLayout adview_parent;


    /**
     * Read from an XML attribute; when false, addAd leaves the indicator as the constructor set
     * it, even with two pages.
     */
    private boolean isShowIndicator = true; // 是否显示一个指示圆点
    private float viewRadio = 1.91f;// ad view 的长宽比


    public AdViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run before the attributes are read, because it inflates the layout and
        // assigns indicator, which the color and display calls below use.
        initView(context);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AdViewPager);
        // 点圆点的颜色 default color
        int selectCircleColor = array.getColor(
                R.styleable.AdViewPager_selectedCircleColorViewPager,
                DEFAUL_SELECTED_CIRCLE_COLOR);


        // 不选中的circle color
        int unSelcetedCircleColor = array.getColor(
                R.styleable.AdViewPager_unSelectedCircleColorViewPager,
                DEFAUL_NORMAL_CIRCLE_COLOR);
        // The unselected color comes first and the selected color second, the reverse of the order
        // the two values were read in.
        indicator.setIndicatorColor(unSelcetedCircleColor, selectCircleColor);
        // 是否显示圆点指写器
        isShowIndicator = array.getBoolean(
                R.styleable.AdViewPager_isShowIndicatorViewPager, true);
        // ad view ratio
        viewRadio = array.getFloat(
                R.styleable.AdViewPager_viewRadioViewPager,
                viewRadio);

        // display indicator
        indicator.displayPageIndicator(isShowIndicator);

        // pid
        pid = array.getString(R.styleable.AdViewPager_pidAdViewPager);

        // The TypedArray is returned to its pool only after every attribute is read. The view then
        // starts GONE, and addAd makes it visible once the first ad is stored.
        array.recycle();
        // 默认来讲
        setVisibility(View.GONE);
    }

    public AdViewPager(Context context) {
        // A null attribute set makes obtainStyledAttributes return defaults, so every attribute
        // falls back to the values given in the constructor.
        this(context, null);
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Optional; while it is null, load, error and click events are handled internally but not
     * forwarded.
     */
    private AdListener outListener;

    public void setOnAdListener(AdListener listener) {
        this.outListener = listener;

    }

    /**
     * ARGB values: opaque white for the selected dot and white with alpha 0x7a for the other dots.
     */
    private static final int DEFAUL_SELECTED_CIRCLE_COLOR = 0xffffffff;
    private static final int DEFAUL_NORMAL_CIRCLE_COLOR = 0x7affffff;


    private AdManager adManager;

    /**
     * Replaced as a whole by each requestAd call that finds a config; it is the membership filter
     * for manager callbacks and the list that the runnables re-request.
     */
    private List<AdRequest> adRequests;

    // ad 是否包含本地pageradapter中
    private boolean containsAd(AbsNativeAd ad) {
        // Matching is by id through TextUtils.equals, so two null ids count as equal; with no list
        // or an empty list every ad is rejected.
        if (adRequests != null && !adRequests.isEmpty()) {
            for (AdRequest adRequest : adRequests) {
                if(TextUtils.equals(adRequest.getId(), ad.getId()))
                {
                   return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Registered on the shared manager, so it also receives events for ads that other components
     * requested; containsAd screens those out before anything reaches the adapter.
     */
    private AdListener adListener = new AdListener() {

        @Override
        public void onError(AbsNativeAd adaptger, Object obj) {
            // 没有填充到ad
            if (containsAd(adaptger) && outListener != null) {
                // Errors are forwarded only for ids that belong to this pager's current request
                // list.
                outListener.onError(adaptger, obj);
            }
        }

        @Override
        public void onAdLoaded(AbsNativeAd adaptger) {

            if (containsAd(adaptger)) {
                // addAd decides whether the ad becomes a new page, replaces the page of the same
                // channel type, or is not stored.
                adapter.addAd(adaptger);

                // return ad
                if (outListener != null && containsAd(adaptger)) {
                    outListener.onAdLoaded(adaptger);
                }
            }

        }

        @Override
        public void onClickAd(AbsNativeAd adaptger) {

            try {
                if (adaptger != null && containsAd(adaptger)) {
                    // A clicked ad leaves the pager, state returns to idle and the same channel
                    // and id are requested again, so the page can be refilled by a new ad.
                    adapter.removeAd(adaptger);
                    state = STATE_IDEL;
                    requestAdFromManager(adaptger.getAdChannelType(),adaptger.getId(), true);
                    if (outListener != null) {
                        outListener.onClickAd(adaptger);
                    }
                }
            } catch (Exception e) {
                // The exception is caught here so it does not propagate back into the manager's
                // dispatch.
                e.printStackTrace();
            }
        }

    };
    /**
     * Compared with the current time in innerLoadAd to decide whether a preload is posted at once
     * or delayed.
     */
    private long lastAdRequestTime;

    /**
     * 180 * 1000 ms, that is three minutes.
     */
    private static final long AD_REQUEST_INTERVAL = 180 * 1000;//


    /**
     * 30 * 1000 ms, that is thirty seconds.
     */
    private static final long MIN_REQUEST_INTERVAL = 30 * 1000; // ad request min interval

    private boolean isAdLoaded = false;

    /**
     * Placement key stored by requestAd; it is passed to the manager with each request and to
     * registerViewForInteraction.
     */
    String position_;
    ConfigBean configBean;
    /**
     * Read from an XML attribute and handed to every page view the adapter creates.
     */
    String pid;


    int layoutId;

    /**
     * @param isNext 是否是预加载一个view pager的数据
     */
    public void requestAd(boolean isNext, final String position_, boolean isFirstPage) {
        // Nothing happens when isFirstPage is true or the manager has no config yet; in that case
        // adRequests keeps its previous contents.
        try {


            if (!isFirstPage && AdManager.instance(getContext())
                    .getConfigBean() != null) {
                this.configBean = AdManager.instance(getContext())
                        .getConfigBean();
                this.position_ = position_;
                List<AdRequest> arr = new ArrayList<>();

                // A null or unknown placement leaves arr empty, so adRequests becomes an empty
                // list and no load is started.
                if (position_ != null && configBean.getList().containsKey(position_)) {
                    List<PlatformBean> platforms = configBean.getList()
                            .get(position_)
                            .getPlatform();

                    for (int i = 0; i < platforms.size(); i++) {

                        PlatformBean added_platform = platforms.get(i);
                        List<PlatformDataBean> adIds = added_platform
                                .getData();
                        // Channel names are compared case-insensitively and unrecognized names are
                        // skipped; a recognized platform with two ad ids adds two AdRequest
                        // entries, in config order.
                        String canReadAdChannel = added_platform.getFrom();
                        if (canReadAdChannel.equalsIgnoreCase("facebook")) {
                            for (int j = 0; j < adIds.size(); j++) {
                                AdRequest request = new AdRequest(NativeAdInterf.CHANNEL_TYPE_FB, adIds.get(j).getAdid());
                                arr.add(request);
                            }
                        } else if (canReadAdChannel.equalsIgnoreCase("baidu")) {
                            for (int j = 0; j < adIds.size(); j++) {
                                AdRequest request = new AdRequest(NativeAdInterf.CHANNEL_TYPE_BD, adIds.get(j).getAdid());
                                arr.add(request);
                            }
                        } else if (canReadAdChannel.equalsIgnoreCase("admob")) {
                            for (int j = 0; j < adIds.size(); j++) {
                                AdRequest request = new AdRequest(NativeAdInterf.CHANNEL_TYPE_MOB, adIds.get(j).getAdid());
                                arr.add(request);
                            }
                        } else if (canReadAdChannel.equalsIgnoreCase("yeahmobi")) {
                            for (int j = 0; j < adIds.size(); j++) {
                                AdRequest request = new AdRequest(NativeAdInterf.CHANNEL_TYPE_YEAHMOBI, adIds.get(j).getAdid());
                                arr.add(request);
                            }
                        } else if (canReadAdChannel.equalsIgnoreCase("talbenix")) {
                            for (int j = 0; j < adIds.size(); j++) {
                                AdRequest request = new AdRequest(NativeAdInterf.CHANNEL_TYPE_TALBENIX, adIds.get(j).getAdid());
                                arr.add(request);
                            }
                        }


                    }

                }


                // 去加载配置中所有的ad
                adRequests = arr;
                // Each entry is loaded; with isNext every call schedules nextRunnable, and each
                // run of it requests the whole list again.
                if (adRequests != null) {
                    for (AdRequest adRequest : adRequests) {
                        innerLoadAd(adRequest.type(),adRequest.getId(), isNext, position_);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * With isNext the request goes through nextRunnable: when delta is below 30 000 ms it is
     * delayed by delta, e.g. delta 10 000 runs after 10 s; otherwise it is posted at once. Without
     * isNext the single ad is requested directly.
     */
    private void innerLoadAd(int adChannelType,String adid, boolean isNext, String position_) {
        try {
            if (isNext) {
                long currentTime = System.currentTimeMillis();
                long delta = currentTime - lastAdRequestTime;
                // need postDelay
                if (delta < MIN_REQUEST_INTERVAL) {
                    postDelayed(nextRunnable, Math.max(0, delta)); //取最大值
                } else {
                    post(nextRunnable);
                }
            } else {
                requestAdFromManager(adChannelType,adid, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-requests every entry of the current list without the preload flag; getLastAd returning
     * null makes the run a no-op.
     */
    private Runnable retryRunnable = new Runnable() {

        @Override
        public void run() {
            List<AdRequest> adRequests = getLastAd();
            requestAdFromManager(adRequests, false);
        }
    };

    private Runnable nextRunnable = new Runnable() {

        @Override
        public void run() {
            List<AdRequest> adRequests = getLastAd();
            requestAdFromManager(adRequests, true);
        }
    };

    /**
     * A null or empty list makes this a no-op; otherwise each entry goes through the single-ad
     * overload in list order.
     */
    private void requestAdFromManager(List<AdRequest> adRequests, boolean isNext) {

        try {
            if (adRequests != null && adRequests.size() > 0) {
                for (AdRequest adRequest : adRequests) {
                    requestAdFromManager(adRequest.type(),adRequest.getId(), isNext);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void requestAdFromManager(int adChannelType,String adid, boolean isNext) {
        try {
            // A fresh request is made only while this view is active and the manager is not
            // already loading that id; otherwise the manager is asked for its backup ad for the
            // same channel and id.
            if (AdManager.instance(getContext()) != null && !AdManager.instance(getContext()).isAdLoading(adid) && isActive) {
                state = STATE_LOADING;
                AdManager.instance(getContext()).requestAd(adChannelType, adid, false, position_, 0);
            } else if (AdManager.instance(getContext()) != null) {

                // add add backup support
                AdManager.instance(getContext()).requestBackupAd(adChannelType,adid);

            }
        } catch (Exception e) {
            // 记录捕获的异常日志
            e.printStackTrace();
        }
    }

    private static final int STATE_IDEL = -1;
    private static final int STATE_LOADING = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_SUCCESS = 2;

    /**
     * Restricts the annotated int values to the four state constants at compile time; SOURCE
     * retention drops it from the class file.
     */
    @IntDef({STATE_IDEL, STATE_LOADING, STATE_ERROR, STATE_SUCCESS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * Clears the flag and cancels any pending refreshRunnable posted on this view.
     */
    private void removeTimeRefreshAd() {
        isPostRefreshing = false;
        removeCallbacks(refreshRunnable);
    }

    private boolean isPostRefreshing = false;

    private void timerRefreshAd() {
        timerRefreshAd(AD_REQUEST_INTERVAL);
    }

    private void timerRefreshAd(long delayMills) {
    }

    /**
     * True by default; requestAdFromManager checks it before starting a fresh load.
     */
    private boolean isActive = true;

    public boolean isActive() {
        return isActive;
    }

    private int state = STATE_IDEL;
    /**
     * The flag is cleared before requesting, so a new refresh can be scheduled while this one is
     * loading.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            isPostRefreshing = false;
            List<AdRequest> adRequests = getLastAd();
            requestAdFromManager(adRequests, true);
        }
    };

    /**
     * Returns null instead of an empty list, which the list overload of requestAdFromManager
     * treats as nothing to do.
     */
    private List<AdRequest> getLastAd() {
        if (this.adRequests != null && !this.adRequests.isEmpty()) {
            return this.adRequests;
        } else {
            return null;
        }

    }

    /**
     * Inflating into this view makes the children findable by id; the adapter constructor connects
     * itself to viewPager, and the listener stays registered on the shared manager until destory.
     */
    private void initView(Context context) {
        inflate(context, R.layout.adcommon_view_ad_pager,
                this);
        adManager = AdManager.instance(context);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        adview_parent = (LinearLayout) findViewById(R.id.adview_parent);
        indicator = (ViewPageIndicator) findViewById(R.id.indicator);
        adapter = new AdViewPagerAdapter(viewPager);
        adManager.addListener(adListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void resume() {
        // Re-registers the ad on the current page and unregisters the others.
        adapter.resume();

    }

    public void pause() {
        // Unregisters every ad's view, so no page keeps tracking interaction while paused.
        adapter.stop();
    }

    public void destory() {
        // The listener is removed before the ads are unregistered, so no manager callback can
        // reach the adapter afterwards; adManager is then nulled, so this is meant to be called
        // once.
        adManager.removeListener(adListener);
        adapter.stop();
        adManager=null;
    }


    /**
     * Also listens to page changes so the indicator follows the selected page.
     */
    private class AdViewPagerAdapter extends PagerAdapter implements
            ViewPager.OnPageChangeListener {
        public static final int INVAILDED_POSITION = -1;

        private int currentPosition = 0;
        /**
         * Never null; it holds at most two ads, and Collections.sort orders them by AbsNativeAd's
         * natural order.
         */
        private List<AbsNativeAd> data = new ArrayList<>();
        /**
         * Page views keyed by adapter position; destroyItem evicts an entry, so the next
         * instantiateItem builds a fresh view.
         */
        protected SparseArray<AdViewForViewpager> viewArray;

        private AdViewPagerAdapter(ViewPager viewPager) {
            viewArray = new SparseArray<>();
            viewPager.setAdapter(this);
            viewPager.addOnPageChangeListener(this);

        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * Only views still in the cache are removed from the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View child = viewArray.get(position);
            if (child != null) {

                viewArray.remove(position);
                container.removeView(child);

            }
        }

        @Override
        public Object instantiateItem(final ViewGroup container,
                                      final int position) {
            // 使用childView的缓存


            AdViewForViewpager view = viewArray.get(position);
            // A cached view is reused; either way it is bound to the ad currently at that position
            // before being returned.
            if (view == null) {
                view = getAdView(position);

                viewArray.put(position, view);
            }
            container.addView(view);

            view.loadViewWithAd(this.data.get(position));
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // With no ads POSITION_NONE makes the pager drop every page on notifyDataSetChanged;
            // otherwise the default keeps existing pages, which setPrimaryItem rebinds.
            return data != null && !data.isEmpty() ? super.getItemPosition(object) : POSITION_NONE;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        /**
         * Example: the first ad is stored, the view shows and the indicator stays hidden; a second
         * ad of another type is stored, sorted and the indicator shown; a later ad of a type
         * already present replaces that page; one of a new type is not stored.
         */
        public void addAd(AbsNativeAd ad) {
            if (ad != null) {
                int type = getIndexByAdType(ad.getAdChannelType());
                LogUtils.e("AdViewPager", ad.getAdChannelType() + "..........." + type);
                if (type >= 0) {

                    replaceAd(ad, type);

                } else {

                    if (data.size() >= 2) {


                        notifyDataSetChanged();
                    } else {
                        this.data.add(ad);
                        setVisibility(View.VISIBLE);
                        Collections.sort(data);
                        //有时候viewpager只有一个页面情况下，不需要提示indicator定位点
                        if (isShowIndicator) {
                            if (this.data.size() >= 2) {
                                indicator.setVisibility(View.VISIBLE);
                                indicator.displayPageIndicator(true);
                            } else {
                                indicator.setVisibility(View.GONE);
                                indicator.displayPageIndicator(false);
                            }
                        }
                        notifyDataSetChanged();
                    }


                }
            }

        }

        /**
         * Removal uses the ad's equals; when the last ad leaves, the whole pager is hidden.
         */
        public void removeAd(AbsNativeAd ad) {
            if (data != null) {
                boolean contains = data.contains(ad);
                if (contains) {
                    data.remove(ad);
                    notifyDataSetChanged();
                }
                if (data.isEmpty()) {
                    setVisibility(View.GONE);
                }
            }
        }

        /**
         * Removes then reinserts so the page keeps its index: with [A, B] and position 1, B is
         * removed, 1 is not below size 1, so the ad is appended to give [A, new]; with position 0
         * it is inserted before B.
         */
        public void replaceAd(AbsNativeAd ad, int position) {

            if (data != null && ad != null) {
                AbsNativeAd oldAd = data.remove(position);
                if (oldAd != null) {
                    // The replaced ad stops tracking its view before the new ad takes its page.
                    oldAd.unregisterView();
                }
                if(data.size()>position)
                {
                    data.add(position,ad);
                }else {
                    data.add(ad);
                }

                notifyDataSetChanged();
            }

        }

        /**
         * ViewPager calls this for the page on screen; only that page's ad is rebound and
         * registered, and every other ad is unregistered, so at most one ad tracks interaction.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
            for (int i=0;i<data.size();i++) {
                AbsNativeAd ad = data.get(i);
                if(position==i)
                {
                    viewArray.get(i).loadViewWithAd( data.get(position));
                    ad.registerViewForInteraction(viewArray.get(i), adview_parent, position_);
                }else{
                    ad.unregisterView();
                }

            }

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // requestLayout makes the pager measure again for the newly selected page.
            currentPosition = arg0;
            indicator.setCurrentIndex(arg0);

            viewPager.requestLayout();
        }

        /**
         * True when data already holds an ad with the same channel type as the given ad.
         */
        private boolean isContainAdType(AbsNativeAd ad) {
            if (data != null && ad != null) {
                for (int i = 0; i < data.size(); i++) {
                    int index = getIndexByAdType(ad.getAdChannelType());
                    if (index >= 0) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }

        /**
         * Returns the first index whose ad has the given channel type, or INVAILDED_POSITION (-1)
         * when none does.
         */
        private int getIndexByAdType(int adType) {
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getAdChannelType() == adType) {

                        return i;
                    }
                }
                return INVAILDED_POSITION;
            }
            return INVAILDED_POSITION;
        }

        /**
         * Creates a new page view carrying pid whenever an ad exists at that position.
         */
        public AdViewForViewpager getAdView(int position) {
            return data != null && !data.isEmpty() && data.get(position) != null ? new AdViewForViewpager(getContext(), pid) : null;
        }


        /**
         * Mirrors setPrimaryItem using the pager's current item; exceptions, such as a page with
         * no cached view, are caught so resume never throws.
         */
        private void resume() {
            try {
                for (int i = 0; i < this.data.size(); i++) {
                    AbsNativeAd ad = data.get(i);
                    if (viewPager.getCurrentItem() == i) {
                        ad.registerViewForInteraction(viewArray.get(i), adview_parent, position_);
                        viewArray.get(i).loadViewWithAd(ad);
                    } else {
                        ad.unregisterView();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void stop() {
            // Each ad is unregistered in its own try, so one failure does not skip the remaining
            // ads.
            for (int i = 0; i < this.data.size(); i++) {
                AbsNativeAd ad = data.get(i);
                try {
                    ad.unregisterView();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
