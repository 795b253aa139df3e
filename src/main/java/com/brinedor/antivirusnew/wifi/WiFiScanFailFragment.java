/*
 * Shows a WiFi scan failure screen where four warning rows are each hidden or shown by a boolean
 * passed to newInstance. The flags travel in the fragment's argument Bundle, and initViews reads
 * them back after the views are bound, turning each true value into GONE and each false value into
 * VISIBLE.
 */
package com.brinedor.antivirusnew.wifi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.brinedor.antivirusnew.BaseFragment;
import com.brinedor.security.R;

public class WiFiScanFailFragment extends BaseFragment {


    @BindView(R.id.txt_wifi_no_secryption)
    TextView txtWifiNoSecryption;
    @BindView(R.id.txt_has_attackp)
    TextView txtHasAttackp;
    @BindView(R.id.txt_has_evil)
    TextView txtHasEvil;
    @BindView(R.id.txt_arp_threaten)
    TextView txtArpThreaten;



    /**
     * The parameters map in order onto the keys, so isWifiMitmPresent goes under
     * "CheckWifiStateResult", isFakeWifiPresent under "CheckMITMAttackpResult", and so on;
     * initViews reads the same keys, so renaming one means changing both places.
     */
    public static WiFiScanFailFragment newInstance(boolean isWifiMitmPresent, boolean isFakeWifiPresent, boolean isEvilPortalPresent, boolean isArpThreaten) {

        WiFiScanFailFragment fragment = new WiFiScanFailFragment();
        Bundle b = new Bundle();
        b.putBoolean("CheckWifiStateResult", isWifiMitmPresent);
        b.putBoolean("CheckMITMAttackpResult", isFakeWifiPresent);
        b.putBoolean("CheckEvilDeviceResult", isEvilPortalPresent);
        b.putBoolean("CheckARPResult", isArpThreaten);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wi_fi_scan_fail;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {

        // Without arguments no visibility is set, so every row keeps what the layout declares.
        if (getArguments() != null) {

            // A missing key reads as false, which shows the row; for example, passing true for
            // isWifiMitmPresent hides txtWifiNoSecryption.
            boolean CheckWifiStateResult = getArguments().getBoolean("CheckWifiStateResult");
            if (CheckWifiStateResult) {
                txtWifiNoSecryption.setVisibility(View.GONE);
            } else {
                txtWifiNoSecryption.setVisibility(View.VISIBLE);
            }

            boolean CheckMITMAttackpResult = getArguments().getBoolean("CheckMITMAttackpResult");
            if (CheckMITMAttackpResult) {
                txtHasAttackp.setVisibility(View.GONE);
            } else {
                txtHasAttackp.setVisibility(View.VISIBLE);
            }

            boolean CheckEvilDeviceResult = getArguments().getBoolean("CheckEvilDeviceResult");
            if (CheckEvilDeviceResult) {
                txtHasEvil.setVisibility(View.GONE);
            } else {
                txtHasEvil.setVisibility(View.VISIBLE);
            }

            boolean CheckARPResult = getArguments().getBoolean("CheckARPResult");
            if (CheckARPResult) {
                txtArpThreaten.setVisibility(View.GONE);
            } else {
                txtArpThreaten.setVisibility(View.VISIBLE);
            }



        }


    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

}
