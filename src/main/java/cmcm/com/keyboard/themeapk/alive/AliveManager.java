/*
 * Offers one shared instance whose keepAlive starts both keep-alive services from a given Context.
 * getInstance creates that instance on its first call, using a plain null check and no locking.
 */
package cmcm.com.keyboard.themeapk.alive;

import android.content.Context;
import android.content.Intent;

/**
 * Keeps the app's process alive through its two services.
 */
public class AliveManager {
    private static AliveManager instance;

    public static AliveManager getInstance() {
        if (instance == null) {
            instance = new AliveManager();
        }
        return instance;
    }

    /**
     * Starts KeepAliveService and, in its own process, KeepAliveRemoteService.
     */
    public void keepAlive(Context context) {
        context.startService(new Intent(context, KeepAliveService.class));
        context.startService(new Intent(context, KeepAliveRemoteService.class));
    }
}
