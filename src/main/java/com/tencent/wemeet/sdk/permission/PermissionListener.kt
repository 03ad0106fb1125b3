package com.tencent.wemeet.sdk.permission

/**
 * The processor waits for onRequestPermissionsResult after requestPermissions2 before moving on.
 */
interface PermissionListener {
    fun isGranted(permission: String): Boolean

    fun shouldShowRationale(permission: String): Boolean

    fun requestPermission(permission: PermissionRequest)

    fun requestPermissions2(permissions: Array<String>)

    /**
     * offer a hook
     */
    fun requestPermissionWithRationale(permission: PermissionRequest, requester: () -> Unit)
}
