/*
 * Callback for learning that a monitored permission's granted state changed.
 */
package com.tencent.wemeet.sdk.util

interface PermissionListener {
    fun onPermissionChanged(permission: String, granted: Boolean)
}
