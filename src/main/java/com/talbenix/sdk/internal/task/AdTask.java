package com.talbenix.sdk.internal.task;

import com.talbenix.sdk.internal.util.ThreadPool;

/**
 * Work of the SDK that start() runs on its background threads.
 */
public abstract class AdTask implements Runnable {

    public void start() {
        ThreadPool.getExecutor().execute(this);
    }
}
