/*
 * Sets the insets around each explore row: fixed side margins and a top gap that depends on the
 * row and the one before it. Event or calendar rows get 14dp above them only when they follow
 * another event or calendar row. The first row gets 18dp for those two types and 20dp for any
 * other type.
 */
package com.tencent.wemeet.module.calendar.view.explore

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.display.DensityUtil

class ExploreItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val startOffset = DensityUtil.dpToPx(16)
        val endOffset = DensityUtil.dpToPx(13)
        // A row whose adapter position is unresolved (e.g. being removed) has no type to read.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(startOffset, 0, endOffset, 0)
            return
        }
        val itemType = parent.adapter?.getItemViewType(position)
        // Despite its name, this value becomes the top inset in outRect.set below. With no adapter
        // the type is null, so the else branches apply: 20dp at position 0 and 0 elsewhere.
        val itemBottomOffset: Int = if (position == 0) {
            when (itemType) {
                ExploreItemType.EVENT.value -> DensityUtil.dpToPx(18)
                ExploreItemType.CALENDAR.value -> DensityUtil.dpToPx(18)
                else -> DensityUtil.dpToPx(20)
            }
        } else {
            val lastItemType = parent.adapter?.getItemViewType(position - 1)
            if (itemType == ExploreItemType.EVENT.value || itemType == ExploreItemType.CALENDAR.value) {
                when (lastItemType) {
                    ExploreItemType.EVENT.value -> DensityUtil.dpToPx(14)
                    ExploreItemType.CALENDAR.value -> DensityUtil.dpToPx(14)
                    else -> 0
                }
            } else {
                0
            }
        }
        outRect.set(startOffset, itemBottomOffset, endOffset, 0)
    }
}
