/*
 * Shows a splash layout, counts the launch, and after a 1200 ms timer hands off to either the
 * guide or the main screen. Which one depends on whether GuideViewActivity has already stored the
 * guide-finished flag. The timer subscription is kept so onDestroy can cancel it if the screen
 * closes before the timer fires.
 */
package com.brinedor.antivirusnew;

import android.content.Intent;
import android.os.Bundle;

import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.RxSchedulers;
import com.brinedor.security.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class SplashActivity extends FullscreenActivity {

    private Subscription navigationSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        scheduleNavigation();
        saveLaunchCount();
    }

    private void saveLaunchCount() {
        // Read, increment, write: a stored 0 becomes 1 on the first launch, and 3 becomes 4 on the
        // fourth. This runs on every onCreate, including recreations.
        int appLaunchTimes = PrefUtils.getInt(PrefKeys.appOpenTimesCount,0);
        PrefUtils.putInt(PrefKeys.appOpenTimesCount,++appLaunchTimes);
    }

    private void scheduleNavigation() {
        // Both the success and error callbacks navigate, so the splash doesn't stall if the timer
        // stream fails.
        navigationSubscription = Observable.timer(1200L,TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        navigateNext();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        navigateNext();
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing cancels a pending timer, so navigateNext does not run after this activity
        // is destroyed.
        if (navigationSubscription != null) {
            navigationSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void navigateNext() {
        // Both branches finish this activity, so pressing back on the next screen does not return
        // to the splash.
        if (PrefUtils.getBoolean(PrefKeys.firstTimeGuide,false)) {
            Intent mainIntent = new Intent(this, AntivirusMainActivity.class);
            startActivity(mainIntent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }else {
            Intent mainIntent = new Intent(this, GuideViewActivity.class);
            startActivity(mainIntent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }
    }
}
