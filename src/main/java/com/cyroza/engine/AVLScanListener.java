package com.cyroza.engine;

/**
 * Callbacks of an app scan, all delivered on the main looper: scanStart, scanCount, then per item
 * scanSingleIng and scanSingleEnd (quick scan) or scanSingleIngEx and scanSingleEndEx (deep scan),
 * and last either scanFinished, scanStop (after AVLEngine.stopScan) or onCrash. Type 0 is clean,
 * 1 a virus, 2 a risk.
 */
public interface AVLScanListener {
	void scanStart();

	void scanCount(int count);

	void scanSingleIng(String appName);

	void scanSingleIngEx(String displayName, String packageName);

	void scanSingleEnd(int type, String virusName, String packageName, String appName, String path);

	void scanSingleEndEx(int type, String virusName, String packageName, String displayName, String matchKind, String path);

	void scanStop();

	void scanFinished();

	void onCrash();
}
