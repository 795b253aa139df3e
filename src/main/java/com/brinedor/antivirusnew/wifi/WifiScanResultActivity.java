/*
 * Shows the Wi-Fi scan outcome by placing one fragment in the content container. A success
 * fragment is shown when every check passed; otherwise a failure fragment is shown, built with
 * each check's flag. The four flags come from the intent extras that WifiActivity writes.
 */
package com.brinedor.antivirusnew.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.OnClick;

import com.brinedor.antivirusnew.BaseActivity;
import com.brinedor.security.R;

/**
 * Wi-Fi 扫描结果页
 */
public class WifiScanResultActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_scan_result;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Intent bundleForResult = getIntent();
        // With no intent, the success fragment is shown.
        if (bundleForResult == null) {
            fragmentTransaction.add(R.id.id_fragment_content, WiFiScanSuccessFragment.newInstance(),
                    "success");
        } else {

            // Each flag defaults to true, so a check whose key is absent counts as passed.
            boolean resultOfwifiEncryption = bundleForResult.getBooleanExtra("CheckWifiStateResult",
                    true);
            boolean resultOfMITMAttack = bundleForResult.getBooleanExtra("CheckMITMAttackpResult",
                    true);
            boolean resultOfEvilDevice = bundleForResult.getBooleanExtra("CheckEvilDeviceResult",
                    true);
            boolean resultOfArpDevice = bundleForResult.getBooleanExtra("CheckARPResult", true);
            // All four must be true for success. For example, ARP false with the rest true builds
            // a failure fragment with (true, true, true, false).
            if (resultOfwifiEncryption && resultOfMITMAttack && resultOfEvilDevice &&
                    resultOfArpDevice) {
                fragmentTransaction.add(R.id.id_fragment_content, WiFiScanSuccessFragment.newInstance(),
                        "success");
            } else {
                WiFiScanFailFragment tempTragment = WiFiScanFailFragment.newInstance(resultOfwifiEncryption,
                        resultOfMITMAttack, resultOfEvilDevice, resultOfArpDevice);
                tempTragment.setUserVisibleHint(true);
                fragmentTransaction.replace(R.id.id_fragment_content, tempTragment, "fail");
            }


        }
        // One commit applies whichever fragment was chosen.
        fragmentTransaction.commit();
    }

    @Override
    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


    private boolean destroyed = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
