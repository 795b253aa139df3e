/*
 * Base screen for app-lock pages that must be unlocked before use. onCreate draws the window under
 * a transparent status bar and registers a receiver that finishes the screen when the home key
 * closes system dialogs. On each start, if the shared AntivirusApplication.isLockVerified flag is
 * false and setup is done, it sets the flag and opens AppLockPasswordDetailsActivity to ask for
 * the stored password. onActivityResult chains the change, reset and re-verify requests by request
 * code. onStop clears the flag only when this app's process is no longer in the foreground, so the
 * next start prompts again.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;

import java.util.List;

public class FullscreenNeedPasswordActivity extends FragmentActivity {
    private int passwordType;
    private int passwordLength;
    private CloseDialogReceiver closeDialogReceiver;
    /**
     * Three distinct request codes let onActivityResult tell verify, change and reset results
     * apart.
     */
    private int unlockRequestCode = 1001;
    private int changePasswordRequestCode = 1002;
    private int resetPasswordRequestCode = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout flags apply from API 19; API 21 and up get a fully transparent status bar, while
        // API 19 and 20 use the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        closeDialogReceiver = new CloseDialogReceiver();
        IntentFilter closeDialogFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(closeDialogReceiver, closeDialogFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        if (!AntivirusApplication.isLockVerified) {
            // The flag is set before the prompt opens, so when the password screen closes and this
            // screen starts again the check above fails and no second prompt appears.
            AntivirusApplication.isLockVerified = true;
            if (PrefUtils.getBoolean(PrefKeys.applockInitSet, false)) {
                passwordType = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordType, 0);
                // The value GuideSetupPasswordActivity stored under this key (4 for a pattern, 0
                // for a number) is passed on as the length.
                passwordLength = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId,0);
                AppLockPasswordDetailsActivity.launch(this, passwordType, true, unlockRequestCode,passwordLength,true,true,true);             //验证密码
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful change immediately reopens the password screen in set mode under the reset
        // code.
        if (requestCode == changePasswordRequestCode && resultCode == RESULT_OK) {
            // 重置密码
            AppLockPasswordDetailsActivity.launch(this, passwordType, false, resetPasswordRequestCode,passwordLength,true,true,true);

        } else if (requestCode == unlockRequestCode && resultCode == RESULT_OK) {
            //登录成功
            Log.e("FullNeedPassActivity","FullNeedPassActivity验证密码成功");
        }else if( requestCode==resetPasswordRequestCode && resultCode==RESULT_OK){
            Log.e("FullNeedPassActivity","FullNeedPassActivity重置密码成功");
        }else{
            if (requestCode == AppLockSetUpActivity.setUpRequestCode) {
                // results from the set-up screen are ignored here
            } else if (requestCode == changePasswordRequestCode) {
                // A change that did not return RESULT_OK goes back to verify mode, re-reading the
                // type with -1 as default.
                Log.e("FullNeedPassActivity","FullNeedPassActivity重新进入验证模式");
                    passwordType = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordType, -1);
                    passwordLength = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId,0);
                AppLockPasswordDetailsActivity.launch(this, passwordType, true, unlockRequestCode, passwordLength, true, true, true);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        // Stopping because another screen of this app took over keeps the flag; leaving the app
        // clears it so the password is asked again on return.
        if (!isAppInForeground()) {
            AntivirusApplication.isLockVerified = false;
            Log.v("FullNeedPassActivity", "FullNeedPassActivity  App Lock  进入后台");
        }else{
            Log.v("FullNeedPassActivity", "FullNeedPassActivity  App Lock  没进入后台");
        }
    }

    //判断进入后台
    @SuppressWarnings("deprecation")
    private boolean isAppInForeground() {
        // True only if a process with foreground importance lists this package first in pkgList;
        // an empty process list or any exception gives false.
        final String appPackageName = getApplicationContext().getPackageName();
        boolean appIsForegroundFlag = false;
        try {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> pInfo =  manager.getRunningAppProcesses();
            if(pInfo.size()>0){
                //获取、并比较包名
                for (ActivityManager.RunningAppProcessInfo apinfo : pInfo){
                    if (apinfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                         final String packageName = apinfo.pkgList[0];
                        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appPackageName) && packageName.equals(appPackageName) ) {
                            appIsForegroundFlag = true;
                            Log.v("FullNeedPassActivity", "FullNeedPassActivity   无数据------"+packageName);
                            break;
                        }
                    }
                }
            }else{
                appIsForegroundFlag = false;
                Log.v("FullNeedPassActivity", "FullNeedPassActivity   21无数据");
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
        return appIsForegroundFlag;
    }

    @Override
    protected void onDestroy() {
        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
        }
        super.onDestroy();
    }

    class CloseDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The "reason" extra decides the outcome: "homekey" finishes this screen, while
            // "recentapps" and any other reason leave it open.
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        finish();
                    } else if (reason.equals("recentapps")) {
                    }
                }
            }
        }
    }
}
