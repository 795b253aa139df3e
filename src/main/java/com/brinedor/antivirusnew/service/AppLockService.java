/*
 * Runs a background service that finds the foreground app on a repeating timer and, when that app
 * is in the locked list, covers it with a full-screen AppLockView added through WindowManager. A
 * Timer thread posts a message every 200 ms to a Handler, which detects the top package and runs
 * the lock logic only when it differs from the previous one. The lock mode preference decides
 * whether to lock every time, once per screen session, or only after a delay since the last
 * unlock. A screen receiver stops polling and clears unlock state on screen off, restarts polling
 * on screen on, and reloads the locked list when the selection changes.
 */
package com.brinedor.antivirusnew.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.applock.AppLockAnalytics;
import com.brinedor.antivirusnew.applock.AppLockManager;
import com.brinedor.antivirusnew.applock.views.AppLockView;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.DeviceCheck;
import com.brinedor.antivirusnew.utils.LogUtils2;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppLockService extends Service
{
	/**
	 * Set in onCreate and cleared in onDestroy, so other code can reach the running service or see
	 * that none is running.
	 */
	public static AppLockService instance = null;

	private ActivityManager activityManager;
	private UsageStatsManager usageStatsManager;

	private TimerTask timerTask;
	private Timer timer;

	/**
	 * Package from the previous tick; because it starts empty, the first non-empty foreground
	 * package counts as a change.
	 */
	private String lastPackage = "";
	private String foregroundPackage = "";

	/**
	 * lockedPackages holds the packages to guard; unlockedPackages serves lock mode 1;
	 * recentlyUnlocked and unlockTimes serve lock mode 2.
	 */
	private ArrayList<String> lockedPackages = null, unlockedPackages = null, recentlyUnlocked = null;
	private HashMap<String, Long> unlockTimes = null;

	private BroadcastReceiver screenReceiver = null;

	private AppLockView lockView;
	private WindowManager windowManager;

    public static boolean isLockShowing = false;
    public static boolean isPaused = false;
    /**
     * Set by stop() or by a stop intent so that onDestroy does not start the service again.
     */
    private static boolean stopRequested = false;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// While paused, ticks still arrive but nothing is detected or shown.
			if (isPaused == false)
			{
				try
				{
					detectForegroundPackage();
					// An app that stays on top does not redraw the lock on every tick. An empty
					// detection result skips this block but still becomes lastPackage below, so
					// the next non-empty package counts as a change.
					if (lastPackage != null && !TextUtils.isEmpty(foregroundPackage)  // 上个包不为空。前台app包名不为空
							&& !lastPackage.equalsIgnoreCase(foregroundPackage))
						{
							if (lockedPackages != null && lockedPackages.contains(foregroundPackage)) //如果当前包名在被锁住列表里
							{
								int lockMode = PrefUtils.getInt(PrefKeys.appLockMode, 0);
								if (lockMode == 0) //每次都锁
								{
									showLockView(foregroundPackage);

								} else if (lockMode == 1) //忽略锁一次
								{
									// Mode 1: a package unlocked with isRandomKeyboard true stays
									// open until screen off clears this list.
									if (unlockedPackages == null) unlockedPackages = new ArrayList<String>();

									if (unlockedPackages.contains(foregroundPackage) == false)
									{
										showLockView(foregroundPackage);

									}
								} else if (lockMode == 2) //锁定时间
								{
									// Mode 2, default delay 30,000 ms. Example: unlocked at
									// t=100,000 and reopened at t=120,000 gives 100,000 < 90,000,
									// which is false, so the lock is skipped while the package is
									// in recentlyUnlocked. At t=140,000 it gives 100,000 <
									// 110,000, which is true, so it locks.
									long time = PrefUtils.getLong(PrefKeys.appLockDelay, 30 * 1000L);
									if (unlockTimes == null) unlockTimes = new HashMap<String, Long>();
									if (unlockTimes.get(foregroundPackage) == null)
									{
										showLockView(foregroundPackage);

									} else
									{
										if (unlockTimes.get(foregroundPackage) < System.currentTimeMillis() - time)
										{
											showLockView(foregroundPackage);

										} else
										{
											// Within the delay the app stays open only while it
											// has a recentlyUnlocked entry. onUnlock adds that
											// entry and showLockView removes it.
											if (recentlyUnlocked == null) recentlyUnlocked = new ArrayList<String>();
											if (!recentlyUnlocked.contains(foregroundPackage))
											{
												showLockView(foregroundPackage);

											}
										}
									}
								}

							}
							else   //如果当前包名不在被锁住列表
							{
								// For apps outside the list, the system package installer is still
								// locked when the PREVENT_INSTALL_UNINSTALL flag is on. Any other
								// app removes an overlay left on screen.
								boolean isPrevent = PrefUtils.getBoolean("PREVENT_INSTALL_UNINSTALL", false);
								boolean forbidIntall= foregroundPackage.equals("com.android.packageinstaller");

								if(isPrevent&&forbidIntall)
								{
									showLockView(foregroundPackage);
								}
								else {
									hideLockView();
								}

							}

					}

					lastPackage = foregroundPackage;

				} catch (Exception e)
				{
					// Exceptions are printed and swallowed, so one failed tick does not affect
					// later ticks.
					e.printStackTrace();
				}
			}

		}
	};

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A start intent with this action marks the stop as requested before stopping, so
		// onDestroy does not restart the service.
		if (intent != null && intent.getAction() != null && intent.getAction().equals("stopAppLockService"))
		{
			stopRequested = true;
			stopSelf();
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onCreate()
	{
		instance = this;
		stopRequested = false;

		super.onCreate();

		// Analytics setup failures are ignored so they cannot stop the service from starting.
		try {
			// 此方法最开始调用
			Fabric.with(this, new Crashlytics());
			FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");
            AppLockAnalytics.logServiceStarted();
		} catch (Exception  e) {

		}

		// Throwable is caught, so even an Error from this call only leaves adsInitialized false.
		try {
			com.duapps.ad.base.a_2.a(instance,"{\"native\": [{\"pid\": \"YOUR_PID_1\"},{\"pid\": \"YOUR_PID_2\"},{\"pid\": \"YOUR_PID_3\"},{\"pid\": \"YOUR_PID_4\"},{\"pid\": \"YOUR_PID_5\"}]}");
			adsInitialized=true;
		} catch (Throwable e) {
			adsInitialized =false;
		}

		try
		{
			// The shared image loader is configured only once per process: 3 threads, 5 MB memory
			// cache, 10 MB and at most 600 files on disk, newest tasks first.
			if (!ImageLoader.getInstance().isInited())
			{

			 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
						.threadPoolSize(3)
						.denyCacheImageMultipleSizesInMemory()
						.diskCacheFileNameGenerator(new Md5FileNameGenerator())
						.memoryCacheSize(5 * 1024 * 1024)
						.diskCacheSize(10 * 1024 * 1024)
						.diskCacheFileCount(600)
						.tasksProcessingOrder(QueueProcessingType.LIFO)
						.build();

				 ImageLoader.getInstance().init(config);
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// Only one of the two managers is obtained, matching the branch detectForegroundPackage
		// takes with the same check.
		if (DeviceCheck.isUsageAccessRequired(this))
		{
			usageStatsManager = (UsageStatsManager) getSystemService("usagestats");

		} else
		{
			activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		}

		// Defaults to true, so polling starts unless the locker has been switched off.
		boolean lockerRunning = PrefUtils.getBoolean(PrefKeys.lockerOpenKey, true);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);


		lockedPackages = new ArrayList<String>();
		unlockedPackages = new ArrayList<String>();
		recentlyUnlocked = new ArrayList<String>();
		unlockTimes = new HashMap<String, Long>();

		loadLockedPackages();

		if (lockerRunning)
		{
			startPolling();
		}

		// Registered even when polling is off, so the screen receiver can still react to screen
		// and selection broadcasts.
		registerScreenReceiver(); // 注册ScreenReceiver广播
	}

	/**
	 * 加载上锁应用列表
	 */
	private void loadLockedPackages()
	{
		if (lockedPackages != null)
			lockedPackages.clear();
		else
			lockedPackages = new ArrayList<String>();

		// Stored as one semicolon-separated string. Empty items and apps no longer installed are
		// dropped, so "a;;b" with only a installed gives [a].
		String strLocked = PrefUtils.getString(PrefKeys.selectedToLocked, ""); // 上锁键值列表

		String[] packages = strLocked.split(";");

		for (int i = 0; i < packages.length; i++)
		{
			if (!packages[i].equals("") && ScreenUtils2.isAppInstalled(this, packages[i]))
			{
				lockedPackages.add(packages[i]);
			}
		}
	}

	/**
	 * 开启轮询定时
	 */
	private void startPolling()
	{
		try
		{
			// Any existing timer is cancelled first, so repeated screen-on broadcasts do not leave
			// two timers posting ticks.
			if (timerTask != null)
			{
				timerTask.cancel();
				timerTask = null;
			}
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
			timerTask = new TimerTask()
			{

				@Override
				public void run()
				{
					// run executes on the Timer's own thread; sending a message moves detection
					// and overlay changes onto the handler's thread.
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			timer = new Timer();
			// First tick after 600 ms, then one every 200 ms.
			timer.schedule(timerTask, 600, 200);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void stopPolling()
	{
		try
		{
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
			if (timerTask != null)
			{
				timerTask.cancel();
				timerTask = null;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private void registerScreenReceiver()
	{
		if (screenReceiver == null)
		{
			final IntentFilter filter = new IntentFilter();
			filter.setPriority(1000);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			// Custom action that makes the receiver reload the locked list.
			filter.addAction("SelectAppForLockDone");
			screenReceiver = new ScreenStateReceiver();
			registerReceiver(screenReceiver, filter);

		}
	}

	@SuppressLint("NewApi")
	private void detectForegroundPackage()
	{
		try
		{

			if (com.brinedor.antivirusnew.utils.DeviceCheck.isUsageAccessRequired(this))  //判断使用API版本
			{

				long ts = System.currentTimeMillis();
				// Scans usage events from the last 60 seconds and keeps the package of the latest
				// MOVE_TO_FOREGROUND. lastUsageEventPackage is a field, so a window with no such
				// event keeps the previous result.
				UsageEvents uEvents = usageStatsManager.queryEvents(ts - 1000 * 60, ts);
				if (usageEvent == null)
				{
					// One event object is reused across ticks and filled by getNextEvent.
					usageEvent = new UsageEvents.Event();
				}
				while (uEvents.hasNextEvent())
				{
					uEvents.getNextEvent(usageEvent);
					if (usageEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
					{
						lastUsageEventPackage = usageEvent.getPackageName();
					}

				}

				if (TextUtils.isEmpty(lastUsageEventPackage))
				{
					foregroundPackage = "";
				} else
				{
					foregroundPackage = lastUsageEventPackage;
				}

			} else
			{
				if (Build.VERSION.SDK_INT < 21)
				{
					// Below API 21 the most recent task's top activity gives the package; a null
					// top activity leaves foregroundPackage unchanged.
					List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
					ActivityManager.RunningTaskInfo foregroundTaskInfo = runningTasks.get(0);
					ComponentName topActivity = foregroundTaskInfo.topActivity;
					if (topActivity != null)
					{
						foregroundPackage = topActivity.getPackageName();
					}
				} else
				{
					// From API 21, the first package of the first running process is used only
					// when that process is IMPORTANCE_FOREGROUND; otherwise the result is empty.
					List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
					if (appProcesses.size() > 0)
					{

						int status = appProcesses.get(0).importance;
						if (status == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
						{
							foregroundPackage = appProcesses.get(0).pkgList[0];
						} else
						{
							foregroundPackage = "";
						}

					} else
					{
						foregroundPackage = "";
					}

				}

			}
		} catch (Exception e)
		{
			// On an exception foregroundPackage keeps its previous value.
			e.printStackTrace();
		}

	}

	public static void start(Context context)
	{
		Intent intent = new Intent(context, AppLockService.class);
		context.startService(intent);
	}

	public static void stop(Context context)
	{
		Intent intent = new Intent(context, AppLockService.class);
		intent.setAction("stopAppLockService");
		// The static flag is set before stopService so that onDestroy reads it and skips the
		// restart.
		stopRequested = true;

		context.stopService(intent);

	}

	@SuppressLint("NewApi")
	private void showLockView(final String packageName)
	{

		// Showing the lock uses up the package's recentlyUnlocked entry, so in mode 2 the next
		// return within the delay locks again unless another unlock adds it back.
		if (recentlyUnlocked != null && recentlyUnlocked.contains(packageName))
		{
			recentlyUnlocked.remove(packageName);
		}

		// An overlay already on screen is removed first, so this method never stacks two views.
		if (lockView != null)
		{
			hideLockView();
		}

		lockView = new AppLockView(this);

		lockView.setAppLockerViewListener(new AppLockView.AppLockerListener()
		{

			@Override
			public void onUnlock(boolean isRandomKeyboard)
			{
				// State is recorded only when isRandomKeyboard is true. The package is then
				// exempted for mode 1 and its unlock time is stamped for mode 2.
				if (unlockedPackages == null) unlockedPackages = new ArrayList<String>();
				if (isRandomKeyboard)
				{
					unlockedPackages.add(packageName);

				}

				if (recentlyUnlocked == null) recentlyUnlocked = new ArrayList<String>();

				if (isRandomKeyboard)
				{
					long ts = System.currentTimeMillis();

					if (unlockTimes == null) unlockTimes = new HashMap<String, Long>();

					recentlyUnlocked.add(packageName);
					unlockTimes.put(packageName, ts);
				}

			}


            @Override
            public void onExit(boolean isRandomKeyboard) {
                hideLockView();
            }
        });

		WindowManager.LayoutParams params = createLockLayoutParams();
		// Hardware acceleration is requested only above API 18.
		if (Build.VERSION.SDK_INT > 18)
		{
			params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		}

		if (!TextUtils.isEmpty(packageName))
		{
			String name = ScreenUtils2.getAppName(this, packageName);

			// The locked package is saved under PrefKeys.packName each time a lock is shown.
			PrefUtils.putString(PrefKeys.packName, packageName);

			Drawable icon = ScreenUtils2.getAppIcon(this, packageName);

			if (icon != null && !TextUtils.isEmpty(name))
			lockView.setAppInfo(icon, name, packageName);
			lockView.setWallpaper(icon);

		}

        isLockShowing = true;

		windowManager.addView(lockView, params);

		AppLockManager.getInstance().onLockViewShown();
	}

	private void hideLockView()
	{
		// Does nothing when no overlay exists, so callers need not check first.
		if (windowManager != null && lockView != null)
		{
			try
			{
				// Cleared before removeView, so the flag reads false even if removal throws.
				isLockShowing = false;
				windowManager.removeView(lockView);
				lockView.release();
				lockView = null;

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	private WindowManager.LayoutParams createLockLayoutParams()
	{
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Full-screen portrait system alert window, laid out over the whole screen and past normal
		// layout limits.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		return params;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		try
		{
			// If any step here throws, the rest of the block is skipped, including the restart.
			instance = null;
			hideLockView();
			stopPolling();
			unregisterReceiver(screenReceiver);
			lockedPackages.clear();
			unlockedPackages.clear();
			recentlyUnlocked.clear();
			// 服务被销毁后重新启动
			if (!stopRequested)
				AppLockService.start(AppLockService.this);
			LogUtils2.log("AppLockService", "AppLockService   stop");
		} catch (Exception ex)
		{
			ex.printStackTrace();

		}
		// Analytics shutdown is kept separate so that its failure cannot interrupt the cleanup
		// above.
		try {
            AppLockAnalytics.logServiceStopped();
            FlurryAgent.onEndSession(this);
		} catch (Exception  e) {

		}

	}

	private final class ScreenStateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Read on each broadcast, so switching the locker off takes effect at the next screen
			// change without a restart.
			boolean lockerAmble = PrefUtils.getBoolean(PrefKeys.lockerOpenKey, true);
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{

				if (lockerAmble)
				{
					startPolling();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{
				if (lockerAmble)
				{
					stopPolling();
				}
				// Screen off clears all unlock state, so in modes 1 and 2 every locked app asks
				// again after the screen comes back on.
				if (unlockedPackages != null) unlockedPackages.clear();
				if (recentlyUnlocked != null) recentlyUnlocked.clear();
				if (unlockTimes != null) unlockTimes.clear();
			}

			else if (intent.getAction().equals("SelectAppForLockDone"))
			{

				loadLockedPackages();

			}

		}
	}

	/**
	 * Reused event buffer and the latest foreground package from usage events, both kept across
	 * ticks.
	 */
	private UsageEvents.Event usageEvent;
	private String lastUsageEventPackage = "";
	/**
	 * Set in onCreate depending on whether that initialization call threw.
	 */
	public static boolean adsInitialized=false;

}
