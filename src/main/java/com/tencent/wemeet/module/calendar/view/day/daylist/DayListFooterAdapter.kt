/*
 * Wraps another RecyclerView adapter and gives WrapperAdapter at most one header row and one
 * footer row. The header row exists only while footerData is non-null; it is built as a
 * DayViewWeatherView that shows that map and calls onFooterClick when tapped. The footer row
 * exists only while footerView is non-null, and its holder wraps that caller-supplied view.
 */
package com.tencent.wemeet.module.calendar.view.day.daylist

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.view.DayViewWeatherView
import com.tencent.wemeet.module.calendar.view.adapter.WrapperAdapter
import com.tencent.wemeet.sdk.appcommon.Variant

class DayListFooterAdapter(
    mWrapperAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
) : WrapperAdapter(mWrapperAdapter) {

    /**
     * Its non-null state alone makes getFooterCount return 1, and this same instance is the view
     * behind the footer holder.
     */
    var footerView: View? = null
    /**
     * A non-null map makes getHeaderCount return 1 and is what onBindHeaderViewHolder hands to
     * DayViewWeatherView.bindData.
     */
    var footerData: Variant.Map? = null
    var onFooterClick: (() -> Unit)? = null

    override fun getHeaderCount(): Int {
        return if (footerData == null) 0 else 1
    }

    override fun getFooterCount(): Int {
        return if (footerView == null) 0 else 1
    }

    override fun onCreateHeaderViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = DayViewWeatherView(parent.context)
        return object : RecyclerView.ViewHolder(view) {}.apply {
            // Defaults to full width and content height only when the view has no params, so any
            // params already set on it are kept.
            if (itemView.layoutParams == null) {
                itemView.layoutParams =
                    RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            }
            // The callback is read at click time, so assigning onFooterClick after the holder
            // exists still takes effect.
            itemView.setOnClickListener {
                onFooterClick?.invoke()
            }
        }
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If footerData was cleared after the holder was created, the bind leaves the old content
        // in place.
        val data = footerData ?: return
        (holder.itemView as? DayViewWeatherView)?.bindData(data)
    }

    override fun getHeaderItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateFooterViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The non-null assertion relies on getFooterCount returning 1 only while footerView is
        // set.
        val view = footerView!!
        return object : RecyclerView.ViewHolder(view) {}.apply {
            if (itemView.layoutParams == null) {
                itemView.layoutParams =
                    RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            }
        }
    }

    /**
     * Nothing to bind; the footer view's contents are managed by whoever supplied it.
     */
    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun getFooterItemViewType(position: Int): Int {
        return 0
    }
}
