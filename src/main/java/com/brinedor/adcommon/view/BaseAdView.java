package com.brinedor.adcommon.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adcommon.AdListener;
import com.brinedor.adcommon.AdManager;
import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.R;
import com.brinedor.adcommon.Utils;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.entity.NativeAdInterf;
import com.brinedor.adcommon.entity.config.ConfigBean;
import com.brinedor.adcommon.entity.config.PlatformBean;
import com.brinedor.adcommon.entity.config.PlatformDataBean;
import com.brinedor.adcommon.entity.config.PostionAdBean;
import com.brinedor.adcommon.entity.config.TemplateBean;
import com.brinedor.adcommon.request.AdRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One native ad slot. requestAd asks AdManager for the position's platforms one after another, in
 * from_priority order (lowest first), until one fills; the layout the subclass picks is then
 * filled and the caller's container shown. When no platform fills, the container stays hidden
 * and the caller's onError is called.
 */
public abstract class BaseAdView extends FrameLayout {

    protected View adContainer;
    protected ImageView imgIcon;
    protected ImageView imgBig;
    /**
     * No template layout has a background copy of the cover, so this stays null.
     */
    protected ImageView imgBigBg;
    protected ImageView imgAd;
    protected TextView tvTitle;
    protected TextView tvDesc;
    protected TextView btnAction;

    protected AdListener outListener;
    protected String position_ = "";
    protected String pid_;

    private final AttributeSet attrs;
    private ViewGroup container;
    private boolean reload;
    private List<AdRequest> requests = new ArrayList<>();
    private int next;
    private AdRequest current;
    private AbsNativeAd ad;
    private ScaleAnimation actionBtnAnimator;

