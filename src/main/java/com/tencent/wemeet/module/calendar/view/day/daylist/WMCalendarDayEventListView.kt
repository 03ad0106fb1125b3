package com.tencent.wemeet.module.calendar.view.day.daylist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.sdk.star.StarMarkDialog

/**
 * One day page of the day list (WMCalendarDayEventListViewPager): the day's events, with the
 * day's weather above them, the empty-day tips, and the error layout whose reload button the pager
 * wires up. A long press on an event keeps that row as the anchor of the quick-action dialog that
 * [showQuickAction] opens. A tap on a row, on a task's check box and on a meeting's join button go to
 * the day list's view model with the actions of the day grid.
 */
@WemeetModule(name = "calendar")
class WMCalendarDayEventListView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * The view model of the day list; set by the pager on every instantiation.
     */
    var viewModel: StatefulViewModel? = null
    private var containerViewModel: StatefulViewModel? = null
    private val items = mutableListOf<DayEventItem>()
    private var anchorView: View? = null
    private var ready = false
    private val listAdapter = SimpleBindableAdapter<DayEventItem>(
        { itemView ->
            DayEventViewHolder(itemView).apply {
                longClickListener = { view, _ -> anchorView = view }
                checkedChangeListener = { item, isChecked ->
                    viewModel?.handle(580047, Variant.ofLongMap(580068L to item.uniqueId, 580069L to isChecked))
                }
                joinClickListener = { item ->
                    viewModel?.handle(580046, Variant.ofLongMap(580064L to item.uniqueId))
                }
            }
        },
        R.layout.calendar_item_month_view_event,
        items
    )
    private val footerAdapter = DayListFooterAdapter(
        @Suppress("UNCHECKED_CAST")
        (listAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
    )

    init {
        listAdapter.setPositionCalculator { footerAdapter.toWrappedPosition(it.adapterPosition) }
        listAdapter.setOnItemClickListener(object : BindableAdapter.OnItemClickListener<DayEventItem> {
            override fun onItemClick(pos: Int, item: DayEventItem) {
                viewModel?.handle(540100, Variant.ofLongMap(540116L to pos, 540117L to item.isAllDay))
            }
        })
        LayoutInflater.from(context).inflate(R.layout.calendar_day_event_list_page, this, true)
        findViewById<RecyclerView>(R.id.dayEventRv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = footerAdapter
            itemAnimator = null
        }
    }

    /**
     * A null list leaves the page empty.
     */
    fun setEventList(list: List<DayEventItem>?) {
        items.clear()
        list?.let { items.addAll(it) }
        footerAdapter.notifyDataSetChanged()
        ready = true
    }

    /**
     * The empty-day tips: a title and a description under it.
     */
    fun showTips(isVisible: Boolean, tips: String, loadText: String) {
        findViewById<View>(R.id.dayEventTipsLayout).visibility = if (isVisible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.dayEventTipsTv).text = tips
        findViewById<TextView>(R.id.dayEventTipsDescTv).text = loadText
    }

    /**
     * The weather of the day, shown above the events.
     */
    fun setWeather(data: Variant.Map) {
        footerAdapter.footerData = data
        footerAdapter.notifyDataSetChanged()
    }

    fun setContainerViewModel(viewModel: StatefulViewModel) {
        containerViewModel = viewModel
    }

    /**
     * True once the page has received its events.
     */
    fun isViewReady(): Boolean = ready

    /**
     * Opens the quick actions of the row pressed last.
     */
    fun showQuickActionView(data: Variant) {
        val anchor = anchorView ?: return
        StarMarkDialog(context, data.copy(), anchor).show()
    }
}
