/*
 * Runs task callbacks on the handler's thread: what 1 finishes the task with the first posted
 * value, and what 2 passes every posted value as a progress update.
 */
package nativesdk.ad.common.async.task;

import android.os.Handler;
import android.os.Message;

class InternalHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        AsyncTaskResult result = (AsyncTaskResult) msg.obj;
        // Any other what value is ignored.
        switch (msg.what) {
            case 1:
                // 在此结束任务
                result.task.finish(result.data[0]);
                break;
            case 2:
                result.task.onProgressUpdate(result.data);
                break;
        }
    }
}
