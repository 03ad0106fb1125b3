package com.tencent.wemeet.module.calendar.view.month

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.widget.calendar.SelectAnimator
import com.tencent.wemeet.module.calendar.weather.WeatherInfo
import com.tencent.wemeet.module.calendar.weather.WeatherInfoCache
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate
import com.tencent.wemeet.sdk.widget.calendar.CalendarHelper
import com.tencent.wemeet.sdk.widget.calendar.CalendarView
import java.util.Calendar

/**
 * The month view of the Today tab: a bar of weekday titles over a vertical list of weeks, one
 * [EventMonthView] row per week from the delegate's minimum date on, each day cell showing the
 * day's events ([setEvents]). When the list rests, the days of the visible weeks and of the first
 * visible week are reported.
 */
@WemeetModule(name = "calendar")
class WMVerticalEventCalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val delegate = CalendarView(context, attrs)
    private val selectAnimator = SelectAnimator()
    private val weatherCache = WeatherInfoCache()
    private val weekBar = LinearLayout(context)
    private val weekList = RecyclerView(context)
    private val layoutManager = LinearLayoutManager(context)
    private var adapter: CalendarMonthAdapter
    private var firstVisibleWeek = -1
    private var datesLoadedListener: CalendarView.OnDatesLoadedListener? = null
    private var weekChangeListener: CalendarView.OnSelectedListListener? = null
    private var weekPageChangeListener: CalendarView.OnStateChangeListener? = null

    init {
        orientation = VERTICAL
        // A week row holds the date line and five event lines.
        delegate.calendarHeight = DensityUtil.dp2px(120)
        addView(weekBar, LayoutParams(LayoutParams.MATCH_PARENT, delegate.weekBarHeight))
        addView(weekList, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        weekList.layoutManager = layoutManager
        weekList.itemAnimator = null
        adapter = CalendarMonthAdapter(context, weekCount(), delegate, selectAnimator, weatherCache)
        weekList.adapter = adapter
        weekList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                weekPageChangeListener?.onIndexChanged(if (newState == RecyclerView.SCROLL_STATE_IDLE) 0 else 1)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleWeeks()
                }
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
        delegate.today.let { layoutManager.scrollToPositionWithOffset(weekIndexOf(it.year, it.month, it.day), 0) }
    }

    private fun weekAt(position: Int): CalendarDate =
        CalendarHelper.getTargetCalendar(delegate.minYear, delegate.minMonth, delegate.minDay, position + 1, delegate.weekStart)

    private fun weekCount(): Int {
        val max = delegate.createMaxDate()
        return weekIndexOf(max.year, max.month, max.day) + 1
    }

    /**
     * The list position of the week holding the given day.
     */
    fun weekIndexOf(year: Int, month: Int, day: Int): Int {
        val first = weekAt(0)
        val target = Calendar.getInstance().apply { clear(); set(year, month - 1, day) }
        val start = Calendar.getInstance().apply { clear(); set(first.year, first.month - 1, first.day) }
        val days = ((target.timeInMillis - start.timeInMillis + 12 * 3600_000L) / 86_400_000L).toInt()
        return if (days < 0) 0 else days / 7
    }

    private fun selectDate(date: CalendarDate, isManual: Boolean) {
        delegate.selectedDate = date
        adapter.notifyDataSetChanged()
        delegate.dateSelectListener?.onDateSelected(date, isManual)
    }

    fun setOnCalendarSelectListener(listener: CalendarView.OnDateSelectListener) {
        delegate.dateSelectListener = listener
    }

    /**
     * Called with the days of the visible weeks when the list comes to rest.
     */
    fun setOnMonthTitleChangeListener(listener: CalendarView.OnDatesLoadedListener) {
        datesLoadedListener = listener
    }

    /**
     * Called with the days of the first visible week when it changes.
     */
    fun setOnWeekChangeListener(listener: CalendarView.OnSelectedListListener) {
        weekChangeListener = listener
    }

    /**
     * onFlagChanged tells whether the list moved forward, onIndexChanged is 1 while it moves and 0
     * when it rests.
     */
    fun setWeekPageChangeListener(listener: CalendarView.OnStateChangeListener) {
        weekPageChangeListener = listener
    }

    fun setOnWeatherClickListener(listener: CalendarView.OnTimestampListener) {
        delegate.timestampListener = listener
    }

    fun setOnItemLongClickListener(listener: (CalendarDate?) -> Unit) {
        delegate.dateLongClickCallback = listener
    }

    /**
     * Brings the week of today to the top.
     */
    fun setToday(year: Int, month: Int, day: Int) {
        delegate.setToday(year, month, day)
        adapter.notifyDataSetChanged()
        layoutManager.scrollToPositionWithOffset(weekIndexOf(year, month, day), 0)
        post { reportVisibleWeeks() }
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
     * The events of the days, keyed by CalendarDate.toString(); each row shows the events of its
     * seven days.
     */
    fun setEvents(events: Map<String, CalendarDate>) {
        delegate.setEvents(events)
        adapter.notifyDataSetChanged()
    }

    fun setDisplaySetting(mode: CalendarView.DisplayMode, showCompleted: Boolean) {
        delegate.displayMode = mode
        delegate.showCompleted = showCompleted
        adapter.notifyDataSetChanged()
    }

    /**
     * weekStart is a Calendar.DAY_OF_WEEK value (1 Sunday, 2 Monday, 7 Saturday); titles are the
     * weekday names in that order. With an anchor the week holding it stays at the top.
     */
    fun setWeekStart(weekStart: Int, titles: List<String>, anchor: CalendarDate? = null) {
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
        adapter = CalendarMonthAdapter(context, weekCount(), delegate, selectAnimator, weatherCache)
        weekList.adapter = adapter
        val target = anchor ?: delegate.today
        layoutManager.scrollToPositionWithOffset(weekIndexOf(target.year, target.month, target.day), 0)
    }

    fun setWeatherInfos(list: List<WeatherInfo>) {
        weatherCache.loadAll(list)
        adapter.notifyDataSetChanged()
    }

    private fun reportVisibleWeeks() {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return
        if (firstVisibleWeek >= 0 && first != firstVisibleWeek) {
            weekPageChangeListener?.onFlagChanged(first > firstVisibleWeek)
        }
        val firstChanged = first != firstVisibleWeek
        firstVisibleWeek = first
        val dates = ArrayList<CalendarDate>()
        for (week in first..maxOf(first, last)) {
            dates.addAll(daysOfWeek(week))
        }
        datesLoadedListener?.onDatesLoaded(dates)
        if (firstChanged) {
            weekChangeListener?.onSelectedListChanged(daysOfWeek(first))
        }
    }

    private fun daysOfWeek(position: Int): List<CalendarDate> {
        val start = weekAt(position)
        val c = Calendar.getInstance().apply { clear(); set(start.year, start.month - 1, start.day) }
        return List(7) {
            CalendarDate().apply {
                year = c.get(Calendar.YEAR)
                month = c.get(Calendar.MONTH) + 1
                day = c.get(Calendar.DAY_OF_MONTH)
            }.also { c.add(Calendar.DAY_OF_MONTH, 1) }
        }
    }
}
