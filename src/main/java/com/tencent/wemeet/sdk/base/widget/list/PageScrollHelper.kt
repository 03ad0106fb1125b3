package com.tencent.wemeet.sdk.base.widget.list

import androidx.recyclerview.widget.RecyclerView

/**
 * Makes a horizontally paged list (PageLayoutManager) stop on whole pages: when a scroll ends, the
 * list glides to the page nearest to where it stopped.
 */
class PageScrollHelper(private val recyclerView: RecyclerView) {

    var currentPage = 0
        private set

    private val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                snap()
            }
        }
    }

    init {
        recyclerView.addOnScrollListener(listener)
    }

    /** The page the list shows now (after a new list was laid out). */
    fun setCurrentPage(page: Int) {
        currentPage = page
    }

    private fun snap() {
        val pageWidth = recyclerView.width
        if (pageWidth <= 0) {
            return
        }
        val offset = recyclerView.computeHorizontalScrollOffset()
        currentPage = (offset + pageWidth / 2) / pageWidth
        val dx = currentPage * pageWidth - offset
        if (dx != 0) {
            recyclerView.smoothScrollBy(dx, 0)
        }
    }

    fun release() {
        recyclerView.removeOnScrollListener(listener)
    }
}
