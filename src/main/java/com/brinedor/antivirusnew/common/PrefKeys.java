/*
 * Holds shared key strings and a few shared values used across the app. By their names, most
 * String fields are last-time stamps per ad slot and feature, push and reminder times, app lock
 * and theme settings, and scan and guide flags. None is final, so an assignment anywhere changes
 * what every later reader sees. lockedApps, defaultOne, defaultZero, antivirusPackageName and
 * safeAppPackages hold values rather than key names.
 */
package com.brinedor.antivirusnew.common;

import com.brinedor.antivirusnew.applock.model.AppInfo;

import java.util.ArrayList;

/**
 * Constants of SharePreference
 */
public class PrefKeys {

    /**
     * Keys match on exact, case-sensitive text, and the capitalization inside these values varies
     * between groups, so callers should use the field rather than retyping the text. If a value is
     * changed, anything stored under the old text is no longer found.
     */
    public static String cleanFbAdLastTime = "GetCleanFbAdForLastTime";
    public static String antivirusFbAdLastTime = "GetAntivirusFbAdForLastTime";
    public static String batteryFbAdLastTime = "GetBatteryFbAdForLastTime";
    public static String cpuFbAdLastTime = "GetCpuFbAdForLastTime";
    public static String applockFbAdLastTime = "GetApplockFBAdForLastTime";
    public static String floatFbAdLastTime = "GetFloatFBAdForLastTime";
    public static String toolsFbAdLastTime = "GetToolsFBAdForLastTime";
    public static String remindFbAdLastTime = "GetRemindFBAdForLastTime";
    public static String pagerTwoFbAdLastTime = "GetPagerTwoFBAdForLastTime";
    public static String scanFbAdLastTime = "GetScanFBAdForLastTime";
    public static String antivirusAdmobLastTime = "GetAntivirusAdmobLastTime";
    public static String applockAdmobLastTime = "GetApplockAdmobLastTime";
    public static String cleanAdmobLastTime = "GetCleanAdmobLastTime";
    public static String batteryAdmobLastTime = "GetBatteryAdmobLastTime";
    public static String chargeAdmobLastTime = "GetChargeAdmobLastTime";

    /**
     * A parallel set to the group above, one key per feature, with a different ad segment in each
     * text.
     */
    public static String cleanBdAdLastTime = "GetCleanBDAdForLastTime";
    public static String antivirusBdAdLastTime = "GetAntivirusBDAdForLastTime";
    public static String mainGiftBdAdLastTime = "GetMainGiftBDAdForLastTime";
    public static String batteryBdAdLastTime = "GetBatteryBDAdForLastTime";
    public static String cpuBdAdLastTime = "GetCpuBDAdForLastTime";
    public static String applockBdAdLastTime = "GetApplockBDAdForLastTime";
    public static String floatBdAdLastTime = "GetFloatBDAdForLastTime";
    public static String toolsBdAdLastTime = "GetToolsBDAdForLastTime";
    public static String remindBdAdLastTime = "GetRemindBDAdForLastTime";
    public static String pagerTwoBdAdLastTime = "GetPagerTwoBDAdForLastTime";
    public static String scanBdAdLastTime = "GetScanBDAdForLastTime";

    /**
     * homeApplockServerCache sits in this group, but its text names a cache rather than a time.
     */
    public static String cleanHomeAdLastTime = "GetCleanHomeAdForLastTime";
    public static String antivirusHomeAdLastTime = "GetAntivirusHomeAdForLastTime";
    public static String batteryHomeAdLastTime = "GetBatteryHomeAdForLastTime";
    public static String cpuHomeAdLastTime = "GetCpuHomeAdForLastTime";
    public static String homeApplockServerCache = "HomeApplockServerCache";

    /**
     * Two distinct keys whose texts differ only by the "GetLastTime" prefix; keep them apart when
     * editing.
     */
    public static String lastTimeConfigJson = "GetLastTimeConfigJson";
    public static String configJson = "ConfigJson";

