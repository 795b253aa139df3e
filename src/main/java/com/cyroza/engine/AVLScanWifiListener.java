package com.cyroza.engine;

/**
 * Callbacks of a Wi-Fi check, delivered on the main looper. Results: -1 Wi-Fi off or not
 * connected, 0 safe, 2 attack.
 */
public interface AVLScanWifiListener {
	void onScanStart();

	/**
	 * @param connected Wi-Fi is on
	 * @param safe connected to a Wi-Fi network that reaches the internet
	 * @param wifiState encryption, as WifiSecurityDetector.getSecurityType
	 */
	void onWifiStateResult(boolean connected, boolean safe, int wifiState);

	void onARPResult(int result);

	void onMITMAttackpResult(int result);

	void onEvilDeviceResult(int result);

	void onScanFinished();

	void onScanStop();
}
