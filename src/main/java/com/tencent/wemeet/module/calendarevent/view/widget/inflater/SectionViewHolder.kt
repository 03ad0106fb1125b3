/*
 * Holder that remembers which binder created it, and the item's local index within its section,
 * set at bind.
 */
package com.tencent.wemeet.module.calendarevent.view.widget.inflater

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal var binder: ItemBinder<*, SectionViewHolder>? = null
    internal var position: Int = -1
}
