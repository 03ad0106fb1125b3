/*
 * Backs the explore list with rows of two kinds, event and calendar. The type a row reports
 * through getItemViewType decides which layout onCreateViewHolder inflates, so the casts in
 * onBindViewHolder match the holder. setItems, addItems and clearItems change the backing list and
 * then send range notifications. A click on any row passes that row's data to the listener.
 */
package com.tencent.wemeet.module.calendar.view.explore

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R

class ExploreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = arrayListOf<ExploreItemData>()
    private var listener: ((ExploreItemData) -> Unit)? = null

    fun setListener(listener: (ExploreItemData) -> Unit) {
        this.listener = listener
    }

    fun clearItems() {
        val oldSize = items.size
        items.clear()
        // oldSize is read before clearing so the removed range covers the rows that were shown; an
        // empty list sends a range of zero.
        notifyItemRangeRemoved(0, oldSize)
    }

    fun setItems(data: ArrayList<ExploreItemData>) {
        val oldSize = items.size
        items.clear()
        notifyItemRangeRemoved(0, oldSize)
        items.addAll(data)
        notifyItemRangeInserted(0, data.size)
    }

    fun addItems(data: ArrayList<ExploreItemData>) {
        val oldSize = items.size
        items.addAll(data)
        // New rows follow the old ones: with 5 rows and 3 added, positions 5 to 7 are inserted.
        notifyItemRangeInserted(oldSize, data.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ExploreItemType.EVENT.value -> {
                val view = inflater.inflate(R.layout.calendar_explore_view_list_item_event, parent, false)
                EventItemViewHolder(view)
            }
            ExploreItemType.CALENDAR.value -> {
                val view = inflater.inflate(R.layout.calendar_explore_view_list_item_calendar, parent, false)
                CalendarItemViewHolder(view)
            }
            else -> {
                // Any row type other than event or calendar ends here, so every item added must
                // carry one of those two types.
                throw IllegalArgumentException("invalid viewType $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item.type.value) {
            ExploreItemType.EVENT.value -> {
                val itemHolder = holder as EventItemViewHolder
                itemHolder.bind(item.value as ExploreItemDataEvent)
            }
            ExploreItemType.CALENDAR.value -> {
                val itemHolder = holder as CalendarItemViewHolder
                itemHolder.bind(item.value as ExploreItemDataCalendar)
            }
        }
        // Set on every bind so a recycled holder reports the item now at its position; with no
        // listener set, clicks do nothing.
        holder.itemView.setOnClickListener {
            listener?.invoke(item)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type.value
}
