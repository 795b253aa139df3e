/*
 * Handles broadcasts from the app's own notifications. It dismisses the notification whose id
 * arrives in the type extra and brings up the main screen for non-cancel actions. It then opens a
 * feature screen, launches the just-installed app, or opens the store or a web page, and logs a
 * click or cancel event. The action checks run one after another rather than as one chain, so each
 * action reaches every block that matches it. Each analytics call sits in its own try, so a
 * logging failure does not stop the rest.
 */
package com.brinedor.antivirusnew.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.AntivirusMainActivity;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.antivirus.AntivirusScanActivity;
import com.brinedor.antivirusnew.junkclean.JunkCleanActivity;
import com.brinedor.antivirusnew.process.ProcessManagerActivity;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class NotificationReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// A failure to start crash reporting is printed and does not stop handling of the
		// broadcast.
		try {
			Fabric.with(context, new Crashlytics());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String action = intent.getAction();
		// -1 marks an intent without a notification id; UserInstallAppReceiver sends 11, the id it
		// posts its safety notification under, so tapping or dismissing that notification clears
		// it here.
		int type = intent.getIntExtra("type", -1);
		if(type != -1) {
			NotificationManager manager = (NotificationManager) 
					context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(type);
		}
		
		// Cancel actions open nothing: online_notice_open_app_cancel ends in _cancel and skips
		// this, while LOCAL_NOTIFICATION_CLICKED_JUNK_RUN starts the main screen here and then the
		// junk screen in the switch on top of it.
		if (!action.equals("local_notification_cancelled") && !action.endsWith("_cancel")) {
			Intent mIntent = new Intent(context, AntivirusMainActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(mIntent);
		}
		
		switch (action) {
		case "LOCAL_NOTIFICATION_CLICKED_ANTIVIRUS_RUN":
			try {
				FlurryAgent.logEvent("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent scanIntent = new Intent(context, AntivirusScanActivity .class);
			// NO_HISTORY keeps this screen out of the back stack once the user leaves it, so
			// returning goes to the main screen started above.
			scanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(scanIntent);
			break;
		case "LOCAL_NOTIFICATION_CLICKED_RAM_CLEAN_RUN":
			try {
				FlurryAgent.logEvent("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent memIntent = new Intent(context, ProcessManagerActivity.class);
			memIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(memIntent);
			break;
		case "LOCAL_NOTIFICATION_CLICKED_JUNK_RUN":
			try {
				FlurryAgent.logEvent("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent junkIntent = new Intent(context, JunkCleanActivity.class);
			junkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(junkIntent);
			break;
		}
		
		if (action.equals("LOCAL_NOTIFICATION_CLICKED_SAFETY_APP")) {
			try {
				FlurryAgent.logEvent("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// installedPackage is the static field last set by UserInstallAppReceiver for an added
			// or removed package; a null launch intent, such as for a package without a launcher
			// activity, leads to the failure toast.
			Intent it = context.getPackageManager().getLaunchIntentForPackage(UserInstallAppReceiver.installedPackage);
			if (it != null) {
				context.startActivity(it);
			} else {
				Toast.makeText(context, 
						context.getString(R.string.Dialog_content_particulars_start_fail), 
						Toast.LENGTH_SHORT).show();
			}
		}
		
		if(action.equals("local_notification_cancelled")) {
			try {
				FlurryAgent.logEvent("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Log.i("NotificationReceiver", "");
		}
		
		if (action.equals("online_notice_open_app_click")) {
			try {
				Intent i = new Intent(context, AntivirusMainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				
				// The event map is built after startActivity in the same try, so if starting the
				// activity throws, the click is not logged.
				HashMap<String, String> e = new HashMap<>();
				e.put("value", "click");
				FlurryAgent.logEvent("", e);
				EventLogger.logEventWithAttributes("", e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (action.equals("online_notice_open_app_cancel")) {
			try {
				HashMap<String, String> e = new HashMap<>();
				e.put("value", "cancel");
				FlurryAgent.logEvent("", e);
				EventLogger.logEventWithAttributes("", e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (action.equals("online_notice_update_app_click")) {
			try {
				// Opening the store and logging share one try, so a failure in getMarketUrl or
				// openMarket also skips the click event.
				String url = ScreenUtils2.getMarketUrl(context);
				ScreenUtils2.openMarket(url, context);
				
				HashMap<String, String> e = new HashMap<>();
				e.put("value", "click");
				FlurryAgent.logEvent("", e);
				EventLogger.logEventWithAttributes("", e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (action.equals("online_notice_update_app_cancel")) {
			try {
				HashMap<String, String> e = new HashMap<>();
				e.put("value", "cancel");
				FlurryAgent.logEvent("", e);
				EventLogger.logEventWithAttributes("", e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (action.equals("online_notice_open_url_click")) {
			String webUrl = intent.getStringExtra("webUriString");
			// A missing or empty webUriString ends handling here, before any URL is opened or any
			// event is logged.
			if (TextUtils.isEmpty(webUrl)) {
				return;
			}
			
			try {
				ScreenUtils2.openUrl(context, webUrl);
				HashMap<String, String> e = new HashMap<>();
				e.put("value", "click");
				FlurryAgent.logEvent("", e);
				EventLogger.logEventWithAttributes("", e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (action.equals("online_notice_open_url_cancel")) {
			try {
				HashMap<String, String> e = new HashMap<>();
				e.put("value", "cancel");
				FlurryAgent.logEvent("", e);
				EventLogger.logEventWithAttributes("", e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
