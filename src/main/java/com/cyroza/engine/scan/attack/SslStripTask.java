/*
 * Runs pingTestCheck on a separate thread and publishes its code through a synchronized setter and
 * getter, so the thread that joined it sees the value. The result stays -10086 until run
 * completes, and detectSslStrip treats that value as no detection.
 */
package com.cyroza.engine.scan.attack;

import com.cyroza.engine.wifi.WifiInfoCollector;
import com.cyroza.engine.wifi.WifiTag;

/**
 * SslStrip探测任务
 */
final class SslStripTask implements Runnable {
	
	private WifiInfoCollector networkInfo;
	private WifiTag scanConfig;
	private int result = -10086;
	
	public SslStripTask(WifiInfoCollector networkInfo, WifiTag config) {
		
		this.networkInfo = networkInfo;
		this.scanConfig = config;
		
	}
	
	private synchronized void setResult(int result) {
		
		this.result = result;
	}
	
	public final synchronized int getResult() {
		
		return result;
	}

	@Override
	public final void run() {

		int intCheck = 0;
		
		try {

				// Any exception becomes 0, so once run completes, the stored result is never the
				// initial value.
				intCheck = SslStripDetector.pingTestCheck(networkInfo);
			
        } catch (Exception e) {
            // 检测异常时按未发现处理
        }	
		
		setResult(intCheck);
		
		return;
	}
}
