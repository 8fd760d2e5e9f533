/*
 * Finishes its activity when a close-system-dialogs broadcast arrives. The receiver keeps a
 * reference to that activity, and registering and unregistering it is left to the code that
 * creates it.
 */
package com.lantavel.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the ad activity it was made for when system dialogs close (home or recent-apps key).
 */
class CloseDialogReceiver extends BroadcastReceiver {
    private final Activity activity;

    CloseDialogReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is checked so that any other broadcast delivered to this receiver is ignored.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
