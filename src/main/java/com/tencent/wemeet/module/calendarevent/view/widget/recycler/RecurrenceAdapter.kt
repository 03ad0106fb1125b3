/*
 * Every list call goes through the store set last: row count, view type (the index of the first
 * factory whose class matches the item), holder creation and binding, and any store change redraws
 * all rows.
 */
package com.tencent.wemeet.module.calendarevent.view.widget.recycler

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows an ItemDataStore: each row comes from the factory registered for its item's class.
 */
class RecurrenceAdapter : RecyclerView.Adapter<ItemViewHolder>() {

    private var dataStore: ItemDataStore<Any>? = null

    @Suppress("UNCHECKED_CAST")
    @SuppressLint("NotifyDataSetChanged")
    fun <T : Any> setDataStore(store: ItemDataStore<T>) {
        dataStore = store as ItemDataStore<Any>
        // Replaces any earlier onChanged on the store, so only the adapter given the store last
        // hears its changes.
        store.onChanged = { notifyDataSetChanged() }
        notifyDataSetChanged()
    }

    /**
     * With no store the count is zero, so the !! calls below are not reached.
     */
    override fun getItemCount(): Int = dataStore?.itemCount() ?: 0

    override fun getItemViewType(position: Int): Int = dataStore!!.viewTypeOf(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        dataStore!!.factory(viewType).create(parent)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val store = dataStore!!
        store.factory(getItemViewType(position)).bind(holder, store.item(position))
    }
}
