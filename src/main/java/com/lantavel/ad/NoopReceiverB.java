/*
 * Broadcast receiver whose onReceive ignores the context and intent, doing nothing.
 */
package com.lantavel.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoopReceiverB extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
