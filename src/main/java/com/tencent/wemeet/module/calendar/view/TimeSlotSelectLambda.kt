/*
 * Three-argument callback that forwards a position, the holder's type and an index to the page's
 * view model as command 460148.
 */
package com.tencent.wemeet.module.calendar.view

import com.tencent.wemeet.module.calendar.view.day.daylist.DayEventItem
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel

private class TimeSlotSelectLambda(private val holder: CalendarDetailView.EventViewHolder) :
    Function3<DayEventItem, Int, Int, Unit> {
    override fun invoke(p1: DayEventItem, p2: Int, p3: Int) {
        onTimeSlotSelected(p1, p2, p3)
    }

    /**
     * index goes under key 460200 and position under key 460202, so swapping the two arguments at
     * a call site swaps those keys' values.
     */
    fun onTimeSlotSelected(item: DayEventItem, index: Int, position: Int) {
        holder.page.getViewModel().handle(
            460148,
            Variant.ofLongMap(
                460202L to position,
                460201L to holder.type,
                460200L to index,
            )
        )
    }
}