    public BaseAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attrs = attrs;
    }

    /**
     * Picks the layout for the position and records the template that initAttrs applies.
     */
    protected abstract int getDefaultLayout(String pid);

    /**
     * Styles the views of the inflated layout.
     */
    protected abstract void initAttrs(AttributeSet attrs);

    /**
     * Fills the views with a loaded ad.
     */
    protected abstract void loadAdViews(AbsNativeAd ad);

    public void setOnAdListener(AdListener listener) {
        this.outListener = listener;
    }

    /**
     * @param isNext      ask for a fresh ad instead of one AdManager still holds
     * @param position    the ad position of the config
     * @param isFirstPage true requests nothing, as in AdViewPager
     * @param container   the caller's view around this one, hidden until an ad loads
     */
    public void requestAd(boolean isNext, String position, boolean isFirstPage, ViewGroup container) {
        if (isFirstPage) {
            return;
        }
        this.position_ = position;
        this.container = container;
        this.reload = isNext;
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        removeAllViews();
        inflate(getContext(), getDefaultLayout(position), this);
        adContainer = findViewById(R.id.ad_container);
        btnAction = (TextView) findViewById(R.id.ad_btn);
        tvTitle = (TextView) findViewById(R.id.ad_tv_title);
        tvDesc = (TextView) findViewById(R.id.ad_tv_desc);
        imgBig = (ImageView) findViewById(R.id.ad_image_big);
        imgAd = (ImageView) findViewById(R.id.ad_tag);
        imgIcon = (ImageView) findViewById(R.id.ad_img_icon);
        initAttrs(attrs);

        requests = platformRequests(position);
        next = 0;
        AdManager.instance(getContext()).addListener(adListener);
        requestNext(null, null);
    }

    /**
     * Every ad id of the position's platforms, platforms in from_priority order. Platforms of an
     * unknown name are left out.
     */
    private List<AdRequest> platformRequests(String position) {
        List<AdRequest> list = new ArrayList<>();
        ConfigBean config = AdManager.instance(getContext()).getConfigBean();
        PostionAdBean bean = config == null || config.getList() == null ? null : config.getList().get(position);
        if (bean == null || bean.getPlatform() == null) {
            return list;
        }
        List<PlatformBean> platforms = new ArrayList<>(bean.getPlatform());
        Collections.sort(platforms, new Comparator<PlatformBean>() {
            @Override
            public int compare(PlatformBean a, PlatformBean b) {
                return Integer.compare(priorityOf(a), priorityOf(b));
            }
        });
        for (PlatformBean platform : platforms) {
            int type = typeOf(platform.getFrom());
            if (type == NativeAdInterf.CHANNEL_TYPE_UNKOWN || platform.getData() == null) {
                continue;
            }
            for (PlatformDataBean data : platform.getData()) {
                list.add(new AdRequest(type, data.getAdid()));
            }
        }
        return list;
    }

    private static int priorityOf(PlatformBean platform) {
        return platform.getFrom_priority() == null ? Integer.MAX_VALUE : platform.getFrom_priority();
    }

    private static int typeOf(String from) {
        if (Constants.FROM_FACEBOOK.equalsIgnoreCase(from)) return NativeAdInterf.CHANNEL_TYPE_FB;
        if (Constants.FROM_ADMOB.equalsIgnoreCase(from)) return NativeAdInterf.CHANNEL_TYPE_MOB;
        if (Constants.FROM_BAIDU.equalsIgnoreCase(from)) return NativeAdInterf.CHANNEL_TYPE_BD;
        if (Constants.FROM_MOPUB.equalsIgnoreCase(from)) return NativeAdInterf.CHANNEL_TYPE_MOPUB;
        if (Constants.FROM_TALBENIX.equalsIgnoreCase(from)) return NativeAdInterf.CHANNEL_TYPE_TALBENIX;
        if (Constants.FROM_MOBVISTA.equalsIgnoreCase(from)) return NativeAdInterf.CHANNEL_TYPE_MV;
        if (Constants.FROM_YEAHMOBI.equalsIgnoreCase(from)) return NativeAdInterf.CHANNEL_TYPE_YEAHMOBI;
        if (Constants.FROM_PROMOTION.equalsIgnoreCase(from)) return NativeAdInterf.CHANNEL_TYPE_PROMOTION;
        return NativeAdInterf.CHANNEL_TYPE_UNKOWN;
    }

    /**
     * Requests the next platform's ad; with none left, ends the request with the last error.
     * Facebook ads need the Facebook app, so Facebook is passed over without it.
     */
    private void requestNext(final AbsNativeAd failedAd, final Object error) {
        while (next < requests.size()) {
            AdRequest request = requests.get(next++);
            if (request.type() == NativeAdInterf.CHANNEL_TYPE_FB && !Utils.isFaceBookInstalled(getContext())) {
                continue;
            }
            current = request;
            AdManager.instance(getContext()).requestAd(request.type(), request.getId(), reload, position_, templateId());
            return;
        }
        current = null;
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        // On the main looper, so that a caller setting its listener after requestAd hears it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outListener != null) {
                    outListener.onError(failedAd, error);
                }
            }
        });
    }

    private int templateId() {
        ConfigBean config = AdManager.instance(getContext()).getConfigBean();
        PostionAdBean bean = config == null || config.getList() == null ? null : config.getList().get(position_);
        if (bean == null || bean.getTemplate() == null || bean.getTemplate().isEmpty()) {
            return 0;
        }
        TemplateBean template = bean.getTemplate().get(0);
        return template.getTid() == null ? 0 : template.getTid();
    }

    private boolean isCurrent(AbsNativeAd nativeAd) {
        return current != null && nativeAd != null && current.getId() != null && current.getId().equals(nativeAd.getId());
    }

    /**
     * AdManager tells every listener about every ad, so only the ad this slot asked for counts.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onError(AbsNativeAd nativeAd, Object error) {
            if (isCurrent(nativeAd)) {
                requestNext(nativeAd, error);
            }
        }

        @Override
        public void onAdLoaded(AbsNativeAd nativeAd) {
            if (!isCurrent(nativeAd)) {
                return;
            }
            current = null;
            ad = nativeAd;
            loadAdViews(nativeAd);
            nativeAd.registerViewForInteraction(BaseAdView.this, container, position_);
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
            if (outListener != null) {
                outListener.onAdLoaded(nativeAd);
            }
        }

        @Override
        public void onClickAd(AbsNativeAd nativeAd) {
            if (nativeAd != null && nativeAd == ad && outListener != null) {
                outListener.onClickAd(nativeAd);
            }
        }
    };

    /**
     * Unregisters the shown ad's view and stops the button animation.
     */
    public void pause() {
        if (ad != null) {
            ad.unregisterView();
        }
        if (actionBtnAnimator != null) {
            actionBtnAnimator.cancel();
        }
    }

    /**
     * Registers the shown ad's view again.
     */
    public void resume() {
        if (ad != null) {
            ad.registerViewForInteraction(this, container, position_);
        }
    }

    /**
     * Stops listening to AdManager; the slot reports nothing more.
     */
    public void destory() {
        AdManager.instance(getContext()).removeListener(adListener);
        pause();
        ad = null;
        current = null;
    }

    /**
     * Pulses the action button: scales to 75% and back, 500 ms each way, seven times.
     */
    protected void startAnim() {
        if (btnAction == null) {
            return;
        }
        if (actionBtnAnimator == null) {
            actionBtnAnimator = new ScaleAnimation(1f, 0.75f, 1f, 0.75f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            actionBtnAnimator.setRepeatCount(13);
            actionBtnAnimator.setRepeatMode(Animation.REVERSE);
            actionBtnAnimator.setDuration(500);
        }
        btnAction.startAnimation(actionBtnAnimator);
    }
}
