/*
 * Long-press callback for a day event item that sends command 460138 to the page's view model with
 * the index and the holder's type.
 */
package com.tencent.wemeet.module.calendar.view

import com.tencent.wemeet.module.calendar.view.day.daylist.DayEventItem
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel

private class ItemLongClickLambda(private val holder: CalendarDetailView.EventViewHolder) :
    Function2<DayEventItem, Int, Unit> {
    override fun invoke(p1: DayEventItem, p2: Int) {
        onItemLongClick(p1, p2)
    }

    /**
     * The DayEventItem argument is not read; only the index identifies the pressed item.
     */
    fun onItemLongClick(item: DayEventItem, index: Int) {
        holder.page.getViewModel().handle(
            460138,
            Variant.ofLongMap(
                460152L to index,
                460153L to holder.type
            )
        )
    }
}
