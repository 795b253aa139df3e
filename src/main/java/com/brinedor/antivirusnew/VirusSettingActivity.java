/*
 * Settings screen for the scanner. It has two switches, one for real-time protection and one for
 * automatic database updates, a label with the stored database version, and rows that open the
 * update, ignore-list and scan-log screens. onCreate binds views through ButterKnife, registers
 * this activity as the change listener of both switches and only then applies their stored state.
 * Switch changes are written through PrefUtils under realTimeGuard and virusReservoirUpdate. Row
 * taps log an analytics event before moving to the next screen.
 */
package com.brinedor.antivirusnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.antivirus.AntivirusLogActivity;
import com.brinedor.antivirusnew.antivirus.VirusIgnoreActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.view.switchbutton.SwitchButton;
import com.brinedor.security.R;

import java.util.HashMap;

public class VirusSettingActivity extends FullscreenActivity
        implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.switch_view)
    SwitchButton mSwitchView;
    @BindView(R.id.virus_reservoir_updata)
    SwitchButton mVirusReservoirUpdata;
    @BindView(R.id.tv_password_type)
    TextView mTvPasswordType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.virus_home_setting);
        ButterKnife.bind(this);
        mSwitchView.setOnCheckedChangeListener(this);
        mVirusReservoirUpdata.setOnCheckedChangeListener(this);
        // Both switches default to on when no preference has been stored yet.
        mSwitchView.setChecked(PrefUtils.getBoolean(PrefKeys.realTimeGuard, true));
        mVirusReservoirUpdata.setChecked(PrefUtils.getBoolean(PrefKeys.virusReservoirUpdate, true));
        // Fills the virus_versions format string with the stored version, or with a single space
        // when none is stored.
        mTvPasswordType.setText(String.format(getResources().getString(R.string.virus_versions), PrefUtils.getString(PrefKeys.virusPresentVersions, " ")));
    }

    /**
     * The binding class routes clicks on these six ids here. Tapping the instal_app_scan or
     * virus_reservoir_updata_layout row flips the matching switch with animation, so the whole row
     * acts as the toggle.
     */
    @OnClick({R.id.rl_scan_process_title, R.id.update_password_layout,
            R.id.white_list_layout, R.id.virus_reservoir_updata_layout, R.id.rlScanlog, R.id.instal_app_scan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_scan_process_title:
                // The title row behaves like the back key, using the same finish and slide-out
                // transition.
                onBackPressed();
                break;
            case R.id.instal_app_scan:
                mSwitchView.setCheckedAnimated(!mSwitchView.isChecked());
                break;
            case R.id.virus_reservoir_updata_layout:
                mVirusReservoirUpdata.setCheckedAnimated(!mVirusReservoirUpdata.isChecked());
                break;
            case R.id.update_password_layout:
                // Each analytics pair is wrapped in a catch-all, so a logging failure can never
                // keep the next screen from opening.
                try {
                    FlurryAgent.logEvent("AntivirusMain_VirusDBUpdate_主页病毒库更新检查点击");
                    EventLogger.logEvent("AntivirusMain_VirusDBUpdate_主页病毒库更新检查点击");
                } catch (Throwable ignored) {
                }
                // Unlike the ignore-list and scan-log rows below, the update screen opens with the
                // default transition.
                startActivity(new Intent(this, AVLUpdateActivity.class));
                break;
            case R.id.white_list_layout:
                try {
                    FlurryAgent.logEvent("AntivirusSetting_VirusIgnore_病毒扫描忽略文件点击");
                    EventLogger.logEvent("AntivirusSetting_VirusIgnore_病毒扫描忽略文件点击");
                } catch (Throwable ignored) {
                }
                startActivity(new Intent(this, VirusIgnoreActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.rlScanlog:
                try {
                    FlurryAgent.logEvent("AntivirusSetting_Scanlog_病毒扫描日志点击");
                    EventLogger.logEvent("AntivirusSetting_Scanlog_病毒扫描日志点击");
                } catch (Throwable ignored) {
                }
                startActivity(new Intent(this, AntivirusLogActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            default:
                return;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch stores its new state under its own preference key. The analytics event
        // carries switch_state "open" or "close", and a logging exception is only printed, so the
        // preference write below it always runs.
        switch (buttonView.getId()) {
            case R.id.switch_view:
                if (isChecked) {
                    try {
                        FlurryAgent.logEvent("Real_time_Protection_实时保护被打开");
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("switch_state", "open");
                        EventLogger.logEventWithAttributes("Real_time_Protection_实时保护状态", hashMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PrefUtils.putBoolean(PrefKeys.realTimeGuard, true);
                } else {
                    try {
                        FlurryAgent.logEvent("Real_time_Protection_实时保护被打开");
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("switch_state", "close");
                        EventLogger.logEventWithAttributes("Real_time_Protection_实时保护状态", hashMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PrefUtils.putBoolean(PrefKeys.realTimeGuard, false);
                }
                break;
            case R.id.virus_reservoir_updata:
                if (isChecked) {
                    try {
                        FlurryAgent.logEvent("AutoUpdate_自动更新病毒库被打开");
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("switch_state", "open");
                        EventLogger.logEventWithAttributes("AutoUpdate_自动更新病毒库状态", hashMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PrefUtils.putBoolean(PrefKeys.virusReservoirUpdate, true);
                } else {
                    try {
                        FlurryAgent.logEvent("AutoUpdate_自动更新病毒库被打开");
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("switch_state", "close");
                        EventLogger.logEventWithAttributes("AutoUpdate_自动更新病毒库状态", hashMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PrefUtils.putBoolean(PrefKeys.virusReservoirUpdate, false);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly and plays the slide-left-in and slide-right-out pair, which runs the
        // opposite way to the pair used when rows open their screens.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
