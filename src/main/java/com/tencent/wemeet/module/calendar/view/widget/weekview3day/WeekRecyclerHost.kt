package com.tencent.wemeet.module.calendar.view.widget.weekview3day

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A part of the week view that shows its days in a horizontal list: the date row, the all-day
 * strip and the timed grid. CalendarHomeWeekView keeps the three lists scrolled together through
 * this interface.
 */
interface WeekRecyclerHost {
    /**
     * The horizontal list of days.
     */
    val recyclerView: RecyclerView

    /**
     * The helper that measures item edges along the list's scroll axis.
     */
    fun createScrollHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper
}
