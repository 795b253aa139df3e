/*
 * Wraps a Google Mobile Ads native ad so it can be used as an AbsNativeAd. loadAd builds an
 * AdLoader for the ad unit id given at construction that accepts either an app-install ad or a
 * content ad; whichever arrives is stored in a field, and load, failure and opening are reported
 * to the inherited listener, with analytics events tagged by the position string.
 * registerViewForInteraction should come after a load: it inflates the layout picked from the
 * remote template config for the pid, restyles it from that template, wraps it in the matching SDK
 * ad view, fills the assets and swaps it into the caller's container. The getters read text and
 * image URLs from the stored ad, preferring the app-install ad when both are set. Failures while
 * building or filling views are caught and printed, not thrown.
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

import com.brinedor.adcommon.AdManager;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.LogUtils;
import com.brinedor.adcommon.R;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.brinedor.adcommon.Utils;
import com.brinedor.adcommon.entity.config.ConfigBean;
import com.brinedor.adcommon.entity.config.PlatformBean;
import com.brinedor.adcommon.entity.config.PostionAdBean;
import com.brinedor.adcommon.entity.config.TemplateBean;
import com.brinedor.adcommon.view.CircleTransform;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.squareup.picasso.Picasso;

import java.util.List;

class AdMobNativeAd extends AbsNativeAd {

    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";

    /**
     * Filled by the loader callbacks and null until a load succeeds. Which of the two is non-null
     * decides the SDK view type used in registerViewForInteraction and the source of every getter.
     */
    private NativeAppInstallAd nativeAppInstallAd;
    private NativeContentAd nativeContentAd;

    /**
     * Config state set by getDefaultLayoutAlone from the AdManager config for the pid.
     */
    ConfigBean configBean = null;
    PostionAdBean postionAdBean = null;
    List<TemplateBean> templateBeanList;
    private String pid_ = null;
    /**
     * Launch count parsed from the open_application_times preference. It is 0 when the value is
     * absent or non-numeric.
     */
    int lastTimes;
    /**
     * First template of the position's config. getDefaultLayoutAlone sets it and initAttrsAlone
     * reads it, so the layout lookup has to run before the styling.
     */
    TemplateBean templateBean;

    /**
     * View references filled by getViews from the inflated template. Any id a layout lacks leaves
     * its field null.
     */
    protected View adContainer;
    protected View adView;
    protected TextView btnAction;
    protected TextView tvTitle;
    protected TextView tvDesc;
    protected ImageView imgBig;
    protected ImageView imgAd;
    protected ImageView imgIcon;
    protected ViewGroup bottomLayout;


    private String id_;
    private Context mContext;
    private String position;
    /**
     * platformBean is a field of AbsNativeAd. No request is made here; nothing loads until loadAd
     * is called.
     */
    AdMobNativeAd(Context context, String id, String position, List<PlatformBean> platformBeans) {
        super(context, id);
        mContext = context;
        this.id_ = id;
        this.position = position;
        this.platformBean = platformBeans;

        LogUtils.e("FotoNativeAdLoadAd", "AdMobNativeAd()....................");
    }

    @Override
    public void loadAd() {
        // Each call builds a fresh AdLoader and request. Ads stored earlier stay in their fields
        // until a new callback replaces them.
        refreshAd();
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public void registerViewForInteraction(View adView,ViewGroup parentView,String pid) {
        try {
            LogUtils.e("Yeahmobi", "AdMob registerViewForInteraction.........");
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without a parent, so its root layout params are not applied.
            // The call that picks the layout also sets templateBean, which initAttrsAlone reads on
            // the next line.
            final ViewGroup adView_ = (ViewGroup) inflater.inflate(getDefaultLayoutAlone(pid), null);
            initAttrsAlone(adView_);

            // When both ads are present, the third branch shows the app-install ad. When neither
            // is present, nothing is added and parentView keeps its current children.
            if (null != nativeAppInstallAd && null == nativeContentAd) {


                //-------------当出现应用安装广告的时候，使用admob的NativeAppInstallAdView来呈现应用安装广告----------------//
                NativeAppInstallAdView adTemplateContainer = new NativeAppInstallAdView(mContext);
                // The template goes inside the SDK view so that the asset views found by id are
                // its descendants.
                adTemplateContainer.addView(adView_);

                populateAppInstallAdView(nativeAppInstallAd, adTemplateContainer);
                // The container is cleared only after populating, which replaces any ad shown
                // there before.
                parentView.removeAllViews();
                parentView.addView(adTemplateContainer);
                EventLogger.logEvent(position+"ADMOB广告registerView");

            } else if (null != nativeContentAd &&  null == nativeAppInstallAd) {

                // Content ads get the content-specific SDK view, which binds a logo slot instead
                // of an icon slot.
                NativeContentAdView adTemplateContainer = new NativeContentAdView(mContext);
                adTemplateContainer.addView(adView_);
                populateContentAdView(nativeContentAd, adTemplateContainer);

                parentView.removeAllViews();
                parentView.addView(adTemplateContainer);
                EventLogger.logEvent(position+"ADMOB广告registerView");

            }  else if (null != nativeContentAd &&  null != nativeAppInstallAd) {
                //-------------当出现应用安装广告的时候，使用admob的NativeAppInstallAdView来呈现广告----------------//
                NativeAppInstallAdView adTemplateContainer = new NativeAppInstallAdView(mContext);
                adTemplateContainer.addView(adView_);
                populateAppInstallAdView(nativeAppInstallAd, adTemplateContainer);
                parentView.removeAllViews();
                parentView.addView(adTemplateContainer);
                EventLogger.logEvent(position+"ADMOB广告registerView");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Maps the pid's first template id to a layout: 151 gives resultpage, 152 gives applockview
     * and 153 gives fullscreen_resultpage. Any other id, a missing pid or a missing config gives
     * applockview. An empty template list or a null tid throws inside the try and also ends at
     * applockview.
     */
    private int getDefaultLayoutAlone(String pid) {
        try {
            int defaultLayout = R.layout.adcommon_supercleaner_applockview;
            pid_ = pid;
            String open_applicationTimes = SharedPreferencesUitl.getSharedPreferencesString(mContext, "open_application_times", null);
            //获取缓存中的启动次数
            if (open_applicationTimes != null && Utils.isNumeric(open_applicationTimes)) {
                lastTimes = Integer.parseInt(open_applicationTimes);
            } else {
                lastTimes = 0;
            }
            // The config is fetched from the AdManager singleton on every call.
            configBean = AdManager.instance(mContext).getConfigBean();

            // The config list is a map keyed by pid, and a bean is only looked up when the map
            // holds an entry for this pid.
            if (configBean != null &&  configBean.getList().size() > 0 && configBean.getList().containsKey(pid)) {
                postionAdBean = configBean.getList().get(pid);//获取某个位置的ID
            }
            if (postionAdBean != null) {
                templateBeanList = postionAdBean.getTemplate();
                // Only the first template is used. An empty list throws here, and the exception
                // falls through to the final return.
                templateBean = templateBeanList.get(0);
                // getTid() is unboxed for the switch, so a null tid throws NullPointerException,
                // which is caught below.
                switch (templateBean.getTid()) {
                    //模板151用于resultpage
                    case 151:
                        return R.layout.adcommon_supercleaner_resultpage;
                    //模板152用于applockview
                    case 152:
                        return R.layout.adcommon_supercleaner_applockview;
                    //模板153用于fullscreen_resultpage
                    case 153:
                        return R.layout.adcommon_supercleaner_fullscreen_resultpage;

                }
            }

            return defaultLayout;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return R.layout.adcommon_supercleaner_applockview;


    }

    /**
     * True exactly for the three ids that getDefaultLayoutAlone maps to layouts, so initAttrsAlone
     * styles nothing for any other id.
     */
    private boolean isTemplateId(int id) {
        switch (id) {
            case 151:
                return true;
            case 152:
                return true;
            case 153:
                return true;
        }
        return false;
    }

    /**
     * Applies colours, text sizes and the button flag from templateBean to the inflated views. The
     * title, background, description and download-button sections are all read before getViews
     * runs, so a null section throws and leaves the layout unstyled. A later failure, such as an
     * unparseable colour, keeps only the styles applied before it.
     */
    private void initAttrsAlone(ViewGroup layout) {
        try {
            if (templateBean != null && templateBean.getTid() != null && isTemplateId(templateBean.getTid())) {

                String title_text_color = null;
                String title_text_size = null;
                String background_color = null;
                String desc_text_color = null;
                String desc_text_size = null;
                String desc_bk_color = null;
                String btn_text_color = null;
                String btn_text_size = null;
                Integer iswriggle = null;


                title_text_color = templateBean.getTitle().getColor();
                title_text_size = templateBean.getTitle().getFont();
                background_color = templateBean.getBackground().getColor();
                desc_text_color = templateBean.getDescription().getColor();
                desc_text_size = templateBean.getDescription().getFont();
                desc_bk_color = templateBean.getDescription().getBackground_color();
                btn_text_color = templateBean.getDownload_button().getColor();
                btn_text_size = templateBean.getDownload_button().getFont();
                iswriggle = templateBean.getDownload_button().getDynamic();


                // The view fields are refreshed from this layout before styling, so they always
                // refer to the most recently inflated template.
                getViews(layout);
                // Colours go through Color.parseColor, as in "#FF0000". Sizes go through
                // Float.parseFloat and setTextSize(float), so "14" means 14sp. The title and
                // button views are used without null checks, so a layout lacking them throws into
                // the catch.
                if (title_text_color != null)
                    tvTitle.setTextColor(Color.parseColor(title_text_color));
                if (title_text_size != null) {
                    tvTitle.setTextSize(Float.parseFloat(title_text_size));
                }
                if (desc_text_color != null) {
                    if (tvDesc != null) {
                        tvDesc.setTextColor(Color.parseColor(desc_text_color));
                    }
                }
                if (desc_text_size != null) {
                    if (tvDesc != null) {
                        tvDesc.setTextSize(Float.parseFloat(desc_text_size));
                    }
                }
                if (tvDesc != null) {
                    // The description is made bold whenever its view exists, whatever the config
                    // says.
                    tvDesc.getPaint().setFakeBoldText(true);   //true为粗体，false为非粗体
                }
                if (btn_text_color != null) {
                    btnAction.setTextColor(Color.parseColor(btn_text_color));
                }
                if (btn_text_size != null) {
                    btnAction.setTextSize(Float.parseFloat(btn_text_size));
                }
                // Keeps the button's dynamic value as the view's tag. It may be null.
                btnAction.setTag(iswriggle);

                // The background is only applied when the layout has an ad_container view.
                if (adContainer != null)
                    if (background_color != null) {
                        adContainer.setBackgroundColor(Color.parseColor(background_color));
                    }

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every template layout is searched for the same ids. findViewById returns null for any id a
     * layout lacks, and that null is stored in the field.
     */
    private void getViews(View layout) {

        adContainer =  layout.findViewById(R.id.ad_container);
        btnAction =  (TextView) layout.findViewById(R.id.ad_btn);
        tvTitle = (TextView) layout.findViewById(R.id.ad_tv_title);
        tvDesc = (TextView) layout.findViewById(R.id.ad_tv_desc);
        imgBig = (ImageView) layout.findViewById(R.id.ad_image_big);
        imgAd = (ImageView) layout.findViewById(R.id.ad_tag); // ad标示
        bottomLayout = (ViewGroup) layout.findViewById(R.id.ad_layout_botoom);
        imgIcon = (ImageView) layout.findViewById(R.id.ad_img_icon);

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String getSourceType() {
        return null;
    }


    /**
     * The app-install ad is checked first, and the content ad only when it is null. A null or
     * empty image list gives null.
     */
    @Override
    public String getAdCoverImageUrl() {
        String url = null;
        if (null != nativeAppInstallAd) {
            if (nativeAppInstallAd.getImages() != null && !nativeAppInstallAd.getImages().isEmpty()) {
                url = nativeAppInstallAd.getImages().get(0).getUri().toString();
            }
        } else if (null != nativeContentAd) {
            if (nativeContentAd.getImages() != null && !nativeContentAd.getImages().isEmpty()) {
                url = nativeContentAd.getImages().get(0).getUri().toString();
            }

        }
        return url;
    }

    @Override
    public com.facebook.ads.NativeAd.Image getFacebookNativeAdImageAdCover() {
        return null;
    }

    /**
     * App-install ads expose an icon and content ads a logo, and either one becomes the icon URL.
     * The result is null when the chosen ad has neither.
     */
    @Override
    public String getAdIconUrl() {
        String url = null;
        if (null != nativeAppInstallAd) {
            if (nativeAppInstallAd.getIcon() != null) {
                url = nativeAppInstallAd.getIcon().getUri().toString();
            }
        } else if (null != nativeContentAd) {
            if (nativeContentAd.getLogo() != null) {
                url = nativeContentAd.getLogo().getUri().toString();
            }
        }
        return url;
    }

    @Override
    public com.facebook.ads.NativeAd.Image getFacebookNativeAdImageAdIcon() {
        return null;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }


    /**
     * Same precedence as the other getters: the app-install ad is read first, and the content ad
     * only when the app-install ad is null. The returned value is the button text.
     */
    @Override
    public String getAdCallToAction() {
        String url = null;
        if (null != nativeAppInstallAd) {
            if (nativeAppInstallAd.getCallToAction() != null) {
                url = nativeAppInstallAd.getCallToAction().toString();
            }

        } else if (null != nativeContentAd) {
            if (nativeContentAd.getCallToAction() != null) {
                url = nativeContentAd.getCallToAction().toString();
            }

        }
        return url;
    }

    @Override
    public String getAdBody() {
        String url = null;
        if (null != nativeAppInstallAd) {
            if (nativeAppInstallAd.getBody() != null) {
                url = nativeAppInstallAd.getBody().toString();
            }

        } else if (null != nativeContentAd) {
            if (nativeContentAd.getBody() != null) {
                url = nativeContentAd.getBody().toString();
            }

        }
        return url;
    }

    @Override
    public String getAdTitle() {
        String url = null;
        if (null != nativeAppInstallAd) {
            if (nativeAppInstallAd.getHeadline() != null) {
                url = nativeAppInstallAd.getHeadline().toString();
            }
        } else if (null != nativeContentAd) {
            if (nativeContentAd.getHeadline() != null) {
                url = nativeContentAd.getHeadline().toString();
            }
        }
        return url;
    }

    @Override
    public float getAdStarRating() {
        // Only app-install ads carry a rating. A content ad or a missing rating gives 0.
        float url = 0.0f;
        if (null != nativeAppInstallAd) {
            url = nativeAppInstallAd.getStarRating() != null ? nativeAppInstallAd
                    .getStarRating().floatValue() : 0;
        } else if (null != nativeContentAd) {
        }
        return url;
    }

    @Override
    public String getAdSource() {
        return null;
    }

    @Override
    public int getAdChannelType() {
        // Reports the CHANNEL_TYPE_MOB channel, the same constant that AdNativeFactory maps to
        // this class.
        return NativeAdInterf.CHANNEL_TYPE_MOB;
    }

    @Override
    public Object getOrgAdData() {
        return null;
    }

    @Override
    public View getAdChoicesView() {
        return null;
    }

    @Override
    public View getAdChoicesViewForFb() {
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
    /**
     * 获取展示位置
     **/
    public String getPosition() {
        return position;
    }

    /**
     * 设置展示位置
     **/
    public void setPosition(String position) {
        this.position = position;
    }


    /**
     * Registers handlers for both native formats on one AdLoader, using id_ as the ad unit id, and
     * then sends a default AdRequest. The format callbacks only store the ad and notify the
     * listener. The AdListener handles failure, opening and the per-position load counter.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(mContext, id_);
        builder.forAppInstallAd(new com.google.android.gms.ads.formats.NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                // The ad is stored before the listener is notified, so the listener can call
                // registerViewForInteraction or the getters straight away. The loaded event is
                // only logged when a listener is set.
                nativeAppInstallAd = appInstallAd;
                if(listener!=null){
                    listener.onAdLoaded(AdMobNativeAd.this);
                    EventLogger.logEvent(position+"ADMOB广告onAdLoaded");
                }

            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                // A content ad is stored without clearing nativeAppInstallAd, so if both formats
                // have arrived the app-install ad still takes precedence.
                nativeContentAd = contentAd;
                if(listener!=null){
                    listener.onAdLoaded(AdMobNativeAd.this);
                    EventLogger.logEvent(position+"ADMOB广告onAdLoaded");
                }

            }
        });


        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is only described in the log. The listener receives the code as a
                // decimal string, so code 3 reaches onError as "3".
                if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    LogUtils.e("AdMobNativeAd", "errorCode"+errorCode+"ERROR_CODE_INTERNAL_ERROR:" +
                            "  内部出现问题。例如，从广告服务器中收到无效响应"+
                            "Something happened internally; for instance, an invalid response was received from the ad server.");
                } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    LogUtils.e("AdMobNativeAd", "errorCode"+errorCode+"ERROR_CODE_INVALID_REQUEST:"
                            +"广告请求无效。例如，广告单元 ID 不正确。"+"The ad request was invalid; for instance, the ad unit ID was incorrect."+"\n\n");
                } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    LogUtils.e("AdMobNativeAd", "errorCode"+errorCode+"ERROR_CODE_NETWORK_ERROR:"
                            +"广告请求因网络连接而未成功。"+"The ad request was unsuccessful due to network connectivity");

                } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    LogUtils.e("AdMobNativeAd", "errorCode"+errorCode+"ERROR_CODE_NO_FILL:"
                            +"广告请求已成功，但因缺少广告库存而未返回广告。"
                            +"The ad request was successful, but no ad was returned due to lack of ad inventory");
                } else {
                    LogUtils.e("AdMobNativeAd", "未知错误");
                }
                if(listener!=null){
                    listener.onError(AdMobNativeAd.this,errorCode+"");
                }
                // This event is logged whether or not a listener is set, unlike the loaded and
                // click events.
                EventLogger.logEvent(position+"ADMOB广告onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                // Opening the ad is reported to the listener as a click.
                if(listener!=null) {
                    listener.onClickAd(AdMobNativeAd.this);
                    EventLogger.logEvent(position+"ADMOB广告onClickAd");
                }
                LogUtils.e("AdMobNativeAd", "onAdClosed>>>>>>>>>>>>>>>>>");
            }

            @Override
            public void onAdLoaded() {
                LogUtils.e("AdMobNativeAd", "onAdLoaded>>>>>>>>>>>>>>>>>");
                // Counts loads per position under the key FROM_ADMOB + position. With nothing
                // stored the default is 1, so the first load writes 2 and the next writes 3.
                int count=SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_ADMOB+position,1);
                count++;
                SharedPreferencesUitl.setSharedPreferencesInt(mContext,Constants.FROM_ADMOB+position,count);
            }

            @Override
            public void onAdLeftApplication() {
                LogUtils.e("AdMobNativeAd", "onAdLeftApplication>>>>>>>>>>>>>>>>>");
            }

            @Override
            public void onAdClosed() {

            }
        }).build();
        // The event is logged before the request is sent, so it counts attempts, not responses.
        EventLogger.logEvent(position+"ADMOB广告Load");
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Binds the template's title, big image, description, button and icon views to the SDK view,
     * fills them from the ad, and calls setNativeAd last, once every asset view is registered. An
     * exception anywhere, for example from a null image list, skips setNativeAd.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adTemplateContainer) {
        try {

            adTemplateContainer.setHeadlineView(adTemplateContainer.findViewById(R.id.ad_tv_title));
            adTemplateContainer.setImageView(adTemplateContainer.findViewById(R.id.ad_image_big));
            adTemplateContainer.setBodyView(adTemplateContainer.findViewById(R.id.ad_tv_desc ));
            adTemplateContainer.setCallToActionView( adTemplateContainer.findViewById(R.id.ad_btn));
            adTemplateContainer.setIconView(adTemplateContainer.findViewById(R.id.ad_img_icon));
            // Each text asset is only set when its view exists in the chosen layout.
            if (adTemplateContainer.getHeadlineView() != null) {
                ((TextView)adTemplateContainer.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
            }
            if (adTemplateContainer.getBodyView() != null) {
                ((TextView)adTemplateContainer.getBodyView()).setText(nativeAppInstallAd.getBody());
            }
            if (adTemplateContainer.getCallToActionView() != null) {
                ((TextView)adTemplateContainer.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
            }

            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            // Only the first image is shown, loaded by Picasso from its URI.
            if (images.size()>0 && adTemplateContainer.getImageView() != null) {
                Picasso.with(mContext).load(images.get(0).getUri().toString()).into((ImageView)adTemplateContainer.getImageView());
            }

            NativeAd.Image icon = nativeAppInstallAd.getIcon();

            if (adTemplateContainer.getIconView() != null) {
                if (icon != null) {
                    // Splash and insert positions pass the icon through CircleTransform, while
                    // other positions load it unchanged.
                    if (position.contains("splash") || position.contains("insert")) {
                        LogUtils.e("Admobdddddddd",icon.getUri().toString());
                        if (icon.getUri().toString() != null) {
                            LogUtils.e("Admobdddddddd",icon.getUri().toString());
                            Picasso.with(mContext).load(icon.getUri().toString()).transform(new CircleTransform()).into((ImageView)adTemplateContainer.getIconView());
                        } else {
                            Picasso.with(mContext).load(icon.getUri().toString()).into((ImageView)adTemplateContainer.getIconView());
                        }
                    } else {
                        Picasso.with(mContext).load(icon.getUri().toString()).into((ImageView)adTemplateContainer.getIconView());
                    }


                } else if (images.size()>0 && adTemplateContainer.getIconView() != null) {
                    if (position.contains("splash") || position.contains("insert")) {
                        if (images.get(0).getUri() != null) {
                            LogUtils.e("Admobdddddddd",images.get(0).getUri().toString());
                            Picasso.with(mContext).load(images.get(0).getUri().toString()).transform(new CircleTransform()).into((ImageView)adTemplateContainer.getIconView());
                        } else {
                            ((ImageView)adTemplateContainer.getIconView()).setVisibility(View.GONE);

                        }
                    } else {
                        Picasso.with(mContext).load(images.get(0).getUri().toString()).into((ImageView)adTemplateContainer.getIconView());

                    }
                }
            }else {
                LogUtils.e("AdMobNativeAd","adView_.getIconView().......null");

            }

            adTemplateContainer.setNativeAd(nativeAppInstallAd);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as the app-install version, but the icon slot is bound as the logo
     * view. That slot is filled from the ad's logo, or from its first image when there is no logo.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adTemplateContainer) {


        try{
            adTemplateContainer.setHeadlineView(adTemplateContainer.findViewById(R.id.ad_tv_title));
            adTemplateContainer.setImageView(adTemplateContainer.findViewById(R.id.ad_image_big));
            adTemplateContainer.setBodyView(adTemplateContainer.findViewById(R.id.ad_tv_desc ));
            adTemplateContainer.setCallToActionView( adTemplateContainer.findViewById(R.id.ad_btn));
            adTemplateContainer.setLogoView( adTemplateContainer.findViewById(R.id.ad_img_icon));


            if (adTemplateContainer.getHeadlineView() != null) {
                ((TextView)adTemplateContainer.getHeadlineView()).setText(nativeContentAd.getHeadline());
            }

            if (adTemplateContainer.getBodyView() != null) {
                ((TextView)adTemplateContainer.getBodyView()).setText(nativeContentAd.getBody());
            }

            if (adTemplateContainer.getCallToActionView() != null) {
                ((TextView)adTemplateContainer.getCallToActionView()).setText(nativeContentAd.getCallToAction());
            }


            List<NativeAd.Image> images = nativeContentAd.getImages();

            if (images.size()>0 && adTemplateContainer.getImageView() != null) {
                Picasso.with(mContext).load(images.get(0).getUri().toString()).into((ImageView)adTemplateContainer.getImageView());
            }

            NativeAd.Image logo = nativeContentAd.getLogo();

            // With no logo, splash and insert positions use the first image through
            // CircleTransform, or hide the slot when the image's URI is null. Other positions show
            // the image's drawable and then load its URI over it.
            if(null == logo) {
                if (adTemplateContainer.getLogoView() != null) {
                    if (position.contains("splash") || position.contains("insert")) {
                        if (images.size() > 0 && adTemplateContainer.getLogoView() != null) {
                            if (images.get(0).getUri() != null) {
                                LogUtils.e("Admobdddddddd",images.get(0).getUri().toString());
                                Picasso.with(mContext).load(images.get(0).getUri().toString()).transform(new CircleTransform()).into((ImageView)adTemplateContainer.getLogoView());
                            }else {
                                ((ImageView)adTemplateContainer.getLogoView()).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (images.size() > 0 && adTemplateContainer.getLogoView() != null) {
                            ((ImageView)adTemplateContainer.getLogoView()).setImageDrawable(images.get(0).getDrawable());;
                            Picasso.with(mContext).load(images.get(0).getUri().toString()).into((ImageView)adTemplateContainer.getLogoView());
                        }
                    }
                }
            }else {
                if (adTemplateContainer.getLogoView() != null) {
                    if (position.contains("splash") || position.contains("insert")) {

                        // In splash and insert positions the logo is only loaded when the ad also
                        // has at least one image.
                        if (images.size() > 0 && adTemplateContainer.getLogoView() != null) {

                            if (logo.getUri() != null) {
                                LogUtils.e("Admobdddddddd",logo.getUri().toString());
                                Picasso.with(mContext).load(logo.getUri()).transform(new CircleTransform()).into((ImageView)adTemplateContainer.getLogoView());
                            } else {
                                ((ImageView)adTemplateContainer.getLogoView()).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        Picasso.with(mContext).load(logo.getUri().toString()).into((ImageView)adTemplateContainer.getLogoView());
                    }
                    adTemplateContainer.getLogoView().setVisibility(View.VISIBLE);
                }
            }





            // Registered last, after all asset views are set, as in the app-install path.
            adTemplateContainer.setNativeAd(nativeContentAd);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
