/*
 * Shared string and number constants for the ad layer: preference keys, durations in milliseconds,
 * endpoint addresses and ad-source names. AdManager reads AD_CONFIG, GetADLastLockConfigJsonTime,
 * KEY_RETAINED_TIME_PREFIX, FOTO_AD_INSTALLED_APP_ADID, MOBVISTA_INIT_SDK and
 * HTTP_URL_GET_ADCONFIG.
 */
package com.brinedor.adcommon;

public class Constants {
    public static final String AD_CONFIG = "ad_config_str";
    public static final String AD_PACKAGE_NAME_LIST = "package_name_list_str";
    public static final String AD_PROMOTION_PRIORITY   = "promotion_priority_str";

    public static final String FOTO_AD_INSTALLED_APP_ADID = "fotoad_installed_app_adid";

    public static final String GetADLastLockConfigJsonTime = "get_ad_last_lock_config_json_time";

    public static final String AD_SHAREDPREFERENCES_NAME = "ad_shares";
    /**
     * AdManager appends the ad id to this prefix to store each ad's load time.
     */
    public static final String KEY_RETAINED_TIME_PREFIX = "ad_time_prefix";
    public static final String NumberAdImpressionsForTheDay = "The_number_of_ad_impressions_for_the_day";
    /**
     * 60 × 1000 = 60000 ms, one minute.
     */
    public static final long AD_MAX_RETAINED_TIME =  60 * 1000;


    /**
     * 24 × 60 × 60 × 1000 = 86400000 ms; the product fits in an int before it is widened to long.
     */
    public static final long NumberAdImpressionsForTheDayCacheTime = 24 * 60 * 60 * 1000;


    public static final String OPEN_APPLICATION_TIMES = "open_application_times";


    /**
     * Not final, so these addresses can be reassigned at runtime; the config address is used by
     * AdManager's background fetch.
     */
    public static String HTTP_URL_GET_PROMOTION ="https://adapi.example/advertising/promotionV2";
    public static String HTTP_URL_GET_STATISTICS = "https://adapi.example/advertising/statistics";
    public static String HTTP_URL_GET_ADCONFIG = "https://cdn.adapi.example/advertising.json";

    public static String FROM_PLATFOM = "weather_latfom_show_time";
    public static String FROM_FOR_LUCKY_MONKEY_PLATFOM = "weather_lucky_monkey_latfom_show_time";
    public static String FROM_IS_NEW_USER = "weather_is_new_user_times";
    public static String AD_TWO_INTERSTITIAL_TIME = "ad_two_interstitial_time";


    public static long FROM_PLATFOM_TIME_ONE_DAY = 24 * 60 * 60 * 1000;
    public static long FROM_PLATFOM_TIME_ONE_HOUR = 60 * 60 * 1000;
    public static long FROM_PLATFOM_TIME_TWO_MINUTE = 2 * 60 * 1000;

    /**
     * Source names differ in case (for example "MobVista" and "pingStart"), so exact comparisons
     * must match that case.
     */
    public static String FROM_BAIDU = "baidu";
    public static String FROM_FACEBOOK = "facebook";
    public static String FROM_FOTOSDK = "fotosdk";
    public static String FROM_ADMOB = "admob";
    public static String FROM_YEAHMOBI = "yeahmobi";
    public static String FROM_PINGSTART = "pingStart";
    public static String FROM_TALBENIX = "talbenix";

    public static String FROM_PROMOTION = "Promotion";
    public static String FROM_MOBVISTA = "MobVista";
    public static String FROM_MOPUB = "MoPub";
    public static String FROM_KIKA= "kika";


    public static String POSITION_FOR_LUCKY_MONKEY_ADREQUEST = "lucky_mongkey_position";


    /**
     * Read with a default of 1 by fetchAdConfigInfo to choose how the SDK is initialized.
     */
    public static String MOBVISTA_INIT_SDK = "MobVistaIsInitSdk";
}
