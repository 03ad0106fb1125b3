/*
 * Search result list that mixes three row kinds, chosen by each item's "view_type": 0 and 1 are
 * attendee rows with different layouts, and 2 is a section header with an optional button. A
 * section-button click and reaching the end of the list are both reported through
 * SearchVMInterface. setSearchVMInterface must be called before any scroll or section click,
 * because the lateinit field throws if it is read unset. replaceList resets the scroll tracking,
 * so end-of-list can fire again for the new list.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.WebinarAttendeeListBase
import com.tencent.wemeet.sdk.view.setVisible

@WemeetModule(name = "app")
class WebinarSearchResultRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebinarAttendeeListBase(context, attrs, defStyleAttr) {
    private lateinit var mSearchVMInterface: SearchVMInterface

    init {
        adapter = SearchAdapter()
        // Keeps up to 20 spare views for each of the three row types.
        setMaxRecycledViews(0, 20)
        setMaxRecycledViews(1, 20)
        setMaxRecycledViews(2, 20)
    }

    fun setSearchVMInterface(vmInterface: SearchVMInterface) {
        mSearchVMInterface = vmInterface
    }

    interface SearchVMInterface {
        fun onItemClicked(data: Variant.Map)
        fun onReachEnd()
    }

    override fun replaceList(list: Variant.List) {
        super.replaceList(list)
        // Without this reset, a new list whose last row sits at or below the old lastPosition
        // would never report reaching the end.
        lastPosition = -1
    }

    private var lastPosition: Int = -1
    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // The cast requires a LinearLayoutManager. Example with 10 items: the last visible
        // position moves from 8 to 9, 9+1 equals 10 and 8 < 9, so onReachEnd fires once; further
        // scrolls that stay at 9 fail 9 < 9 and do not repeat it.
        val position = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        // the last item became visible while scrolling forward
        if(position != RecyclerView.NO_POSITION && position + 1 == adapter?.itemCount && lastPosition < position) {
            mSearchVMInterface.onReachEnd()
        }
        // Updated on every scroll, including NO_POSITION, so the end check only compares against
        // the previous scroll.
        lastPosition = position
    }

    private inner class SearchAdapter : ListAdapter3<Variant>(
        Variant.newList()
    ) {
        override fun getItemViewType(position: Int): Int =
            items[position].asMap().getInt("view_type")

        override fun createViewHolder(inflater: ListAdapter3.ListInflater, viewType: Int): ListViewHolder<Variant> =
            when(viewType) {
                0 -> AttendeeViewHolder(
                    inflater.inflate(R.layout.webinar_panelist_item)
                )
                1 -> AttendeeViewHolder(
                    inflater.inflate(R.layout.webinar_attendee_search_result_item))
                2 -> SectionViewHolder(
                    inflater.inflate(R.layout.webinar_search_section_item)
                )
                else -> throw IllegalArgumentException()
            }
    }

    inner class SectionViewHolder(itemView: View) : ListViewHolder<Variant>(itemView) {
        override fun onBind(position: Int, item: Variant) {
            val map = item.asMap()
            // The click handler below sends this map to onItemClicked, not the live item.
            val data = map.copy()

            itemView.findViewById<TextView>(R.id.webinarSectionTitle).also {
                it.text = map.getString("title")
            }
            itemView.findViewById<TextView>(R.id.webinarSectionButton).also {
                it.text = map.getString("btn_text")
                // The button shows only when "btn_visible" is true, but it gets its text and click
                // handler either way.
                it.setVisible(map.getBoolean("btn_visible"))
                it.setOnClickListener {
                    mSearchVMInterface.onItemClicked(data)
                }
            }
        }

    }
}
