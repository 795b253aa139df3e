/*
 * Runs on each boot broadcast and always launches LocalPushService. It starts AppLockService only
 * when app-lock setup is recorded as done and the locker is on; setup defaults to false and the
 * locker to true, so without setup only the push service runs.
 */
package com.brinedor.antivirusnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.service.AppLockService;
import com.brinedor.antivirusnew.service.LocalPushService;
import com.brinedor.antivirusnew.utils.PrefUtils;

public class BootCompleted extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LocalPushService.launchService(context);

		boolean lockerOpen = PrefUtils.getBoolean(
				PrefKeys.lockerOpenKey, true);
		boolean isInit = PrefUtils.getBoolean(PrefKeys.applockInitSet,
				false);
		if (isInit && lockerOpen) {
			AppLockService.start(context);
		}
	}

}
