/*
 * Three fixed threads shared by every SDK task and event report; further work waits in the queue
 * until a thread frees.
 */
package com.talbenix.sdk.internal.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads.
 */
public final class ThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
