/*
 * Wraps a native ad from the SDK behind CTService so it can be used through the AbsNativeAd
 * contract. loadAd asks CTService for an advance native ad with a 19:10 image ratio, and the
 * callbacks report back to the listener: a success stores the result and calls onAdLoaded, a
 * failure calls onError, and a click calls onClickAd. registerViewForInteraction then picks a
 * layout from the first config template for the given position id, inflates it, binds its views
 * and applies the template's colours and sizes. It fills in the ad's text and images and puts the
 * SDK's ad view into the caller's container in place of whatever was there. A successful load must
 * come first, because the getters and showAd all read ctAdvanceNative.
 */
package com.brinedor.adcommon.entity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTAdEventListener;
import com.pridefen.ads.core.CTImageRatioType;
import com.pridefen.ads.core.CTService;
import com.facebook.ads.NativeAd;
import com.brinedor.adcommon.AdManager;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.adcommon.LogUtils;
import com.brinedor.adcommon.R;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.brinedor.adcommon.Utils;
import com.brinedor.adcommon.entity.config.ConfigBean;
import com.brinedor.adcommon.entity.config.PlatformBean;
import com.brinedor.adcommon.entity.config.PostionAdBean;
import com.brinedor.adcommon.entity.config.TemplateBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * @see AdManager
 * @see AbsNativeAd
 * 转接android 原生广告
 */
class YeahMobiNativeAd extends AbsNativeAd {
    /**
     * Used to inflate layouts, call CTService, load images with Picasso and read shared
     * preferences.
     */
    private Context mContext;


    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Used as the prefix of the event names logged on load and on click.
     */
    private String position;

    public String getPosition() {
        return position;
    }

    /**
     * The platform id that refreshAd passes to CTService.getAdvanceNative.
     */
    private String id_;

    /**
     * Records the last position id passed to getDefaultLayoutAlone.
     */
    private String pid_ = null;



    /**
     * 构造器
     *
     * @param context
     * @param platformId YeahMobi 渠道id
     * @param position
     * @param platformBeans
     */
    YeahMobiNativeAd(Context context, String platformId, String position, List<PlatformBean> platformBeans) {
        super(context, platformId);
        mContext = context;
        id_ = platformId;
        this.position = position;
        // Stores the list in a field that AbsNativeAd declares.
        platformBean = platformBeans;
        LogUtils.e("FotoNativeAdLoadAd", "AdMobNativeAd()....................");
    }

    @Override
    public View getAdChoicesViewForFb() {
        return null;
    }

    @Override
    public void loadAd() {
        refreshAd();
    }

