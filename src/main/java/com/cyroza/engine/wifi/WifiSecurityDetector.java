package com.cyroza.engine.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The encryption of the connected Wi-Fi network, read from the scan result of its access point.
 */
public final class WifiSecurityDetector {

	/**
	 * -1 unknown (Wi-Fi off, not connected, access point not in the scan results), 0 open, 1 WEP,
	 * 2 WPA, 3 WPA2 or WPA3, 4 enterprise (EAP).
	 */
	public static int getSecurityType(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null || !wifiManager.isWifiEnabled()) {
			return -1;
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		List<ScanResult> results = wifiManager.getScanResults();
		if (info == null || info.getBSSID() == null || results == null) {
			return -1;
		}
		for (ScanResult result : results) {
			if (info.getBSSID().equalsIgnoreCase(result.BSSID)) {
				return typeOf(result.capabilities == null ? "" : result.capabilities);
			}
		}
		return -1;
	}

	private static int typeOf(String capabilities) {
		if (capabilities.contains("EAP")) {
			return 4;
		}
		if (capabilities.contains("WPA2") || capabilities.contains("RSN") || capabilities.contains("SAE")) {
			return 3;
		}
		if (capabilities.contains("WPA")) {
			return 2;
		}
		if (capabilities.contains("WEP")) {
			return 1;
		}
		return 0;
	}
}
