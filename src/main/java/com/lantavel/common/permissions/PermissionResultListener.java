package com.lantavel.common.permissions;

/**
 * Answer to PermissionRequester.request.
 */
public interface PermissionResultListener {
    /**
     * @param granted true when every requested permission is held
     */
    void onPermissionResult(boolean granted);
}
