package com.tencent.wemeet.module.calendar.view.widget.monthview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.display.DensityUtil

/**
 * The gap between the event rows of the month-day sheet: 8dp above the first row, 8dp below each.
 */
class EventSpacingDecoration : RecyclerView.ItemDecoration() {
    private val spacing = DensityUtil.dp2px(8)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val top = if (parent.getChildAdapterPosition(view) == 0) spacing else 0
        outRect.set(0, top, 0, spacing)
    }
}
