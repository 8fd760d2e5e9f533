/*
 * Activity that adds nothing to the default creation handling.
 */
package cmcm.com.keyboard.themeapk.alive;

import android.app.Activity;
import android.os.Bundle;

public class KeepAliveActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
