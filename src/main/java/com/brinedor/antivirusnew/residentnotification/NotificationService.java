/*
 * Keeps an ongoing custom notification on screen for as long as the service runs, showing memory
 * use as a ring image and offering shortcut buttons. onCreate registers an inner receiver for the
 * button broadcasts, posts the notification, starts a timer and opens an analytics session, and
 * onDestroy undoes each of these. After 3 seconds, and then every 8 seconds, the timer task moves
 * to the main thread through the handler and redraws the ring into the same RemoteViews and
 * Notification objects, so showNotification must run before any update. The receiver either
 * toggles the camera torch and swaps the button icon, or opens an app screen and collapses the
 * status bar panel.
 */
package com.brinedor.antivirusnew.residentnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.AntivirusMainActivity;
import com.brinedor.antivirusnew.junkclean.JunkCleanActivity;
import com.brinedor.antivirusnew.process.ProcessManagerActivity;
import com.brinedor.antivirusnew.utils.FlashUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service
{

	/**
	 * Both objects are created in showNotification and reused by updateNotification and
	 * toggleFlashlight, so they stay null until that has run.
	 */
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	
	/**
	 * Every notify call uses this id, so each later call replaces the posted notification in place
	 * rather than adding another.
	 */
	private int notificationId = 0;
	private int iconResId;
	private CharSequence tickerText;
	private long startTime;

	private Intent homeIntent;
	private PendingIntent contentIntent;
	
	/**
	 * The shared layout that each update changes; it keeps the click intents set up in
	 * showNotification, so redraws do not lose the buttons.
	 */
	RemoteViews remoteViews;

	private NotificationReceiver2 receiver;

	private Timer timer;

	private Handler handler = new Handler();
	
	/**
	 * A detached view that is never added to a window; it only becomes visible as a bitmap made by
	 * captureViewBitmap.
	 */
	private RoundProgressBar progressBar;
	
	private int percentUsed = 0;
	
	/**
	 * Width and height in pixels of the ring bitmap, passed to both the measure specs and layout.
	 */
	private int progressSize = 38;
	

	//返回View的bitmap
	public Bitmap captureViewBitmap(View view,int width,int height) {  
		 Bitmap bitmap = null;
	        if (view != null) {  
	            view.clearFocus();  
	            view.setPressed(false);  
	            boolean willNotCache = view.willNotCacheDrawing();  
	            view.setWillNotCacheDrawing(false);  
	            // Reset the drawing cache background color to fully transparent  
	            // for the duration of this operation  
	            int color = view.getDrawingCacheBackgroundColor();  
	            view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);  
	            float alpha = view.getAlpha();  
	            view.setAlpha(1.0f);  
	            // A non-transparent previous background means any existing cache was drawn on that
	            // color, so the cache is dropped to force a redraw on transparent.
	            if (color != 0) {  
	                view.destroyDrawingCache();  
	            }
	            // UNSPECIFIED lets the view pick its own size during measure; layout then forces
	            // the given box, for example 38 by 38 for the ring.
	            int widthSpec = View.MeasureSpec.makeMeasureSpec(width,  
	                    View.MeasureSpec.UNSPECIFIED);  
	            int heightSpec = View.MeasureSpec.makeMeasureSpec(height,  
	                    View.MeasureSpec.UNSPECIFIED);  
	            view.measure(widthSpec, heightSpec);  

	            view.layout(0, 0, width, height);  

	            view.buildDrawingCache();  
	            Bitmap cacheBitmap = view.getDrawingCache();  
	            if (cacheBitmap != null) { 
	                try {
	                    // The copy is needed because destroyDrawingCache below frees the cache
	                    // bitmap.
	                    bitmap = Bitmap.createBitmap(cacheBitmap);
	                } catch (OutOfMemoryError e) {
	                    e.printStackTrace();
	                }
	                view.setAlpha(alpha);  

	                // Restore the view  
	                view.destroyDrawingCache();  
	                view.setWillNotCacheDrawing(willNotCache);  
	                view.setDrawingCacheBackgroundColor(color);  
	            }  
	        }  
	        return bitmap;  
	    }  


	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// 动态注册接收广播
		receiver = new NotificationReceiver2();
		// The receiver is registered here and unregistered in onDestroy, so it only hears the
		// button broadcasts while the service is alive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("");
		filter.addAction("");
		filter.addAction("");
		filter.addAction("");
		filter.addAction("");
		filter.addAction("");
		registerReceiver(receiver, filter);

		// initFields supplies the icon and start time that showNotification reads, and
		// showNotification must create remoteViews, progressBar and notification before the
		// timer's first update.
		this.initFields();
		this.showNotification();
		this.startTimer();
		// An analytics failure is printed and ignored so that it cannot stop the service from
		// starting.
		try {
	            System.out.println("");
			 FlurryAgent.onStartSession(this, "");
		  } catch (Exception e) {
		  e.printStackTrace();
		   }
		
		
	}

	@Override

	public int onStartCommand(Intent intent, int flags, int startId)
	{

		// Repeated startService calls land here and change nothing, since all setup happens once
		// in onCreate.
		return super.onStartCommand(intent, flags, startId);
	}
	

	/**
	 * The null check keeps repeated calls from scheduling a second task; the task runs on the
	 * Timer's own thread, first after 3000 ms and then every 8000 ms.
	 */
	private void startTimer()
	{
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new NotificationTimerTask(), 3000, 8 * 1000);
		}
	}

	private void initFields() {
		iconResId = R.drawable.antivirus_icon;
		tickerText = "Hello";
		startTime = System.currentTimeMillis();
	}

	@SuppressWarnings("deprecation")
	private void showNotification()
	{
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();

		notification.icon = iconResId;
		notification.tickerText = tickerText;
		notification.when = -100000 * startTime;
		 remoteViews = new RemoteViews(this.getPackageName(), R.layout.notification_item);

         progressBar = new RoundProgressBar(this);  
         percentUsed = ScreenUtils2.getMemoryUsedPercent(this);
         // Readings outside 1 to 99 are skipped, so the ring keeps its previous progress; a
         // reading of 100 on the first draw leaves it at 0.
         if (percentUsed < 100 && percentUsed > 0) {
        	 progressBar.setProgress(percentUsed);
		}
         
         remoteViews.setImageViewBitmap(R.id.rpb_percent_used, captureViewBitmap(progressBar, progressSize, progressSize));
         
         // The ongoing flag places the notification in the ongoing group, where it cannot be
         // swiped away.
         notification.flags = Notification.FLAG_HIGH_PRIORITY
                 | Notification.FLAG_ONGOING_EVENT;                //将此通知放到通知栏的"Ongoing"即"正在运行"组中		
         
         homeIntent = new Intent(this, AntivirusMainActivity.class);
         
         // SINGLE_TOP reuses the main activity when it is already on top instead of stacking
         // another copy.
         homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

         contentIntent = PendingIntent.getActivity(this, 0, homeIntent,0);
        

		Intent intent = new Intent();
		intent.setAction("");
		// PendingIntents with the same action and request code 11 compare equal and collapse into
		// one, so each button needs its own action for the receiver to tell the buttons apart.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(NotificationService.this, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notification_home, pendingIntent);

		Intent intent2 = new Intent();
		intent2.setAction("");
		PendingIntent pendingIntent2 = PendingIntent.getBroadcast(NotificationService.this, 11, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notification_push_to_pass, pendingIntent2);

		Intent intent3 = new Intent();
		intent3.setAction("");
		PendingIntent pendingIntent3 = PendingIntent.getBroadcast(NotificationService.this, 11, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notification_search, pendingIntent3);

		Intent intent4 = new Intent();
		intent4.setAction("");
		PendingIntent pendingIntent4 = PendingIntent.getBroadcast(NotificationService.this, 11, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notification_clean, pendingIntent4);

		Intent intent5 = new Intent();
		intent5.setAction("");
		PendingIntent pendingIntent5 = PendingIntent.getBroadcast(NotificationService.this, 11, intent5, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notification_flashlight, pendingIntent5);

		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		notificationManager.notify(notificationId, notification);
	}


	/**
	 * Runs on the main thread from the timer task. It takes a fresh memory reading, redraws the
	 * ring bitmap and re-posts the same notification; a failure to post is printed rather than
	 * thrown on the main thread.
	 */
	private void updateNotification()
	{
		percentUsed = ScreenUtils2.getMemoryUsedPercent(this);
		if (percentUsed < 100 && percentUsed > 0) {
			progressBar.setProgress(percentUsed);
		}

		remoteViews.setImageViewBitmap(R.id.rpb_percent_used, captureViewBitmap(progressBar, progressSize, progressSize));
		
		notification.contentView = remoteViews;
		try {
			notificationManager.notify(notificationId, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	private void cancelNotification()
	{
		// cancelAll removes every notification this app has posted, not only id 0.
		notificationManager.cancelAll();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The timer is cancelled first so that no new redraw is scheduled while the notification
		// and receiver are being torn down.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		 try {
	            FlurryAgent.onEndSession(this);
	            System.out.println("");
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		
		cancelNotification();
		// This pairs with the registration in onCreate; unregistering a receiver that was never
		// registered would throw IllegalArgumentException.
		unregisterReceiver(receiver);
	}

	/**
	 * Runs on the Timer thread and hands the update to the handler. The handler was created along
	 * with the service, so its looper is the main thread, where the RemoteViews and view drawing
	 * work happens.
	 */
	class NotificationTimerTask extends TimerTask {

		@Override
		public void run()
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					System.out.println("");
					updateNotification();
				}
			});
		}
	}

	/**
	 * Dispatches button clicks by action. The torch action toggles the flashlight and leaves the
	 * user where they are. Every other action first brings the main activity forward, may then
	 * open a specific screen, and finally collapses the status bar.
	 */
	class NotificationReceiver2 extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			final Context mContext = NotificationService.this;

			if (intent.getAction().equals(""))
			{
				try {
					FlurryAgent.logEvent("Notification_点击了手电筒");
				} catch (Exception e) {
					e.printStackTrace();
				}
				toggleFlashlight();
			}
			else

			{

				Intent backToHome = new Intent(mContext, AntivirusMainActivity.class);
				// NEW_TASK is required when starting an activity from a non-activity context;
				// CLEAR_TOP removes any screens above an existing main activity.
				backToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(backToHome);

				if (intent.getAction().equals(""))
				{
					
					try {
						FlurryAgent.logEvent("");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent settingIntent = new Intent(mContext, NotificationSettingActivity.class);
					// NO_HISTORY keeps the settings screen out of the back stack once the user
					// leaves it.
					settingIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(settingIntent);
					collapseStatusBar(mContext);
				}else if(intent.getAction().equals("")){
					try {
						FlurryAgent.logEvent("");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (intent.getAction().equals(""))
				{
					try {
						FlurryAgent.logEvent("");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent killRam = new Intent(mContext, ProcessManagerActivity.class);
					killRam.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(killRam);
				}
				if (intent.getAction().equals(""))
				{
					try {
						FlurryAgent.logEvent("");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent junkClean = new Intent(mContext, JunkCleanActivity.class);
					junkClean.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(junkClean);
				}

				collapseStatusBar(mContext);
			}

		}

	}

	/**
	 * Static and shared by all instances; it is null while the torch is off, which is how
	 * toggleFlashlight decides whether to open the camera.
	 */
	private static Camera camera;

	private static Camera.Parameters cameraParameters;

	// 手电开关闪
	private void toggleFlashlight()
	{

		// Opens the camera on first use, then reads the flash mode. If the torch is on, the icon
		// is swapped and the camera released; otherwise the icon is swapped and the torch turned
		// on, with the camera kept open. Any exception, such as Camera.open failing while another
		// app holds the camera, is printed and leaves the notification unchanged.
		try {
			if (camera == null){
				camera = Camera.open();
				cameraParameters = camera.getParameters();
				
			}
			if (FlashUtils.getFlashMode(camera).equals(Camera.Parameters.FLASH_MODE_TORCH)){
				remoteViews.setImageViewResource(R.id.tv_notification_flashlight, R.drawable.notification_flashlight);
				releaseCamera();
				
			}else{
				remoteViews.setImageViewResource(R.id.tv_notification_flashlight, R.drawable.notification_flashlight_true);
				FlashUtils.turnOn(cameraParameters,camera);
			}
			notification.contentView = remoteViews;
			notificationManager.notify(notificationId, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		

	}

	/**
	 * Turns the torch off, detaches the preview callback and releases the camera, then clears the
	 * field so the next toggle reopens it; camera must be non-null when this is called.
	 */
	public static void releaseCamera()
	{
		FlashUtils.turnOff(cameraParameters, camera);
		camera.setPreviewCallback(null);
		camera.release();
		camera = null;

	}

	/**
	 * Calls the status bar service by reflection because the method has no public API. On API 16
	 * and below the method is named collapse, and later it is collapsePanels. Any failure is
	 * printed and ignored.
	 */
	public static void collapseStatusBar(Context context) {
		try {
			Object statusBarManager = context.getSystemService("statusbar");
			Method method = null;
			if (Build.VERSION.SDK_INT <= 16) {
				method = statusBarManager.getClass().getMethod("collapse");
			} else {
				method = statusBarManager.getClass().getMethod("collapsePanels");
			}
			method.invoke(statusBarManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
