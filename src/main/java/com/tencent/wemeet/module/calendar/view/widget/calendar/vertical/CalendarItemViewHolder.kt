/*
 * Holds one item view of the calendar list and casts it once to CalendarDayDrawer, so the cast
 * fails when the view holder is created if the item view is another type.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar.vertical

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.view.widget.calendar.CalendarDayDrawer

class CalendarItemViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // 日历 item view
    private val calendarItemView = itemView as CalendarDayDrawer

    fun getCalendarItemView() = calendarItemView
}
