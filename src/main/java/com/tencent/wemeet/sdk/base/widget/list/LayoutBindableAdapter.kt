/*
 * Adapter base for layout-built holders. It gives subclasses an ItemInflater tied to the
 * RecyclerView parent, so createItem only picks a layout for each viewType and wraps the view.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class LayoutBindableAdapter<T : Any>(data: MutableList<T> = mutableListOf()) : BindableAdapter<T>(data) {

    protected abstract fun createItem(inflater: ItemInflater, viewType: Int): BindableViewHolder<T>

    override fun createViewHolderInternal(parent: ViewGroup, viewType: Int): BindableViewHolder<T> =
        createItem(ItemInflater(parent), viewType)

    /**
     * attachToParent defaults to false because RecyclerView attaches item views itself; the parent
     * still supplies the layout params.
     */
    class ItemInflater(private val viewParent: ViewGroup, private val attachToParent: Boolean = false) {
        fun inflate(layoutId: Int): View =
            LayoutInflater.from(viewParent.context).inflate(layoutId, viewParent, attachToParent)
    }
}
