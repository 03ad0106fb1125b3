package com.tencent.wemeet.sdk.permission

/**
 * One queued request; its group name is the dedupe key.
 */
interface PermissionRequest {

    companion object

    fun getGroupName(): String

    fun onGranted(name: String)

    fun onDenied(name: String, forever: Boolean)

    fun dismiss()

    fun getPermissionName(resId: Int): String

    fun showMessageRes(resId: Int)

    fun isForceShowRationale(): Boolean

    fun release()
}
