/*
 * Wraps another RecyclerView adapter and adds at most one header row and one footer row, each
 * backed by a single caller-supplied view. The field named footerView holds the view passed to
 * setHeaderView and decides getHeaderCount. The field named headerView holds the footer view and
 * decides getFooterCount. TaskListAdapter reads getHeaderCount to convert between data and adapter
 * positions.
 */
package com.tencent.wemeet.module.calendar.view.task

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.view.adapter.WrapperAdapter

class TaskRecyclerAdapter(mWrapperAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
    WrapperAdapter(mWrapperAdapter) {

    private var headerView: View? = null
    private var footerView: View? = null
    /**
     * The holder wraps the view stored by setHeaderView, so it must be set before the header is
     * created. The view gets full-width, wrap-content layout params if it has none.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(footerView!!) {
            init {
                if (itemView.layoutParams == null) {
                    val layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    itemView.layoutParams = layoutParams
                }
            }
        }
    }

    override fun onCreateFooterViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(headerView!!) {
            init {
                if (itemView.layoutParams == null) {
                    val layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    itemView.layoutParams = layoutParams
                }
            }
        }
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    /**
     * Header and footer both report view type 0.
     */
    override fun getHeaderItemViewType(position: Int): Int {
        return 0
    }

    override fun getFooterItemViewType(position: Int): Int {
        return 0
    }

    override fun getFooterCount(): Int {
        return if (headerView == null) 0 else 1
    }

    /**
     * Either 0 or 1, since only one header view is held.
     */
    override fun getHeaderCount(): Int {
        return if (footerView == null) 0 else 1
    }

    /**
     * Only a change between no view and a view notifies position 0. Passing a view while one is
     * already held, or null while none is held, only logs an error and keeps the current view.
     */
    fun setHeaderView(view: View?) {
        if (view != null && footerView == null) {
            footerView = view
            notifyItemInserted(0)
        } else if (view == null && footerView != null) {
            footerView = view
            notifyItemRemoved(0)
        } else {
            Log.e("TaskWrapAdapter", "pre invalid state")
        }
    }

    /**
     * Same toggle rule as setHeaderView, but it notifies through the footer insert and remove
     * calls.
     */
    fun setFooterView(view: View?) {
        if (view != null && headerView == null) {
            headerView = view
            notifyFooterInserted(0)
        } else if (view == null && headerView != null) {
            headerView = view
            notifyFooterRemoved(0)
        } else {
            Log.e("TaskWrapAdapter", "next invalid state")
        }
    }
}
