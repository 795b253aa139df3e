/*
 * Checks the current network for a rogue device and returns -1 without Wi-Fi or an IP. For the
 * gateway value tested below, it returns 2 if this network's key hash was flagged earlier in
 * WifiPrefs or if PortChecker reaches the gateway. A new hit stores the hash, and both hits mark
 * the gateway field in scanResult. Every other case clears that field and returns 0.
 */
package com.cyroza.engine.scan.attack;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.wifi.WifiInfoCollector;
import com.cyroza.engine.wifi.WifiInfoRecord;
import com.cyroza.engine.wifi.WifiPrefs;
import com.cyroza.engine.util.crypto.HashUtils;

/**
 * 钓鱼路由器探测器
 *
 */
public final class EvilDeviceDetector {
    
    /**
     * Preferences key under which the hash of a flagged network is stored.
     */
    private static final  String KEY_APPEAR = "";

    /*
     * 获取钓鱼路由器的漏洞类型
     */
    public static int detectEvilDevice(Context context, WifiInfoRecord scanResult) {

        WifiInfoCollector wifiInfo = new WifiInfoCollector(context);
        // 钓鱼路由器
        if (!wifiInfo.wifiManager.isWifiEnabled() || wifiInfo.getIpAddress() == 0) {

            return -1;
        }

        wifiInfo.refreshWifiInfo();

        new StringBuilder("evilDeviceDetect: gateway:").append(wifiInfo.gateway).append(" BSSID:").append(wifiInfo.bssid.toUpperCase());

        if (TextUtils.equals(wifiInfo.gateway, "")) {
            WifiPrefs wp = new WifiPrefs(context);
            String hashTAG = wp.getString(KEY_APPEAR, "");
            String networkKey = wifiInfo.ssid + wifiInfo.bssid + wifiInfo.gateway;
            String value = HashUtils.hash(networkKey);
            // A hash stored by an earlier hit on the same SSID, BSSID and gateway skips the port
            // probe.
            if (!TextUtils.isEmpty(hashTAG) && value.equals(hashTAG)) {
                    if (scanResult != null) {
                        scanResult.setGateway("pineapple");
                    }
                    return 2;
            }
            // At worst this takes three 500 ms connect timeouts plus two 100 ms pauses, about 1.7
            // s, before name resolution is counted.
            boolean isConnected = PortChecker.isReachable(wifiInfo.gateway);

            if (isConnected) {
                WifiPrefs pf = new WifiPrefs(context);
                pf.putString(KEY_APPEAR, value);
                if (scanResult != null) {
                    scanResult.setGateway("pineapple");
                }
                return 2;
            }
        }


        if (scanResult != null) {

            scanResult.setGateway("");
        }

        return 0;
    }
}
