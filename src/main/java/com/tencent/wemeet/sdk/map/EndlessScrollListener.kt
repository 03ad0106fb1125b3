/*
 * Asks a listener to load more items when a downward scroll brings the last completely visible
 * item near the end of a RecyclerView's adapter. Each request sets loadRequested, which blocks
 * further requests until reset is called. setLoadingDisabled(true) and setEnabled(false) also
 * block requests. The setters return this for chaining.
 */
package com.tencent.wemeet.sdk.map

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class EndlessScrollListener : RecyclerView.OnScrollListener() {
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    private var listener: OnLoadMoreListener? = null
    private var visibleThreshold = 5

    private var loadingDisabled = false
    private var loadRequested = false
    private var enabled = true

    fun attachTo(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(this)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val adapter = recyclerView.adapter
        if (adapter != null && canLoadMore() && dy > 0) {
            val layoutManager = recyclerView.layoutManager
            val isLinearLayout = layoutManager is LinearLayoutManager
            if (isLinearLayout || layoutManager is GridLayoutManager
                || layoutManager is StaggeredGridLayoutManager
            ) {
                var lastCompletelyVisibleItemPosition = 0
                // Holds the index of the last adapter item, not the item count.
                val totalItemCount = adapter.itemCount - 1
                if (isLinearLayout) {
                    lastCompletelyVisibleItemPosition = (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                } else if (layoutManager is GridLayoutManager) {
                    lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                } else if (layoutManager is StaggeredGridLayoutManager) {
                    // A staggered grid reports one last completely visible position per span, and
                    // the highest of these is used.
                    val into = IntArray(layoutManager.spanCount)
                    layoutManager.findLastCompletelyVisibleItemPositions(into)
                    lastCompletelyVisibleItemPosition = findMax(into)
                }
                // With 20 items (last index 19) and item 16 fully visible, the offset is 3, which
                // is within 1..5, so a load is requested. An offset of 0, where the last item is
                // already fully visible, does not trigger one.
                val offsetVisibleThreshold = totalItemCount - lastCompletelyVisibleItemPosition
                if (offsetVisibleThreshold in 1..visibleThreshold) {
                    loadRequested = true
                    listener?.onLoadMore()
                }
            } else {
                // Any other layout manager fails on the first downward scroll that passes the
                // adapter and canLoadMore checks.
                throw IllegalStateException("unknown LayoutManager: $layoutManager")
            }
        }
    }

    private fun canLoadMore(): Boolean {
        return enabled && !loadRequested && !loadingDisabled
    }

    private fun findMax(lastPositions: IntArray): Int {
        var max = lastPositions[0]
        for (value in lastPositions) {
            if (value > max) {
                max = value
            }
        }
        return max
    }

    fun reset() = this.apply {
        loadRequested = false
    }

    fun setEnabled(enabled: Boolean) = this.apply {
        // Disabling also clears a pending request, so re-enabling allows a new one.
        if (!enabled && loadRequested) {
            reset()
        }
        this.enabled = enabled
    }

    fun setLoadingDisabled(loadingDisabled: Boolean) = this.apply {
        this.loadingDisabled = loadingDisabled
    }

    fun isLoadingDisabled() = loadingDisabled

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) = this.apply {
        this.listener = listener
    }
}
