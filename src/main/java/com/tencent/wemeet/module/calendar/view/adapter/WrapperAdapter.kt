/*
 * Shows header rows, then the wrapped adapter's rows, then footer rows as one list; subclasses
 * supply the header and footer counts, types and holders. getItemCount stores the three counts.
 * getItemViewType, onBindViewHolder, toWrappedPosition and the footer notify helpers all read
 * those stored counts, so their positions match only what the RecyclerView last counted. An
 * observer forwards the wrapped adapter's change events with positions shifted past the headers.
 * View types are split into separate bands so onCreateViewHolder can tell which source a type
 * belongs to.
 */
package com.tencent.wemeet.module.calendar.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class WrapperAdapter(
    private val mWrapperAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var headerCount: Int = 0
    private var wrappedCount: Int = 0
    private var footerCount: Int = 0

    /**
     * Registered in init. For example, with 2 headers, an insert at wrapped position 3 is
     * forwarded as an insert at position 5.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            notifyItemRangeChanged(headerCount + positionStart, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            notifyItemRangeChanged(headerCount + positionStart, itemCount, payload)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            notifyItemRangeInserted(headerCount + positionStart, itemCount)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            notifyItemRangeRemoved(headerCount + positionStart, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            notifyItemMoved(
                headerCount + fromPosition,
                headerCount + toPosition
            )
        }
    }

    companion object {
        // Header view types are offset by this value, footer view types follow right after them
        private const val HEADER_VALUE_RANGE = 2097152
        /**
         * This gives header types 2097152 to 2099199 and footer types 2099200 to 2101247, each
         * band 2048 wide. Wrapped types stay below 2048, so the three bands never overlap.
         */
        private const val FOOTER_VALUE_RANGE = 2099200
        private const val MAX_WRAP_VIEW_TYPE_COUNT = 2048
    }

    init {
        mWrapperAdapter.registerAdapterDataObserver(dataObserver)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The band offset is removed before the subclass is called, so footer type 2099201 reaches
        // it as 1. A null header or footer holder throws here.
        return when (viewType) {
            in HEADER_VALUE_RANGE until FOOTER_VALUE_RANGE -> onCreateHeaderViewHolder(parent, viewType - HEADER_VALUE_RANGE)!!
            in FOOTER_VALUE_RANGE until FOOTER_VALUE_RANGE + MAX_WRAP_VIEW_TYPE_COUNT -> onCreateFooterViewHolder(parent, viewType - FOOTER_VALUE_RANGE)!!
            else -> mWrapperAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    abstract fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?

    abstract fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun onCreateFooterViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?

    abstract fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun getHeaderCount(): Int

    abstract fun getHeaderItemViewType(position: Int): Int

    abstract fun getFooterCount(): Int

    abstract fun getFooterItemViewType(position: Int): Int

    override fun getItemCount(): Int {
        // These stored counts are updated only here. All position mapping relies on the values
        // from the last call.
        headerCount = getHeaderCount()
        wrappedCount = mWrapperAdapter.itemCount
        footerCount = getFooterCount()
        return headerCount + wrappedCount + footerCount
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Example with headerCount 1 and wrappedCount 3: position 0 is a header, positions 1
            // to 3 are wrapped positions 0 to 2, and position 4 is footer 0.
            position < headerCount -> checkViewType(getHeaderItemViewType(position)) + HEADER_VALUE_RANGE
            position < headerCount + wrappedCount -> checkViewType(mWrapperAdapter.getItemViewType(position - headerCount))
            else -> checkViewType(getFooterItemViewType(position - headerCount - wrappedCount)) + FOOTER_VALUE_RANGE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //do nothing
    }

    /**
     * Rows are bound only through this payload overload. Wrapped rows get their local position and
     * the payloads; header and footer rows get positions counted within their own section.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        when {
            position < headerCount -> onBindHeaderViewHolder(holder, position)
            position < headerCount + wrappedCount -> mWrapperAdapter.onBindViewHolder(
                holder,
                position - headerCount,
                payloads
            )
            else -> onBindFooterViewHolder(holder, position - headerCount - wrappedCount)
        }
    }

    val wrapperAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        get() = mWrapperAdapter

    fun toWrappedPosition(position: Int): Int = position - headerCount

    fun getWrappedItemCount() = mWrapperAdapter.itemCount

    /**
     * The position counts from the first footer. Footer 0 after 1 header and 3 wrapped rows is
     * reported at position 4.
     */
    fun notifyFooterInserted(position: Int) = notifyItemInserted(headerCount + wrappedCount + position)

    fun notifyFooterRemoved(position: Int) = notifyItemRemoved(headerCount + wrappedCount + position)

    /**
     * Throws IllegalStateException for any type outside 0 to 2047, which keeps each source inside
     * its own band.
     */
    private fun checkViewType(viewType: Int): Int {
        check(viewType in 0 until MAX_WRAP_VIEW_TYPE_COUNT) {
            "viewType must be between 0 and $MAX_WRAP_VIEW_TYPE_COUNT"
        }
        return viewType
    }
}
