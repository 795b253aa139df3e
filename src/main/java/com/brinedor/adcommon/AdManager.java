/*
 * Keeps one process-wide manager that loads native ads by ad id, tracks each ad's state across
 * four maps, and reports load, error and click outcomes to registered listeners on the main
 * thread. Placement settings come from a ConfigBean. fetchAdConfigInfo or getConfigBean resolve it
 * from preferences or the bundled asset, and a background HTTP fetch may replace it. requestAd
 * needs that config already set, because it reads cache time and the platform list per position id
 * before building an ad through AdNativeFactory. bindEvent attaches a listener that moves the ad
 * between the maps and posts a Message to InternalHandler, which calls the matching notify method.
 * destory saves adIdList and drops the singleton, so the next instance call builds a new manager.
 */
package com.brinedor.adcommon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.base.a_2;
import com.duapps.ad.g;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.entity.AdNativeFactory;
import com.brinedor.adcommon.entity.NativeAdInterf;
import com.brinedor.adcommon.entity.config.AdIdPositionIdBean;
import com.brinedor.adcommon.entity.config.ConfigBean;
import com.brinedor.adcommon.entity.config.PlatformBean;
import com.brinedor.adcommon.entity.mobvista.FMobvistaSDk;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

public class AdManager extends Observable {


    /**
     * Message.what codes that InternalHandler switches on; each code maps to one notify method.
     */
    public final static int MESSAGE_AD_ERROR = 0x101;
    public final static int MESSAGE_AD_LOADED = 0x102;
    public final static int MESSAGE_AD_CLICKED = 0x103;
    /**
     * Holds the application context, because instance() passes context.getApplicationContext()
     * rather than the caller's context.
     */
    private Context mContext;
    /**
     * Bound to the main looper, so every listener notification runs on the main thread whatever
     * thread the ad calls back on.
     */
    private Handler handler;
    /**
     * Ads created by requestAd, keyed by ad id; an entry here makes requestAd reuse the ad. Error,
     * click, reload and expiry remove the entry.
     */
    private Map<String, AbsNativeAd> adMap;
    /**
     * Ads whose onAdLoaded fired; notifyAdClickeds removes the clicked ad from here.
     */
    private Map<String, AbsNativeAd> loadedAdsMap;
    /**
     * Ads between loadAd and onAdLoaded; any onError clears the whole map, not only the failing
     * id.
     */
    private Map<String, AbsNativeAd> loadingAdsMap;
    /**
     * Every ad that finished loading. Click and error do not remove it, so isAdLoaded and
     * requestBackupAd can still serve it; only expiry in requestAd, clear and clearnMaps remove
     * it.
     */
    private Map<String, AbsNativeAd> backupAdsMap;
    /**
     * Per-position settings keyed by position id; the background fetch in fetchAdConfigInfo may
     * replace it from another thread.
     */
    private ConfigBean configBean;

    /**
     * Guarded by the AdManager.class monitor in addListener, removeListener, notifyAdLoadeds and
     * notifyAdClickeds.
     */
    private List<AdListener> listeners;

    private String pingStartAppid;

    /**
     * Serialized to preferences by destory when non-empty.
     */
    private List<AdIdPositionIdBean> adIdList;

    /**
     * Filled once in the constructor with the package names that pass filterApp.
     */
    private List<String> packageNameBeanList;

    /**
     * volatile so the double-checked locking in instance() publishes a fully built manager.
     */
    private static volatile AdManager instance;

