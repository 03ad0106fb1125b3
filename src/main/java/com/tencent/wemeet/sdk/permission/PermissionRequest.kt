package com.tencent.wemeet.sdk.permission

/**
 * One queued request; its group name is the dedupe key.
 */
abstract class PermissionRequest {

    abstract val groupName: String

    abstract fun onGranted(name: String)

    abstract fun onDenied(name: String, forever: Boolean)

    abstract fun dismiss()

    /**
     * Texts by index: 0 title, 1 positive button, 2 negative button, 3 settings text, 4 rationale;
     * null where there is none.
     */
    abstract fun getPermissionName(resId: Int): String?

    abstract fun showMessageRes(resId: Int)

    abstract fun isForceShowRationale(): Boolean

    abstract fun release()
}
