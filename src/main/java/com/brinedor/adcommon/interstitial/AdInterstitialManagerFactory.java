/*
 * Picks one interstitial ad network and ad id for a named screen position from the shared
 * ConfigBean and wraps them in a matching manager. The constructor calls
 * initAdMobAndShowInterstitialAd, which walks the position's platform list. It skips any platform
 * whose per-position daily counter exceeds its limit, draws an ad id per data entry through
 * randomAnAdId, and returns one randomly chosen "platform:adid" string. The prefix decides between
 * the Facebook manager and the AdMob manager. FbInterstitialAdManager.showInterstitial raises the
 * Facebook counter that is read here.
 */
package com.brinedor.adcommon.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.brinedor.adcommon.AdManager;
import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.brinedor.adcommon.Utils;
import com.brinedor.adcommon.entity.config.ConfigBean;
import com.brinedor.adcommon.entity.config.PlatformBean;
import com.brinedor.adcommon.entity.config.PlatformDataBean;
import com.brinedor.adcommon.entity.config.PostionAdBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class AdInterstitialManagerFactory {

    /**
     * Set only by the constructor; stays null when choosing or parsing the ad id fails, so
     * facotryInterstitialAdManager can return null.
     */
    public AbsInterstitialAdManager absInterstitialAdManager;
    private Context mContext;
    /**
     * Overwritten on each platform iteration, so after construction it holds the limit of the last
     * platform in the list.
     */
    int oneDayRequestTimes;//该平台每天可以请求到次数

    public static volatile AdInterstitialManagerFactory instance;
    private String position;
    /**
     * 应用中所有广告可以共用的单例
     * @param mContext
     * @return
     */
    public static AdInterstitialManagerFactory instance(Context mContext,String position) {
        // Double-checked locking on AdManager.class, with the volatile field letting the unlocked
        // check see a fully built factory. Asking for a different position replaces the cached
        // factory, so alternating positions builds a new one each time. TextUtils.equals treats
        // two null positions as equal.
        if (instance == null || !TextUtils.equals(instance.position, position)) {
            synchronized (AdManager.class) {
                if (instance == null || !TextUtils.equals(instance.position, position)) {
                    // The application context is stored, so the factory does not keep a reference
                    // to an Activity.
                    instance = new AdInterstitialManagerFactory(mContext.getApplicationContext(),position);
                }
            }
        }
        return instance;
    }

    public AdInterstitialManagerFactory(Context mContext,String position) {
       this.position = position;
       try {
           this.mContext = mContext;

           String adid_fromStr = initAdMobAndShowInterstitialAd(position);

           // Splits at the first colon: text before it is the platform name, and everything after
           // it is the ad id. A null result makes indexOf throw; the exception is caught below and
           // leaves absInterstitialAdManager null.
           String fromPlatform = adid_fromStr.substring(0, adid_fromStr.indexOf(":"));
           String adid = adid_fromStr.substring(adid_fromStr.indexOf(":") + 1, adid_fromStr.length());

           // Only the Facebook name, compared ignoring case, gets the Facebook manager; every
           // other platform, Baidu and MoPub included, gets the AdMob manager.
           if (!fromPlatform.equalsIgnoreCase(Constants.FROM_FACEBOOK)) {
               absInterstitialAdManager = new AdMobInterstitialAdManager(mContext, adid,position);
           } else {
               absInterstitialAdManager = new FbInterstitialAdManager(mContext, adid,position);
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    public AbsInterstitialAdManager facotryInterstitialAdManager(){
        return absInterstitialAdManager;
    }


    /**
     * Returns "platform:adid" for position activity, or null when no platform qualifies or any
     * step throws.
     */
    public String   initAdMobAndShowInterstitialAd(String activity) {
        String  facebookOrAdmob_adid=null;
        try {
            ConfigBean bean = AdManager.instance(mContext).getConfigBean();
            List<String> list = new ArrayList<>();

            PostionAdBean adBean = null;
            // adBean is set only when the config exists, is non-empty and contains this position.
            if (bean != null && bean.getList().size() > 0 && bean.getList().containsKey(activity)) {
                adBean = bean.getList().get(activity);
            }

            List<PlatformBean> platform = adBean.getPlatform();

            for (int f = 0; f < platform.size(); f++) {
                PlatformBean platformBean = platform.get(f);
                List<PlatformDataBean> data = platformBean.getData();


                // The grab values come from the position rather than the platform, so the same two
                // values are written once per platform.
                int grab_active = adBean.getPromotion().getGrab().getActive();
                int grab_delay = adBean.getPromotion().getGrab().getDelay_times();

                //保存抢占的激活时间
                SharedPreferencesUitl.setSharedPreferencesInt(mContext, activity + "_Active", grab_active);
                //保存抢占的延时时间
                SharedPreferencesUitl.setSharedPreferencesInt(mContext, activity + "_Delay_times", grab_delay);


                // The timestamp key is the same for every position, so the counters of every
                // configured position are reset below.
                long fromPlatformUpdateTime = SharedPreferencesUitl.getUserDefaultLong(mContext, Constants.FROM_PLATFOM, 0L);
                // After more than FROM_PLATFOM_TIME_ONE_DAY milliseconds since the stored time,
                // the time is renewed and all counters go back to 1. Because the stored time
                // defaults to 0, the first run always resets.
                if ((System.currentTimeMillis() - fromPlatformUpdateTime) > Constants.FROM_PLATFOM_TIME_ONE_DAY) {
                    SharedPreferencesUitl.setUserDefaultLong(mContext, Constants.FROM_PLATFOM, System.currentTimeMillis());

                    //给各个平台的请求次数都初始化为1
                    for (Object key : bean.getList().keySet()) {
                        String pos = String.valueOf(key);
                        SharedPreferencesUitl.setSharedPreferencesInt(mContext, Constants.FROM_FACEBOOK + pos, 1);
                        SharedPreferencesUitl.setSharedPreferencesInt(mContext, Constants.FROM_BAIDU + pos, 1);
                        SharedPreferencesUitl.setSharedPreferencesInt(mContext, Constants.FROM_ADMOB + pos, 1);
                        SharedPreferencesUitl.setSharedPreferencesInt(mContext, Constants.FROM_TALBENIX + pos, 1);
                        SharedPreferencesUitl.setSharedPreferencesInt(mContext, Constants.FROM_PROMOTION + pos, 1);
                        SharedPreferencesUitl.setSharedPreferencesInt(mContext, Constants.FROM_MOBVISTA + pos, 1);
                        SharedPreferencesUitl.setSharedPreferencesInt(mContext, Constants.FROM_MOPUB + pos, 1);
                    }

                }

                // Counters default to 1 when never written, the same value the reset writes, so an
                // unseen position behaves as if freshly reset.
                int from_facebook_count = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_FACEBOOK + activity, 1);
                int from_baodu_count = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_BAIDU + activity, 1);
                int from_admob_count = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_ADMOB + activity, 1);
                int from_talbenix_count = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_TALBENIX + activity, 1);
                int from_promotion_count = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_PROMOTION + activity, 1);
                int from_mobvista_count = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_MOBVISTA + activity, 1);
                int from_mopub_count = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_MOPUB + activity, 1);

                // A configured oneDayRequestTimes wins. Otherwise Facebook on
                // locker_battery_activity gets 4, and every other case gets 40000.
                if (platformBean!=null&&platformBean.getOneDayRequestTimes() != null) {
                    oneDayRequestTimes = platformBean.getOneDayRequestTimes();
                } else {
                    List<String>oneDay4times = Arrays.asList(new String[]{"locker_battery_activity"});
                    if (platformBean.getFrom().equalsIgnoreCase(Constants.FROM_FACEBOOK) && oneDay4times.contains(activity)) {
                        oneDayRequestTimes = 4;
                    } else {
                        oneDayRequestTimes = 40000;
                    }
                }


                    //如果请求的次数小于要求的次数就 请求,
                    if (platformBean.getFrom().equalsIgnoreCase(Constants.FROM_FACEBOOK) && from_facebook_count <= oneDayRequestTimes) {
                        for (int i = 0; i < data.size(); i++) {
                            String adids = data.get(i).getAdid();
                            facebookOrAdmob_adid = randomAnAdId(adids);
                            list.add(Constants.FROM_FACEBOOK + ":" + facebookOrAdmob_adid);
                        }
                    } else if (platformBean.getFrom().equalsIgnoreCase(Constants.FROM_BAIDU) && from_baodu_count <= oneDayRequestTimes) {
                        for (int i = 0; i < data.size(); i++) {
                            String adids = data.get(i).getAdid();
                            facebookOrAdmob_adid = randomAnAdId(adids);
                            list.add(Constants.FROM_BAIDU + ":" + facebookOrAdmob_adid);
                        }
                    } else if (platformBean.getFrom().equalsIgnoreCase(Constants.FROM_FOTOSDK) && from_baodu_count <= oneDayRequestTimes) {
                        for (int i = 0; i < data.size(); i++) {
                            String adids = data.get(i).getAdid();
                            facebookOrAdmob_adid = randomAnAdId(adids);
                            list.add(Constants.FROM_FOTOSDK + ":" + facebookOrAdmob_adid);
                        }
                    } else if (platformBean.getFrom().equalsIgnoreCase(Constants.FROM_ADMOB) && from_admob_count <= oneDayRequestTimes) {
                        for (int i = 0; i < data.size(); i++) {
                            String adids = data.get(i).getAdid();
                            facebookOrAdmob_adid = randomAnAdId(adids);
                            list.add(Constants.FROM_ADMOB + ":" + facebookOrAdmob_adid);
                        }
                    } else if (platformBean.getFrom().equalsIgnoreCase(Constants.FROM_TALBENIX) && from_talbenix_count <= oneDayRequestTimes) {
                        for (int i = 0; i < data.size(); i++) {
                            String adids = data.get(i).getAdid();
                            facebookOrAdmob_adid = randomAnAdId(adids);
                            list.add(Constants.FROM_TALBENIX + ":" + facebookOrAdmob_adid);
                        }
                    } else if (platformBean.getFrom().equalsIgnoreCase(Constants.FROM_PROMOTION) && from_promotion_count <= oneDayRequestTimes) {
                        for (int i = 0; i < data.size(); i++) {
                            String adids = data.get(i).getAdid();
                            facebookOrAdmob_adid = randomAnAdId(adids);
                            list.add(Constants.FROM_PROMOTION + ":" + facebookOrAdmob_adid);
                        }
                    } else if (platformBean.getFrom().equalsIgnoreCase(Constants.FROM_MOBVISTA) && from_mobvista_count <= oneDayRequestTimes) {
                        for (int i = 0; i < data.size(); i++) {
                            String adids = data.get(i).getAdid();
                            facebookOrAdmob_adid = randomAnAdId(adids);
                            list.add(Constants.FROM_MOBVISTA + ":" + facebookOrAdmob_adid);
                        }
                    } else if (platformBean.getFrom().equalsIgnoreCase(Constants.FROM_MOPUB) && from_mopub_count <= oneDayRequestTimes) {
                        for (int i = 0; i < data.size(); i++) {
                            String adids = data.get(i).getAdid();
                            facebookOrAdmob_adid = randomAnAdId(adids);
                            list.add(Constants.FROM_MOPUB + ":" + facebookOrAdmob_adid);
                        }
                    }

                }

            // Uniform draw over all candidates: for example, two Facebook entries and one AdMob
            // entry give Facebook a 2 in 3 chance.
            if (list != null && !list.isEmpty()) {
                int i = new Random().nextInt(list.size());
                facebookOrAdmob_adid = list.get(i);
            } else {
                facebookOrAdmob_adid = null;
            }
            } catch (Exception e) {
                e.printStackTrace();
                facebookOrAdmob_adid = null;
            }
            return facebookOrAdmob_adid;
        }

        /**
         * 分流，不同概率的广告id，概率
         */
        private String randomAnAdId(String adids) {
            String adid_diversion;
            try {
                // A user counts as new while the stored open count is at most the limit, which
                // defaults to 10. A missing or non-numeric open_application_times counts as 0, so
                // that user is treated as new.
                int newUserOpenLimit = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_IS_NEW_USER, 10);
                String open_application_times = SharedPreferencesUitl.getSharedPreferencesString(mContext, "open_application_times", null);
                int newUserOpenApplicationTimes = 0;
                if (open_application_times != null && Utils.isNumeric(open_application_times)) {
                    newUserOpenApplicationTimes = Integer.parseInt(open_application_times);
                }
                if (adids.contains("&")) {
                    if (adids.contains("&") && !adids.contains("*")) {
                        adid_diversion = adids.substring(0, adids.indexOf("&"));
                    } else if (adids.contains("&") && adids.contains("*")) {
                        int firstAmp = adids.indexOf("&");
                        int lastAmp = adids.lastIndexOf("&");
                        int starIndex = adids.indexOf("*");
                        int sampling = Integer.parseInt(adids.substring(firstAmp + 1, starIndex));
                        String newUserAdId = adids.substring(0, firstAmp);
                        String oldUserAdId = adids.substring(starIndex + 1, lastAmp);
                        // nextInt(100) yields 0 to 99 and the test is <=, so sampling 30 picks the
                        // new-user id in 31 of 100 draws for new users. Users past the limit
                        // always get oldUserAdId.
                        int random = new Random().nextInt(100);//计算概率
                        //新用户的广告id和老用户的广告的分配比例
                        if (newUserOpenApplicationTimes <= newUserOpenLimit && random <= sampling)
                            adid_diversion = newUserAdId;
                        else adid_diversion = oldUserAdId;
                    } else
                        adid_diversion = "YOUR_FB_PLACEMENT_ID";
                } else adid_diversion = adids;
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure falls back to the fixed id, for example a non-number between &
                // and *, or a * with no & after it, which makes the substring bounds invalid.
                adid_diversion = "YOUR_FB_PLACEMENT_ID";
            }
            return adid_diversion;
        }

}
