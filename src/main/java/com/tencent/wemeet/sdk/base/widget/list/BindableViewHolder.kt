/*
 * Base holder that stores the bound item and leaves drawing to subclasses. It offers hooks the
 * adapter reads for clickability, click, double-click and an optional replacement touch listener.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

abstract class BindableViewHolder<T : Any>(itemView: View) : RecyclerView.ViewHolder(itemView),
    LayoutContainer {
    override val containerView: View?
        get() = itemView

    /**
     * bind sets this before it calls onBindItem; reading it before the first bind throws.
     */
    protected lateinit var item: T

    protected abstract fun onBindItem(position: Int, item: T)

    fun bind(position: Int, item: T) {
        this.item = item
        onBindItem(position, item)
    }

    open fun isClickable(): Boolean = true

    open fun onItemClick(position: Int, item: T) {}

    open fun onItemDoubleClick(position: Int, item: T) {}

    open fun getOnTouchListener(): View.OnTouchListener? = null
}
