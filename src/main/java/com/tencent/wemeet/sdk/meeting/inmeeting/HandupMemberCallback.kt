package com.tencent.wemeet.sdk.meeting.inmeeting

/**
 * What the raised-hands list asks of the page that holds it.
 */
interface HandupMemberCallback {
    /** The end of the list was reached: load the next members. */
    fun onLoadMore()

    /** The member at [index] came into view. */
    fun onUserVisible(index: Int)
}
