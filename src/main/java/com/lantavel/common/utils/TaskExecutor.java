/*
 * A lazily created singleton with two runners: a Handler on the main looper for delayed
 * main-thread tasks, and a cached thread pool. The pool starts threads as needed and reuses idle
 * ones.
 */
package com.lantavel.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Delayed work on the main thread and blocking work on a background thread pool.
 */
public class TaskExecutor {

    private static TaskExecutor instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newCachedThreadPool();

    /**
     * synchronized so that two threads calling this first at the same moment still share one
     * instance.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    /**
     * Runs the task on the main thread after delayMillis.
     */
    public void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * Runs the task on a background thread; cancel(true) on the Future interrupts it.
     */
    public Future<?> submit(Runnable task) {
        return background.submit(task);
    }
}
