/*
 * Holds a RecyclerView item whose view must be an EventMonthView, and exposes that view already
 * cast.
 */
package com.tencent.wemeet.module.calendar.view.month

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MonthItemViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    val monthView: EventMonthView = itemView as EventMonthView
}
