package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.uicomponent.WCATextView

/**
 * The month wheel of the quick month switch, the partner of [CalendarQuickSwitchYearItemView]: a
 * horizontal list of "N月" cells that snaps a month to its centre. While the list moves, the month
 * at the centre is reported as not finished; when it comes to rest, as finished.
 */
@WemeetModule(name = "calendar")
class CalendarQuickSwitchMonthItemView(context: Context, attributeSet: AttributeSet) :
    RecyclerView(context, attributeSet) {

    private var init = false
    private var scrolling = false
    private var quickSwitchMonthExpand = false
    private var months: ArrayList<Variant.Map> = arrayListOf()
    private var currentMonth = 1
    private var listener: MonthSelectListener? = null
    private val snapHelper = LinearSnapHelper()
    private val monthAdapter = SimpleBindableAdapter<Variant.Map>(
        { itemView -> MonthViewHolder(itemView) },
        R.layout.calendar_quick_switch_year_item
    )

    interface MonthSelectListener {
        fun onMonthSelected(currentMonth: Int, isFinished: Boolean)
    }

    init {
        layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
        adapter = monthAdapter
        snapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING -> scrolling = true
                    SCROLL_STATE_IDLE -> {
                        if (scrolling) {
                            // As with the years, the settle that follows opening the panel is not
                            // reported.
                            if (!quickSwitchMonthExpand) {
                                listener?.onMonthSelected(currentMonth, true)
                            } else {
                                quickSwitchMonthExpand = false
                            }
                        }
                        scrolling = false
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val centerMonth = highlightCenter() ?: return
                val changed = centerMonth != currentMonth
                currentMonth = centerMonth
                if (init) {
                    init = false
                } else if (scrolling && changed) {
                    listener?.onMonthSelected(currentMonth, false)
                }
            }
        })
    }

    /**
     * Colours the cell at the centre and returns its month, or null when no cell is there.
     */
    private fun highlightCenter(): Int? {
        val center = computeHorizontalScrollExtent() / 2
        var result: Int? = null
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val text = child.findViewById<WCATextView>(R.id.yearTv)
            if (child.left <= center && child.right >= center) {
                text.setTextColor(ContextCompat.getColor(context, R.color.C_3))
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                result = text.text.toString().dropLast(1).toIntOrNull()
            } else {
                text.setTextColor(ContextCompat.getColor(context, R.color.G_7))
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }
        }
        return result
    }

    /**
     * The next scroll callback only lines the view up and reports nothing.
     */
    fun setInit(init: Boolean) {
        this.init = init
    }

    fun setQuickSwitchMonthExpand(expand: Boolean) {
        quickSwitchMonthExpand = expand
    }

    /**
     * month is a cell text such as "3月".
     */
    fun setCurrentMonth(month: String) {
        month.dropLast(1).toIntOrNull()?.let { currentMonth = it }
    }

    /**
     * Centres the cell at position + 2, whatever the wheel's width, as the year wheel does.
     */
    fun scrollToMonthPosition(position: Int) = scrollTwoCellsBeforeCentre(this, position) { init = true }

    fun setMonths(data: ArrayList<Variant.Map>) {
        months = data
    }

    fun submitMonths(data: ArrayList<Variant.Map>) {
        monthAdapter.data.clear()
        monthAdapter.data.addAll(data)
        monthAdapter.notifyDataSetChanged()
    }

    fun setMSelectMonthChangeListener(listener: MonthSelectListener) {
        this.listener = listener
    }

    inner class MonthViewHolder(view: View) : BindableViewHolder<Variant.Map>(view) {
        override fun onBindItem(position: Int, item: Variant.Map) {
            val text = itemView.findViewById<WCATextView>(R.id.yearTv)
            text.text = item.getString("monthText")
            text.setTextColor(item.getInt("textColor"))
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getInt("textSize").toFloat())
        }
    }
}
