package com.tencent.wemeet.sdk.base.widget.list

import android.view.View

/**
 * A BindableViewHolder whose screens fill the row in onBind.
 */
abstract class ListViewHolder<T : Any>(itemView: View) : BindableViewHolder<T>(itemView) {

    open fun onBind(position: Int, item: T) {}

    override fun onBindItem(position: Int, item: T) = onBind(position, item)
}
