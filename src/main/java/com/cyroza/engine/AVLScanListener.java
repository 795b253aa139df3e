package com.cyroza.engine;

/**
 * Callbacks of an app scan, all delivered on the main looper: scanStart, scanCount, then per item
 * scanSingleIng and scanSingleEnd (quick scan) or scanSingleIngEx and scanSingleEndEx (deep scan),
 * and last either scanFinished, scanStop (after AVLEngine.stopScan) or onCrash. Type 0 is clean
 * (empty virus name), 1 a virus, 2 a risk. The path is an installed app's sourceDir or a loose
 * file's own path; matchKind names the signature that matched (pkg, cert or file), empty when
 * clean. A loose file that is no readable APK has an empty package name and its file name as
 * display name.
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
