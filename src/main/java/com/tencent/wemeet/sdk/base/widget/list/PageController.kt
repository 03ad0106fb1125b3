package com.tencent.wemeet.sdk.base.widget.list

import androidx.recyclerview.widget.RecyclerView

/**
 * Moves a horizontally paged list (PageLayoutManager) to a page, gliding ([scrollToPage]) or at
 * once ([jumpToPage]); pages are the list's width wide.
 */
class PageController(private var recyclerView: RecyclerView?) {

    fun scrollToPage(page: Int) {
        val rv = recyclerView ?: return
        if (rv.width <= 0) {
            rv.post { jumpToPage(page) }
            return
        }
        rv.smoothScrollBy(page * rv.width - rv.computeHorizontalScrollOffset(), 0)
    }

    fun jumpToPage(page: Int) {
        val rv = recyclerView ?: return
        if (rv.width <= 0) {
            return
        }
        rv.scrollBy(page * rv.width - rv.computeHorizontalScrollOffset(), 0)
    }

    fun release() {
        recyclerView = null
    }
}
