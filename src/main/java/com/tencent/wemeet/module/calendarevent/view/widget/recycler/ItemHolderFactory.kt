package com.tencent.wemeet.module.calendarevent.view.widget.recycler

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Creates the rows for one item type: the inflater builds the row view, the binder fills it.
 */
class ItemHolderFactory<T>(
    private val inflater: (LayoutInflater, ViewGroup) -> android.view.View,
    private val binder: (ItemViewHolder, T) -> Unit
) {
    fun create(parent: ViewGroup): ItemViewHolder =
        ItemViewHolder(inflater(LayoutInflater.from(parent.context), parent))

    fun bind(holder: ItemViewHolder, item: T) = binder(holder, item)
}
