/*
 * Extends the Audience Network ad activity. A CloseDialogReceiver stays registered from onCreate
 * until onDestroy. Every pause schedules a finish half a second later. A NoSuchMethodError from
 * the superclass onCreate or any exception from startActivity finishes the activity instead of
 * crashing it.
 */
package com.lantavel.ad;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.ads.AudienceNetworkActivity;

public class FbAudienceAdActivity extends AudienceNetworkActivity {
    Handler handler = new Handler();

    private boolean launchingExternal;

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
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the receiver is already in place if that call fails
        // and finish is called. onDestroy unregisters it.
        registerCloseReceiver(getApplicationContext());
        try {
            super.onCreate(savedInstanceState);
        } catch (NoSuchMethodError e) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCloseReceiver(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scheduled on every pause, not only after this activity launches another one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FbAudienceAdActivity.this.finish();
            }
        }, 500);
    }

    @Override
    public void startActivity(Intent intent) {
        launchingExternal = true;
        try {
            // A failed launch closes the ad activity instead of propagating the exception.
            super.startActivity(intent);
        } catch (Exception e) {
            finish();
        }
    }

}
