/*
 * Connects PermissionRequester to the system permission dialog. The intent carries the permissions
 * and an optional rationale, which is shown as a toast first. The single answer goes to
 * PermissionRequester.pendingListener, and then the activity finishes.
 */
package com.lantavel.common.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Invisible screen that asks the system for the permissions of one PermissionRequester.request
 * and hands the answer to its listener.
 */
public class PermissionRequestActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RATIONALE = "rationale";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is skipped when the activity is restored from saved state, so a recreation
        // does not issue a second request.
        if (savedInstanceState == null) {
            String rationale = getIntent().getStringExtra(EXTRA_RATIONALE);
            if (rationale != null) {
                Toast.makeText(this, rationale, Toast.LENGTH_LONG).show();
            }
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request comes back with no results and counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // Every permission must be granted; for example, results of GRANTED and DENIED give
            // false.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionResultListener listener = PermissionRequester.pendingListener;
        // The listener is cleared before it is called, so it gets exactly one answer and a later
        // request can set its own.
        PermissionRequester.pendingListener = null;
        if (listener != null) {
            listener.onPermissionResult(granted);
        }
        finish();
    }
}
