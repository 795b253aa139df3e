/*
 * Wraps a ThreadPoolExecutor that submit creates on first use and recreates after shutdown, so one
 * TaskExecutor stays usable after shutdown.
 */
package app.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private ThreadPoolExecutor executor;
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long keepAliveTime;


    public TaskExecutor(int corePoolSize, int maxPoolSize) {
        super();
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        // Idle time in milliseconds, per the unit passed in submit, before threads beyond the core
        // count end.
        this.keepAliveTime = 5;
    }

    public void shutdown() {
        if (executor != null) {
            // shutdownNow interrupts running tasks and drops queued ones; the next submit builds a
            // new pool.
            executor.shutdownNow();
        }
    }

    public synchronized void submit(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (executor == null || executor.isShutdown()) {
            // With an unbounded queue, extra tasks wait there rather than starting threads beyond
            // corePoolSize.
            executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveTime, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),//无大小限制的队列
                Executors.defaultThreadFactory(),//新建线程工厂
                new ThreadPoolExecutor.AbortPolicy());//拒绝策略，新任务提交时直接抛出异常，默认。
        }

        executor.execute(runnable);
    }
}