    /**
     * Double-checked locking: only the first call's context is kept, and later calls ignore their
     * argument.
     */
    public static AdManager instance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Exceptions are printed and swallowed, so a failure while listing packages still leaves a
     * usable manager with a partial package list.
     */
    private AdManager(Context context) {
        try {
            this.mContext = context;
            handler = new InternalHandler();
            adMap = new HashMap<>();
            loadedAdsMap = new HashMap<>();
            loadingAdsMap = new HashMap<>();
            backupAdsMap = new HashMap<>();
            listeners = new ArrayList<>();
            adIdList = new ArrayList<>();
            packageNameBeanList = new ArrayList<>();
            // Must run after the lists are created, because it appends to packageNameBeanList.
            getPackageNameList();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the config in this order: the JSON cached in preferences; the configad.json asset
     * when the cache is empty; the asset again when the cached version string differs from the app
     * version code. For example, cached version "12" with version code 13 reloads and re-stores
     * the asset. A background fetch then runs, and the SDK is initialized without waiting for it.
     */
    public void fetchAdConfigInfo() {
        try {
            String configJson = SharedPreferencesUitl.getSharedPreferencesString(mContext, Constants.AD_CONFIG, "");
            if (configJson == null || configJson.trim().length() <= 0) {
                configJson = Utils.getStringFromAsset(mContext, "configad.json");
                SharedPreferencesUitl.setSharedPreferencesString(mContext, Constants.AD_CONFIG, configJson);
                Gson gson = new Gson();
                configBean = gson.fromJson(configJson, ConfigBean.class);
            } else {
                Gson gson = new Gson();
                configBean = gson.fromJson(configJson, ConfigBean.class);

                if (!configBean.getVersion().equalsIgnoreCase("" + com.brinedor.antivirusnew.utils.ScreenUtils2.getVersionCode(mContext))) {
                    configJson = Utils.getStringFromAsset(mContext, "configad.json");
                    SharedPreferencesUitl.setSharedPreferencesString(mContext, Constants.AD_CONFIG, configJson);
                    gson = new Gson();
                    configBean = gson.fromJson(configJson, ConfigBean.class);
                }

            }
            // Runs on a new thread. A non-null result replaces configBean in memory, and this
            // method stores only the fetch time.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpGetConfig httpGetConfig = new HttpGetConfig();
                    ConfigBean fetched = httpGetConfig.doGet(mContext, Constants.HTTP_URL_GET_ADCONFIG);
                    if (fetched != null) {
                        configBean = fetched;

                        SharedPreferencesUitl.setUserDefaultLong(mContext, Constants.GetADLastLockConfigJsonTime, Calendar.getInstance().getTimeInMillis());
                    }

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The flag defaults to 1 when absent. Its value picks the first initSdk argument, and
            // the MobVista entry of source_enabled equal to "1" (any case) picks the second,
            // giving four combinations.
            int mobvistaIsInitSdkFlag = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.MOBVISTA_INIT_SDK, 1);

            if (configBean.getSource_enabled() != null && configBean.getSource_enabled().getMobVista() != null && configBean.getSource_enabled().getMobVista().equalsIgnoreCase("1")) {
                FMobvistaSDk mobvistaSDk = new FMobvistaSDk();
                if (mobvistaIsInitSdkFlag == 1) {
                    mobvistaSDk.initSdk(mContext, true, true);
                } else {
                    mobvistaSDk.initSdk(mContext, false, true);
                }
            } else {
                FMobvistaSDk mobvistaSDk = new FMobvistaSDk();
                if (mobvistaIsInitSdkFlag == 1) {
                    mobvistaSDk.initSdk(mContext, true, false);
                } else {
                    mobvistaSDk.initSdk(mContext, false, false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the key together with the stored context to a_2.a.
     */
    public void initConfig(String key) {
        a_2.a(mContext, key);
    }

    public void setPingStartAppid(String appid) {
        this.pingStartAppid = appid;
    }

    /**
     * Asks Utils.isExpiredAd with a cache time of 0. When it reports expiry, the id leaves the
     * three primary maps but stays in backupAdsMap, so an id with a backup entry still counts as
     * loaded, whatever state the backup ad is in.
     */
    public boolean isAdLoaded(String adId) {

        if (Utils.isExpiredAd(mContext, adId, 0)) {
            loadedAdsMap.remove(adId);
            adMap.remove(adId);
            loadingAdsMap.remove(adId);
        }

        AbsNativeAd ad = loadedAdsMap.get(adId);
        if (ad != null && ad.isAdLoaded()) {
            return true;
        } else if (backupAdsMap.containsKey(adId)) {
            return true;
        }
        return false;
    }

    /**
     * True only when the loading map holds an ad for the id that does not yet report itself
     * loaded.
     */
    public boolean isAdLoading(String adId) {
        try {
            if (loadingAdsMap != null && loadingAdsMap.get(adId) != null && !loadingAdsMap.get(adId).isAdLoaded()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The source argument is not used. The listener is bound again so the backup ad's click and
     * error events reach this manager. When no loaded backup exists, nothing is posted and callers
     * get no callback.
     */
    public void requestBackupAd(int source, String adId) {
        AbsNativeAd nativeAd = backupAdsMap.get(adId);
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            bindEvent(nativeAd);
            handler.obtainMessage(MESSAGE_AD_LOADED, nativeAd).sendToTarget();
        }

    }

    /**
     * Reuses, renews or creates the ad for adId. Each outcome is reported through a posted
     * message, not a return value.
     */
    public void requestAd(int source, String adId, boolean reload, String adPositionId, int adCount) {
        try {
            LogUtils.e("FotoNativeAdLoadAd", adId + "....");

            long cacheTime = 0;
            long delayTime = 0;
            long refreshTime = 0;
            List<PlatformBean> platformBeenList = null;
            configBean.getList().get(adPositionId).getPlatform();
            if (configBean != null && configBean.getList().containsKey(adPositionId)) {
                // Config values are in seconds and are converted to milliseconds, so a cache_time
                // of 30 becomes 30000.
                cacheTime = configBean.getList().get(adPositionId).getCache_time() * 1000;
                delayTime = configBean.getList().get(adPositionId).getDelay_time() * 1000;
                refreshTime = configBean.getList().get(adPositionId).getRefresh_time() * 1000;
                platformBeenList = configBean.getList().get(adPositionId).getPlatform();

            }


            // An id flagged as loading that is no longer in adMap but still has a loaded entry
            // gets that loaded ad posted again instead of a new request.
            if (isAdLoading(adId) && !adMap.containsKey(adId) && loadedAdsMap.containsKey(adId)) {
                AbsNativeAd nativeAd = loadedAdsMap.get(adId);

                if (nativeAd != null) {
                    handler.obtainMessage(MESSAGE_AD_LOADED, nativeAd).sendToTarget();
                    return;
                }

            }


            AbsNativeAd nativeAd = null;
            nativeAd = adMap.get(adId);
            // The local reference is kept, so this call still takes the expiry or loaded branch
            // below; a fresh ad is built on the next call, when adMap has no entry.
            if (nativeAd != null && reload) {
                adMap.remove(adId);
                loadedAdsMap.remove(adId);
            }

            // When the position has no platform list, no ad is created and nothing is posted.
            if (nativeAd == null && platformBeenList != null) {
                LogUtils.e("AdManagerCacheTime", "ad为null,新请求");

                // a Facebook source needs the Facebook app installed
                if (source == NativeAdInterf.CHANNEL_TYPE_FB && !Utils.isFaceBookInstalled(mContext)) {
                    // The ad is built only to carry the error: it is not stored or loaded, and
                    // listeners receive onError for it.
                    nativeAd = AdNativeFactory.facotryNativeAd(mContext, source, adId, adPositionId, platformBeenList, adCount);
                    handler.obtainMessage(MESSAGE_AD_ERROR, nativeAd).sendToTarget();
                } else {
                    nativeAd = AdNativeFactory.facotryNativeAd(mContext, source, adId, adPositionId, platformBeenList, adCount);
                    // Stored and bound before loadAd, so isAdLoading reports true during the load
                    // and callbacks fired inside loadAd are caught.
                    adMap.put(adId, nativeAd);
                    loadingAdsMap.put(adId, nativeAd);
                    bindEvent(nativeAd);
                    if (nativeAd != null)
                        nativeAd.loadAd();
                }


            } else if (Utils.isExpiredAd(mContext, adId, cacheTime)) {
                LogUtils.e("AdManagerCacheTime", "ad过期了,新请求");
                adMap.remove(nativeAd.getId());
                loadedAdsMap.remove(nativeAd.getId());
                loadingAdsMap.remove(nativeAd.getId());
                backupAdsMap.remove(nativeAd.getId());
                nativeAd.destroy();
                requestAd(source, adId, false, adPositionId, adCount);

            } else if (nativeAd.isAdLoaded()) {
                LogUtils.e("AdManagerCacheTime", "ad未过期,不请求" + nativeAd.getAdTitle());
                bindEvent(nativeAd);
                handler.obtainMessage(MESSAGE_AD_LOADED, nativeAd).sendToTarget();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the ad's listener. Each callback updates the maps and posts a message, so listeners
     * are notified later on the main thread rather than inside the ad's callback.
     */
    private void bindEvent(final AbsNativeAd nativeAd) {
        nativeAd.setListener(new AdListener() {
            @Override
            public void onError(AbsNativeAd ad, Object error) {
                // Clears every loading entry, so other ids also stop reporting isAdLoading.
                loadingAdsMap.clear();

                if (nativeAd != null) {
                    adMap.remove(nativeAd.getId());
                    handler.obtainMessage(MESSAGE_AD_ERROR, nativeAd).sendToTarget();
                }
            }

            @Override
            public void onAdLoaded(AbsNativeAd nativeAd1) {
                if (nativeAd != null) {
                    // Stores the backup copy and the load time (under the retained-time prefix
                    // plus the id) before moving the ad from loading to loaded and posting.
                    backupAdsMap.put(nativeAd.getId(), nativeAd);
                    SharedPreferencesUitl.setUserDefaultLong(mContext, Constants.KEY_RETAINED_TIME_PREFIX + nativeAd.getId(), System.currentTimeMillis());
                    loadingAdsMap.remove(nativeAd.getId());
                    loadedAdsMap.put(nativeAd.getId(), nativeAd);
                    handler.obtainMessage(MESSAGE_AD_LOADED, nativeAd).sendToTarget();
                    LogUtils.e("AdManager", "loadAded....id" + nativeAd1.getId() + " title" + nativeAd1.getAdTitle());

                }
            }

            @Override
            public void onClickAd(AbsNativeAd ad) {

                if (nativeAd != null) {
                    // Removing the ad from adMap makes the next requestAd build a new ad. Clearing
                    // the clicked ad's listener stops this manager from hearing its later
                    // callbacks.
                    adMap.remove(nativeAd.getId());
                    ad.setListener(null);
                    handler.obtainMessage(MESSAGE_AD_CLICKED, nativeAd).sendToTarget();
                }
            }
        });
    }


    /**
     * Passes null as the error. The try wraps the whole loop, so an exception from one listener
     * skips the listeners after it; the same holds in the other notify methods.
     */
    private void notifyAdErrors(AbsNativeAd ad) {
        synchronized (this) {
            if (ad != null && listeners != null) {

                try {
                    for (AdListener listener : listeners) {
                        listener.onError(ad, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void notifyAdLoadeds(final AbsNativeAd loadedAd) {
        synchronized (AdManager.class) {
            if (loadedAd == null || listeners == null || loadedAd == null) {
                return;
            }

            try {
                for (AdListener listener : listeners) {
                    LogUtils.e("AdManagerCacheTime", loadedAd.getAdTitle());
                    listener.onAdLoaded(loadedAd);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The ad leaves loadedAdsMap before listeners run, but its backupAdsMap entry keeps isAdLoaded
     * true.
     */
    private void notifyAdClickeds(final AbsNativeAd loadedAd) {
        synchronized (AdManager.class) {
            if (loadedAd == null || listeners == null) {
                return;
            }
            loadedAdsMap.remove(loadedAd.getId());
            try {
                for (AdListener listener : listeners) {
                    LogUtils.e("AdManager", "ad onClicked:" + loadedAd.getId());
                    listener.onClickAd(loadedAd);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A listener equal to one already registered is not added again.
     */
    public void addListener(AdListener listener) {
        synchronized (AdManager.class) {
            if (!(listeners.contains(listener))) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(AdListener listener) {
        synchronized (AdManager.class) {
            listeners.remove(listener);
        }
    }

    /**
     * Only unregisters the ad's view; the ad stays in every map and is not destroyed.
     */
    public void destoryAdByID(String adID) {
        try {

            LogUtils.e("AdManagerDestoryAdById", adID);
            AbsNativeAd nativeAd = adMap.get(adID);
            if (nativeAd != null) {
                nativeAd.unregisterView();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only for ids containing the fixed marker string compared here; otherwise it just logs.
     */
    public void destoryAdByIDForTalbeNix(String adID) {
        try {
            LogUtils.e("AdManagerDestoryAdById", adID);
            if (adID != null && adID.contains("YOUR_TALBENIX_PLACEMENT_ID")) {
                AbsNativeAd nativeAd = adMap.get(adID);
                if (nativeAd != null) {
                    nativeAd.unregisterView();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves adIdList as JSON when it is non-empty, then clears the current instance and nulls the
     * static field, so instance() afterwards returns a new manager with empty maps.
     */
    public void destory() {
        try {


            Gson gson = new Gson();
            if (adIdList != null && adIdList.size() > 0) {
                String settingJson = gson.toJson(adIdList);
                if (settingJson != null && settingJson.length() > 0) {
                    SharedPreferencesUitl.setSharedPreferencesString(mContext, Constants.FOTO_AD_INSTALLED_APP_ADID, settingJson);
                }
            }
            if (instance != null) {
                instance.clear();
            }
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Listeners are emptied first, so no old listener hears about the ads being torn down.
     */
    public void clear() {
        if (listeners != null)
            listeners.clear();
        g.a(mContext).a();
        releaseListAd(adMap);
        releaseListAd(loadingAdsMap);
        releaseListAd(loadedAdsMap);
        releaseListAd(backupAdsMap);

    }

    /**
     * Each ad's failure is caught separately, so the rest are still released and the map is
     * cleared afterwards.
     */
    private void releaseListAd(Map<String, AbsNativeAd> adMap) {
        if (adMap != null) {
            Collection<AbsNativeAd> nativeAdsCollecion = adMap.values();
            for (AbsNativeAd nativeAd : nativeAdsCollecion) {
                if (nativeAd != null) {
                    try {
                        nativeAd.unregisterView();
                        nativeAd.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            adMap.clear();
        }
    }

    private class InternalHandler extends Handler {

        private InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_AD_ERROR:
                    notifyAdErrors((AbsNativeAd) msg.obj);
                    break;
                case MESSAGE_AD_LOADED:
                    notifyAdLoadeds((AbsNativeAd) msg.obj);
                    break;

                case MESSAGE_AD_CLICKED:
                    notifyAdClickeds((AbsNativeAd) msg.obj);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns the existing config when one is set. Otherwise it resolves it the same way as
     * fetchAdConfigInfo, and also falls back to the asset when the stored JSON fails to parse. It
     * starts no fetch and no SDK setup.
     */
    public ConfigBean getConfigBean() {
        if (configBean == null) {
            String configJson = SharedPreferencesUitl.getSharedPreferencesString(mContext, Constants.AD_CONFIG, "");
            if (configJson == null || configJson.trim().length() <= 0) {
                configJson = Utils.getStringFromAsset(mContext, "configad.json");
                SharedPreferencesUitl.setSharedPreferencesString(mContext, Constants.AD_CONFIG, configJson);
                Gson gson = new Gson();
                configBean = gson.fromJson(configJson, ConfigBean.class);
            } else {

                Gson gson = new Gson();
                try {
                    configBean = gson.fromJson(configJson, ConfigBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    configJson = Utils.getStringFromAsset(mContext, "configad.json");
                    SharedPreferencesUitl.setSharedPreferencesString(mContext, Constants.AD_CONFIG, configJson);
                    gson = new Gson();
                    configBean = gson.fromJson(configJson, ConfigBean.class);


                }

                if (!configBean.getVersion().equalsIgnoreCase("" + com.brinedor.antivirusnew.utils.ScreenUtils2.getVersionCode(mContext))) {
                    configJson = Utils.getStringFromAsset(mContext, "configad.json");
                    SharedPreferencesUitl.setSharedPreferencesString(mContext, Constants.AD_CONFIG, configJson);
                    gson = new Gson();
                    configBean = gson.fromJson(configJson, ConfigBean.class);
                }


            }
        }
        return configBean;
    }

    /**
     * True only when the position exists and its pagination value is 1; a missing config or
     * position gives false.
     */
    public boolean isPagnation(String positionId) {
        try {
            if (configBean != null && configBean.getList().size() > 0 && configBean.getList().containsKey(positionId)) {
                int pagination = configBean.getList().get(positionId).getPagination();

                return pagination == 1 ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setConfigBean(ConfigBean configBean) {
        this.configBean = configBean;
    }

    /**
     * Destroys the values of all four maps before clearing them. Unlike clear, it keeps listeners
     * and does not unregister views. An exception from any destroy skips the remaining steps,
     * including the clearing.
     */
    public void clearnMaps() {

        try {
            Set<Map.Entry<String, AbsNativeAd>> nativeAdEntrySet = adMap.entrySet();
            Iterator<Map.Entry<String, AbsNativeAd>> iterator = nativeAdEntrySet.iterator();
            while (iterator.hasNext()) {
                iterator.next().getValue().destroy();
            }

            nativeAdEntrySet = loadedAdsMap.entrySet();

            iterator = nativeAdEntrySet.iterator();
            while (iterator.hasNext()) {
                iterator.next().getValue().destroy();
            }

            nativeAdEntrySet = loadingAdsMap.entrySet();
            iterator = nativeAdEntrySet.iterator();
            while (iterator.hasNext()) {
                iterator.next().getValue().destroy();
            }

            nativeAdEntrySet = backupAdsMap.entrySet();
            iterator = nativeAdEntrySet.iterator();
            while (iterator.hasNext()) {
                iterator.next().getValue().destroy();
            }

            adMap.clear();
            loadedAdsMap.clear();
            loadingAdsMap.clear();
            backupAdsMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getPingStartAppid() {
        return pingStartAppid;
    }

    /**
     * Defaults to 3 × 60 × 1000 = 180000 ms when the position is absent; otherwise refresh_time is
     * in seconds, so 60 gives 60000. An exception yields 0.
     */
    public long getRefreshTime(String adPositionId) {
        try {
            long refreshTime = 3 * 60 * 1000;
            if (configBean != null && configBean.getList().containsKey(adPositionId)) {
                long cacheTime = configBean.getList().get(adPositionId).getCache_time() * 1000;
                long delayTime = configBean.getList().get(adPositionId).getDelay_time() * 1000;
                refreshTime = configBean.getList().get(adPositionId).getRefresh_time() * 1000;
                List<PlatformBean> platformBeenList = configBean.getList().get(adPositionId).getPlatform();
            }
            return refreshTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Defaults to 5 × 60 × 1000 = 300000 ms when the position is absent; otherwise delay_time is
     * in seconds × 1000. An exception yields 0.
     */
    public long getDelayTime(String adPositionId) {
        long delayTime = 5 * 60 * 1000;
        try {

            if (configBean != null && configBean.getList().containsKey(adPositionId)) {
                long cacheTime = configBean.getList().get(adPositionId).getCache_time() * 1000;
                delayTime = configBean.getList().get(adPositionId).getDelay_time() * 1000;
                long refreshTime = configBean.getList().get(adPositionId).getRefresh_time() * 1000;
                List<PlatformBean> platformBeenList = configBean.getList().get(adPositionId).getPlatform();

            }
            return delayTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;


    }


    public boolean adPositionIsExits(String adPositionId) {
        try {
            if (configBean != null && configBean.getList().containsKey(adPositionId)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public List<String> getPackageNameBeanList() {
        if (packageNameBeanList == null)
            packageNameBeanList = new ArrayList<>();
        return packageNameBeanList;
    }

    public void setPackageNameBeanList(List<String> packageNameBeanList) {
        this.packageNameBeanList = packageNameBeanList;
    }

    /**
     * Appends without clearing, so a second call repeats every name already in the list.
     */
    public void getPackageNameList() {
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> appList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<ApplicationInfo> applicationInfoList = pm.getInstalledApplications(PackageManager.GET_SHARED_LIBRARY_FILES);
        for (ApplicationInfo applicationInfo : applicationInfoList) {
            if (filterApp(applicationInfo)) {
                packageNameBeanList.add(applicationInfo.packageName);
            }
        }
    }

    /**
     * Keeps updated system apps and non-system apps. A preinstalled app that was never updated
     * returns false, while a user-installed app or an updated system app returns true.
     */
    public boolean filterApp(ApplicationInfo applicationInfo) {
        if ((ApplicationInfo.FLAG_UPDATED_SYSTEM_APP & applicationInfo.flags) != 0) {
            return true;
        }
        return (ApplicationInfo.FLAG_SYSTEM & applicationInfo.flags) == 0;
    }

    public List<AdIdPositionIdBean> getAdIdList() {

        if (adIdList == null) {
            adIdList = new ArrayList<>();
        }
        return adIdList;
    }

    public void setAdIdList(List<AdIdPositionIdBean> adIdList) {
        this.adIdList = adIdList;
    }
}
