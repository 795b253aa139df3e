/*
 * Reacts to package install and removal broadcasts. On install it scans the new package with
 * AVLEngine when real-time guard is on and the engine is ready. It then opens an alert screen for
 * a flagged result or posts a safety notification, and may follow with an app-lock prompt. On
 * removal it keeps only the still-installed packages in the stored lock list and broadcasts
 * SelectAppForLockDone. The static installedPackage is shared with NotificationReceiver, which
 * launches that package when the safety notification is tapped.
 */
package com.brinedor.antivirusnew.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.AVLEngine;
import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.UserInstallAppActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.util.ArrayList;

public class UserInstallAppReceiver extends BroadcastReceiver {
    /**
     * Collects still-installed locked packages during a removal broadcast, before the preference
     * is rewritten.
     */
    private ArrayList<String> pendingPackages = new ArrayList<String>();
    private RemoteViews notificationViews;
    /**
     * Starts true and is cleared only when the alert screen opens, which then suppresses the
     * app-lock prompt for that install.
     */
    private boolean showOpenNotice = true;

    public static String installedPackage;

    /**
     * Set by the scan in onReceive and read by showSafetyNotification for the app name, so that
     * method needs a scan to have run first.
     */
    AVLAppInfo scanResult;

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String action = intent.getAction();

        // strip the "package:" scheme prefix
        installedPackage = intent.getDataString().substring(8);

        if (action.equals("android.intent.action.PACKAGE_ADDED")) {
            if (TextUtils.isEmpty(installedPackage))
                return;

            boolean realTimeGuard = PrefUtils.getBoolean(PrefKeys.realTimeGuard,true);

            // With guard off or the engine not yet initialised, no scan or notification happens,
            // and only the app-lock prompt below can follow.
            if (realTimeGuard && AntivirusApplication.engineInitialized) {
                scanResult = AVLEngine.Scan(context,installedPackage);

                if(scanResult!= null){

                    // Packages whose name contains brinedor skip the result checks and always get
                    // the safety notification.
                    if(installedPackage.contains("brinedor")) {
                        showOpenNotice = true;
                        showSafetyNotification(context);
                    } else if(!hasVirusName(scanResult.getVirusName()) && scanResult.getDangerLevel()!= 0){
                        Intent alert = new Intent(context, UserInstallAppActivity.class);
                        alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        alert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        alert.putExtra("pkg", installedPackage);
                        alert.putExtra("VirusName",scanResult.getVirusName());
                        alert.putExtra("dangerLevel",scanResult.getDangerLevel());
                        context.startActivity(alert);
                        showOpenNotice = false;
                    }else {
                        showOpenNotice = true;
                        showSafetyNotification(context);
                    }
                }
            }

            if (showOpenNotice) {
                boolean isAppLockInited = PrefUtils.getBoolean(PrefKeys.applockInitSet, false);
                boolean isAppLockEnable = PrefUtils.getBoolean(PrefKeys.lockerOpenKey, true);
                boolean isShowOpenNotice = PrefUtils.getBoolean("OPEN_INSTALLED_NOTIFY", false);

                // All three preferences must hold, and with their defaults (setup false, locker
                // true, prompt false) no prompt opens. This starts the applock
                // UserInstallAppActivity, a different class from the alert screen above.
                if (isAppLockInited && isAppLockEnable && isShowOpenNotice) {
                    Intent alert = new Intent(this.context,
                            com.brinedor.antivirusnew.applock.activity.UserInstallAppActivity.class);
                    alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    alert.putExtra("pkg", installedPackage);
                    this.context.startActivity(alert);
                }
            }

        } else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {

            // The preference is a semicolon-separated list: for ";a;b;c;" the split yields an
            // empty first entry, which is skipped, and if b was the removed app the list is
            // rewritten as ";a;c;".
            String packs = PrefUtils.getString(PrefKeys.selectedToLocked, "");
            String[] allPacks = packs.split(";");
            for (int i = 0; i < allPacks.length; i++) {
                if (!allPacks[i].equals("")) {
                    boolean installed = ScreenUtils2.isAppInstalled(this.context, allPacks[i]);
                    if (installed) {
                        pendingPackages.add(allPacks[i]);
                    }
                }
            }
            String premult = ";";
            for (int i = 0; i < pendingPackages.size(); i++) {
                String packname = pendingPackages.get(i);
                boolean installed = ScreenUtils2.isAppInstalled(this.context, packname);
                if (installed) {
                    premult += packname + ";";
                }
            }
            PrefUtils.putString(PrefKeys.selectedToLocked, premult);
            // Sent after the preference is written, so receivers read the pruned list.
            Intent intentbroad = new Intent("SelectAppForLockDone");
            this.context.sendBroadcast(intentbroad);
        }

    }

    /**
     * Turns brackets into slashes and splits on slashes, so the name needs at least three parts
     * after split drops trailing empty parts; a null or empty name, or one with fewer parts, gives
     * false.
     */
    private boolean hasVirusName(final String virusName) {
        boolean ret = false;
        if (!TextUtils.isEmpty(virusName)) {
            String name = virusName.replace("[", "/").replace("]", "/");
            String[] nameArray = name.split("/");
            if (nameArray != null && nameArray.length > 2) {
                String vn = nameArray[2];
                if (vn.startsWith("")) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public void showSafetyNotification(Context context) {
        try {
            FlurryAgent.logEvent("LocalPushService_安装应用安全通知");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The click intent carries type 11, the id posted below, so NotificationReceiver cancels
        // this notification and then launches installedPackage.
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("LOCAL_NOTIFICATION_CLICKED_SAFETY_APP");
        intent.putExtra("type", 11);
        // Both pending intents use request code 0 but differ in action, so they stay separate;
        // FLAG_CANCEL_CURRENT replaces any earlier click intent with this one, and the delete
        // intent is one-shot.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent cancelled_intent = new Intent(context, NotificationReceiver.class);
        cancelled_intent.setAction("local_notification_cancelled");
        cancelled_intent.putExtra("type", 11);
        PendingIntent cancelledPendingIntent = PendingIntent.getBroadcast(context, 0, cancelled_intent, PendingIntent.FLAG_ONE_SHOT);

        notificationViews = new RemoteViews(context.getPackageName(), R.layout.view_safety_app_push);
        notificationViews.setImageViewResource(R.id.tv_local_push_junk_size, R.drawable.antivirus_icon);

        // scanResult must be non-null here; onReceive calls this only after a non-null scan
        // result.
        String title = String.format(context.getString(R.string.installed_safety_app), scanResult.getAppName());
        notificationViews.setTextViewText(R.id.tv_ram_local_push_title, title);

        String content = context.getString(R.string.my_app_name) + " " + context.getString(R.string.installed_goto_open);
        notificationViews.setTextViewText(R.id.tv_clean_local_push_text, content);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.antivirus_icon)
                .setContentTitle(context.getString(R.string.my_app_name))
                .setAutoCancel(true)
                .setContent(notificationViews)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(cancelledPendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancelling id 11 first removes any earlier safety notification before the new one is
        // posted under the same id.
        notificationManager.cancel(11);
        notificationManager.notify(11, builder.build());
    }
}
