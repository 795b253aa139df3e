package com.cyroza.engine;

/**
 * Callbacks of AVLEngine.checkUpdate, delivered on the main looper.
 */
public interface AVLUpdateCheckCallBack {
	void updateCheckStart();

	void updateCheckEnd(AVLCheckUpdate checkUpdate);
}
