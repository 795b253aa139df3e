/*
 * Runs as a long-lived background service that posts local reminder notifications: screen-on and
 * battery-change broadcasts, caught by receivers registered in onCreate and removed in onDestroy,
 * drive a set of check methods. Each check compares the current time with a timestamp kept through
 * PrefUtils, seeds that timestamp with the current time on first use, and calls a matching show
 * method once more than the set number of hours has passed and, for some checks, an extra
 * condition holds. Every show method logs a Flurry event, stores the current time under its own
 * timestamp key, and builds a custom RemoteViews notification whose click and dismissal are sent
 * as broadcasts to NotificationReceiver. All of them post under the same notification id, so only
 * the latest one stays visible.
 */
package com.brinedor.antivirusnew.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.junkclean.CacheCleanUtils;
import com.brinedor.antivirusnew.junkclean.FileSizeFormatter;
import com.brinedor.antivirusnew.receiver.NotificationReceiver;
import com.brinedor.antivirusnew.utils.LogUtils2;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

public class LocalPushService extends Service {
	private RemoteViews notificationView;
	private BroadcastReceiver batteryReceiver;
	private IntentFilter batteryFilter;
	/**
	 * batteryPercent stays -1 until a battery broadcast arrives with a non-negative level and a
	 * positive scale; a later broadcast that fails that test leaves the previous percent in place.
	 */
	int batteryLevel = 0;
	int batteryScale = 0;
	int batteryPercent = -1; 

	private BroadcastReceiver screenOnReceiver;
	private BroadcastReceiver extraReceiver;
	private IntentFilter screenFilter;
	/**
	 * One hour in milliseconds (3,600,000); the hour counts below divide by it with integer
	 * division, so 24 h 59 min counts as 24.
	 */
	int hourMillis = 1000*60*60;

	private boolean needRefresh = true;

	private long junkSize;

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while a service instance is
	 * alive.
	 */
	private static LocalPushService instance = null;
	/**
	 * Every threshold below is compared with a strict greater-than, so 24 means a push only from
	 * the 25th whole hour and 48 only from the 49th.
	 */
	int maxIdleHours = 48;
	int cleanPushHours = 24;
	int junkPushHours = 24;
	int ramPushHours = 24;
	int batteryPushHours = 24;
	int screenHoursThreshold = 24;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void launchService(Context context) {
		// The intent carries no action, so onStartCommand never treats it as a stop request.
		Intent i = new Intent(context, LocalPushService.class);
		context.startService(i);
		Log.i("LocalPushService", "LocalPushService开启了！！！");
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		
		// Both receivers are registered before the try block, so a failure inside it does not stop
		// the checks from running.
		registerBatteryReceiver();
		registerScreenReceiver();
		
		try {

			// The foreground call runs only below API 18, using a blank Notification and id 1220.
			if (android.os.Build.VERSION.SDK_INT < 18) {
				super.startForeground(1220, new Notification());
			}
			checkForegroundSupport();
			
			// The Flurry session shares the try block with the foreground call, so if that call
			// throws the session is not started and the catch only logs.
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
			FlurryAgent.logEvent("startNoticeService_通知栏服务启动");
		
		} catch (Exception e) {
			Log.i("LocalPushService", "nani?????");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only an intent whose action is exactly "stopLocalPushService" stops the service; a null
		// intent or a missing action falls through to the normal return.
		if (intent != null && intent.getAction() != null) {
			if (intent.getAction().equals("stopLocalPushService")) {
				// stopSelf leads to onDestroy, which removes the receivers and ends the Flurry
				// session.
				stopSelf();
			}
		}


		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleanup sits in one try, so an exception from any unregister call skips the rest,
		// including ending the Flurry session.
		try {
			instance = null;
			if (batteryReceiver != null) {
				unregisterReceiver(batteryReceiver);
			}
			if (screenOnReceiver != null) {
				unregisterReceiver(screenOnReceiver);
			}
			if (extraReceiver != null) {
				unregisterReceiver(extraReceiver);
			}

			FlurryAgent.logEvent("stopNoticeService_通知栏服务结束");
			FlurryAgent.onEndSession(this);
			LogUtils2.log("LocalPushService", "LocalPushService   stop");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerScreenReceiver() {
		screenOnReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
					Log.i("LocalPushService", "接收到屏幕亮的广播");
					// Seeded with the current time the first time the screen turns on. screenHours
					// is then the whole hours since that stored time: 90,000,000 ms gives 25,
					// which is above 24 and sets needRefresh.
					if (PrefUtils.getLong(PrefKeys.LAST_SCREEN_ON_TIME,0L) == 0L) {
						PrefUtils.putLong(PrefKeys.LAST_SCREEN_ON_TIME,System.currentTimeMillis());
					}
					int screenHours =(int)((System.currentTimeMillis()-
							PrefUtils.getLong(PrefKeys.LAST_SCREEN_ON_TIME,0L))/hourMillis);

					if (screenHours > screenHoursThreshold) {
						needRefresh = true;
					}

					// The checks run in this order on every screen-on and each may post under id
					// 11, so a later check's notification replaces an earlier one shown in the
					// same pass.
					checkIdleHours();
					checkJunkClean();
					checkRamUsage(context);
					
					// The first screen-on starts the 48-hour window; each antivirus push restarts it.
					if (PrefUtils.getLong(PrefKeys.ANTIVIRUS_PUSH_TIME,0L) == 0L) {
						PrefUtils.putLong(PrefKeys.ANTIVIRUS_PUSH_TIME,System.currentTimeMillis());
					}
					long two_day_notitification = PrefUtils.getLong(PrefKeys.ANTIVIRUS_PUSH_TIME,System.currentTimeMillis());

					// 48 hours is 172,800,000 ms; the push fires only once the gap is strictly
					// larger.
					if(System.currentTimeMillis() - two_day_notitification > 1000L*60*60*48){
						showAntivirusNotification();
					}
				}
			}

		};
		// ACTION_SCREEN_ON is delivered only to receivers registered in code, so this receiver
		// works only while the service is running.
		screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(screenOnReceiver, screenFilter);
	}

