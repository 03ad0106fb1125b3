/*
 * Spaces the six-column colour grid: every swatch gets 8dp on the left and right, and rows after
 * the first also get 16dp above. For example, position 7 is in row 1, so it gets the top gap.
 */
package com.tencent.wemeet.module.calendar.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.display.dp

class ColorItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = 6
        // A view with no adapter position gives -1, and -1 / 6 is 0, so it gets first-row offsets.
        val itemPosition = parent.getChildAdapterPosition(view)
        val row = itemPosition / spanCount
        if (row > 0) {
            // 只有非第一行才设置行间距
            outRect.set(8.dp, 16.dp, 8.dp, 0)
        } else {
            outRect.set(8.dp, 0, 8.dp, 0)
        }
    }
}
