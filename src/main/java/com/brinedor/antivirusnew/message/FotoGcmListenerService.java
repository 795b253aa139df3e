/*
 * Turns incoming push messages into notifications or update prompts. onMessageReceived reads the
 * message text, a title that falls back to the app name, and a numeric type from the data bundle,
 * then logs an analytics event and dispatches on the type. Type 1 shows a plain notification; type
 * 2 compares a version number in a JSON payload with the installed version; type 3 shows the plain
 * notification only while a locker preference is off; 0 and other values do nothing. The title,
 * message and context fields are set on each delivery and read by the notification methods, so
 * those methods work only after onMessageReceived has filled them.
 */
package com.brinedor.antivirusnew.message;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.receiver.NotificationReceiver;
import com.brinedor.antivirusnew.utils.JsonOptUtils;
import com.brinedor.antivirusnew.utils.LogUtils2;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;
import com.google.android.gms.gcm.GcmListenerService;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import org.json.JSONObject;

public class FotoGcmListenerService extends GcmListenerService {

    /**
     * Event name shared by reportUpdateStatus and reportShow, so both update outcomes are recorded
     * under one analytics event.
     */
    private final String statusTag = "GCMMessageStatus";
    private String title;
    private String message;
    private int messageType = 1;
    /**
     * Target version code from the update payload; 0 means none was given.
     */
    private int versionNum = 0;
    private String url;
    private String description;
    private Context context;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);


        try {
            // Crash reporting is set up on every delivery; any exception from it is printed and
            // handling continues.
            Fabric.with(this, new Crashlytics());
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils2.log("aaa", "onMessageReceived");

        if (null != data) {

            context = this;

            message = data.getString("message");
            // A message with no text is dropped entirely, with no analytics event and no
            // notification.
            if (TextUtils.isEmpty(message)) {
                return;
            }

            title = data.getString("title");
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.my_app_name);
            }

            // A missing fototype key yields 1, and an empty string is also turned into 1 below, so
            // both produce a plain notification.
            String typeStr = data.getString("fototype", "1");

            if (TextUtils.isEmpty(typeStr)) {
                messageType = 1;
                LogUtils2.log("aaa", "//messageTypenull:" + messageType);
            } else {

                try {
                    messageType = Integer.parseInt(typeStr);

                    LogUtils2.log("aaa", "//messageType:" + messageType);
                } catch (Throwable ignored) {

                }
            }

            if (from.startsWith("/topics/")) {
                // message received from a topic
            }

            try {
                HashMap<String, String> valueMap = new HashMap<>();
                // The type is logged before dispatch, so types with no matching case are still
                // counted.
                valueMap.put("type", String.valueOf(messageType));
                EventLogger.logEventWithAttributes("Gcm_Message_Received_收到谷歌推送", valueMap);
            } catch (Exception e) {
                e.printStackTrace();
            }


            switch (messageType) {
                case 0: {
                    break;
                }
                case 1: {//普通消息
                    showNormalNotification();

                    break;
                }
                case 2: {// 更新消息
                    handleUpdateMessage(data);
                    break;
                }
                case 3: { // Locker消息

                    handleLockerState();

                    break;
                }

            }

        }
    }

    private void handleLockerState() {
        try {

            // The preference defaults to true, so a notification appears only after the locker has
            // been switched off explicitly.
            boolean isLockerOn = PrefUtils.getBoolean(PrefKeys.lockerOpenKey, true);
            if (!isLockerOn) {
                showNormalNotification();
            }

            LogUtils2.log("aaa", "//isLockerOn: " + isLockerOn);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void handleUpdateMessage(Bundle data) {
        try {


            // The payload is a JSON string under fotodata with keys vernum, url and des, read with
            // defaults of 0 and empty strings. Invalid JSON throws into the catch below, and no
            // status is reported in that case.
            String jsonString = data.getString("fotodata");
            if (!TextUtils.isEmpty(jsonString)) {


                LogUtils2.log("aaa", "//json: " + jsonString);

                JSONObject json = new JSONObject(jsonString);
                if (null != json) {
                    versionNum = JsonOptUtils.optInt(json, "vernum", 0);
                    url = JsonOptUtils.optString(json, "url", "");
                    description = JsonOptUtils.optString(json, "des", "");

                    // Only an offered version above 0, on a device with the com.android.vending
                    // package installed, is compared; otherwise status 0 is reported. Example:
                    // vernum 120 with installed code 118 shows the prompt and reports show;
                    // installed code 120 or 125 reports 2; an installed code of 0 or less reports
                    // 1.
                    if (versionNum > 0 && ScreenUtils2.isAppInstalled(context, "com.android.vending")) {
                        // getVersionCode returns a string, so a non-numeric value throws
                        // NumberFormatException, which is caught below with no status sent.
                        int currentVersionNum = Integer.parseInt(ScreenUtils2.getVersionCode(context));
                        if (currentVersionNum <= 0) {
                            reportUpdateStatus("1");
                            LogUtils2.log("aaa", "//dealUpdate: " + 1);
                        } else {
                            if (currentVersionNum >= versionNum) {
                                reportUpdateStatus("2");
                                LogUtils2.log("aaa", "//dealUpdate: " + 2);
                            } else {
                                showUpdateNotification();
                                reportShow();
                            }
                        }
                    } else {
                        reportUpdateStatus("0");
                        LogUtils2.log("aaa", "//dealUpdate: " + 0);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();


        }
    }

    /**
     * Sends the outcome as value destroy:<code>, e.g. destroy:2 when the installed version is
     * already current.
     */
    private void reportUpdateStatus(String destroy) {
        try {
            HashMap<String, String> valueMap = new HashMap<>();
            valueMap.put("value", "destroy:" + destroy);
            EventLogger.logEventWithAttributes(statusTag, valueMap);
        } catch (Throwable ignored) {
        }
    }

    private void reportShow() {

        try {
            HashMap<String, String> valueMap = new HashMap<>();
            valueMap.put("value", "show");
            EventLogger.logEventWithAttributes(statusTag, valueMap);
        } catch (Throwable ignored) {
        }

    }

    private void showNormalNotification() {


        try {

            // The cast needs the icon resource to be a BitmapDrawable; any other drawable type
            // throws ClassCastException, which the Exception handler absorbs, and then no
            // notification appears.
            Bitmap bmp = ((BitmapDrawable) (context.getResources().getDrawable(R.drawable.antivirus_icon))).getBitmap();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            // Both a tap and a dismissal go as broadcasts to NotificationReceiver; the action
            // string tells them apart, and type extra 0 marks a plain notice.
            Intent buttonIntent = new Intent(this, NotificationReceiver.class);
            buttonIntent.setAction("online_notice_open_app_click");
            buttonIntent.putExtra("type", 0);

            // Both PendingIntents use request code 0 but differ by action, so Android keeps them
            // distinct; FLAG_UPDATE_CURRENT refreshes the extras of an existing one rather than
            // keeping old ones.
            PendingIntent clickPendingIntent = PendingIntent.getBroadcast(this, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent cancelIntent = new Intent(this, NotificationReceiver.class);
            cancelIntent.setAction("online_notice_open_app_cancel");
            cancelIntent.putExtra("type", 0);
            PendingIntent cancelPtndingIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification;
            // API 16 and above use the platform builder with a large icon; older releases fall
            // back to NotificationCompat without one.
            if (Build.VERSION.SDK_INT >= 16) {
                notification = buildNotification(
                        context,
                        clickPendingIntent,
                        cancelPtndingIntent,
                        title, message, R.drawable.antivirus_icon, bmp);
            } else {
                notification = buildCompatNotification(
                        context,
                        clickPendingIntent,
                        cancelPtndingIntent,
                        title, message);
            }

            notification.flags |= Notification.FLAG_AUTO_CANCEL; // 添加点击后清除消息功能

            notification.defaults |= Notification.DEFAULT_SOUND; // Default sound

            // Every notification here uses id 0, so a new push replaces whatever notification this
            // service showed before, whether plain or update.
            notificationManager.notify(0, notification);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error ignored) {
        }


    }


    private void showUpdateNotification() {

        try {
            Bitmap bmp = ((BitmapDrawable) (context.getResources().getDrawable(R.drawable.antivirus_icon))).getBitmap();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            Intent buttonIntent = new Intent(this, NotificationReceiver.class);
            // Works like showNormalNotification, but the actions name the update path and the type
            // extra is 1, so NotificationReceiver can tell an update prompt from a plain notice;
            // the text still comes from the push's title and message.
            buttonIntent.setAction("online_notice_update_app_click");
            buttonIntent.putExtra("type", 1);

            PendingIntent clickPendingIntent = PendingIntent.getBroadcast(this, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent cancelIntent = new Intent(this, NotificationReceiver.class);
            cancelIntent.setAction("online_notice_update_app_cancel");
            cancelIntent.putExtra("type", 1);
            PendingIntent cancelPtndingIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification;
            if (Build.VERSION.SDK_INT >= 16) {
                notification = buildNotification(
                        context,
                        clickPendingIntent,
                        cancelPtndingIntent,
                        title, message, R.drawable.antivirus_icon, bmp);
            } else {
                notification = buildCompatNotification(
                        context,
                        clickPendingIntent,
                        cancelPtndingIntent,
                        title, message);
            }


            notification.flags |= Notification.FLAG_AUTO_CANCEL; // 添加点击后清除消息功能

            notification.defaults |= Notification.DEFAULT_SOUND; // Default sound

            notificationManager.notify(0, notification);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error ignored) {
        }


    }

    /**
     * Static and free of instance state, so the result depends only on the arguments; the
     * annotations mark it as API 16 code, matching the SDK check at both call sites.
     */
    @SuppressLint("NewApi")
    @TargetApi(16)
    protected static Notification buildNotification(Context context, PendingIntent clickIntent, PendingIntent cancelIntent, String title, String message, int smallIcon, Bitmap bigIcon) {
        return new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(clickIntent)
                .setDeleteIntent(cancelIntent)
                .setSmallIcon(smallIcon)
                .setLargeIcon(bigIcon)
                .build();
    }


    /**
     * Path for releases before API 16: the support builder with no large icon, always using the
     * app icon as the small icon.
     */
    private Notification buildCompatNotification(
            Context context,
            PendingIntent clickIntent, PendingIntent cancelIntent,
            String title, String message) {
        return new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(clickIntent)
                .setDeleteIntent(cancelIntent)
                .setSmallIcon(R.drawable.antivirus_icon)
                .build();
    }

}
