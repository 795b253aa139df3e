/*
 * Runs a four-part Wi-Fi safety scan, shows its progress as a list of rows, then passes the
 * outcome to WifiScanResultActivity. With no Wi-Fi connection it only shows a dialog that offers
 * the system Wi-Fi settings, and then it closes. Otherwise the scan listener writes each check's
 * pass flag and done flag into the WifiCheckBean objects in checkBeans, and it copies the pass
 * flag into resultBundle. A one-second Rx timer polls those beans in a fixed order: state, MITM,
 * evil device, ARP, then the completion marker. For each check it marks the row as success or
 * failure and adds the next row. Once the completion marker is set, the timer stops, starts the
 * result page with resultBundle as its extras, and finishes.
 */
package com.brinedor.antivirusnew.wifi;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanWifiListener;
import com.crashlytics.android.Crashlytics;
import com.brinedor.antivirusnew.BaseActivity;
import com.brinedor.antivirusnew.dialog.CustomDialog;
import com.brinedor.antivirusnew.event.ReleaseEvent;
import com.brinedor.antivirusnew.event.RxBus;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.utils.RxSchedulers;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.antivirusnew.wifi.bean.WifiCheckBean;
import com.brinedor.antivirusnew.wifi.view.WifiCheckItemView;
import com.brinedor.security.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Wi-Fi 扫描页
 */
public class WifiActivity extends BaseActivity implements View.OnClickListener {

    public final String TAG = WifiActivity.class.getSimpleName();
    /**
     * Key of the extra bean that marks the end of the engine run. Its done flag is set by
     * onScanFinished or onScanStop, and it is never shown as a row.
     */
    public final String CHECK_OVER_KEY = "CheckOVER";

    @BindView(R.id.txt_wifi)
    TextView txtWifiName;
    @BindView(R.id.lin_check)
    LinearLayout linCheck;
    @BindView(R.id.img_wifi_center)
    ImageView imgWifi;
    private Subscription stateSubscription;

