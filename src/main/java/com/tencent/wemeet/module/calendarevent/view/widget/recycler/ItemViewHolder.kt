package com.tencent.wemeet.module.calendarevent.view.widget.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of a RecurrenceAdapter list; binders look up the row's children through it.
 */
class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun <T : View> findView(id: Int): T = itemView.findViewById(id)

    fun getItemPosition(): Int = bindingAdapterPosition
}