    /**
     * The texts here mix lower_snake, UPPER_SNAKE and CamelCase; the stored spelling is exactly
     * the value, whatever the style of the field name.
     */
    public static String lastCpuTemp = "last_cpu_temp";
    public static String lastCpuTempTime = "last_cpu_temp_time";
    public static String lastCoolCpuTempTime = "last_cool_cpu_temp_time";
    public static String lastCoolCpu = "LAST_COOL_CPU";
    public static String lastPhoneBoost = "last_phone_boost";
    public static String lastJunkClean = "last_junk_clean";
    public static String lastLongTimePush = "LastLongTimePush";
    public static String lastNeedCleanPush ="LastNeedCleanPush";
    public static String lastBatteryLowPush ="LastBatteryLowPush";
    public static String lastCpuHighPush ="LastCpuHighPush";
    public static String lastRamUsedHighPush = "LastRamUsedHighPush";

    /**
     * The ad segment in these two texts is fully upper-case, unlike in the other ad keys.
     */
    public static String chargeFbAdLastTime = "GetChargeFBADLastTime";
    public static String chargeBdAdLastTime = "GetChargeBDADLastTime";

    public static String ignoreVersion = "IgnoreVersion";

    public static String selectedToLocked = "selectedToLocked";

    public static String applockInitSet = "APPLOCK_INIT_SET";

    /**
     * Not a key: a shared in-memory list with no initializer, so it is null until some code
     * assigns it, and it lives only as long as the process.
     */
    public static ArrayList<AppInfo> lockedApps;

    public static String lockerOpenKey = "LOCKER_OPEN_KEY";

    public static String blurBackground = "BlurBackground";

    public static String appLockCurrentPasswordId = "AppLockCurrentPasswordID";

    public static String appLockCurrentPasswordType = "AppLockCurrentPasswordType";

    /**
     * Both value texts are spelled differently from their field names; anything that reads them by
     * string must match the text exactly as written.
     */
    public static String appLockWallpaperSuccess = "AppLockWallpaperSccess";
    public static String appLockBlurWallpaperSuccess = "AppLockBlurWallpaperSccess";

    public static String openTimer = "OPEN_TIMER";

    public static String codeEntry = "CODE_ENTRY";

    /**
     * defaultOne and defaultZero are plain int values, not key names.
     */
    public static int defaultOne = 1;

    public static String breakInCount = "BREAK_IN_COUNT";

    public static int defaultZero = 0;

    public static String switchTakePhoto = "SwitchTakePhoto";

    /** Set when a photo of a wrong entry is taken; the next right entry shows it. */
    public static String intruderCaught = "IntruderCaught";

    public static String isFromShow = "Is_From_Show";

    /**
     * A package name, not a key.
     */
    public static String antivirusPackageName = "com.brinedor.antivirus";

    public static String appLockCurrentPassword = "AppLockCurrentPassword";

    public static String usePasswordThemeDone = "UsePasswordThemeDone";

    public static String passwordThemeDownloadDone = "PasswordThemeDownLoadDone";

    public static String randomKeyboard = "RANDOM_KEYBOARD";

    public static String appLockMode = "AppLockMode";

    public static String appLockDelay = "AppLockDelay";

    public static String showPatternLine = "SHOW_PATTERN_LINE";

    public static String actionNoticeThemeUse = "ACTION_NOTICE_THEME_USE";

    public static String currentPasswordMode = "CurrentPasswordMode";

    /**
     * Package names joined by semicolons, with a semicolon at both ends. Every entry is therefore
     * wrapped on both sides, and a search for ";" + name + ";" cannot match a longer name that
     * merely contains it.
     */
    public static String safeAppPackages = ";com.facebook.katana;com.whatsapp;com.google.android.apps.photos;com.google.android.apps.messaging;com.android.gallery3d;com.android.mms;com.instagram.android;com.twitter.android;com.kakao.talk;com.tencent.mm;com.android.contacts;com.miui.gallery;com.sec.android.gallery3d;jp.naver.line.android;com.google.android.apps.plus;com.google.android.contacts;com.google.android.dialer;com.google.android.talk;";

    public static String loadAppPackageComplete = "LoadAppPackageComplete";

    public static String actionNoticePasswordStyleUse = "ACTION_NOTICE_PASSWORD_STYLE_USE";

    public static String enterPasswordDate = "ENTER_PASSWORD_DATE";

    public static String packName = "PACKNAME";

    public static String dayOpenCount = "DayOpenCount";

    public static String recordDate = "RecordDate";

    public static String hideGiftRedCircle = "HideGiftRedCircle";

    public static String hideGiftRedCircleInMain = "HideGiftRedCircleInMain";

