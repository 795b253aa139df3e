/*
 * Wraps a fixed-size ExecutorService; tasks queue when every thread is busy.
 */
package com.cyroza.engine.util.concurrent;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A fixed pool of worker threads for one scan.
 */
public final class TaskExecutor {
	private final ExecutorService pool;

	public TaskExecutor(int threads) {
		pool = Executors.newFixedThreadPool(threads);
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}

	public boolean isShutdown() {
		return pool.isShutdown();
	}

	/**
	 * Lets queued tasks finish but refuses new ones.
	 */
	public void shutdown() {
		pool.shutdown();
	}

	/**
	 * Interrupts running tasks and returns the queued ones that never started.
	 */
	public List<Runnable> shutdownNow() {
		return pool.shutdownNow();
	}
}
