/*
 * Logs at info level under one fixed tag; a null message logs as "null".
 */
package com.cyroza.engine.log;

import android.util.Log;

public final class Logger {
	private static final String TAG = "CyrozaEngine";

	public static void log(String message) {
		Log.i(TAG, String.valueOf(message));
	}
}
