/*
 * Pairs a task with the values it posted, so one handler message can carry both.
 */
package nativesdk.ad.common.async.task;

class AsyncTaskResult<Data> {
    final BaseAsyncTask task;
    final Data[] data;

    AsyncTaskResult(BaseAsyncTask task, Data... data) {
        this.task = task;
        this.data = data;
    }
}
