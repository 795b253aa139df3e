/*
 * Wraps a manager from the com.duapps.ad SDK that fetches batches of native ads, and exposes one
 * chosen ad through the AbsNativeAd getters. The constructor sizes the manager from the baidu
 * PlatformBean entry, and loadAd attaches listenerAd and starts a request. listenerAd filters the
 * returned batch into lists, picks mNativeAD from it and notifies the inherited listener. Getters,
 * registerViewForInteraction and unregisterView all read mNativeAD, and return null or 0 until an
 * ad has been chosen. Every onAdLoaded callback also bumps a per-position counter in shared
 * preferences.
 */
package com.brinedor.adcommon.entity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.ad.a.a_2;
import com.duapps.ad.b_2;
import com.facebook.ads.NativeAd;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.LogUtils;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.brinedor.adcommon.Utils;
import com.brinedor.adcommon.entity.config.PlatformBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

class BDuNativeAd extends AbsNativeAd {

    /**
     * Fallback manager cache size, used when no baidu PlatformBean entry supplies a non-zero size.
     */
    private static final int CACHESZIE = 10;//缓存广告的数量
    private Context mContext;
    private String position;
    /**
     * Taken from the baidu PlatformBean entry; it stays 0 when none has a cache size, and 0
     * selects CACHESZIE.
     */
    private int cacheSize = 0;
    private com.duapps.ad.a.b_2 adsManager;
    /**
     * The ad the getters read. It is replaced only when a delivered batch keeps at least one ad
     * and a listener is set; otherwise the earlier ad stays.
     */
    private com.duapps.ad.entity.a.a_2 mNativeAD;
    /**
     * Ads from the latest batch that passed the filter. It is cleared at the start of every
     * onAdLoaded, so isAdLoaded reflects only the most recent batch.
     */
    private LinkedList<com.duapps.ad.entity.a.a_2> lists = new LinkedList<com.duapps.ad.entity.a.a_2>();
    /**
     * Receives batch results from adsManager once loadAd registers it, turns them into lists and
     * mNativeAD, and relays errors to listener.
     */
    a_2 listenerAd = new a_2() {

        com.duapps.ad.entity.a.a_2 nativeAD;

        @Override
        public void onAdLoaded(List list) {
            LogUtils.e("BDuNativeAdFill", "load success...............");

            if(!lists.isEmpty()){
                lists.clear();
            }
            for (int i = 0; i < list.size(); i++) {
                nativeAD = (com.duapps.ad.entity.a.a_2) list.get(i);
                // An ad is kept only when b(), the value getAdCoverImageUrl returns, is non-null
                // and non-empty. A batch of 4 with one empty b() leaves 3 in lists.
                if(!nativeAD.equals(null)&&nativeAD.b()!=null&&nativeAD.b().length()>0){
                    lists.add(nativeAD);
                }
            }

            // Without a listener nothing is chosen or reported, but the event log and counter
            // below still run.
            if (lists.size() > 0 && listener != null) {
                // With a numeric adId the pick is uniform over the kept ads. For example, 3 kept
                // ads give an index from 0 to 2. Otherwise the first kept ad is used.
                if(Utils.isNumeric(adId)){
                    int index= new Random().nextInt(lists.size());
                    mNativeAD = lists.get(index);
                    // callback forwards clicks on the chosen ad to listener.onClickAd.
                    mNativeAD.a(callback);
                    LogUtils.e("BDuNativeAd","取余结果"+index+" id:"+mNativeAD.h()+" title:"+mNativeAD.f());
                }else{
                    mNativeAD = lists.get(0);
                    LogUtils.e("BDuNativeAd","不是数字字符串"+adId);
                }
                // Told once mNativeAD is chosen, so the getters read this batch's ad.
                listener.onAdLoaded(BDuNativeAd.this);
            }

            EventLogger.logEvent(position + "百度广告onAdLoaded");
            // Counter keyed by FROM_BAIDU plus position with default 1, so the first load stores
            // 2. It rises even when the batch kept no ads.
            int nowValue = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_BAIDU + position, 1);
            nowValue++;
            SharedPreferencesUitl.setSharedPreferencesInt(mContext, Constants.FROM_BAIDU + position, nowValue);
        }

