package com.cyroza.engine.log;

import com.cyroza.engine.wifi.WifiInfoRecord;

/**
 * Writes the record of a finished or stopped Wi-Fi check to the log.
 */
public final class ResultLogger {

	public static void log(WifiInfoRecord record) {
		if (record != null) {
			Logger.log(record.describe());
		}
	}
}
