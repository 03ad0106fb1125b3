package com.tencent.wemeet.sdk.base.widget.list

import android.graphics.Point
import android.graphics.Rect
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.Size

/**
 * Fixed item sizes for 3 rows or 4 columns, with items centred on the page. layoutItem always
 * returns true, so the base class only adds the page's start X.
 */
open class CenterPageLayoutManager : PageLayoutManager {
    constructor() : super()

    constructor(rows: Int, columns: Int) : super(rows, columns)

    override val itemHeight: Int
        get() {
            // With 3 rows the height is a fixed dimension instead of pageHeight / rowCount,
            // leaving spare height that offsetY centres.
            return if (rowCount == 3) {
                DensityUtil.getDimen(R.dimen.in_meeting_audio_item_height)
            } else super.itemHeight
        }

    override val itemWidth: Int
        get() {
            return if (columnCount == 4) {
                DensityUtil.getDimen(R.dimen.in_meeting_audio_item_width)
            } else super.itemWidth
        }

    override fun layoutItem(position: Int, itemSize: Size, rect: Rect): Boolean {
        // Example with 4 columns and 3 rows: position 17 gives pagePosition 5, row 1, col 1.
        val pagePosition = position % pageSize
        val row = pagePosition / columnCount
        val col = pagePosition % columnCount
        rect.left = col * itemWidth
        rect.top = row * itemHeight
        rect.right = rect.left + itemWidth
        rect.bottom = rect.top + itemHeight
        // 居中特殊处理
        val spanSize = getSpanSize(position)
        rect.offset(spanSize.x, spanSize.y)
        itemSize.width = rect.width()
        itemSize.height = rect.height()
        return true
    }

    private fun getSpanSize(position: Int): Point {
        // Example with 4 columns and itemCount = 10: pageRemain is 2, so positions 8 and 9 shift right
        // by (4 - 2) * itemWidth / 2 = one itemWidth, centring that short row.
        val pageRemain = itemCount % columnCount
        // Half of the width left over by columnCount fixed-width items, so the grid is centred
        // horizontally.
        val aloneColumn = (pageWidth - columnCount * itemWidth) / 2
        val offsetX = if (pageRemain != 0 && itemCount - pageRemain <= position && itemCount > position) {
            val startIndex = columnCount - pageRemain
            startIndex * itemWidth / 2
        } else 0
        // Example with pageSize 12 and itemCount = 5: positions 0 to 4 use (5 + 3) / 4 = 2 rows, and
        // offsetY centres those 2 rows. When itemCount is a multiple of pageSize the range is empty and
        // rowCount is used.
        val displayItemCount = itemCount % this.pageSize
        val displayRowCount = if (itemCount - displayItemCount <= position && itemCount > position) {
            (displayItemCount + columnCount - 1) / columnCount
        } else {
            rowCount
        }
        val offsetY = (pageHeight - displayRowCount * itemHeight) / 2
        return Point(aloneColumn + offsetX, offsetY)
    }

    companion object
}
