/*
 * Drives one scan at a time. start creates a task pool, posts a start message and submits four
 * check tasks. Each task runs a detector, writes into the shared WifiInfoRecord and posts its
 * result code to a main-thread handler. ScanTask.run counts the tasks down through pendingTasks,
 * and the task that reaches zero shuts the pool, logs the record and posts the finish message.
 * stop sets the stopped flag, posts a cancel message and shuts the pool, and the checks test that
 * flag and the lock before posting.
 */
package com.cyroza.engine.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyroza.engine.log.ResultLogger;
import com.cyroza.engine.scan.attack.ArpDetector;
import com.cyroza.engine.scan.attack.EvilDeviceDetector;
import com.cyroza.engine.scan.attack.SslStripDetector;
import com.cyroza.engine.wifi.WifiInfoCollector;
import com.cyroza.engine.wifi.WifiInfoRecord;
import com.cyroza.engine.wifi.WifiSecurityDetector;
import com.cyroza.engine.wifi.WifiStatus;
import com.cyroza.engine.wifi.WifiTag;
import com.cyroza.engine.util.concurrent.TaskExecutor;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 引擎入口类
 *
 */
public final class ScanEngine {

	/**
	 * Replaced on each start; all four checks write into this one object, and it is logged when
	 * the scan ends or is stopped.
	 */
	WifiInfoRecord scanResult = null;
	Handler uiHandler = null;  //发送消息到UI界面
	TaskExecutor executor = null; //任务的执行单元
	/**
	 * Replaced with a fresh counter on each start; submitTask only reads it, and ScanTask.run
	 * decrements it.
	 */
	volatile AtomicInteger pendingTasks = null; //未完成的任务数
	ScanHandler listener = null;  //扫描结果回调
	private Context context;
	long startTime = 0;  //扫描任务开始时间
	long endTime = 0;   //扫描结束 时间
	/**
	 * Volatile so that pool threads see the value stop() sets without taking a lock.
	 */
	volatile boolean stopped = false;  //扫描是否已取消
	/**
	 * Guards uiHandler and listener between ResetListener clearing them and the checks posting
	 * through them.
	 */
	final Object lock = new Object();
	private WifiTag scanConfig = null;     //扫描配置
	/**
	 * Thread count passed to TaskExecutor in start.
	 */
	private int threadCount = 3;
	/**
	 * Looked up by security level in checkWifi.
	 */
	private static final String[] levelNames = {"", "", "", "", ""};
	
	
	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 * @param config    安全基本信息
	 */
	public ScanEngine(Context context, WifiTag config) {
		
		this.context = context;
		scanConfig = config;
		
		// A null executor lets the first start pass its already-running test.
		executor = null;
		
		
	}
	
	
	private int submitTask(ScanTask task) {
		
		// Returns the pending count read before the task is queued, or -1 when no executor exists;
		// start ignores the value.
		int remains = -1;
		
		if (executor != null) {
			remains = pendingTasks.get();
			executor.execute(task);
		}
		
		return remains;
	}
	
	
	/**
	 * 执行扫描任务
	 * 
	 * @param hn
	 *            扫描结果处理
	 * @return 状态码
	 */
	public synchronized int start(ScanHandler hn) {
		
		// A second start while a live pool exists returns -1. A pool shut down by stop or by the
		// last task allows a new scan.
		if (executor != null && !executor.isShutdown()) {
			return -1;
		}
		
		executor = new TaskExecutor(threadCount);
		
		// 先计入全部4个任务，避免先完成的任务在其余任务提交前就把计数减到0
		pendingTasks = new AtomicInteger(4);
		stopped = false;
		
		listener = hn;
		// Bound to the main looper with the ScanHandler as callback, so every ScanHandler hook
		// runs on the UI thread.
		uiHandler = new Handler(Looper.getMainLooper(), listener);
		// ResetListener clears listener and uiHandler when the scan finishes or is cancelled, so
		// each start must set both again before posting.
		listener.setFinishCallback(new ResetListener(this));
		
		int remains = 0;
		
		// 返回扫描任务开始时间(单位为毫秒)
		startTime = System.currentTimeMillis();
		
		scanResult = new WifiInfoRecord();
		
		synchronized (lock) {
			if (uiHandler != null && !stopped) {
				// Code 0 makes ScanHandler call onStart.
				uiHandler.sendEmptyMessage(0);
			}
		}
		
		// 1:无线局域网环境 2:Arp欺骗 3:SslStrip 4:钓鱼路由器
		CheckTask wifiCheck = new CheckTask(this, 1);
		CheckTask arpCheck = new CheckTask(this, 2);
		CheckTask evilDeviceCheck = new CheckTask(this, 4);
		CheckTask sslStripCheck = new CheckTask(this, 3);
		
		// The counter already holds 4, so all four tasks must run their run method before the
		// finish message is posted.
		submitTask(wifiCheck);
		submitTask(arpCheck);
		submitTask(evilDeviceCheck);
		submitTask(sslStripCheck);
		
		return remains;
	}

