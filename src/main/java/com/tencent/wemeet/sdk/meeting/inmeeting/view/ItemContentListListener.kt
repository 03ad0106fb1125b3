package com.tencent.wemeet.sdk.meeting.inmeeting.view

/**
 * Told when the list of chat bullets shows (the first bullet came) or hides (the last one faded).
 */
interface ItemContentListListener {
    fun onVisibilityChanged(isVisible: Boolean)

    fun setBulletsVisible(visible: Boolean) = onVisibilityChanged(visible)
}
