/*
 * Click callback for a day event item. It first sets up a shared-element scene transition on the
 * item's event container, then sends command 460140 to the page's view model with the holder's
 * type and the clicked position.
 */
package com.tencent.wemeet.module.calendar.view

import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.daylist.DayEventItem
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.DensityUtil

private class EventDetailLambda(private val holder: CalendarDetailView.EventViewHolder) : Function2<DayEventItem, Int, Unit> {
    /**
     * Implementing Function2 lets an instance be passed wherever a (DayEventItem, Int) -> Unit is
     * expected; invoke only forwards.
     */
    override fun invoke(p1: DayEventItem, p2: Int) {
        onEventItemClick(p1, p2)
    }

    fun onEventItemClick(item: DayEventItem, position: Int) {
        var activity = holder.containerView?.context as BaseActivity
        var clEvent =
            holder.containerView?.findViewById<ConstraintLayout>(R.id.clEvent)!!

        // The transition is prepared before handle runs, so it already exists by the time the view
        // model processes the click.
        activity.prepareSceneTransition(
            clEvent,
            "shared_element_container",
            DensityUtil.dpToPx(8f).toFloat()
        )

        // 数据处理
        holder.page.getViewModel().handle(
            460140,
            Variant.ofLongMap(
                460163L to holder.type,
                460164L to position
            )
        )
    }
}