    /**
     * Status of each check, keyed by the same strings used as resultBundle extras. The scan
     * listener writes it and the timer reads it. It stays null when the activity opened without
     * Wi-Fi.
     */
    private HashMap<String, WifiCheckBean> checkBeans;
    /**
     * Row views keyed by check name. A key exists only after addCheckItem has added that row, so
     * the timer looks up only rows it has already added.
     */
    private HashMap<String, WifiCheckItemView> checkItemViews;
    CustomDialog noWifiDialog;
    /**
     * Position in the timer's switch. Values 0 to 3 wait for the four checks in turn, 4 waits for
     * the completion marker, and 5 means the result page has been started, so no case matches.
     */
    private int checkStep = 0;
    private boolean destroyed = false;
    /**
     * Holds pass (true) or fail (false) for each check. A key is written only when that check's
     * callback fires.
     */
    private Bundle resultBundle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Without a Wi-Fi connection no bundle, beans, rows or scan are set up; the activity only
        // shows the dialog.
        if (!ScreenUtils2.isWifiConnected(this)) {
            showNoWifiDialog();
        } else {
            // The bundle and the beans must exist before the scan starts, because the listener
            // writes into both and addCheckItem reads checkBeans and checkItemViews.
            resultBundle = new Bundle();
            subscribeRxEvents();
            initCheckBeans();
            startWifiScan();
        }
    }

    private void showNoWifiDialog() {
        // Both buttons cancel the dialog, log which choice was made and finish the activity, so
        // this screen never runs a scan after the dialog.
        noWifiDialog = new CustomDialog.Builder(this).heightDp(180).widthDp(350).cancelTouchOutside(true)
                .style(R.style.Theme_AppCompat_Light_Dialog)
                .view(R.layout.dialog_no_wifi).addViewOnClick(R.id.txt_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noWifiDialog.cancel();
                        EventLogger.logEventWithAttributes("Dev_无wifi弹出窗", java.util.Collections.singletonMap("value", "Cancel"));
                        finish();
                    }
                }).addViewOnClick(R.id.txt_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noWifiDialog.cancel();
                        EventLogger.logEventWithAttributes("Dev_无wifi弹出窗", java.util.Collections.singletonMap("value", "GoOpen"));
                        // If opening the Wi-Fi settings screen throws, the error is printed and
                        // sent to Crashlytics, and the activity still finishes.
                        try {
                            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(wifiIntent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                        finish();
                    }
                }).build();
        noWifiDialog.show();
        EventLogger.logEventWithAttributes("Dev_无wifi弹出窗", java.util.Collections.singletonMap("value", "Show"));

    }

    /**
     * The first row is added before the timer starts because step 0 reads its view; the timer adds
     * every later row.
     */
    private void startWifiScan() {
        addCheckItem("CheckWifiStateResult");
        startStateTimer();
        AVLEngine.scanWifi(this, new AVLScanWifiListener() {
            @Override
            public void onARPResult(final int result) {
                // A result of 0 counts as a pass and any other value as a failure. For example,
                // onARPResult(0) stores true and onARPResult(3) stores false; either way the done
                // flag is then set so the timer can resolve the row.
                if (checkBeans != null) {
                    if (result == 0) {
                        WifiActivity.this.checkBeans.get("CheckARPResult").setResultFlag(true);
                        resultBundle.putBoolean("CheckARPResult", true);
                    } else {
                        WifiActivity.this.checkBeans.get("CheckARPResult").setResultFlag(false);
                        resultBundle.putBoolean("CheckARPResult", false);
                    }
                    WifiActivity.this.checkBeans.get("CheckARPResult").setCheckOverFlag(true);
                    EventLogger.logEventWithAttributes("WiFiScanResult", java.util.Collections.singletonMap("ARPResult", String.valueOf(result)));
                }
            }

            @Override
            public void onMITMAttackpResult(final int result) {
                Log.e(TAG, "onMITMAttackpResult: " + result);

                // Same rule as the ARP check: 0 passes, anything else fails. The raw result is
                // also logged as an analytics attribute.
                if (checkBeans != null) {
                    if (result == 0) {
                        WifiActivity.this.checkBeans.get("CheckMITMAttackpResult").setResultFlag(true);
                        resultBundle.putBoolean("CheckMITMAttackpResult", true);
                    } else {
                        WifiActivity.this.checkBeans.get("CheckMITMAttackpResult").setResultFlag(false);
                        resultBundle.putBoolean("CheckMITMAttackpResult", false);
                    }
                    WifiActivity.this.checkBeans.get("CheckMITMAttackpResult").setCheckOverFlag(true);
                    EventLogger.logEventWithAttributes("WiFiScanResult", java.util.Collections.singletonMap("MITMAttackpResult", String.valueOf(result)));
                }
            }


            @Override
            public void onEvilDeviceResult(final int result) {

                Log.e(TAG, "onEvilDeviceResult: " + result);

                if (checkBeans != null) {

                    // Same 0-means-pass rule, stored under the evil device key.
                    if (result == 0) {
                        WifiActivity.this.checkBeans.get("CheckEvilDeviceResult").setResultFlag(true);
                        resultBundle.putBoolean("CheckEvilDeviceResult", true);
                    } else {
                        WifiActivity.this.checkBeans.get("CheckEvilDeviceResult").setResultFlag(false);
                        resultBundle.putBoolean("CheckEvilDeviceResult", false);
                    }
                    WifiActivity.this.checkBeans.get("CheckEvilDeviceResult").setCheckOverFlag(true);
                    EventLogger.logEventWithAttributes("WiFiScanResult", java.util.Collections.singletonMap("EvilDeviceResult", String.valueOf(result)));
                }
            }

            @Override
            public void onScanFinished() {
                Log.e(TAG, "onScanFinished: ");
                // Either end callback sets the completion marker, which lets the timer leave step
                // 4 once all four rows are resolved.
                WifiActivity.this.checkBeans.get(CHECK_OVER_KEY).setCheckOverFlag(true);
            }

            @Override
            public void onScanStart() {

            }

            @Override
            public void onWifiStateResult(final boolean connected, final boolean safe, final int wifiState) {
                if (checkBeans != null) {


                    // Here the outcome depends only on wifiState: 0 or -1 fails and any other
                    // state passes. For example, wifiState 2 stores true and -1 stores false.
                    if (wifiState == 0 || wifiState == -1) {
                        WifiActivity.this.checkBeans.get("CheckWifiStateResult").setResultFlag(false);
                        resultBundle.putBoolean("CheckWifiStateResult", false);
                    } else {
                        WifiActivity.this.checkBeans.get("CheckWifiStateResult").setResultFlag(true);
                        resultBundle.putBoolean("CheckWifiStateResult", true);
                    }
                    EventLogger.logEventWithAttributes("WiFiScanResult", java.util.Collections.singletonMap("WifiState", String.valueOf(wifiState)));
                    WifiActivity.this.checkBeans.get("CheckWifiStateResult").setCheckOverFlag(true);

                }

            }

            @Override
            public void onScanStop() {
                Log.e(TAG, "onScanStop: ");
                WifiActivity.this.checkBeans.get(CHECK_OVER_KEY).setCheckOverFlag(true);
            }
        });
    }

    /**
     * Holds only the most recently started row animation, which onDestroy ends.
     */
    ObjectAnimator scanAnimator;

    /**
     * Creates a row in its loading state, labelled with the bean's check name, and registers it
     * under that name. It then slides the row from the container's bottom edge up to its resting
     * place over one second. checkName must be a key in checkBeans, or the label lookup fails.
     */
    private void addCheckItem(String checkName) {
        WifiCheckItemView wifiCheckItemView = new WifiCheckItemView(this);
        wifiCheckItemView.setTxtCheckName(checkBeans.get(checkName).getCheckName());
        wifiCheckItemView.startLoading();
        checkItemViews.put(checkName, wifiCheckItemView);
        linCheck.addView(wifiCheckItemView);

        scanAnimator = ObjectAnimator.ofFloat(wifiCheckItemView, "translationY", linCheck.getBottom(), 0f);
        scanAnimator.setDuration(1000);
        scanAnimator.start();
    }

    /**
     * 初始化记录扫描情况的bean
     */
    private void initCheckBeans() {
        // Builds four check beans, each labelled from a string resource, plus the completion
        // marker bean, and then sets the header text.
        checkBeans = new HashMap<>();
        checkItemViews = new HashMap<>();

        WifiCheckBean encryptionCheck = new WifiCheckBean();
        encryptionCheck.setCheckName(getResources().getString(R.string.wifi_encryption));
        checkBeans.put("CheckWifiStateResult", encryptionCheck);

        WifiCheckBean mitmCheck = new WifiCheckBean();
        mitmCheck.setCheckName(getResources().getString(R.string.wifi_mitm_attackp));
        checkBeans.put("CheckMITMAttackpResult", mitmCheck);

        WifiCheckBean evilDeviceCheck = new WifiCheckBean();
        evilDeviceCheck.setCheckName(getResources().getString(R.string.wifi_evil));
        checkBeans.put("CheckEvilDeviceResult", evilDeviceCheck);

        WifiCheckBean arpCheck = new WifiCheckBean();
        arpCheck.setCheckName(getResources().getString(R.string.wifi_arp));
        checkBeans.put("CheckARPResult", arpCheck);

        WifiCheckBean overMarker = new WifiCheckBean();
        overMarker.setCheckName(CHECK_OVER_KEY);
        checkBeans.put(CHECK_OVER_KEY, overMarker);


        WeakReference<Context> context = new WeakReference<>(this);
        if (context != null) {
            WifiManager mWifiManager = (WifiManager) context.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (mWifiManager != null) {
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

                // The header reads the scanning label, a space and the connected network's SSID.
                // When no connection info comes back, it reads just the label and the space.
                String scannningWith = getResources().getString(R.string.scanning) + " ";
                String wifiName = wifiInfo != null ? wifiInfo.getSSID() : "";
                String scanningContent = scannningWith + wifiName;
                txtWifiName.setText(scanningContent);
            }
        }


    }

    /**
     * 根据bean的状态更新界面
     */
    private void startStateTimer() {
        // A restart resets to step 0 and drops any earlier timer, so two timers never advance the
        // same steps.
        checkStep = 0;
        if (stateSubscription != null && !stateSubscription.isUnsubscribed()) {
            stateSubscription.unsubscribe();
            stateSubscription = null;
        }

        // Ticks once a second, with the first tick one second after subscribing. Each tick
        // advances at most one step, so even when every result is ready at once, the rows resolve
        // about one per second and the result page opens on the fifth tick.
        stateSubscription = Observable.interval(1000, TimeUnit.MILLISECONDS).compose(RxSchedulers.applySchedulers())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (checkBeans == null) {
                            return;
                        }

                        // Each case waits for its bean's done flag. It then shows success or
                        // failure on the row according to the pass flag and adds the next check's
                        // row. A tick where the flag is still unset changes nothing.
                        switch (checkStep) {
                            case 0:
                                if (checkBeans.get("CheckWifiStateResult").isCheckOverFlag()) {
                                    Log.i(TAG, "call" + "   " + "CheckWifiStateResult: " + checkBeans.get("CheckWifiStateResult").isResultFlag());
                                    checkStep++;
                                    if (checkBeans.get("CheckWifiStateResult").isResultFlag()) {
                                        checkItemViews.get("CheckWifiStateResult").showSuccess();
                                    } else {
                                        checkItemViews.get("CheckWifiStateResult").showFailure();
                                    }
                                    addCheckItem("CheckMITMAttackpResult");
                                }
                                break;
                            case 1:
                                if (checkBeans.get("CheckMITMAttackpResult").isCheckOverFlag()) {
                                    Log.i(TAG, "call" + "   " + "CheckMITMAttackpResult: " + checkBeans.get("CheckMITMAttackpResult").isResultFlag());
                                    checkStep++;
                                    if (checkBeans.get("CheckMITMAttackpResult").isResultFlag()) {
                                        checkItemViews.get("CheckMITMAttackpResult").showSuccess();
                                    } else {
                                        checkItemViews.get("CheckMITMAttackpResult").showFailure();
                                    }
                                    addCheckItem("CheckEvilDeviceResult");
                                }
                                break;
                            case 2:
                                if (checkBeans.get("CheckEvilDeviceResult").isCheckOverFlag()) {
                                    Log.i(TAG, "call" + "   " + "CheckEvilDeviceResult: " + checkBeans.get("CheckEvilDeviceResult").isResultFlag());
                                    checkStep++;
                                    if (checkBeans.get("CheckEvilDeviceResult").isResultFlag()) {
                                        checkItemViews.get("CheckEvilDeviceResult").showSuccess();
                                    } else {
                                        checkItemViews.get("CheckEvilDeviceResult").showFailure();
                                    }
                                    addCheckItem("CheckARPResult");
                                }
                                break;
                            // The ARP case adds no row; step 4 only waits for the engine's
                            // completion marker.
                            case 3:
                                if (checkBeans.get("CheckARPResult").isCheckOverFlag()) {
                                    Log.i(TAG, "call" + "   " + "CheckARPResult: " + checkBeans.get("CheckARPResult").isResultFlag());
                                    checkStep++;
                                    if (checkBeans.get("CheckARPResult").isResultFlag()) {
                                        checkItemViews.get("CheckARPResult").showSuccess();
                                    } else {
                                        checkItemViews.get("CheckARPResult").showFailure();
                                    }
                                }
                                break;
                            case 4:
                                if (checkBeans.get(CHECK_OVER_KEY).isCheckOverFlag()) {
                                    Log.i(TAG, "call" + "   " + CHECK_OVER_KEY + ": " + checkBeans.get(CHECK_OVER_KEY).isCheckOverFlag());
                                    checkStep++;
                                    // Unsubscribing stops further ticks. The increment to 5 above
                                    // means any tick still queued matches no case and cannot start
                                    // the result page twice.
                                    stateSubscription.unsubscribe();
                                    Intent intentToResult = new Intent(WifiActivity.this, WifiScanResultActivity.class);
                                    // Only checks whose callbacks fired are in the bundle; the
                                    // result page treats a missing key as a pass.
                                    intentToResult.putExtras(resultBundle);
                                    startActivity(intentToResult);
                                    finish();
                                }
                                break;
                        }


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void subscribeRxEvents() {
        // Listens for ReleaseEvent on the app-wide RxBus and hands the subscription to
        // addSubscription.
        Subscription subscription = RxBus.getInstance().toObservable(ReleaseEvent.class)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object releaseEvent) {
                        if (null != releaseEvent) {
                            int type = ((ReleaseEvent) releaseEvent).type;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        addSubscription(subscription);
    }


    @Override
    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        // The back button is the only view routed here; it behaves like the system back key.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine scan and the timer are stopped before the rows are cleared, so no later tick
        // reaches a row view after the map is emptied.
        AVLEngine.stopWifiScan();
        if (stateSubscription != null && !stateSubscription.isUnsubscribed()) {
            stateSubscription.unsubscribe();
            stateSubscription = null;
        }
        if (checkItemViews != null) checkItemViews.clear();
        if (scanAnimator != null) {
            scanAnimator.end();
            scanAnimator = null;
        }
        destroyed = true;
    }
}
