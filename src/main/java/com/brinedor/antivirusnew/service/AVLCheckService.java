/*
 * Checks in the background whether the virus database or the scan engine is out of date, and can
 * also update them. start() sends ACTION_START_CHECK to the service, and onHandleIntent calls
 * AVLEngine.checkUpdate. Its callback records a stale/current flag in PrefUtils. When the
 * auto-update preference is on and the network is up, it runs AVLEngine.update. When the update
 * ends, it stores the new versions, posts a ReleaseEvent on RxBus and stops the service.
 */
package com.brinedor.antivirusnew.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.event.ReleaseEvent;
import com.brinedor.antivirusnew.event.RxBus;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;

public class AVLCheckService extends IntentService {

	public static final String TAG = AVLCheckService.class.getSimpleName();
	public static void start(Context context) {
		Intent intent = new Intent(context, AVLCheckService.class);
		intent.setAction("ACTION_START_CHECK");
		context.startService(intent);
	}

	public AVLCheckService() {
		super(TAG);
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AVLEngine.checkUpdate(new AVLUpdateCheckCallBack() {
			
			@Override
			public void updateCheckStart() {
			}
			
			@Override
			public void updateCheckEnd(AVLCheckUpdate checkUpdate) {
				// An update is needed when either flag equals 1; only then is the stale flag set
				// to true.
				if (checkUpdate.virusLibUpdate == 1 || checkUpdate.engineUpdate == 1) {
					PrefUtils.putBoolean(PrefKeys.virusVersionsOld, true);
					// The auto-update preference defaults to true when it has never been stored.
					// If it is off or there is no network, this callback does not stop the
					// service.
					if (PrefUtils.getBoolean(PrefKeys.virusReservoirUpdate, true)
							&& ScreenUtils2.isNetworkAvailable(AVLCheckService.this)) {
						AVLEngine.update(new AVLUpdateCallback() {
							
							@Override
							public void updateStart() {
								
							}
							
							@Override
							public void updateProgress(int progress) {
								
							}
							
							@Override
							public void updateEnd(int result) {
								// Stored as "<database version> & <engine version>".
								PrefUtils.putString(PrefKeys.virusPresentVersions, AVLEngine.GetVirusDatabaseVersion() + " & " +AVLEngine.GetEngineVersion());
								RxBus.getInstance().post(new ReleaseEvent(2));
								stopSelf();
							}
						});
					}
				} 
				// Only when both flags are 0 are the versions marked current and the service
				// stopped here.
				if (checkUpdate.virusLibUpdate == 0 && checkUpdate.engineUpdate == 0) {
                    PrefUtils.putBoolean(PrefKeys.virusVersionsOld, false);
					stopSelf();
				} 				
			}
		});
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result;
		// A null intent, for example after the system restarts the service, or an intent without
		// an action stops the service. The intent is still passed to super either way, so
		// IntentService still queues it for onHandleIntent.
		if (intent != null && intent.getAction() != null) {
			if ("ACTION_START_CHECK".equalsIgnoreCase(intent.getAction())) {

			} else if ("ACTION_STOP_CHECK"
					.equalsIgnoreCase(intent.getAction())) {
				// ACTION_STOP_CHECK asks the service to stop. The intent is then still handed to
				// super below.
				stopSelf();
			}
			result = super.onStartCommand(intent, flags, startId);
		} else {
			stopSelf();
			result = super.onStartCommand(intent, flags, startId);
		}

		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
