package com.tencent.wemeet.module.calendar.view.widget.calendar.vertical

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.widget.calendar.SelectAnimator
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate
import com.tencent.wemeet.sdk.widget.calendar.CalendarHelper
import com.tencent.wemeet.sdk.widget.calendar.CalendarView
import java.util.Calendar

/**
 * The calendar above the day views of the Today tab: a bar of weekday titles over a vertical list
 * of weeks, one [CalendarDayDrawer] row per week from the delegate's minimum date on, of which the
 * sliding layout around it shows one, two or four ([setBlockSize]). A tap on a day selects it and
 * is reported to the select listener; scrolling reports the month of the first visible week and
 * the dates of the visible weeks.
 */
@WemeetModule(name = "calendar")
class WMVerticalCalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val delegate = CalendarView(context, attrs)
    private val selectAnimator = SelectAnimator()
    private val weekBar = LinearLayout(context)
    private val weekList = RecyclerView(context)
    private val layoutManager = SmoothScrollLayoutManager(context)
    private var adapter: CalendarVerticalAdapter
    private var blockSize = 4
    private var firstVisibleWeek = -1
    private var firstMonth = -1
    private var dateSelectListener: CalendarView.OnDateSelectListener? = null
    private var monthChangeListener: CalendarView.OnPageScrollListener? = null
    private var weekChangeListener: ((List<CalendarDate?>?) -> Unit)? = null
    private var weekPageChangeListener: CalendarView.OnStateChangeListener? = null

    init {
        orientation = VERTICAL
        addView(weekBar, LayoutParams(LayoutParams.MATCH_PARENT, delegate.weekBarHeight))
        addView(weekList, LayoutParams(LayoutParams.MATCH_PARENT, delegate.calendarHeight * 4))
        weekList.layoutManager = layoutManager
        weekList.itemAnimator = null
        weekList.overScrollMode = OVER_SCROLL_NEVER
        adapter = CalendarVerticalAdapter(context, weekCount(), delegate, selectAnimator)
        weekList.adapter = adapter
        weekList.onFlingListener = VerticalSnapFlingListener(weekList)
        weekList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                weekPageChangeListener?.onIndexChanged(if (newState == RecyclerView.SCROLL_STATE_IDLE) 0 else 1)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleWeeks()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                reportFirstMonth()
            }
        })
        delegate.itemSelectListener = object : CalendarView.OnItemSelectListener {
            override fun onItemSelected(date: CalendarDate, isManual: Boolean) {
                selectDate(date, isManual)
            }

            override fun onItemLongSelected(date: CalendarDate, isManual: Boolean) {
                selectDate(date, isManual)
            }
        }
        delegate.dateSelectListener = object : CalendarView.OnDateSelectListener {
            override fun onDateSelected(date: CalendarDate, isManual: Boolean) {
                dateSelectListener?.onDateSelected(date, isManual)
            }

            override fun onDateClick(date: CalendarDate) {
                dateSelectListener?.onDateClick(date)
            }
        }
        setWeekConfig(delegate.weekStart, emptyList())
    }

    /**
     * The selected date, or null before any is selected.
     */
    val calendarData: CalendarDate?
        get() = delegate.selectedDate

    var displayMode: CalendarView.DisplayMode
        get() = delegate.displayMode
        set(value) {
            delegate.displayMode = value
            adapter.notifyDataSetChanged()
        }

    private fun weekCount(): Int {
        val first = CalendarHelper.getCalendarAtPosition(delegate.minYear, delegate.minMonth, delegate.minDay, 1, delegate.weekStart)
        val max = delegate.createMaxDate()
        return weekIndexOf(first, max.year, max.month, max.day) + 1
    }

    /**
     * The list position of the week holding the given day.
     */
    fun weekIndexOf(year: Int, month: Int, day: Int): Int {
        val first = CalendarHelper.getCalendarAtPosition(delegate.minYear, delegate.minMonth, delegate.minDay, 1, delegate.weekStart)
        return weekIndexOf(first, year, month, day)
    }

    private fun weekIndexOf(first: CalendarDate, year: Int, month: Int, day: Int): Int {
        val target = Calendar.getInstance().apply { clear(); set(year, month - 1, day) }
        val start = Calendar.getInstance().apply { clear(); set(first.year, first.month - 1, first.day) }
        val days = ((target.timeInMillis - start.timeInMillis + 12 * 3600_000L) / 86_400_000L).toInt()
        return if (days < 0) 0 else days / 7
    }

    /**
     * The listener is called before the date is stored, so it can still compare the date with the
     * one selected before (calendarData).
     */
    private fun selectDate(date: CalendarDate, isManual: Boolean) {
        dateSelectListener?.onDateSelected(date, isManual)
        delegate.selectedDate = date
        adapter.notifyDataSetChanged()
    }

    fun setToday(year: Int, month: Int, day: Int) {
        delegate.setToday(year, month, day)
        adapter.notifyDataSetChanged()
    }

    /**
     * Selects the date; a week not among the rows shown is brought to the top at once.
     */
    fun setSelectedDate(year: Int, month: Int, day: Int) {
        delegate.selectedDate = CalendarDate().apply {
            this.year = year
            this.month = month
            this.day = day
        }
        adapter.notifyDataSetChanged()
        val position = weekIndexOf(year, month, day)
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION || position < first || position >= first + blockSize) {
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * Brings the week of the date to the top of the list.
     */
    fun scrollToDate(year: Int, month: Int, day: Int, smooth: Boolean) {
        val position = weekIndexOf(year, month, day)
        if (smooth) {
            weekList.smoothScrollToPosition(position)
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * weekStart is a Calendar.DAY_OF_WEEK value (1 Sunday, 2 Monday, 7 Saturday); titles are the
     * weekday names in that order. The week of the selected date, or of today, is at the top.
     */
    fun setWeekConfig(weekStart: Int, titles: List<String>) {
        delegate.weekStart = weekStart
        delegate.weekArray = ArrayList(titles)
        weekBar.removeAllViews()
        titles.forEach { title ->
            weekBar.addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                textSize = 11f
                setTextColor(ContextCompat.getColor(context, R.color.G_5))
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        adapter = CalendarVerticalAdapter(context, weekCount(), delegate, selectAnimator)
        weekList.adapter = adapter
        (delegate.selectedDate ?: delegate.today).let { scrollToDate(it.year, it.month, it.day, false) }
    }

    /**
     * The marks of the days (tags and subtitles), keyed by CalendarDate.toString().
     */
    fun setSchemeDate(schemes: Map<String, CalendarDate>) {
        delegate.selectedDatesMap.clear()
        delegate.selectedDatesMap.putAll(schemes)
        adapter.notifyDataSetChanged()
    }

    /**
     * How many week rows the layout around shows: 1, 2 or 4. The selected week is kept among them.
     */
    fun setBlockSize(size: Int) {
        blockSize = size
        val selected = delegate.selectedDate ?: return
        val position = weekIndexOf(selected.year, selected.month, selected.day)
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first != RecyclerView.NO_POSITION && (position < first || position >= first + blockSize)) {
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * Follows the slide of the content below: once fewer rows than the selected week's row are
     * uncovered, the selected week is moved to the top.
     */
    fun setSlideOffset(translationY: Float, hoverHeight: Float, shrinkHeight: Float) {
        val rowHeight = delegate.calendarHeight
        if (rowHeight <= 0) return
        val visibleRows = 4 - (-translationY / rowHeight).toInt()
        val selected = delegate.selectedDate ?: return
        val position = weekIndexOf(selected.year, selected.month, selected.day)
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first != RecyclerView.NO_POSITION && position - first >= visibleRows.coerceAtLeast(1)) {
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    fun setOnCalendarSelectListener(listener: CalendarView.OnDateSelectListener) {
        dateSelectListener = listener
    }

    /**
     * Called with (year, month) of the first visible week whenever that month changes.
     */
    fun setOnMonthChangeListener(listener: CalendarView.OnPageScrollListener) {
        monthChangeListener = listener
    }

    /**
     * Called with the days of the visible weeks when the list comes to rest.
     */
    fun setOnWeekChangeListener(listener: (List<CalendarDate?>?) -> Unit) {
        weekChangeListener = listener
    }

    /**
     * onFlagChanged tells whether the list moved forward, onIndexChanged is 1 while it moves and 0
     * when it rests.
     */
    fun setWeekPageChangeListener(listener: CalendarView.OnStateChangeListener) {
        weekPageChangeListener = listener
    }

    private fun weekAt(position: Int): CalendarDate =
        CalendarHelper.getCalendarAtPosition(delegate.minYear, delegate.minMonth, delegate.minDay, position + 1, delegate.weekStart)

    private fun reportFirstMonth() {
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return
        val date = weekAt(first)
        val month = date.year * 12 + date.month
        if (month != firstMonth) {
            firstMonth = month
            monthChangeListener?.onScrolled(date.year, date.month)
        }
    }

    private fun reportVisibleWeeks() {
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return
        if (firstVisibleWeek >= 0 && first != firstVisibleWeek) {
            weekPageChangeListener?.onFlagChanged(first > firstVisibleWeek)
        }
        firstVisibleWeek = first
        val dates = ArrayList<CalendarDate?>()
        for (week in first until first + blockSize) {
            val start = weekAt(week)
            val c = Calendar.getInstance().apply { clear(); set(start.year, start.month - 1, start.day) }
            for (i in 0 until 7) {
                dates.add(CalendarDate().apply {
                    year = c.get(Calendar.YEAR)
                    month = c.get(Calendar.MONTH) + 1
                    day = c.get(Calendar.DAY_OF_MONTH)
                })
                c.add(Calendar.DAY_OF_MONTH, 1)
            }
        }
        weekChangeListener?.invoke(dates)
    }

    init {
        setBackgroundColor(Color.WHITE)
    }
}
