/*
 * Creates the AbsNativeAd subclass for a channel type and hands each one the same id, position id
 * and platform list. Only the MoPub channel also takes a layout, picked from the template id. A
 * type that matches no case gives null.
 */
package com.brinedor.adcommon.entity;

import android.content.Context;

import com.brinedor.adcommon.R;
import com.brinedor.adcommon.entity.config.PlatformBean;

import java.util.List;

public class AdNativeFactory {

    public static AbsNativeAd facotryNativeAd(Context context, int type, String id, String pid, List<PlatformBean> platformBeanList, int tid) {
        if (null != context) {
            // Ad objects keep the application context rather than the caller's. A null context is
            // passed on as null.
            context = context.getApplicationContext();
        }
        AbsNativeAd absNativeAd = null;
        // Used for MoPub whenever tid is not 151, 152 or 153.
        int defaultLayout = R.layout.adcommon_supercleaner_applockview;

        switch (type) {
            case NativeAdInterf.CHANNEL_TYPE_FB:
                absNativeAd = new FbNativeAd(context, id, pid, platformBeanList);
                break;
            case NativeAdInterf.CHANNEL_TYPE_MOB:
                absNativeAd = new AdMobNativeAd(context, id, pid, platformBeanList);
                break;
            case NativeAdInterf.CHANNEL_TYPE_BD:
                absNativeAd = new BDuNativeAd(context, id, pid, platformBeanList);
                break;
            case NativeAdInterf.CHANNEL_TYPE_MOPUB:
                // Uses the same id-to-layout mapping as the AdMob wrapper, so tid 153 selects
                // fullscreen_resultpage.
                switch (tid) {
                    //模板151用于resultpage
                    case 151:
                        defaultLayout = R.layout.adcommon_supercleaner_resultpage;
                        break;
                    //模板152用于applockview
                    case 152:
                        defaultLayout = R.layout.adcommon_supercleaner_applockview;
                        break;
                    //模板153用于fullscreen_resultpage
                    case 153:
                        defaultLayout = R.layout.adcommon_supercleaner_fullscreen_resultpage;
                        break;

                }
                absNativeAd = new MoPubNativeAd(context, id, pid, platformBeanList, defaultLayout);
                break;
            case NativeAdInterf.CHANNEL_TYPE_TALBENIX:
                absNativeAd = new TalbeNixNativeAd(context, id, pid, platformBeanList);
                break;
            case NativeAdInterf.CHANNEL_TYPE_MV:
                absNativeAd = new MobVistaNativeAd(context, id, pid, platformBeanList);
                break;
            case NativeAdInterf.CHANNEL_TYPE_YEAHMOBI:
                absNativeAd = new YeahMobiNativeAd(context, id, pid, platformBeanList);
                break;
            case NativeAdInterf.CHANNEL_TYPE_PROMOTION:
                absNativeAd = new PromotionNativeAd(context, id, pid, platformBeanList);
                break;

        }
        return absNativeAd;
    }

}