	public final ScanHandler getListener() {
	      return listener;    
	  }
	/**
	 * 取消正在扫描的任务
	 * 
	 * @return 状态码
	 */
	public final int stop() {
		
		// Returns 0 when a running scan was cancelled, and -1 when no live pool exists.
		int ret = 0;
		
		if (executor != null && !executor.isShutdown()) {
			// Set before shutting the pool so that checks still running skip their result
			// messages.
			stopped = true;
			
			if (uiHandler != null) {
				// Code 6 makes ScanHandler call onCancelled and then the finish callback, which
				// detaches the UI.
				uiHandler.sendEmptyMessage(6);
			}
			
			executor.shutdown();
			
			// Logs whatever the checks have written to the record so far.
			ResultLogger.log(scanResult);
		} else {
			
			ret = -1;
		}
		
		return ret;
	}
	
	/**
	 * The detector can block for about six seconds while it polls. The result goes out as message
	 * 2 with the code in arg1, unless the scan was stopped or the code is -2. Returns -1 if
	 * stopped, otherwise 0.
	 */
	int checkArp() {
		
		long startCheckArpTime = System.currentTimeMillis();
		
		int intard = ArpDetector.checkArp(context, scanResult);
		
		if (stopped) {
			
			return -1;
		}
		
		synchronized (lock) {
			
			if (uiHandler != null && !stopped && intard != -2) {
				Message msg = uiHandler.obtainMessage(2, intard, 0);
				uiHandler.sendMessage(msg);
			}
		}
		
		long arpEndTime = System.currentTimeMillis();
		
		new StringBuilder("checkArpAttack: ").append(arpEndTime - startCheckArpTime);
		
		return 0;
	}
	
	
	/**
	 * Posts message 4 with the detector code in arg1 unless the scan was stopped; returns -1 if
	 * stopped, otherwise 0.
	 */
	int checkEvilDevice() {
		long startCheckEvilDeviceTime = System.currentTimeMillis();
		//钓鱼路由器
		int intsas = EvilDeviceDetector.detectEvilDevice(context, scanResult);
		if (stopped) {
			return -1;
		}
		
		synchronized (lock) {
			if (uiHandler != null && !stopped) {
				Message msg = uiHandler.obtainMessage(4, intsas, 0);
				uiHandler.sendMessage(msg);
			}
		}
		
		long evilDeviceEndTime = System.currentTimeMillis();
		
		// 执行钓鱼路由器任务所用的时间(单位为毫秒)
		new StringBuilder("checkEvilDevice: ").append(evilDeviceEndTime - startCheckEvilDeviceTime);
		
		return 0;
	}
	
	/**
	 * The detector waits up to six seconds on its own thread. The code is posted as message 3 in
	 * arg1 unless the scan was stopped.
	 */
	int checkSslStrip() {
		long startCheckSslStripTime = System.currentTimeMillis();
		// SslStrip
		int sslStrip = SslStripDetector.detectSslStrip(context, scanConfig, scanResult);
		
		if (stopped) {
			
			return -1;
		}
		
		synchronized (lock) {
			
			if (uiHandler != null && !stopped) {
				Message msg = uiHandler.obtainMessage(3, sslStrip, 0);
				uiHandler.sendMessage(msg);
			}
		}
		
		long sslStripEndTime = System.currentTimeMillis();
		
		// 执行SslStrip任务所用的时间(单位为毫秒)
		new StringBuilder("checkSSLStrip: ").append(sslStripEndTime - startCheckSslStripTime);
		
		return 0;
	}
	
	/**
	 * Builds a WifiStatus whose flagged value is whether Wi-Fi is enabled. Its enabled value is
	 * true only when Wi-Fi is connected and the internet is reachable. The security level is
	 * queried only when flagged and is -1 otherwise. The status is posted as message 1 with the
	 * WifiStatus in obj.
	 */
	int checkWifi() {
		
		long wfsTime = System.currentTimeMillis();
		
		WifiInfoCollector wifiInfo = new WifiInfoCollector(context);
		WifiStatus ws = new WifiStatus();
		ws.setFlagged(wifiInfo.wifiManager.isWifiEnabled());
		ws.setEnabled(wifiInfo.isWifiNetworkConnected() && WifiInfoCollector.isInternetReachable());
		if (stopped) {
			return -1;
		}
		
		int level = -1;
		
		if (ws.isFlagged()) {
			level = WifiSecurityDetector.getSecurityType(context);
		}
		
		ws.setLevel(level);
		
		// 无效等级使用最后一项名称
		if (level < 0) {
			scanResult.setIp(levelNames[4]);
		} else {
			scanResult.setIp((levelNames[level]));
		}
		
		synchronized (lock) {
			
			if (uiHandler != null && !stopped) {
				Message msg = uiHandler.obtainMessage(1);
				msg.obj = ws;
				uiHandler.sendMessage(msg);
			}
		}
		
		long wfsTimeEnd = System.currentTimeMillis();
		
		new StringBuilder("checkWifiState: ").append(wfsTimeEnd - wfsTime);
        
		return 0;
		
		
		
	}
}
