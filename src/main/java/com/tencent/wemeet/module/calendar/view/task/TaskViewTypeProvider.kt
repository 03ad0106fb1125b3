package com.tencent.wemeet.module.calendar.view.task

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter

class TaskViewTypeProvider(private val adapter: TaskRecyclerAdapter) : BindableAdapter.PositionCalculator {

    /**
     * The position is the adapter's toWrappedPosition of the holder's adapter position.
     */
    override fun calculatePosition(viewHolder: RecyclerView.ViewHolder): Int =
        adapter.toWrappedPosition(viewHolder.adapterPosition)

}
