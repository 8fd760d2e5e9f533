/*
 * Checks a permission for this app's own process and uid. The result is true only for
 * PERMISSION_GRANTED, so a denied or unknown permission gives false.
 */
package com.lantavel.common.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionChecker {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
