/*
 * Runs doInBackground on a static cached pool that every task shares. The result comes back to the
 * main thread through a handler message, which ends in finish and onPostExecute. status moves from
 * PENDING to RUNNING to FINISHED and guards against a second execute.
 */
package nativesdk.ad.common.async.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task whose doInBackground runs on a shared background executor, while onPreExecute and
 * onPostExecute run on the main thread. A task executes once.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private volatile Status status = Status.PENDING;
    private InternalHandler handler;

    private final BackgroundTask<Params, Result> worker = new BackgroundTask<Params, Result>() {
        @Override
        public Result call() {
            // If doInBackground throws, no message is sent, so onPostExecute never runs and status
            // stays RUNNING.
            Result result = doInBackground(params);
            handler.obtainMessage(1, new AsyncTaskResult<Result>(BaseAsyncTask.this, result)).sendToTarget();
            return result;
        }
    };

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Starts the task. Called off the main thread, it starts from the main thread instead, so
     * that the callbacks' handler belongs to the main looper.
     */
    @SafeVarargs
    public final BaseAsyncTask<Params, Progress, Result> execute(final Params... params) {
        // Called from a background thread, the already-run check happens later on the main thread,
        // so a repeated execute throws there and not to this caller.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    execute(params);
                }
            });
            return this;
        }
        if (status != Status.PENDING) {
            throw new IllegalStateException("Task already " + status);
        }
        status = Status.RUNNING;
        // Created on the main thread before the worker is submitted, so the worker always finds
        // the handler set.
        handler = new InternalHandler();
        onPreExecute();
        worker.params = params;
        executor.submit(worker);
        return this;
    }

    /**
     * Called by InternalHandler on the main thread with doInBackground's result.
     */
    void finish(Result result) {
        onPostExecute(result);
        // Set after onPostExecute, so during that callback status still reads RUNNING.
        status = Status.FINISHED;
    }
}