	public void showAntivirusNotification() {
		try {
			FlurryAgent.logEvent( "LocalPushService_杀毒扫描本地推送" );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The timestamp is stored before the notification is built, so the next 48-hour window
		// starts even if building or posting fails.
		PrefUtils.putLong(PrefKeys.ANTIVIRUS_PUSH_TIME, System.currentTimeMillis());
		Intent clickIntent = new Intent(this, NotificationReceiver.class);
        clickIntent.setAction("LOCAL_NOTIFICATION_CLICKED_ANTIVIRUS_RUN");
        clickIntent.putExtra("type", 11);
        // Click and delete PendingIntents share request code 0 but have different actions, so the
        // system keeps them apart; FLAG_CANCEL_CURRENT replaces any earlier click PendingIntent
        // for this action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        Intent delIntent = new Intent(this, NotificationReceiver.class);
        delIntent.setAction("local_notification_cancelled");
        delIntent.putExtra("type", 11);
        PendingIntent delPendingIntent = PendingIntent.getBroadcast(this, 0, delIntent, PendingIntent.FLAG_ONE_SHOT);
		notificationView = new RemoteViews(this.getPackageName(), R.layout.view_antivirus_push);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			
		builder.setSmallIcon(R.drawable.antivirus_icon)
                .setContentTitle(getString(R.string.my_app_name))
                .setAutoCancel(true)
                .setContent(notificationView)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(delPendingIntent);

		// Cancelling id 11 first removes whichever reminder is showing, since all five show
		// methods use that id.
		NotificationManager maNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
		//cancel already shown notification
        maNotificationManager.cancel(11);
		//show notification
        maNotificationManager.notify(11, builder.build());
	}

	
	public void showRamNotification(int ramUsagePercent) {
		
		try {
			FlurryAgent.logEvent( "LocalPushService_发送RAM使用过高本地通知" );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Storing the time here restarts the 24-hour window that checkRamUsage waits for.
		PrefUtils.putLong(PrefKeys.lastRamUsedHighPush, System.currentTimeMillis());
		Intent clickIntent = new Intent(this, NotificationReceiver.class);
        clickIntent.setAction("LOCAL_NOTIFICATION_CLICKED_RAM_CLEAN_RUN");
        clickIntent.putExtra("type", 11);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                clickIntent, PendingIntent.FLAG_ONE_SHOT);
        Intent delIntent = new Intent(this, NotificationReceiver.class);
        delIntent.setAction("local_notification_cancelled");
        delIntent.putExtra("type", 11);
        PendingIntent delPendingIntent = PendingIntent.getBroadcast(this, 0, delIntent, PendingIntent.FLAG_ONE_SHOT);
		
		notificationView = new RemoteViews(this.getPackageName(), R.layout.view_ram_high_push);
		// The layout shows the measured usage, e.g. 78 becomes "78%".
		notificationView.setTextViewText(R.id.tv_local_push_ram_used, ramUsagePercent + "%");

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		
		builder.setSmallIcon(R.drawable.antivirus_icon)
				.setContentTitle(getString(R.string.my_app_name))
				.setContent(notificationView)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(delPendingIntent);

		NotificationManager maNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
		//cancel already shown notification
        maNotificationManager.cancel(11);
		//show notification
        maNotificationManager.notify(11, builder.build());
		
	}

	public void showJunkNotification(Long junkSize) {
		
		try {
			FlurryAgent.logEvent( "LocalPushService_文件垃圾超过100M本地推送" );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Resetting lastNeedCleanPush here is what makes checkJunkClean wait another 24 hours
		// before its next scan.
		PrefUtils.putLong(PrefKeys.lastNeedCleanPush, System.currentTimeMillis());
		
		Intent clickIntent = new Intent(this, NotificationReceiver.class);
        clickIntent.setAction("LOCAL_NOTIFICATION_CLICKED_JUNK_RUN");
        clickIntent.putExtra("type", 11);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
        		clickIntent, PendingIntent.FLAG_ONE_SHOT);
        
        Intent delIntent = new Intent(this, NotificationReceiver.class);
        delIntent.setAction("local_notification_cancelled");
        delIntent.putExtra("type", 11);
        PendingIntent delPendingIntent = PendingIntent.getBroadcast(this, 0, delIntent, PendingIntent.FLAG_ONE_SHOT);
        
		notificationView = new RemoteViews(this.getPackageName(), R.layout.view_junk_push);
		// The raw byte count is turned into display text by FileSizeFormatter before it goes into
		// the layout.
		String formatSize = FileSizeFormatter.formatSize(junkSize.longValue());
		notificationView.setTextViewText(R.id.tv_local_push_junk_size, formatSize );
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		
		builder.setSmallIcon(R.drawable.antivirus_icon)
				.setContentTitle(getString(R.string.my_app_name))
				.setContent(notificationView)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(delPendingIntent);

		NotificationManager maNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
		//cancel already shown notification
        maNotificationManager.cancel(11);
		//show notification
        maNotificationManager.notify(11, builder.build());
	}
	
	
	
	private void registerBatteryReceiver() {
		batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    //获取现在battery level
                    batteryLevel = intent.getIntExtra("level", 0); 
                    //获取battery的scale
                    batteryScale = intent.getIntExtra("scale", 100);
                    // The percent is computed only when level is non-negative and scale positive,
                    // which also avoids dividing by zero; e.g. level 30 with scale 200 gives 30 *
                    // 100 / 200 = 15.
                    if ((batteryLevel >= 0) && (batteryScale > 0)) {
                        batteryPercent =batteryLevel * 100 / batteryScale;
                    }
                    final float temperature = intent.getIntExtra("temperature",0 )/10.0F;

                    // Only the discharging status leads to a check; charging, full, unknown and
                    // other states do nothing.
                    switch (intent.getIntExtra("status", 
                            BatteryManager.BATTERY_STATUS_UNKNOWN))
                    {
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:                       
                        if(batteryPercent < 20)
						{
							checkBatteryLow();
						}                        
                        break;                        
                    default:                      
					
                        break;
                    }

                
				}
			}
		};
		batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state arrives right
		// after registration, and every later change calls checkBatteryLow again while discharging
		// below 20.
		registerReceiver(batteryReceiver, batteryFilter);
	}
	public void checkIdleHours() {
		// A missing key reads as 0, so the idle hours are counted from the epoch and easily exceed
		// 48, which counts as never boosted or cleaned.
		long lastPhoneBoostTime =  PrefUtils.getLong(PrefKeys.lastPhoneBoost, 0L);
		long lastJunkCleanTime =  PrefUtils.getLong(PrefKeys.lastJunkClean, 0L);
		
		int  noboostTimeHours =(int)((System.currentTimeMillis()-
				lastPhoneBoostTime)/hourMillis);

		int  nojunkCleanTime =(int)((System.currentTimeMillis()-
				lastJunkCleanTime)/hourMillis);

		Log.i("LocalPushService","noboothours+  nojunkhours "+noboostTimeHours+"hours------"+nojunkCleanTime);
		// Either task being idle for more than 48 hours is enough; the push then also needs more
		// than 24 hours since the last long-no-clean push.
		if (noboostTimeHours > maxIdleHours || nojunkCleanTime > maxIdleHours) {
			Log.i("LocalPushService","两项其中一项很久没清理了");

			// The first time an idle task is found, the push clock starts, so the first reminder
			// comes at least 25 hours later.
			if (PrefUtils.getLong(PrefKeys.lastLongTimePush,0L) == 0L) {
				 PrefUtils.putLong(PrefKeys.lastLongTimePush,System.currentTimeMillis());
			}

			int  nocleanTimeHours =(int)((System.currentTimeMillis()-
					PrefUtils.getLong(PrefKeys.lastLongTimePush,0L))/hourMillis);
			Log.i("LocalPushService","ACTION_SCREEN_ON  nocleanpushtimehours   "+nocleanTimeHours);
			if (nocleanTimeHours > cleanPushHours) {
				showLongNoCleanNotification();
			}

		}
	}
	
	/**
	 * Runs on every screen-on; a scan starts only when more than 24 whole hours have passed since
	 * the stored time, and the first call only seeds that time.
	 */
	public void checkJunkClean() {
		Log.i("LocalPushService","垃圾超过24小时推送了");
		
		
		if (PrefUtils.getLong(PrefKeys.lastNeedCleanPush,0L) == 0L) {
			 PrefUtils.putLong(PrefKeys.lastNeedCleanPush,System.currentTimeMillis());
		}

		int  nocleanTimeHours =(int)((System.currentTimeMillis()-
				PrefUtils.getLong(PrefKeys.lastNeedCleanPush,0L))/hourMillis);
		Log.i("LocalPushService","ACTION_SCREEN_ON  nojunkcleantiem   "+nocleanTimeHours);
		if (nocleanTimeHours > junkPushHours) {
			
			// A new CacheCleanUtils is created for each scan, and the result is read only in
			// onScanCompleted.
			final CacheCleanUtils cleaner =new CacheCleanUtils(this);
			cleaner.setProgressListener(new CacheCleanUtils.CleanProgressListener(){
				@Override
				public void onScanCompleted() {
					junkSize = cleaner.getTotalJunkSize();
					int junkSizeM =0;
					// Bytes are turned into whole megabytes: 157,286,400 bytes gives 150, which is
					// above 100 and posts the notification, while exactly 100 MB gives 100 and
					// does not. If no notification is posted, lastNeedCleanPush keeps its old
					// value, so each later screen-on starts another scan.
					junkSizeM = (int)(junkSize/(1024*1024));
					if(junkSizeM >100){
						showJunkNotification(junkSize);
					}
				}
				
				@Override
				public void onSizeUnchanged() {
				
				}
				
				@Override
				public void onSizeChanged() {
					
				}
			});
			// The listener goes first: a quick scan could end before it was set and its result be lost.
			cleaner.startScan();
		}
	}
	public void checkBatteryLow() {
		
		
		// The first low-battery broadcast while discharging only seeds the time, so the first
		// battery reminder needs more than 24 further hours below 20 percent.
		if (PrefUtils.getLong(PrefKeys.lastBatteryLowPush,0L) == 0L) {
			 PrefUtils.putLong(PrefKeys.lastBatteryLowPush,System.currentTimeMillis());
		}

		int  nocleanTimeHours =(int)((System.currentTimeMillis()-
				PrefUtils.getLong(PrefKeys.lastBatteryLowPush,0L))/hourMillis);
		Log.i("LocalPushService","BATTERY_STATUS_DISCHARGING  nobatterypushtimehours   "+nocleanTimeHours);
		if (nocleanTimeHours > batteryPushHours) {
			showBatteryLowNotification();
		}
	}
	public void checkRamUsage(Context context) {
		if (PrefUtils.getLong(PrefKeys.lastRamUsedHighPush,0L) == 0L) {
			 PrefUtils.putLong(PrefKeys.lastRamUsedHighPush,System.currentTimeMillis());
		}

		// Memory is read only once the 24-hour window has passed, so most screen-ons skip that
		// work.
		int  nocleanTimeHours =(int)((System.currentTimeMillis()-
				PrefUtils.getLong(PrefKeys.lastRamUsedHighPush,0L))/hourMillis);
		if (nocleanTimeHours > ramPushHours) {
			long available=ScreenUtils2.getAvailableMemory(context);
			long total=ScreenUtils2.getTotalMemory(context);
			// Used memory as a whole percent: total 4096 with 900 available gives (3196 * 100) /
			// 4096 = 78, which is above 75 and posts the notification.
			int percent=(int)((total-available)*100/total);
			if(percent>75){
				showRamNotification(percent);
			}
		}
	}
	
	public void showLongNoCleanNotification() {
		
		
		try {
			FlurryAgent.logEvent( "LocalPushService_发送长时间未清理通知" );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Storing the time restarts the 24-hour wait in checkIdleHours, while the idle test still
		// depends on lastPhoneBoost and lastJunkClean.
		PrefUtils.putLong(PrefKeys.lastLongTimePush, System.currentTimeMillis() );
        Intent clickIntent = new Intent(this, NotificationReceiver.class);
        clickIntent.setAction("local_notification_clicked");
        clickIntent.putExtra("type", 11);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                clickIntent, PendingIntent.FLAG_ONE_SHOT);
        Intent delIntent = new Intent(this, NotificationReceiver.class);
        delIntent.setAction("local_notification_cancelled");
        delIntent.putExtra("type", 11);
        PendingIntent delPendingIntent = PendingIntent.getBroadcast(this, 0, delIntent, PendingIntent.FLAG_ONE_SHOT);
		notificationView = new RemoteViews(this.getPackageName(), R.layout.view_long_time_noclean_push);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			
		builder.setSmallIcon(R.drawable.antivirus_icon)
                .setContentTitle(getString(R.string.my_app_name))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(delPendingIntent);

		// The custom view is set after the chain, which has the same effect as setting it inside
		// it.
		builder.setContent(notificationView);

		NotificationManager maNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //cancel already shown notification
        maNotificationManager.cancel(11);
		//show notification
        maNotificationManager.notify(11, builder.build());
	}
	
	public void showBatteryLowNotification() {
		
		
		try {
			FlurryAgent.logEvent( "LocalPushService_发送电量低通知" );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Storing the time here keeps frequent battery broadcasts from posting this reminder again
		// for more than 24 hours.
		PrefUtils.putLong(PrefKeys.lastBatteryLowPush, System.currentTimeMillis() );
        Intent clickIntent = new Intent(this, NotificationReceiver.class);
        clickIntent.setAction("local_notification_clicked");
        clickIntent.putExtra("type", 11);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                clickIntent, PendingIntent.FLAG_ONE_SHOT);
        Intent delIntent = new Intent(this, NotificationReceiver.class);
        delIntent.setAction("local_notification_cancelled");
        delIntent.putExtra("type", 11);
        PendingIntent delPendingIntent = PendingIntent.getBroadcast(this, 0, delIntent, PendingIntent.FLAG_ONE_SHOT);
		notificationView = new RemoteViews(this.getPackageName(), R.layout.view_battery_low_push);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			
		builder.setSmallIcon(R.drawable.antivirus_icon)
                .setContentTitle(getString(R.string.my_app_name))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(delPendingIntent);

		builder.setContent(notificationView);

		NotificationManager maNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //cancel already shown notification
        maNotificationManager.cancel(11);
		//show notification
        maNotificationManager.notify(11, builder.build());
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void checkForegroundSupport(){
		if(android.os.Build.VERSION.SDK_INT < 18 || instance != null){
		}
	}
}
