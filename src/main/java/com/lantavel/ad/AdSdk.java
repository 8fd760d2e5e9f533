/*
 * Starts NativeSdk and runs work on one shared background thread. init posts initSdk to that
 * worker. runWhenInited posts a task at once if the init callback has fired, and otherwise holds
 * it in pendingTask until onInitSuccess posts it. Only one task is held, so a second call before
 * init replaces the first. All state is static and shared by every caller.
 */
package com.lantavel.ad;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import nativesdk.ad.common.InitCallback;
import nativesdk.ad.common.NativeSdk;

public class AdSdk {
    private static boolean initialized = false;
    /**
     * Replaced by the callback with the outcome and elapsed milliseconds, e.g. "onInitSuccess-420"
     * when init took 420 ms.
     */
    private static String initStatus = "Initializing...";

    private static Handler workerHandler;

    public static String getInitStatus() {
        return initStatus;
    }

    public static void runWhenInited(Runnable task) {
        if (isInited()) {
            postToWorker(task);
        } else {
            pendingTask = task;
        }
    }

    private static void markInited(String status) {
        // Set on failure as well, so isInited means the callback fired, not that init worked; a
        // held task is not posted after a failure.
        initialized = true;
        initStatus = status;
    }

    static Runnable pendingTask;

    static void initSdk(Application application) {
        final long startTime = System.currentTimeMillis();
        NativeSdk.init(application, "YOUR_AVAZU_APP_ID", new InitCallback(){
            @Override
            public void onInitSuccess() {
                if (pendingTask != null) {
                    postToWorker(pendingTask);
                    // Cleared after posting so the held task runs once and a later reset or remove
                    // cannot drop it twice.
                    pendingTask = null;
                }
                long endTime = System.currentTimeMillis();
                markInited("onInitSuccess-" + (endTime - startTime));
            }

            @Override
            public void onInitFailed(String reason) {
                long endTime = System.currentTimeMillis();
                AdSdk.markInited("onInitFailed-" + (endTime - startTime));
            }
        });
    }

    public static boolean isInited() {
        return initialized;
    }

    private static void ensureWorkerHandler() {
        if (workerHandler == null) {
            HandlerThread workerThread = new HandlerThread("avazu_loader");
            // Created lazily on the first post, and again after reset has quit the previous
            // thread.
            workerThread.setPriority(Thread.MAX_PRIORITY);
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
    }

    /**
     * Drops queued work, the worker handler and any pending task, and ends the worker thread
     */
    public static void reset() {
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            // The queue was just emptied, so quitSafely ends the looper and its thread promptly.
            workerHandler.getLooper().quitSafely();
        }
        workerHandler = null;
        pendingTask = null;
    }

    /**
     * Drops the task if it is still queued or held, and nothing else.
     */
    static void remove(Runnable task) {
        if (workerHandler != null) {
            workerHandler.removeCallbacks(task);
        }
        if (pendingTask == task) {
            pendingTask = null;
        }
    }

    public static void init(final Application application) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                initSdk(application);
            }
        });
    }

    static void postToWorker(Runnable task) {
        ensureWorkerHandler();
        // Tasks run one at a time on the worker thread, in the order they were posted.
        workerHandler.post(task);
    }
}
