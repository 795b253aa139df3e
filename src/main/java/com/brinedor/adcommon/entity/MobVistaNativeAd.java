/*
 * Adapts a MobVista native ad to the shared native-ad contract through a two-stage request. loadAd
 * preloads the unit with a result listener, and only a successful preload builds an
 * MvNativeHandler and calls load. The first result stores the first campaign, notifies the
 * listener and sets haveLoaded, so later results and errors are ignored. Each stage also posts a
 * delayed message to an internal Handler: ten seconds after preloading it preloads the unit again,
 * and ten seconds after loading it calls load six more times. The getters read the stored
 * campaign, registerViewForInteraction and unregisterView bind a view to it, and destroy cancels
 * pending messages and releases the handler.
 */
package com.brinedor.adcommon.entity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.adcommon.LogUtils;
import com.brinedor.adcommon.entity.config.PlatformBean;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.PreloadListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MobVistaNativeAd extends AbsNativeAd {

    /**
     * First campaign from the first successful load; it stays null until then, which makes most
     * getters return null.
     */
    Campaign campaign;
    MvNativeHandler nativeHandle;
    private Context mContext;
    /**
     * Preload parameters built once in the constructor; preloadNative adds the unit id and the
     * result listener to this same map.
     */
    Map<String, Object> preloadMap;
    MobVistaSDK sdk;
    private String id_;
    private String position;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    MobVistaNativeAd(Context context, String placementid_, String position, List<PlatformBean> platformbeanList) {
        super(context, placementid_);
        this.mContext = context;
        this.id_ = placementid_;
        this.position = position;
        this.platformBean = platformbeanList;
        LogUtils.e("MVMV", "MV create>>>>>>");
        // 获取MobVistaSDK实例
        sdk = MobVistaSDKFactory.getMobVistaSDK();
        // 生成一个参数变量
        preloadMap = new HashMap<String, Object>();
        // 模板类型
        preloadMap.put("layout_type", 0);
        // 请求原生广告个数
        preloadMap.put("ad_num", 10);
        // 是否预下载图片
        preloadMap.put("isPreloadImg", false);
    }

    @Override
    public void loadAd() {
        // Exceptions thrown by the SDK preload are printed and swallowed, so no error reaches the
        // listener from this path.
        try {
            LogUtils.e("MVMV", "MV preloadNative>>>>>>");
            preloadNative(id_);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerViewForInteraction(View view, ViewGroup viewGroup, String s) {
        // Kept so unregisterView can later detach the same view.
        this.adview = view;
        // Both branches register the view with the campaign in the same way, and only the second
        // logs; without a handler and a campaign nothing is registered, though the event is still
        // logged.
        if (position != null && position.equalsIgnoreCase("splash_activityaaaaa")) {
            if (nativeHandle != null && campaign != null) {
                nativeHandle.registerView(view, campaign);
            }
        } else {
            if (nativeHandle != null && campaign != null) {
                nativeHandle.registerView(view, campaign);
                LogUtils.e("MVMV", "MV registerViewForInteraction>>>>>>");
            }
        }
        EventLogger.logEvent(position + "MobVista广告registerView");
    }

    @Override
    public void unregisterView() {

        // Requires an earlier registration and a loaded campaign; otherwise nothing happens and no
        // event is logged.
        if (nativeHandle != null && campaign != null && adview != null) {
            LogUtils.e("MVMV", "MV unregisterView>>>>>>");
            nativeHandle.unregisterView(adview, campaign);
            EventLogger.logEvent(position + "MobVista广告unregisterView");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        LogUtils.e("MVMV", "MV destroy>>>>>>");
        // Drops any queued message 1 or 2, so the delayed reloads or re-preload do not run after
        // the handler is released.
        mHandler.removeCallbacksAndMessages(null);
        if (nativeHandle != null) {
            nativeHandle.release();
        }
    }

    @Override
    public String getAdCoverImageUrl() {
        if (campaign != null && campaign.getImageUrl() != null) {
            return campaign.getImageUrl();
        }
        return null;
    }

    @Override
    public String getAdIconUrl() {
        if (campaign != null && campaign.getIconUrl() != null) {
            return campaign.getIconUrl();
        }

        return null;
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
        if (campaign != null) {
            if (campaign.getAdCall() != null) {
                return campaign.getAdCall();
            }
            return null;
        } else {
            // With no campaign the text falls back to Download, but a campaign without call text
            // yields null.
            return "Download";
        }
    }

    @Override
    public String getAdBody() {
        if (campaign != null && campaign.getAppDesc() != null) {
            return campaign.getAppDesc();
        }
        return null;
    }

    @Override
    public String getAdTitle() {
        if (campaign != null && campaign.getAppName() != null) {
            return campaign.getAppName();
        }
        return null;
    }

    @Override
    public float getAdStarRating() {
        if (campaign != null) {
            // The SDK rating is a double and is narrowed to float here.
            return (float) campaign.getRating();
        } else {
            return 0f;
        }
    }

    @Override
    public String getSourceType() {
        return null;
    }

    @Override
    public String getAdSource() {
        return null;
    }

    @Override
    public int getAdChannelType() {
        return NativeAdInterf.CHANNEL_TYPE_MV;
    }

    @Override
    public Object getOrgAdData() {
        return campaign;
    }

    @Override
    public boolean isAdLoaded() {
        return true;
    }

    @Override
    public int priority() {
        // Fixed priority value of 2; the MoPub adapter returns 0.
        return 2;
    }

    public void preloadNative(String UnitID) {
        preloadMap.put("unit_id", UnitID);
        PreloadListener listener = new PreloadListener() {
            @Override
            public void onPreloadSucceed() {
                LogUtils.e("MVMV", "MV onPreloadSucceed    loadNative>>>>>>");
                // Only a successful preload starts the real load. A failed preload starts no load
                // and reports the error instead.
                loadNative();
            }

            @Override
            public void onPreloadFaild(final String message) {
                // A preload failure is reported only while no campaign has loaded yet.
                if (!haveLoaded && MobVistaNativeAd.this.listener != null) {
                    MobVistaNativeAd.this.listener.onError(MobVistaNativeAd.this, message);
                }
            }
        };
        preloadMap.put("preload_result_listener", listener);
        EventLogger.logEvent(position + "MobVista广告preload");
        sdk.preload(preloadMap);
        // Message 2 fires ten seconds later whatever the preload result, and runs
        // preloadNativeAgain.
        mHandler.sendEmptyMessageDelayed(2, 10 * 1000);
    }

    /**
     * Repeats the preload parameters in a fresh map but adds no result listener, so this preload
     * never triggers loadNative or reports an error.
     */
    public void preloadNativeAgain(String UnitID) {
        Map<String, Object> preloadMapAgain = new HashMap<String, Object>();
        // 模板类型
        preloadMapAgain.put("layout_type", 0);
        // 请求原生广告个数
        preloadMapAgain.put("ad_num", 10);
        // 是否预下载图片
        preloadMapAgain.put("isPreloadImg", false);
        preloadMapAgain.put("unit_id", UnitID);
        EventLogger.logEvent(position + "MobVista广告preload");
        sdk.preload(preloadMapAgain);
    }

    public void loadNative() {
        // Properties come from the SDK for this unit; ad_num 10 asks for up to ten campaigns, of
        // which only the first is kept.
        Map<String, Object> properties = MvNativeHandler.getNativeProperties(id_);
        properties.put("mytarget_unitid", id_);
        properties.put("ad_num", 10);
        // Each call creates a fresh handler and stores it in nativeHandle, which the reload
        // messages, view registration and destroy then use.
        nativeHandle = new MvNativeHandler(properties, mContext);
        nativeHandle.setAdListener(new MvNativeHandler.NativeAdListener() {

            @Override
            public void onAdLoaded(List<Campaign> campaigns, int template) {
                // haveLoaded makes the first result the only one that notifies; results from the
                // message-1 reloads land in the else branch.
                if (!haveLoaded) {
                    LogUtils.e("MVMV", "MV onAdLoaded >>>>>>" + "haveLoaded:" + haveLoaded);
                    if (campaigns != null && campaigns.size() > 0) {
                        // An empty or null list still reports onAdLoaded and sets haveLoaded,
                        // leaving campaign null.
                        campaign = campaigns.get(0);
                    }
                    if (listener != null) {
                        listener.onAdLoaded(MobVistaNativeAd.this);
                        EventLogger.logEvent(position + "MobVista广告onAdLoaded");
                    }
                    haveLoaded = true;
                } else {
                    LogUtils.e("MVMV", "MV onAdLoaded >>>>>" + "haveLoaded:" + haveLoaded);
                }
            }

            @Override
            public void onAdLoadError(String message) {
                if (!haveLoaded && listener != null) {
                    listener.onError(MobVistaNativeAd.this, message);
                    LogUtils.e("FbNativeAd", message + "...........");
                    EventLogger.logEvent(position + "MobVista广告onAdLoadError");
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }

            @Override
            public void onAdClick(Campaign campaign) {
                // The campaign parameter shadows the field, and a click with a null campaign is
                // not reported.
                if (listener != null && campaign != null) {
                    listener.onClickAd(MobVistaNativeAd.this);
                    EventLogger.logEvent(position + "MobVista广告onClickAd");
                }
            }
        });
        EventLogger.logEvent(position + "MobVista广告load");
        LogUtils.e("MVMV", "MV load>>>>>>");
        nativeHandle.load();
        // Message 1 fires ten seconds later and calls load six times on whichever handler is
        // current.
        mHandler.sendEmptyMessageDelayed(1, 10 * 1000);
    }

    /**
     * Set only by the first onAdLoaded and never reset, so one instance reports at most one load.
     */
    boolean haveLoaded = false;

    // 1: reload the native handler repeatedly, 2: preload the unit again
    private Handler mHandler = new Handler() {
        // Overriding dispatchMessage handles each message directly; the handler is bound to the
        // looper of the thread that built this object.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Six load calls in a row; their results go through the same listener, where
                    // haveLoaded suppresses them once a load has succeeded.
                    for (int i = 0; i < 6; i++) {
                        if (nativeHandle != null) {
                            nativeHandle.load();
                        }
                        LogUtils.e("MVMV", "MV load>>>>>>" + i);
                    }
                    break;
                case 2:
                    preloadNativeAgain(id_);
                    LogUtils.e("MVMV", "MV sdk.preload>>>>>>");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View getAdChoicesView() {
        return null;
    }

    @Override
    public View getAdChoicesViewForFb() {
        return null;
    }

    private View adview;
}
