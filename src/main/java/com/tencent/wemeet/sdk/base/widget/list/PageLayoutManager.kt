/*
 * Lays out RecyclerView items in horizontal pages of rowCount by columnCount cells and scrolls
 * between them by a pixel scrollOffset. Each item takes the cells given by an optional
 * SpanSizeLookup, or one cell by default. onLayoutChildren turns scrollOffset into pageIndex and
 * walks the cell counts to find firstVisiblePosition and its cell offset visibleSpanOffset.
 * layoutPages then places items from there until the cells of the following page are used up.
 * totalSpan is cached and cleared when the adapter or items change, and pageCount and the scroll
 * range come from it. rowCount and columnCount must be non-zero before layout because itemWidth
 * and itemHeight divide by them.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.util.Size
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

open class PageLayoutManager() : RecyclerView.LayoutManager() {
    var rowCount: Int = 0
    var columnCount: Int = 0

    constructor(rows: Int, columns: Int) : this() {
        rowCount = rows
        columnCount = columns
    }
    /**
     * Horizontal scroll in pixels measured from the left edge of page 0.
     */
    private var scrollOffset = 0
    private var spanSizeLookup: SpanSizeLookup? = null
    private var recyclerView: RecyclerView? = null

    /**
     * 当前页（当前显示的完整页）
     */
    private var pageIndex = 0

    /**
     * 当前显示的第一个View索引
     */
    private var firstVisiblePosition: Int = 0

    /**
     * 上一页的偏移量(column)
     */
    private var visibleSpanOffset: Int = 0

    /**
     * 总区块数(column)
     */
    private var cachedTotalSpan: Int = -1
    /**
     * The page width from the previous layout, or 0 before the first one; used to detect a width
     * change.
     */
    private var lastPageWidth: Int = 0

    protected val pageSize: Int
        get() = rowCount * columnCount

    protected val pageWidth: Int
        get() = width - paddingLeft - paddingRight

    protected val pageHeight: Int
        get() = height - paddingTop - paddingBottom

    protected open val itemWidth: Int
        get() = pageWidth / columnCount

    protected open val itemHeight: Int
        get() = pageHeight / rowCount

    /**
     * The cell offset of the first cell of the page that holds scrollOffset; e.g. pageWidth 1000,
     * scrollOffset 1500, pageSize 12 gives 1 * 12 = 12.
     */
    private val pageStartPosition: Int
        get() = scrollOffset / pageWidth * pageSize
    /**
     * Rounds the page up, then adds a whole page of cells minus one, so a half-scrolled view also
     * covers the page on the right; e.g. scrollOffset 1500, pageWidth 1000, pageSize 12 gives 2 *
     * 12 + 11 = 35.
     */
    private val pageEndPosition: Int
        get() = ((scrollOffset + pageWidth - 1) / pageWidth) * pageSize + rowCount * columnCount - 1

    private val totalSpan: Int
        get() {
            // A negative value marks the cache as stale; cells before firstVisiblePosition are
            // taken from visibleSpanOffset, so earlier items are not scanned again.
            if (cachedTotalSpan < 0) {
                var total = visibleSpanOffset
                for (position in firstVisiblePosition until itemCount) {
                    val spanSize = getSpanSize(position)
                    total += spanSize.occupiedColumnSpanSize * spanSize.occupiedRowSpanSize
                }
                cachedTotalSpan = total
            }
            return cachedTotalSpan
        }

    /**
     * e.g. totalSpan 25 and pageSize 12 give ceil(2.08) = 3; with no cells the result is 0.
     */
    val pageCount: Int
        get() = ceil(totalSpan.toDouble() / pageSize).toInt()

    /**
     * Occupied spans count toward the cell offsets; content spans size the item, and narrower
     * content is centred in its occupied columns.
     */
    class SpanSize(val occupiedColumnSpanSize: Int, val contentColumnSpanSize: Int,
        val occupiedRowSpanSize: Int, val contentRowSpanSize: Int) {

        constructor(spanSize: Int) : this(spanSize, spanSize, spanSize, spanSize)

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is SpanSize) return false
            return this.occupiedColumnSpanSize == other.occupiedColumnSpanSize && this.contentColumnSpanSize == other.contentColumnSpanSize && this.occupiedRowSpanSize == other.occupiedRowSpanSize && this.contentRowSpanSize == other.contentRowSpanSize
        }

        override fun hashCode(): Int {
            var result = occupiedColumnSpanSize
            result = result * 31 + contentColumnSpanSize
            result = result * 31 + occupiedRowSpanSize
            result = result * 31 + contentRowSpanSize
            return result
        }

        override fun toString(): String {
            return "SpanSize(occupiedColumnSpanSize=" + this.occupiedColumnSpanSize + ", contentColumnSpanSize=" + this.contentColumnSpanSize + ", occupiedRowSpanSize=" + this.occupiedRowSpanSize + ", contentRowSpanSize=" + this.contentRowSpanSize + ')'
        }

    }

    interface SpanSizeLookup {
        fun getSpanSize(position: Int): SpanSize?
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    /**
     * Clamps scrollOffset to 0..computeHorizontalScrollRange(state), lays out again, and returns the distance actually moved,
     * which may be less than dx.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val lastScrollOffset = scrollOffset
        // e.g. with a range of 2000 and an offset of 1900, dx 300 is clamped to 2000 and 100 is
        // returned.
        scrollOffset = max(0, min(computeHorizontalScrollRange(state), scrollOffset + dx))
        val delta = scrollOffset - lastScrollOffset
        onLayoutChildren(recycler, state)
        // The views left in scrap were not added back by layoutPages; the list is copied first
        // because recycleView takes each view out of the scrap list.
        val children = recycler.scrapList.toList()

        for (holder in children.filterNotNull()) {
            recycler.recycleView(holder.itemView)
        }

        return delta
    }

    /**
     * The start of the last page. With 3 pages this is 2 * width.
     */
    override fun computeHorizontalScrollRange(state: RecyclerView.State): Int {
        // With pageCount 0 this is -width, and the max(0, …) in scrollHorizontallyBy then keeps
        // the offset at 0.
        return (pageCount - 1) * width
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int {
        return scrollOffset
    }

    override fun computeHorizontalScrollExtent(state: RecyclerView.State): Int {
        return width
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        cachedTotalSpan = -1
    }

    override fun onItemsChanged(recyclerView: RecyclerView) {
        super.onItemsChanged(recyclerView)
        cachedTotalSpan = -1
        // Positions may have shifted, so the next scan starts again from item 0 and totalSpan
        // counts every item.
        firstVisiblePosition = 0
        visibleSpanOffset = 0
    }

    override fun onItemsRemoved(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount)
        cachedTotalSpan = -1
        firstVisiblePosition = 0
        visibleSpanOffset = 0
    }

    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        super.onItemsAdded(recyclerView, positionStart, itemCount)
        cachedTotalSpan = -1
    }

    /**
     * 重新布局所有的item
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // With an empty adapter, all views are recycled and the paging state is left unchanged.
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }
        val pageWidth = pageWidth
        // Pre-layout passes are skipped, and so is a zero page width, which would divide by zero
        // below.
        if (state.isPreLayout || pageWidth == 0) {
            return
        }
        // If the width changed, the same page is kept and scrollOffset is rebuilt for the new
        // width; otherwise the page comes from the offset, e.g. 2500 / 1000 = page 2.
        if (lastPageWidth != 0 && lastPageWidth != pageWidth) {
            pageIndex = max(pageIndex, 0)
            scrollOffset = pageWidth * pageIndex
        } else {
            pageIndex = scrollOffset / pageWidth
        }
        // Clamps to the last page when items were removed, snapping scrollOffset to that page's
        // start.
        if (pageIndex >= pageCount) {
            pageIndex = pageCount - 1
            scrollOffset = pageIndex * pageWidth
        }
        lastPageWidth = pageWidth
        // Sums cells item by item until the page's first cell is reached; with one-cell items and
        // startPosition 12, this stops at position 12 with accumulateSpan 12.
        val startPosition = pageStartPosition
        var accumulateSpan = 0
        var position = 0
        val itemCount = itemCount
        while (position < itemCount) {
            if (accumulateSpan >= startPosition) {
                firstVisiblePosition = position
                break
            }
            val spanSize = getSpanSize(position)
            accumulateSpan += spanSize.occupiedColumnSpanSize * spanSize.occupiedRowSpanSize
            position++
        }
        visibleSpanOffset = accumulateSpan
        layoutPages(recycler)
    }

    private fun layoutPages(recycler: RecyclerView.Recycler) {
        // Every view goes to scrap first; getViewForPosition takes views back from scrap for the
        // items that are laid out again.
        detachAndScrapAttachedViews(recycler)
        // Shifted by scrollOffset so it can be compared with itemRect, which is in unscrolled
        // content coordinates.
        val parentFrame = Rect(paddingLeft + scrollOffset, paddingTop, width - paddingLeft - paddingRight + scrollOffset, height - paddingTop - paddingBottom)

        var itemRect: Rect
        val originItemSize = Size()
        val itemSize = Size()

        var offset = visibleSpanOffset
        val endOffset = pageEndPosition
        var lastPosition = firstVisiblePosition
        var position = firstVisiblePosition
        itemRect = Rect()
        val itemCount = itemCount
        while (position < itemCount) {
            val spanSize = getSpanSize(position)
            // e.g. offset 14, pageSize 12 and 4 columns give page 1, cell 2, row 0, column 2.
            val pageIndex = offset / pageSize
            val pagePosition = offset % pageSize
            val row = pagePosition / columnCount
            val col = pagePosition % columnCount
            val itemView = recycler.getViewForPosition(position)
            // itemSize is the cell area for the content span; measureChildWithMargins is passed
            // the rest of the page as used space, which leaves the child at most itemSize.
            itemSize.width = itemWidth * spanSize.contentColumnSpanSize
            itemSize.height = itemHeight * spanSize.contentRowSpanSize

            // itemRect is reused across items; layoutItem fills it relative to its page, and it is
            // then shifted by the page's start x.
            val customLayout = layoutItem(position, itemSize, itemRect)

            measureChildWithMargins(itemView, pageWidth - itemSize.width, pageHeight - itemSize.height)
            originItemSize.width = getDecoratedMeasuredWidth(itemView)
            originItemSize.height = getDecoratedMeasuredHeight(itemView)
            if (customLayout) {
                itemRect.offset(getPageStartX(pageIndex), 0)
            } else {
                val itemLeft = getSpanOffsetX(pageIndex, itemWidth, col, spanSize)
                val itemTop = getSpanOffsetY(pageIndex, itemHeight, row, spanSize)
                itemRect.set(itemLeft, itemTop, itemLeft + originItemSize.width, itemTop + originItemSize.height)
            }
            // Centres the measured view in its cell; e.g. a cell 200 wide and a view 160 wide give
            // a shift of 20.
            val deltaX = (itemSize.width - originItemSize.width) / 2
            val deltaY = (itemSize.height - originItemSize.height) / 2
            // Items outside the visible window are recycled but still advance offset.
            if (Rect.intersects(parentFrame, itemRect)) {
                addView(itemView)
                layoutDecoratedWithMargins(itemView, itemRect.left + deltaX - scrollOffset, itemRect.top + deltaY, itemRect.right + deltaX - scrollOffset, itemRect.bottom + deltaY)
            } else {
                removeAndRecycleView(itemView, recycler)
            }
            lastPosition = position
            offset += spanSize.occupiedColumnSpanSize * spanSize.occupiedRowSpanSize
            // Stops once the cells pass the end of the page to the right.
            if (offset > endOffset) {
                break
            }
            position++
        }
        // lastPosition includes items that were visited but recycled.
        onPagesLaidOut(pageIndex, firstVisiblePosition, lastPosition)
        onPageChanged(pageIndex, itemCount, pageSize)
    }

    /** Told after each layout: the page shown, the number of items and how many a page holds. */
    open fun onPageChanged(currentPage: Int, totalCount: Int, maxCount: Int) {}

    /** Lays the items out again, after the rows or columns changed. */
    fun relayout() = requestLayout()

    fun currentPageIndex() = pageIndex

    /** The number of items before the page in view (its first item's position). */
    val visibleCount: Int
        get() = firstVisiblePosition

    fun setSpanSizeLookup(lookup: SpanSizeLookup?) {
        spanSizeLookup = lookup
        requestLayout()
    }

    protected open fun onPagesLaidOut(pageIndex: Int, startPosition: Int, endPosition: Int) {

    }

    protected open fun layoutItem(position: Int, itemSize: Size, rect: Rect): Boolean {
        return false
    }

    private fun getSpanSize(position: Int): SpanSize {
        val lookup = spanSizeLookup
        // A lookup that returns null for a position falls back to one cell.
        return lookup?.getSpanSize(position) ?: DEFAULT_SPAN_SIZE
    }

    private fun getPageStartX(pageIndex: Int): Int {
        return pageIndex * pageWidth
    }

    private fun getSpanOffsetX(pageIndex: Int, itemWidth: Int, pageOffsetColumn: Int, spanSize: SpanSize): Int {
        // e.g. occupied 2, content 1 and itemWidth 200 shift the item right by 100, centring it in
        // its two columns.
        val offset = (spanSize.occupiedColumnSpanSize - spanSize.contentColumnSpanSize) * itemWidth / 2
        return getPageStartX(pageIndex) + pageOffsetColumn * itemWidth + offset
    }

    /**
     * Pages lie side by side, so y has no page term and spanSize does not change it.
     */
    private fun getSpanOffsetY(pageIndex: Int, itemHeight: Int, pageOffsetRow: Int,
        spanSize: SpanSize): Int {
        return pageOffsetRow * itemHeight
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        // The next layout then computes page 0 from this offset, unless the width changed, in
        // which case pageIndex is kept.
        scrollOffset = 0
    }

    companion object {
        /**
         * One cell across and down, shared by every position that has no lookup result.
         */
        private val DEFAULT_SPAN_SIZE: SpanSize = SpanSize(1)
    }
}
