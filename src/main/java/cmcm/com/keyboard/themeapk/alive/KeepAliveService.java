/*
 * Service that cannot be bound, since onBind returns null, and that has no other behaviour.
 */
package cmcm.com.keyboard.themeapk.alive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class KeepAliveService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
