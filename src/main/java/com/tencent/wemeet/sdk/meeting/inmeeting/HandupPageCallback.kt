package com.tencent.wemeet.sdk.meeting.inmeeting

/**
 * Closes the page that shows the raised-hands list.
 */
interface HandupPageCallback {
    fun hidePage()
}
