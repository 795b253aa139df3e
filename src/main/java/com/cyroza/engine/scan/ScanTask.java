/*
 * Base for the engine's tasks. run calls execute and then decrements the engine's pending count.
 * The task that brings the count to zero records the end time, shuts the pool down, logs the
 * result record and posts the finish message unless the scan was stopped.
 */
package com.cyroza.engine.scan;

import com.cyroza.engine.log.ResultLogger;

abstract class ScanTask implements Runnable {
	
	final ScanEngine engine;
	
	/**
	 * 构造方法
	 * 
	 * @param engine 所属的扫描引擎
	 */
	ScanTask(ScanEngine engine) {
		
		this.engine = engine;
	}
	
	/**
	 * 不同任务的不同扫描
	 */
	protected abstract void execute();
	
	@Override
	public void run() {
		// A runtime failure in a check is printed and swallowed, so the task still counts down and
		// the scan can still finish.
		try {
			execute();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		
		int remains = 0;
		
		remains = engine.pendingTasks.decrementAndGet();
		
		// 最后一个任务完成时结束扫描
		if (remains == 0) {
			
			engine.endTime = System.currentTimeMillis();
			
			new StringBuilder("scanWifi: ").append(engine.endTime - engine.startTime);
			
			if (engine.executor != null) {
				engine.executor.shutdownNow();
			}
			new StringBuilder("log:").append(engine.scanResult.toString());
			ResultLogger.log(engine.scanResult);
			
			if (engine.uiHandler != null && !engine.stopped) {
				engine.uiHandler.sendEmptyMessage(5);
			}
		}
	}
}
