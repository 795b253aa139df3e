package com.cyroza.engine;

/**
 * Verdict on one app or APK file. Danger level 0 clean, 1 virus, 2 risk; a clean verdict has an
 * empty virus name.
 */
public final class AVLAppInfo {
	private final String packageName;
	private final String appName;
	private final String virusName;
	private final int dangerLevel;

	AVLAppInfo(String packageName, String appName, String virusName, int dangerLevel) {
		this.packageName = packageName;
		this.appName = appName;
		this.virusName = virusName;
		this.dangerLevel = dangerLevel;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppName() {
		return appName;
	}

	public String getVirusName() {
		return virusName;
	}

	public int getDangerLevel() {
		return dangerLevel;
	}
}
