package com.tencent.wemeet.sdk.meeting.inmeeting

/**
 * Closes the panel or dialog that holds a view.
 */
fun interface DismissListener {
    fun dismiss()
}
