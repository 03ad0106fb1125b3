/*
 * Callback given an item view, its DayEventItem and its index. It records that view as the page's
 * anchor, then sends 460140 with the holder's type, the index and key 460165 set to true.
 */
package com.tencent.wemeet.module.calendar.view

import android.view.View
import com.tencent.wemeet.module.calendar.view.day.daylist.DayEventItem
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel

private class ItemBindLambda(private val holder: CalendarDetailView.EventViewHolder) :
    Function3<View, DayEventItem, Int, Unit> {
    override fun invoke(p1: View, p2: DayEventItem, p3: Int) {
        onItemViewCreated(p1, p2, p3)
    }

    fun onItemViewCreated(itemView: View, item: DayEventItem, index: Int) {
        // Assigned before handle, so anchorView already points at this item view while the view
        // model handles the message.
        holder.page.anchorView = itemView
        holder.page.getViewModel().handle(
            460140,
            Variant.ofLongMap(
                460163L to holder.type,
                460164L to index,
                460165L to true
            )
        )
    }
}
