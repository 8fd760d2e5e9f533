/*
 * Hands a bound service's IBinder from the connection callback to one waiting caller.
 * onServiceConnected puts the binder into a queue that holds one item, and takeBinder blocks until
 * a binder is there and then removes it. Each instance serves a single take: a second call to
 * takeBinder throws IllegalStateException. A disconnect does nothing here, and a binder whose put
 * is interrupted is dropped without any sign.
 */
package cmcm.com.keyboard.themeapk.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final class OneShotServiceConnection implements ServiceConnection {

    /**
     * Set before the blocking take starts, so the instance is used up even when that take is
     * interrupted and throws.
     */
    boolean taken = false;

    /**
     * Capacity 1: if a second connection arrives while the first binder is still waiting here, put
     * blocks the callback's thread until takeBinder removes the first one.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue
            = new LinkedBlockingQueue<IBinder>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            binderQueue.put(service);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Blocks with no timeout until a binder has arrived, and throws InterruptedException if the
     * waiting thread is interrupted first.
     */
    public IBinder takeBinder() throws InterruptedException {
        if (taken) {
            throw new IllegalStateException();
        }
        taken = true;
        return binderQueue.take();
    }
}
