package com.tencent.wemeet.module.calendar.view

import android.view.View

/**
 * Contract between a calendar view and its host for showing, hiding and clicking the host's mask.
 */
interface CalendarViewCallback {
    fun showMask(topMargin: Int)
    fun setClickListener(listener: View.OnClickListener)
    fun hideMask()
}
