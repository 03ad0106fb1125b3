package com.tencent.wemeet.module.calendar.view

import android.view.View

/**
 * Contract between a calendar view and its host for tabs, clicks and refresh.
 */
interface CalendarViewCallback {
    fun setTabIndex(index: Int)
    fun setClickListener(listener: View.OnClickListener)
    fun refresh()
}
