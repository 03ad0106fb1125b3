/*
 * Adds vertical spacing only around group title rows in the task list, giving every other row zero
 * offsets.
 */
package com.tencent.wemeet.module.calendar.view.task

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.display.DensityUtil

class TaskListItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter as TaskRecyclerAdapter
        if (position != RecyclerView.NO_POSITION && adapter.getItemViewType(position) ==  ItemType.TITLE.value){
            // The title at the first position after the headers gets 6dp on top, for example
            // position 1 with one header; later titles get 20dp to separate groups.
            val top = if (position == adapter.getHeaderCount()) {
                DensityUtil.dpToPx(6)
            } else {
                DensityUtil.dpToPx(20)
            }
            val bottom = if (position == adapter.getWrappedItemCount()) {
                DensityUtil.dpToPx(20)
            } else {
                DensityUtil.dpToPx(0)
            }
            outRect.set(0, top, 0, bottom)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }
}
