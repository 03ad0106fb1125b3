package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3

/**
 * A vertical list of webinar members (panelists, attendees, search results), without item
 * animations so refreshed rows redraw at once.
 */
open class WebinarAttendeeListBase @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        layoutManager = LinearLayoutManager(context)
        itemAnimator = null
    }

    fun setMaxRecycledViews(viewType: Int, max: Int) {
        recycledViewPool.setMaxRecycledViews(viewType, max)
    }

    /** Replaces all rows of the list. */
    @Suppress("UNCHECKED_CAST")
    open fun replaceList(list: Variant.List) {
        when (val a = adapter) {
            is ListAdapter3<*> -> (a as ListAdapter3<Variant>).submitList(list)
            is ListAdapter2<*> -> (a as ListAdapter2<Variant>).setItems(list)
        }
    }

    fun updateItems(list: Variant.List) = replaceList(list)
}
