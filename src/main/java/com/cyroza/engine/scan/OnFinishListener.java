/*
 * Callback that ScanHandler runs when a scan finishes or is cancelled.
 */
package com.cyroza.engine.scan;

/**
 * 完成监听
 */
public interface OnFinishListener {
	
	void onFinish();
}