    @Override
    public void registerViewForInteraction(View container, final ViewGroup adContainer, final String pid) {

        // Any exception here is printed and swallowed; if it happens before showAd clears the
        // parent, the parent keeps its old children.
        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without a parent; showAd hands it to the SDK view through
            // setAdLayout and never adds it to a container itself.
            adView = (ViewGroup) inflater.inflate(getDefaultLayoutAlone(pid), null);
            LogUtils.e("Yeahmobi", "Yeahmobi registerViewForInteraction.........");
            // This must run after getDefaultLayoutAlone, which sets the templateBean that is read
            // here.
            initAttrsAlone(adView);
            adParentContainer = adContainer;
            // This needs a successful load first; until then ctAdvanceNative is null and the
            // exception is caught below.
            showAd(ctAdvanceNative);
        } catch (Exception t) {
            t.printStackTrace();
        }

    }

    @Override
    public void unregisterView() {
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String getAdCoverImageUrl() {
        // This getter and the other ctAdvanceNative getters need a successful load first, because
        // the field is null until then.
        return ctAdvanceNative.getImageUrl();
    }

    @Override
    public String getAdIconUrl() {
        return ctAdvanceNative.getIconUrl();
    }

    @Override
    public NativeAd.Image getFacebookNativeAdImageAdCover() {
        return null;
    }

    @Override
    public NativeAd.Image getFacebookNativeAdImageAdIcon() {
        return null;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return ctAdvanceNative.getButtonStr();
    }

    @Override
    public String getAdBody() {
        return ctAdvanceNative.getDesc();
    }

    @Override
    public String getAdTitle() {
        return ctAdvanceNative.getTitle();
    }

    @Override
    public float getAdStarRating() {
        return 0;
    }

    @Override
    public String getSourceType() {
        return null;
    }

    /**
     * Assigned only in onAdviewGotAdSucceed.
     */
    CTAdvanceNative ctAdvanceNative;
    @Override
    public String getAdSource() {
        return null;
    }

    @Override
    public View getAdChoicesView() {
        return null;
    }

    @Override
    public int getAdChannelType() {
        return NativeAdInterf.CHANNEL_TYPE_YEAHMOBI;
    }

    @Override
    public Object getOrgAdData() {
        return null;
    }

    @Override
    public boolean isAdLoaded() {
        return true;
    }

    @Override
    public int priority() {
        return 0;
    }

    ConfigBean configBean = null;

    /**
     * Assigned only when the config has the requested pid, so after a lookup that misses it keeps
     * the value from an earlier call.
     */
    PostionAdBean postionAdBean = null;

    List<TemplateBean> templateBeanList;

    TemplateBean templateBean;

    /**
     * The stored open_application_times count, or 0 when the value is missing or not numeric.
     */
    int lastTimes;

    /**
     * Returns a layout resource for the position. It takes the first template of that position's
     * config entry and maps its tid: 151 gives the result page, 152 the applock view and 153 the
     * full-screen result page. Any other tid, a missing entry or any exception gives the applock
     * view. For example, a template with tid 153 gives
     * adcommon_supercleaner_fullscreen_resultpage.
     */
    private int getDefaultLayoutAlone(String pid_) {
        int tid = R.layout.adcommon_supercleaner_applockview;
        try {
            this.pid_ = pid_;

            // If a value passes isNumeric but is too large for an int, parseInt throws. The catch
            // then returns the applock layout and skips the template lookup below.
            String times = SharedPreferencesUitl.getSharedPreferencesString(mContext, "open_application_times", null);

            //如果获取到的数据为空或不是数字，则直接设置为0
            if (times != null && Utils.isNumeric(times)) {
                lastTimes = Integer.parseInt(times);
            } else {
                lastTimes = 0;
            }


            configBean = AdManager.instance(mContext).getConfigBean();
            if (configBean != null) {
                // A null map throws a NullPointerException here, and the generic catch turns it
                // into the default layout.
                if (configBean.getList().size() > 0) {
                    if (configBean.getList().containsKey(pid_)) {
                        postionAdBean = configBean.getList().get(pid_);
                    }
                }
            }


            if (postionAdBean != null) {
                templateBeanList = postionAdBean.getTemplate();
                // Only the first template is used. An empty list throws IndexOutOfBoundsException,
                // which falls back to the default layout, but templateBean keeps its earlier
                // value.
                templateBean = templateBeanList.get(0);
                // getTid returns an Integer, so a null tid throws when it is unboxed here and the
                // result falls back to the applock layout.
                if (templateBean.getTid() == 151) {
                    tid = R.layout.adcommon_supercleaner_resultpage;
                } else if (templateBean.getTid() == 152) {
                    tid = R.layout.adcommon_supercleaner_applockview;
                } else if (templateBean.getTid() == 153) {
                    tid = R.layout.adcommon_supercleaner_fullscreen_resultpage;
                } else {
                    tid = R.layout.adcommon_supercleaner_applockview;
                }

            } else {
                tid = R.layout.adcommon_supercleaner_applockview;
            }

        } catch (NumberFormatException ne) {
            tid = R.layout.adcommon_supercleaner_applockview;
            ne.printStackTrace();
        } catch (Resources.NotFoundException re) {
            tid = R.layout.adcommon_supercleaner_applockview;
            re.printStackTrace();
        } catch (Exception e) {
            tid = R.layout.adcommon_supercleaner_applockview;
            e.printStackTrace();

        }

        return tid;

    }

    /**
     * True only for 151, 152 and 153, the ids that have their own branch in getDefaultLayoutAlone.
     */
    private boolean isTemplateId(int tid) {
        if (tid == 151 || tid == 152 || tid == 153) {
            return true;
        } else {
            return false;
        }
    }


    ViewGroup adView;
    /**
     * The caller's container; showAd clears it and adds the SDK ad view.
     */
    protected ViewGroup adParentContainer;

    protected View adContainer;
    protected TextView btnAction, tvTitle, tvDesc;
    protected ImageView imgBig, imgAd, imgIcon;
    protected ViewGroup bottomLayout;


    /**
     * Looks up each view by id. Views that the chosen layout lacks stay null, and showAd checks
     * each one before using it.
     */
    private void getViews(View parent) {

        adContainer = parent.findViewById(R.id.ad_container);
        btnAction = (TextView) parent.findViewById(R.id.ad_btn);
        tvTitle = (TextView) parent.findViewById(R.id.ad_tv_title);
        tvDesc = (TextView) parent.findViewById(R.id.ad_tv_desc);
        imgBig = (ImageView) parent.findViewById(R.id.ad_image_big);
        imgAd = (ImageView) parent.findViewById(R.id.ad_tag);
        bottomLayout = (ViewGroup) parent.findViewById(R.id.ad_layout_botoom);
        imgIcon = (ImageView) parent.findViewById(R.id.ad_img_icon);

    }

    private void showAd(CTAdvanceNative ctAdvanceNative) {
        String coverUrl = ctAdvanceNative.getImageUrl();
        String iconUrl = ctAdvanceNative.getIconUrl();
        if (tvTitle != null)
            tvTitle.setText(ctAdvanceNative.getTitle());

        if (tvDesc != null)
            tvDesc.setText(ctAdvanceNative.getDesc());
        if (btnAction != null)
            btnAction.setText(ctAdvanceNative.getButtonStr());

        // Picasso loads the image in the background, so the view may show the picture after this
        // method returns.
        if (imgBig != null) {
            Picasso.with(mContext).load(coverUrl).into(imgBig);
        }

        if (imgIcon != null) {
            Picasso.with(mContext).load(iconUrl).into(imgIcon);
        }

        // The inflated layout goes to the SDK view and is registered as its click area; it is the
        // SDK view, not adView, that gets added to the container.
        ctAdvanceNative.setAdLayout(adView);
        ctAdvanceNative.registerClickArea(adView);

        // Clearing the container first means a repeated call replaces the earlier ad instead of
        // stacking a second one.
        adParentContainer.removeAllViews();
        adParentContainer.addView(ctAdvanceNative);


    }

    /**
     * Binds the views, then applies template colours and font sizes when the template id is
     * valid.
     */
    private void initAttrsAlone(ViewGroup parent) {

        try {
            // Views are bound for every layout, so showAd fills them even without a template.
            getViews(parent);

//          从模板中获取数据

            if (templateBean != null && templateBean.getTid() != null && isTemplateId(templateBean.getTid())) {


                // Colours go through Color.parseColor and fonts through Float.parseFloat. A value
                // they cannot parse throws, the catch below takes it, and the styling steps after
                // that point are skipped.
                String title_color = templateBean.getTitle().getColor();
                String title_font = templateBean.getTitle().getFont();

                String bg_color = templateBean.getBackground().getColor();

                String content_color = templateBean.getDescription().getColor();
                String content_font = templateBean.getDescription().getFont();
                templateBean.getDescription().getBackground_color();

                String bt_color = templateBean.getDownload_button().getColor();
                String bt_font = templateBean.getDownload_button().getFont();
                Integer bt_dy = templateBean.getDownload_button().getDynamic();

//            填充模板中的数据
                if (title_color != null) {
                    tvTitle.setTextColor(Color.parseColor(title_color));
                }

                if (title_font != null) {
                    // The single-argument setTextSize uses scaled pixels, so a font value of "14"
                    // gives 14sp.
                    tvTitle.setTextSize(Float.parseFloat(title_font));
                }

                if (content_color != null && tvDesc != null) {
                    tvDesc.setTextColor(Color.parseColor(content_color));
                }


                if (content_font != null && tvDesc != null) {
                    tvDesc.setTextSize(Float.parseFloat(content_font));
                }

                if (tvDesc != null) {
                    // The description is drawn in fake bold whenever a valid template applies,
                    // whatever the template values are.
                    tvDesc.getPaint().setFakeBoldText(true);
                }

                if (bt_color != null) {
                    btnAction.setTextColor(Color.parseColor(bt_color));
                }

                if (bt_font != null) {
                    btnAction.setTextSize(Float.parseFloat(bt_font));
                }

                // The button's dynamic value, which may be null, is stored as the view tag.
                btnAction.setTag(bt_dy);


                // The background colour is applied only when the layout has an ad_container view
                // and the template gives a colour.
                if (adContainer != null && bg_color != null)
                    adContainer.setBackgroundColor(Color.parseColor(bg_color));

            }

        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        } catch (Resources.NotFoundException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 广告平台刷新接口
     */
    private void refreshAd() {
        // The SDK reports through the listener callbacks below. The listener field comes from
        // AbsNativeAd and may be null, in which case the results are dropped.
        CTService.getAdvanceNative(id_, mContext, CTImageRatioType.RATIO_19_TO_10, new CTAdEventListener() {

            public void onStartLandingPageFail(CTNative ctNative) {
            }

            @Override
            public void onInterstitialLoadSucceed(CTNative ctNative) {

            }

            @Override
            public void onAdviewGotAdSucceed(CTNative ctNative) {

                // A null ad is ignored, so the listener gets neither onAdLoaded nor onError.
                if (ctNative != null) {
                    ctAdvanceNative = (CTAdvanceNative) ctNative;
                    if (listener != null) {
                        listener.onAdLoaded(YeahMobiNativeAd.this);
                        // The event is logged only when a listener is set, and it is named with
                        // the position prefix.
                        EventLogger.logEvent(position+"YeahMobi广告onAdLoaded");
                    }
                }
            }

            @Override
            public void onAdviewGotAdFail(CTNative ctNative) {
                if (listener != null) {
                    // The error is reported with an empty message.
                    listener.onError(YeahMobiNativeAd.this, "");
                }
            }

            @Override
            public void onAdviewIntoLandpage(CTNative ctNative) {

            }


            @Override
            public void onAdviewDismissedLandpage(CTNative ctNative) {

            }

            @Override
            public void onAdviewClicked(CTNative ctNative) {
                if (listener != null) {
                    // Clicks go to the listener and, like loads, are logged only when a listener
                    // is present.
                    listener.onClickAd(YeahMobiNativeAd.this);
                    EventLogger.logEvent(position+"YeahMobi广告onClickAd");
                }
            }

            @Override
            public void onAdviewClosed(CTNative ctNative) {

            }

            public void onAdviewDestroyed(CTNative ctNative) {

            }
        });
    }


}
