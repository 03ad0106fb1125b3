package com.tencent.wemeet.sdk.base.widget.list

import android.view.View

/**
 * One row layout for every item: each row is inflated from layoutId and handed to
 * viewHolderCreator.
 */
open class ListAdapter2<T : Any>(
    viewHolderCreator: (View) -> ListViewHolder<T>,
    layoutId: Int,
    data: MutableList<T> = mutableListOf()
) : SimpleBindableAdapter<T>(viewHolderCreator, layoutId, data) {

    val items: List<T>
        get() = data

    /**
     * Replaces all rows and redraws them.
     */
    fun setItems(items: List<T>) = setData(items)

    /**
     * Replaces the rows and updates only those the diff finds changed.
     */
    fun submitList(list: List<T>, diffCallback: BindableAdapter.DiffCallback<T>) = updateData(list, diffCallback)
}
