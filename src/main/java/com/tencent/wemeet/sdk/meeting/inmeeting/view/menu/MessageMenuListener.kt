package com.tencent.wemeet.sdk.meeting.inmeeting.view.menu

/**
 * Told which item of a message's menu was tapped, and when the menu closes (after a tap too).
 */
interface MessageMenuListener {
    fun onMenuItemClick(itemId: Int)

    fun onDismiss()
}
