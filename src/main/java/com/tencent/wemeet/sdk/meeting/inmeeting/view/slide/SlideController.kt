package com.tencent.wemeet.sdk.meeting.inmeeting.view.slide

/**
 * Shows and hides a view by sliding it (see [SlideHelper]); asking for the state it already has
 * does nothing.
 */
class SlideController(private val helper: SlideHelper) {
    private var visible = true

    fun setVisible(visible: Boolean) {
        if (this.visible == visible) {
            return
        }
        this.visible = visible
        if (visible) helper.slideIn() else helper.slideOut()
    }

    fun isVisible() = visible
}
