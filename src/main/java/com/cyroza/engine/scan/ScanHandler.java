/*
 * Main-thread callback for the engine's messages. handleMessage maps the what codes 0 to 6 to the
 * abstract hooks: arg1 carries the ARP, SslStrip and evil-device codes, and obj carries the wifi
 * status. Both the cancel code 6 and the finish code 5 run the callback that the engine installs
 * through setFinishCallback.
 */
package com.cyroza.engine.scan;

import android.os.Handler;
import android.os.Message;

import com.cyroza.engine.wifi.WifiStatus;

/**
 * 扫描监听
 *
 */
public abstract class ScanHandler implements Handler.Callback {
	
	private OnFinishListener finishCallback;
	
	/**
	 * 开始
	 */
	protected abstract void onStart();
	
	/**
	 * 取消
	 */
	protected abstract void onCancelled();
	
	/**
	 * 网络环境结果
	 * @param wifiStatus 网络状态
	 */
	protected abstract void onWifiState(WifiStatus wifiStatus);
	
	/**
	 * arp欺骗结果
	 * @param isArp 检测结果
	 */
	protected abstract void onArpResult(int isArp);
	
	/**
	 * sslstrip结果
	 * @param sslStrip
	 */
	protected abstract void onSslResult(int sslStrip);
	
	/**
	 * 钓鱼路由器结果
	 * @param evilDevice
	 */
	protected abstract void onEvilResult(int evilDevice);
	
	/**
	 * 完成
	 */
	protected abstract void onFinished();
	
	/**
	 * 解析扫描结果
	 * @param result 扫描结果
	 * @return 结果码
	 */
	public abstract int resolveResult(Object result);
	
	@Override
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
		case 0:
			
			onStart();
			break;
		case 6:
			
			onCancelled();
			runFinishCallback();
			break;
		case 1:
			
			// A message without a status object is dropped, and onWifiState is not called.
			if (msg.obj != null) {
				onWifiState((WifiStatus) msg.obj);
			}
			break;
		case 2:
			
			onArpResult(msg.arg1);
			break;
		case 3:
			
			onSslResult(msg.arg1);
			break;
		case 4:
			
			onEvilResult(msg.arg1);
			break;
		case 5:
			onFinished();
			runFinishCallback();
			break;
		}
		
		// Every message is reported as handled, including codes with no case.
		return true;
	}
	
	private void runFinishCallback() {
		
		// The callback is cleared after one call, so it runs at most once per setFinishCallback.
		if (finishCallback != null) {
			finishCallback.onFinish();
			finishCallback = null;
		}
	}
	
	final void setFinishCallback(OnFinishListener callback) {
		
		this.finishCallback = callback;
	}
}
