/*
 * Detaches the engine from its UI callback and handler once a scan ends, holding the same engine
 * lock that the checks hold while posting results.
 */
package com.cyroza.engine.scan;

//扫描结束后解除与UI的关联
final class ResetListener implements OnFinishListener {
	
	final ScanEngine engine;
	
	ResetListener(ScanEngine engine) {
		
		this.engine = engine;
	}
	
	@Override
	public final void onFinish() {
		
		synchronized (engine.lock) {
			engine.listener = null;
			engine.uiHandler = null;
		}
	}
	
}
