/*
 * Service that does nothing; onBind returns null, so binding clients get no interface.
 */
package com.lantavel.ad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class StubService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
