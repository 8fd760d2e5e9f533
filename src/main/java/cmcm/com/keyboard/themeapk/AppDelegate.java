/*
 * Callbacks the application exposes to code that holds only the proxy.
 */
package cmcm.com.keyboard.themeapk;

import android.content.Context;

public interface AppDelegate {

    Context getApplicationContext();

    void onAppStart();

    void onAppStop();

    void finishAllActivities();
}