        @Override
        public void onAdError(com.duapps.ad.a_2 errCode) {
            // The error object is handed on unchanged; its a() and b() values are only logged.
            if (listener != null) {
                listener.onError(BDuNativeAd.this, errCode);
            }
            LogUtils.e("BDuNativeAd", adId + errCode.a() + " " + errCode.b());
        }


    };
    /**
     * Click relay attached to the chosen ad; its load and error callbacks do nothing.
     */
    b_2 callback = new b_2() {
        public void onAdLoaded(com.duapps.ad.entity.a.a_2 nativeAD) {

        }

        @Override
        public void onAdError(com.duapps.ad.a_2 error) {

        }

        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onClickAd(BDuNativeAd.this);
                EventLogger.logEvent(position + "百度广告onAdClick");
            }
        }
    };
    /**
     * Message what 1 repeats adsManager.a(), the same request call loadAd makes; any other code is
     * ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {

                case 1:

                    if (adsManager != null) {
                        adsManager.a();
                    }
                    break;

                default:
                    break;
            }

        }

    };

    BDuNativeAd(Context context, String adUnitId, String postion, List<PlatformBean> list) {
        super(context, adUnitId);
        this.mContext = context;
        this.position = postion;
        this.platformBean = list;
        // adUnitId must parse as a decimal int. Integer.parseInt throws NumberFormatException
        // otherwise, before any manager is built.
        int id = Integer.parseInt(adUnitId);

        // If several entries are from baidu (case-insensitive), the last one with a non-null cache
        // size wins.
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).getFrom().equalsIgnoreCase("baidu")) {
                if (list.get(i).getCacheSize() != null) {
                    cacheSize = list.get(i).getCacheSize();
                }
            }

        }

        // A baidu cache size of 5 builds the manager with 5, and a missing or 0 size builds it
        // with 10.
        if (cacheSize != 0) {
            adsManager = new com.duapps.ad.a.b_2(context, id, cacheSize);
        } else {
            adsManager = new com.duapps.ad.a.b_2(context, id, CACHESZIE);
        }

    }

    @Override
    public void loadAd() {

        if (adsManager != null) {
            // No new request is made while the previous batch still has kept ads.
            if (!isAdLoaded()) {
                try {
                    // At the splash_activity position no request is made when Facebook is
                    // installed. If that check throws, the trace is printed and the request goes
                    // ahead.
                    if (Utils.isFaceBookInstalled(mContext)) {
                        if (position.equalsIgnoreCase("splash_activity")) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener has to be attached before a() starts the request, so that the batch
                // reaches listenerAd.
                adsManager.a(listenerAd);
                adsManager.a();
                EventLogger.logEvent(position + "百度广告loadAd");
            }
        }

    }

    @Override
    public void registerViewForInteraction(View view, ViewGroup container, String position) {
        // Only the chosen ad is bound to the view. container and the position argument are
        // ignored, and logging uses the field.
        if (mNativeAD != null) {
            mNativeAD.a(view);
            EventLogger.logEvent(this.position + "百度广告registerView");
        }
    }

    @Override
    public void unregisterView() {
        if (mNativeAD != null) {
            mNativeAD.a();
            EventLogger.logEvent(position + "百度广告unregisterView");
        }
    }

    @Override
    public String getAdCoverImageUrl() {
        if (mNativeAD != null) {
            return mNativeAD.b();
        }
        return null;
    }

    @Override
    public String getAdIconUrl() {
        if (mNativeAD != null) {
            return mNativeAD.c();
        }
        return null;
    }

    /**
     * This channel gives images only as URLs through the getters above, so both Facebook image
     * getters return null.
     */
    @Override
    public com.facebook.ads.NativeAd.Image getFacebookNativeAdImageAdCover() {
        return null;
    }

    @Override
    public com.facebook.ads.NativeAd.Image getFacebookNativeAdImageAdIcon() {
        return null;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        if (mNativeAD != null) {
            return mNativeAD.d();
        }
        return null;
    }

    @Override
    public String getAdBody() {
        if (mNativeAD != null) {
            return mNativeAD.e();
        }
        return null;
    }

    @Override
    public String getAdTitle() {
        if (mNativeAD != null) {
            return mNativeAD.f();
        }
        return null;
    }

    /**
     * Returns 0 until an ad is chosen.
     */
    @Override
    public float getAdStarRating() {
        if (mNativeAD != null) {
            return mNativeAD.g();
        }
        return 0;
    }

    @Override
    public String getSourceType() {
        return null;
    }

    @Override
    public String getAdSource() {
        if (mNativeAD != null) {
            return mNativeAD.k();
        }
        return null;
    }

    @Override
    public int getAdChannelType() {
        return NativeAdInterf.CHANNEL_TYPE_BD;
    }

    @Override
    public Object getOrgAdData() {
        return null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The constructor always assigns adsManager, so b() runs on every destroy.
        adsManager.b();
    }

    @Override
    public boolean isAdLoaded() {
        return lists != null && lists.size()>0;
    }

    @Override
    public int priority() {
        // Fixed at 1, while FbNativeAd and TalbeNixNativeAd return 0.
        return 1;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String mPosition) {
        this.position = mPosition;
    }

    @Override
    public View getAdChoicesView() {
        return null;
    }

    @Override
    public View getAdChoicesViewForFb() {
        return null;
    }

}
