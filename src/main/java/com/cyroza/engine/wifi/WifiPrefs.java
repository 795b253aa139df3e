/*
 * Stores longs and strings in the app-private "cyroza_wifi" preferences, one instance per context
 * passed in.
 */
package com.cyroza.engine.wifi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the Wi-Fi checks remember between runs.
 */
public final class WifiPrefs {
	private final SharedPreferences prefs;

	public WifiPrefs(Context context) {
		prefs = context.getSharedPreferences("cyroza_wifi", Context.MODE_PRIVATE);
	}

	public void putLong(String key, long value) {
		// apply writes to disk in the background, so the value is readable at once but a crash
		// right after may lose it.
		prefs.edit().putLong(key, value).apply();
	}

	public long getLong(String key) {
		// An unset key reads as 0.
		return prefs.getLong(key, 0);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
}