    public static String justBootCompleted = "JustBootCompleted";

    public static String noticeShowTimeStamp = "NoticeShowTimeStamp";

    public static String currentThemeId = "CurrentThemeID";

    public static String currentThemeType = "CurrentThemeType";

    /**
     * The two texts differ only in NUM versus PATTERN, so a slip in either word reads the other
     * cache tag.
     */
    public static String acacheAppNumThemeOnlineLibJsonTag = "ACACHE_APP_NUM_THEME_ONLINELIB_JSON_TAG";

    public static String acacheAppPatternThemeOnlineLibJsonTag = "ACACHE_APP_PATTERN_THEME_ONLINELIB_JSON_TAG";

    public static String sendGuideInitPassword = "SEND_GUIDE_INIT_PASSWORD";

    public static String sendApplockInitSelectApps = "SEND_APPLOCK_INIT_SELECT_APPS";

    public static String sendApplockInitAuthority = "SEND_APPLOCK_INIT_AUTHORITY";

    public static String immediatelyOutStopFor = "IMMEDIATELY_OUT_STOP_FOR";

    public static String mainOkListOver = "MAIN_OK_LIST_OVER";

    public static String mainOkListOverPackage = "MAIN_OK_LIST_OVER_PACKAGE";

    public static String softwareInstallationPackageNumber = "SOFTWARE_INSTALLATION_PACKAGE_NUMBER";

    public static String noAppName= "NO_APP_NAME";

    public static String whetherHaveMove= "WHETHER_HAVE_MOVE";

    public static String whetherHaveMovePhioe= "WHETHER_HAVE_MOVE_PHIOE";

    public static String appOpenTimesCount = "AppOpenTimesCount";

    public static String fiveStarDialogIsShow = "FiveStarDialogIsShow";

    public static String notificationSetOpen = "NOTIFICATION_SET_OPEN";

    public static String notificationFirstTime= "NOTIFICATION_FIRST_TIME";

    /**
     * These four texts say "Requst" where the field names say Request; use the fields.
     */
    public static String lastAntivirusRequestNewFb = "LastAntivirusRequstNewFB";

    public static String lastAntivirusRequestNewBd = "LastAntivirusRequstNewBD";

    public static String lastRemindRequestNewFb = "LastRemindRequstNewFB";

    public static String lastRemindRequestNewBd = "LastRemindRequstNewBD";

    public static String chargeLockscreenDialog = "ChargeLockscreenDialog";

    public static String floatTipDialogIsShow = "FloatTipDialogIsShow";

    public static String xiaomiFloatPermission = "XIAOMI_FLOAT_POERMISSION";

    public static String firstComeExamine = "FIRST_COME_EXAMNE";

    public static String realTimeGuard = "REAL_TIME_GUARD";

    public static String  lastAntivirusScan = "LAST_ANTIVIRUS_SCAN";

    public static String  antivirusNoDealProblem = "ANTIVIRUS_NO_DEAL_PROBLEM";

    public static String  ignoreList = "IGNORE_LIST";

    /**
     * These three texts are spelled differently from their field names; match the text exactly
     * when reading stored values by string.
     */
    public static String virusReservoirUpdate = "VIRUS_RESEROIR_UPDATA";

    public static String virusPresentVersions = "VIRUS_PRESENT_VERDIONS";

    public static String virusVersionsOld = "VIRUS_VERDIONS_OLD";

    public static String firstTime = "FIRST_TIME";

    public static String hasCreateShortcut = "HAS_CREATE_SHORTCUT";

    public static String firstTimeGuide = "FIRST_TIME_GUIDE";

    public static String lastShowApplockTipTime = "LAST_SHOW_APPLOCK_TIP_TIME";

    public static String lastSavePower = "LAST_SAVE_POWER";

    public static String groupNumber = "GroupNumber";

    public static String lockViewPurchaseGuidance="LockViewPurchaseGuidance";

    public static String googleService = "GoogleService";

    /**
     * These last three fields use upper-case names that match their texts, unlike the camelCase
     * fields above; both styles behave the same.
     */
    public static String LAST_SCREEN_ON_TIME = "LAST_SCREEN_ON_TIME";

    public static String ANTIVIRUS_PUSH_TIME = "ANTIVIRUS_PUSH_TIME";

    public static String INPUT_LOCKED = "INPUT_LOCKED";
}
