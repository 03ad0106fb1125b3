/*
 * Wraps another adapter and adds at most one footer row, which shows a load-more view supplied by
 * the caller; it has no header rows. The footer count and the footer holder both read the same
 * loadMoreView field, so the row exists only while that field is non-null.
 */
package com.tencent.wemeet.module.calendar.view.adapter

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class LoadMoreAdapter(
    mWrapperAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
) : WrapperAdapter(mWrapperAdapter) {

    private var loadMoreView: View? = null

    /**
     * Only a change from null to a view, or from a view to null, is applied and notified. Setting
     * a view while one is already set, or clearing twice, only logs an error, so replacing a view
     * needs a null call first.
     */
    fun setLoadMoreView(view: View?) {
        if (view != null && loadMoreView == null) {
            loadMoreView = view
            notifyFooterInserted(0)
        } else if (view == null && loadMoreView != null) {
            loadMoreView = view
            notifyFooterRemoved(0)
        } else {
            Log.e("LoadMoreAdapter", "invalid state")
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? = null

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun onCreateFooterViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every footer holder wraps the one stored view. If that view has no layout params, it
        // gets full width and content height.
        return object : RecyclerView.ViewHolder(loadMoreView!!) {
            init {
                if (itemView.layoutParams == null) {
                    itemView.layoutParams =
                        RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                }
            }
        }
    }

    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun getHeaderCount(): Int = 0

    override fun getFooterCount(): Int = if (loadMoreView == null) 0 else 1

    override fun getHeaderItemViewType(position: Int): Int = 0

    override fun getFooterItemViewType(position: Int): Int = 0
}
