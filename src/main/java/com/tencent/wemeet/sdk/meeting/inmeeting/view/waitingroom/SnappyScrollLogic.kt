package com.tencent.wemeet.sdk.meeting.inmeeting.view.waitingroom

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Keeps a vertical member list from stopping with a row cut off at the top: when a scroll ends,
 * the list glides on to the next row (scrolling down) or back to the cut row (scrolling up).
 */
class SnappyScrollLogic(private val context: Context, private val layoutManager: LinearLayoutManager) {

    /** [lastDy] is the direction of the scroll that just ended (positive: down the list). */
    fun snap(lastDy: Int) {
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position < 0) {
            return
        }
        val first = layoutManager.findViewByPosition(position) ?: return
        val top = layoutManager.getDecoratedTop(first)
        if (top == 0) {
            return
        }
        val recyclerView = first.parent as? androidx.recyclerview.widget.RecyclerView ?: return
        val dy = if (lastDy > 0) layoutManager.getDecoratedBottom(first) else top
        recyclerView.smoothScrollBy(0, dy)
    }
}
