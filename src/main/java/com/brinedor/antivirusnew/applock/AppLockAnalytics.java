/*
 * Sends Flurry analytics events for the app lock screens, the guide and the lock service. Two
 * guide events are gated by a boolean preference, so each is sent once until that preference is
 * cleared. The others are sent on every call, some with string parameters built in a HashMap. Most
 * calls catch exceptions, either silently or by printing the stack trace, but the two service
 * events let them reach the caller.
 */
package com.brinedor.antivirusnew.applock;

import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;

import java.util.HashMap;

public class AppLockAnalytics {

    /**
     * The flag is read and then set before logEvent runs, so later calls return early even if this
     * one's logging threw.
     */
    public static void logInitPasswordGuide() {
        if (PrefUtils.getBoolean(PrefKeys.sendGuideInitPassword, false)) return;

        PrefUtils.putBoolean(PrefKeys.sendGuideInitPassword, true);
        try {
            FlurryAgent.logEvent("User_guide_init_password_进入隐私卫士导览页_设置初始密码");
        } catch (Exception ignored) {}
    }

    public static void logInitPasswordFinished() {
        try {
            FlurryAgent.logEvent("User_guide_init_password_finished_隐私卫士导览页_设置初始密码完成");
        } catch (Exception ignored) {}
    }

    /**
     * Uses its own preference key, so this event is gated separately from the init-password one.
     */
    public static void logSelectAppsGuide() {
        if (PrefUtils.getBoolean(PrefKeys.sendApplockInitSelectApps, false)) return;

        PrefUtils.putBoolean(PrefKeys.sendApplockInitSelectApps, true);
        try {
            FlurryAgent.logEvent("User_goto_applock_selectapps_进入应用锁导览页_选择加锁应用");
        } catch (Exception ignored) {}
    }

    /**
     * The count is sent as its decimal string, for example 3 becomes "3"; "authority" is always
     * sent as "false".
     */
    public static void logGuideFinished(int count){
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("LockAppCount",String.valueOf(count));// 加锁的app数量

            params.put("authority","false");

            FlurryAgent.logEvent("User_finish_guide_完成应用锁导览页", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * dtim is sent as its decimal string under "queryTime", and type is passed through as given.
     */
    public static void logAppListShown(String type, long dtim){
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("type",type);
            params.put("queryTime",String.valueOf(dtim));
            FlurryAgent.logEvent("User_guide_appselected_listApp_用户应用锁导览App显示", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Has no try/catch, so any exception from FlurryAgent reaches the caller.
     */
    public static void logServiceStarted(){
        FlurryAgent.logEvent("start_AppLockService_应用锁服务启动");
    }


    public static void logServiceStopped(){
        FlurryAgent.logEvent("destory_AppLockService_应用锁服务结束");
    }

    /**
     * A null or empty date skips the event entirely, whatever the count.
     */
    public static void logDayOpenCount(String today, int count){
        if(TextUtils.isEmpty(today)){
            return;
        }
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("date",today);  // 日期
            params.put("dayOpenCount",String.valueOf(count)); //统计
            FlurryAgent.logEvent("dayOpenCount_每日应用锁锁屏页出现次数统计", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Failures are swallowed with nothing printed, as in the other theme and album click events
     * below.
     */
    public static void logNumberThemeClicked(){
        try {
            FlurryAgent.logEvent("Applock_theme_number_clicked_应用锁主题页面_进入数字主题");
        }catch (Exception e){
        }
    }

    public static void logPatternThemeClicked(){
        try {
            FlurryAgent.logEvent("Applock_theme_pattern_clicked_应用锁主题页面_进入手势主题");
        } catch (Exception e){
        }
    }

    public static void logDiyThemeClicked(){
        try {
            FlurryAgent.logEvent("Applock_theme_DIY_clicked_应用锁主题页面_进入DIY主题");
        } catch (Exception e){
        }
    }


    public static void logIntruderAlbumClicked(){
        try {
            FlurryAgent.logEvent("Applock_Intruder_Album_clicked_应用锁安全进入，入侵者相册");
        } catch (Exception e){
        }
    }



}
