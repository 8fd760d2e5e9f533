/*
 * Extends the AdMob ad activity with two behaviours. While alive, it keeps a CloseDialogReceiver
 * registered for system-dialog-close broadcasts. When it pauses right after launching another
 * activity itself, it finishes half a second later.
 */
package com.lantavel.ad;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdActivity;

public class AdmobAdActivity extends AdActivity {
    Handler handler = new Handler();
    /**
     * Set by startActivity and cleared by the next onPause, so only the pause caused by that
     * launch schedules a finish.
     */
    private boolean launchingExternal;

    /**
     * Skips the unregister when no receiver was ever registered.
     */
    private void unregisterCloseReceiver(Context context) {
        if (closeReceiver != null) {
            context.unregisterReceiver(closeReceiver);
        }
    }

    // Listens for system dialogs closing (e.g. home or recent-apps key).
    private void registerCloseReceiver(Context context) {
        closeReceiver = new CloseDialogReceiver(this);
        IntentFilter systemDialogsFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(closeReceiver, systemDialogsFilter);
    }

    private CloseDialogReceiver closeReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same application context is used to unregister in onDestroy, as unregisterReceiver
        // requires.
        registerCloseReceiver(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCloseReceiver(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Close the ad shortly after it has launched another activity.
        if (launchingExternal) {
            launchingExternal = false;
            // Posted to the handler instead of finishing at once, giving the launch half a second
            // first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdmobAdActivity.this.finish();
                }
            }, 500);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        launchingExternal = true;
        super.startActivity(intent);
    }
}
