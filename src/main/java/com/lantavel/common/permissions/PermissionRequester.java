/*
 * Checks runtime permissions and, when any is missing, hands the request to
 * PermissionRequestActivity through an intent. The listener is parked in a static field for that
 * activity to answer. A caller builds a requester with with(context) and then calls request.
 */
package com.lantavel.common.permissions;

import android.content.Context;
import android.content.Intent;

/**
 * Asks for runtime permissions from any Context, an application context included: the asking is
 * done by PermissionRequestActivity, which answers the listener.
 */
public class PermissionRequester {

    /**
     * The listener of the request the activity is asking for; a newer request replaces it.
     */
    static PermissionResultListener pendingListener;

    private final Context context;

    private PermissionRequester(Context context) {
        // Keeps only the application context, so a requester made from an Activity does not hold
        // on to that Activity.
        this.context = context.getApplicationContext();
    }

    public static PermissionRequester with(Context context) {
        return new PermissionRequester(context);
    }

    /**
     * Answers at once with true when every permission is already held; otherwise starts the
     * request screen, which answers once the user has chosen.
     *
     * @param rationale text shown to the user before the system asks, or null for none
     */
    public void request(PermissionResultListener listener, String rationale, String... permissions) {
        boolean held = true;
        for (String permission : permissions) {
            // &= checks every permission without stopping early. An empty permissions array leaves
            // held true, so the listener answers true at once.
            held &= PermissionChecker.hasPermission(context, permission);
        }
        if (held) {
            listener.onPermissionResult(true);
            return;
        }
        // Stored before the activity starts, so the activity always finds the listener of this
        // request.
        pendingListener = listener;
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, permissions);
        intent.putExtra(PermissionRequestActivity.EXTRA_RATIONALE, rationale);
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
