package com.tencent.wemeet.sdk.permission

/**
 * The processor waits for onRequestPermissionsResult after requestPermissions before moving on.
 */
interface PermissionListener {
    fun isGranted(permission: String): Boolean

    fun shouldShowRationale(permission: String): Boolean

    fun requestPermission(permission: PermissionRequest)

    fun requestPermissions(permissions: Array<String>)

    /**
     * offer a hook
     */
    fun requestPermissionWithRationale(permission: PermissionRequest, requester: () -> Unit)
}
