package com.tencent.wemeet.sdk.base.widget.list

import android.view.View

/**
 * Rows of several layouts: the subclass picks the holder, and the layout to inflate for it, by
 * view type.
 */
abstract class ListAdapter3<T : Any>(data: MutableList<T> = mutableListOf()) : LayoutBindableAdapter<T>(data) {

    /**
     * Inflates a row layout against the list, without attaching it.
     */
    class ListInflater(private val inflater: ItemInflater) {
        fun inflate(layoutId: Int): View = inflater.inflate(layoutId)
    }

    abstract fun createViewHolder(inflater: ListInflater, viewType: Int): ListViewHolder<T>

    override fun createItem(inflater: ItemInflater, viewType: Int): BindableViewHolder<T> =
        createViewHolder(ListInflater(inflater), viewType)

    val items: List<T>
        get() = data

    fun submitList(list: List<T>) = setData(list)
}
