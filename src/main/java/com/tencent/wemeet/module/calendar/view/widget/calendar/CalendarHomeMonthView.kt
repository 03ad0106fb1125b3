/*
 * Month page of the calendar home screen: it wires the month calendar widget's callbacks to
 * view-model events, and applies view-model properties back onto the widget and the enclosing
 * CalendarHomeView. User actions flow out as handle(...) calls with Long-keyed maps, and property
 * updates flow in through the @VMProperty methods. Widget updates are posted so they run after the
 * view's pending work. A few actions also go straight to the home view found four parents up.
 * EventBus registration follows view-model attach and detach, so dialog-close strings are only
 * received while a view model is attached.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.activity.CalendarHomeActivity
import com.tencent.wemeet.module.calendar.view.CalendarHomeView
import com.tencent.wemeet.module.calendar.view.widget.monthview.MonthViewDialogs
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Locale

@WemeetModule(name = "calendar")
class CalendarHomeMonthView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs),
    MVVMView<StatefulViewModel> {

    companion object {
        /**
         * These forwarders let CalendarSelectListener reach the private handlers; note
         * dispatchMonthChange takes month before year.
         */
        fun dispatchMonthChange(view: CalendarHomeMonthView, month: Int, year: Int) {
            view.notifyMonthSwitched(month, year)
        }

        fun dispatchDateChange(view: CalendarHomeMonthView, year: Int, month: Int, day: Int) {
            view.onDateSelected(year, month, day)
        }

        fun dispatchCalendarSelect(view: CalendarHomeMonthView, calendarBaseData: CalendarDay, timeOnly: Boolean) {
            view.onDaySelected(calendarBaseData, timeOnly)
        }
    }

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()

        val calendarMonthEventView = findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView)
        // Date taps go through CalendarSelectListener, which calls back into this view through the
        // companion forwarders.
        calendarMonthEventView.setOnCalendarSelectListener(CalendarSelectListener(calendarMonthEventView, this))

        // 月滚动监听
        calendarMonthEventView.setOnMonthChangeListener(object : WMCalendarView.OnYearChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                // The widget reports (year, month), so the arguments are swapped here to match
                // dispatchMonthChange's (month, year) order.
                dispatchMonthChange(this@CalendarHomeMonthView, month, year)
            }
        })

        calendarMonthEventView.setMonthPageChangeListener(object : WMCalendarView.OnCalendarPageListener {
            override fun onPageChange(target: Int) {
                // Only a target of 1 reaches the view model; any other page target is ignored.
                when (target) {
                    1 -> {
                        getViewModel().handle(450086)
                    }
                }
            }

            // Intentionally empty: current-month changes trigger nothing here.
            override fun onCurrentMonthChange(isCurrentMonth: Boolean) {
            }
        })

        // 长按监听
        calendarMonthEventView.setOnItemLongClickListener { calendarBaseData ->
            calendarBaseData?.let {
                // A long press on a null day sends nothing; otherwise year, month and day go out
                // under the same keys onDaySelected uses.
                getViewModel().handle(
                    450084,
                    Variant.ofLongMap(
                        450095L to it.year,
                        450096L to it.month,
                        450097L to it.day
                    )
                )
            }
        }
    }

    private fun getCalendarHomeView(): CalendarHomeView? {
        // Requires the CalendarHomeView to sit exactly four levels above this view; any other
        // ancestor makes the safe cast yield null, and every home-view call below is then skipped.
        return (((this.parent.parent).parent).parent) as? CalendarHomeView
    }

    private fun onDaySelected(calendarBaseData: CalendarDay, timeOnly: Boolean) {
        // timeOnly is passed through unchanged, so the view model can tell which kind of selection
        // produced the event.
        getViewModel().handle(
            450087,
            Variant.ofLongMap(
                450095L to calendarBaseData.year,
                450096L to calendarBaseData.month,
                450097L to calendarBaseData.day,
                450098L to timeOnly
            )
        )
    }

    /**
     * The second argument (year) goes under 450102/450105 and the first (month) under
     * 450103/450106. onMonthPageChanged takes them in the reverse order.
     */
    private fun notifyMonthSwitched(month: Int, year: Int) {
        getViewModel().handle(
            450088,
            Variant.ofLongMap(
                450102L to year,
                450105L to year,
                450103L to month,
                450106L to month,
                450104L to 1,
                450107L to 0
            )
        )

        // Unlike onMonthPageChanged, this also moves the home view to the new month, with year
        // first.
        getCalendarHomeView()?.onMonthChanged(year, month)
    }

    private fun onDateSelected(year: Int, month: Int, day: Int) {
        getCalendarHomeView()?.selectDate(year, month, day)
    }

    @VMProperty(name = 450012)
    fun updateTitle(title: String) {
        getCalendarHomeView()?.updateTitle(title)
    }

    @VMProperty(name = 450010)
    fun updateSelectedDate(data: Variant.Map) {
        // Posted so the scroll runs after any pending layout of the widget; the two boolean flags
        // are passed as fixed values.
        val year = data.getInt(450022L)
        val month = data.getInt(450023L)
        val day = data.getInt(450024L)
        findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).post {
            findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).scrollToDate(year, month, day, true, false)
        }
    }

    fun onDateChanged(year: Int, month: Int, day: Int) {
        getViewModel().handle(
            450092,
            Variant.ofLongMap(
                450127L to year,
                450128L to month,
                450129L to day
            )
        )
    }

    /**
     * Sends the same payload as notifyMonthSwitched but leaves the home view untouched, with year
     * first in the argument list.
     */
    fun onMonthPageChanged(year: Int, month: Int) {
        getViewModel().handle(
            450088,
            Variant.ofLongMap(
                450102L to year,
                450105L to year,
                450103L to month,
                450106L to month,
                450104L to 1,
                450107L to 0
            )
        )
    }

    /**
     * Same event as onDaySelected with timeOnly fixed to false, for callers that hold plain
     * numbers rather than a CalendarDay.
     */
    fun onDaySelectedSilently(year: Int, month: Int, day: Int) {
        getViewModel().handle(
            450087,
            Variant.ofLongMap(
                450095L to year,
                450096L to month,
                450097L to day,
                450098L to false
            )
        )
    }

    @VMProperty(name = 450011)
    fun backToToday(data: Variant.Map) {
        val year = data.getInt(450022L)
        val month = data.getInt(450023L)
        val day = data.getInt(450024L)
        findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).post {
            findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).scrollToDate(year, month, day, true, false)
        }
        // Runs immediately, while the scroll above waits in the queue, so the home view selects
        // today before the widget has scrolled.
        getCalendarHomeView()?.selectDate(year, month, day)
    }

    @VMProperty(name = 450019)
    fun updateWeekStart(weekStartChangeMap: Variant.Map) {
        // The week labels are replaced wholesale: cleared first, then refilled in list order.
        findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).mDelegate.weekTexts.clear()
        weekStartChangeMap[450064L].asList().forEach {
            findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).mDelegate.weekTexts.add(it.asString())
        }
        // A code of 0 gives Sunday and 2 gives Monday; any other value, including 1, falls through
        // to Saturday.
        if (weekStartChangeMap[450065L].asInteger().toInt() == 0) {
            findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).mDelegate.setWeekStart(CalendarDelegate.weekStartSunday())
        } else if (weekStartChangeMap[450065L].asInteger().toInt() == 2) {
            findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).mDelegate.setWeekStart(CalendarDelegate.weekStartMonday())
        } else {
            findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).mDelegate.setWeekStart(CalendarDelegate.weekStartSaturday())
        }
        // Both runnables go onto this view's queue in order, so applyWeekStart always runs before
        // refresh.
        this.post {
            findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).applyWeekStart()
        }
        this.post {
            findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).refresh()
        }
    }

    @VMProperty(name = 450014)
    fun updateShowToday(showToday: Boolean) {
        getCalendarHomeView()?.updateShowToday(showToday)
    }

    @VMProperty(name = 450013)
    fun updateSchemeDate(schemeData: Variant.List) {
        // Keyed by CalendarDay.toString(), so a later entry whose toString matches an earlier one
        // replaces it.
        val scheme = HashMap<String, CalendarDay>()
        schemeData.forEach { variant ->
            val infoMap = variant.asMap()
            val day = CalendarDay()
            val year = infoMap.getInt(450034L)
            val month = infoMap.getInt(450035L)
            val date = infoMap.getInt(450036L)
            day.year = year
            day.month = month
            day.day = date
            // Either flag adds one text scheme, so a day with both flags still gets a single
            // scheme.
            if (infoMap.getBoolean(450042L) || infoMap.getBoolean(450041L)) {
                val text: String = infoMap.getString(450039L)
                val color = infoMap.getInt(450040L)
                // Drops the incoming alpha and forces full opacity: 0x3300AA00 becomes 0xFF00AA00.
                val textColor = color and 0x00FFFFFF or 255.shl(24)
                day.schemes.add(CalendarDay.Scheme(CalendarDay.Scheme.Type.TEXT, text, textColor))
            }
            if (infoMap.getBoolean(450043L)) {
                val text: String = infoMap.getString(450044L)
                day.setTagText(text)
            }
            // A day with neither a scheme nor the tag flag is left out of the map entirely.
            if (day.hasScheme() || infoMap.getBoolean(450043L)) {
                scheme[day.toString()] = day
            }
        }

        findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).post {
            findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).setSchemeDate(scheme)
        }
    }

    @VMProperty(name = 450017)
    fun loadEventData(eventsAndTimestampMap: Variant.Map) {
        // Events are looked up by day key in the first map, and the per-day stamp comes from the
        // second map under the same key.
        val eventsMap = eventsAndTimestampMap[450054L].asMap()
        val hashMap = eventsAndTimestampMap[450055L].asMap()
        val map = HashMap<String, CalendarDay>()
        // Only days the widget currently holds for its month are filled; a null list sends an
        // empty map.
        findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).currentMonthCalendars?.forEach { calendar ->
            calendar?.let { localCalendar ->
                val key = buildDateKey(localCalendar)
                val calendarDay = CalendarDay()
                calendarDay.year = localCalendar.year
                calendarDay.month = localCalendar.month
                calendarDay.day = localCalendar.day
                // The key from buildDateKey must match the event map's keys exactly, including
                // two-digit month and day.
                if (eventsMap[key].asList().sizeDeprecated() > 0) { // 查到日程去赋值
                    eventsMap[key].asList().forEach { event ->
                        val title = event.asMap().getString(400021L)
                        val startTime = formatDate(event.asMap().getInteger(400034L))
                        val endTime = formatDate(event.asMap().getInteger(400035L))
                        val eventId = event.asMap().getString(400038L)
                        val color = event.asMap().getInt(400027L)
                        // Fully opaque by default; if the time under 400035 is already past, alpha
                        // drops to 105, which is 0x69.
                        var transparentCalendarColor = withAlpha(color, 255)
                        if (event.asMap().getInteger(400035L) < System.currentTimeMillis()) {
                            transparentCalendarColor = withAlpha(color, 105)
                        }

                        // 当开始和结束时间是同一天的时候去处理
                        if (startTime == endTime) {
                            // When both times fall on the same formatted day, the event uses the
                            // 400032/400033 pair; otherwise it uses the same 400034/400035 pair
                            // that the day comparison was made on.
                            calendarDay.events.add(
                                CalendarDay.Event(
                                    eventId,
                                    transparentCalendarColor,
                                    event.asMap().getInteger(400032L),
                                    event.asMap().getInteger(400033L),
                                    title
                                )
                            )
                        } else {
                            // 如果开始和结束时间不是同一天
                            calendarDay.events.add(
                                CalendarDay.Event(
                                    eventId,
                                    transparentCalendarColor,
                                    event.asMap().getInteger(400034L),
                                    event.asMap().getInteger(400035L),
                                    title
                                )
                            )
                        }
                        // Set and stored on every event iteration; this is harmless because it is
                        // the same day object and the same key each time.
                        calendarDay.setStamp(hashMap[key].asInteger().toInt())
                        map[calendarDay.toString()] = calendarDay
                    }
                } else {
                    // Days without events are still sent, with an empty event list.
                    map[calendarDay.toString()] = calendarDay // 为空也要给到这一天
                }
            }
        }
        // Posted so the widget receives the complete map after its pending work; it replaces the
        // event data in one call.
        findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).post {
            findViewById<WMCalendarMonthEventView>(R.id.calendarMonthView).setEventData(map)
        }
    }

    /**
     * A new formatter is made per call; the result is used only to compare whether two timestamps
     * share a calendar day.
     */
    private fun formatDate(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        return simpleDateFormat.format(time)
    }

    @Subscribe
    fun onCloseDialog(event: String) {
        // Only this exact string acts: it hides the mask, paired with SHOW_MASK_VIEW from
        // CalendarSelectListener, then dismisses the dialog. The view's context must be a
        // CalendarHomeActivity for the cast to succeed.
        if (event == "CloseMonthViewEventListFragment") {
            EventBus.getDefault().post("DISMISS_MASK_VIEW")
            MonthViewDialogs.dismiss(context as CalendarHomeActivity)
        }
    }

    override fun onViewModelAttached(viewModel: StatefulViewModel) {
        // Registered before super so the subscriber is live as soon as the view model is attached;
        // detach unregisters it in the same order.
        EventBus.getDefault().register(this)
        super.onViewModelAttached(viewModel)
    }

    override fun onViewModelDetached() {
        EventBus.getDefault().unregister(this)
        super.onViewModelDetached()
    }

    // 获取日期的key
    private fun buildDateKey(day: CalendarDay?): String {
        // The month and day come from timeInMillis in two-digit form, so a March day yields "03".
        // The year is taken straight from the field.
        val simpleDateFormatMM = SimpleDateFormat("MM", Locale.CHINA)
        val simpleDateFormatdd = SimpleDateFormat("dd", Locale.CHINA)
        return "${day?.year}-${simpleDateFormatMM.format(day?.timeInMillis)}-${simpleDateFormatdd.format(day?.timeInMillis)}"
    }

    // set alpha
    private fun withAlpha(color: Int, alpha: Int): Int {
        // Keeps the RGB bits and replaces the top byte: withAlpha(0xFF123456, 105) gives
        // 0x69123456.
        val rgb = color and 0x00FFFFFF
        return (alpha shl 24) or rgb // 合并透明度与RGB值
    }

    override fun getViewModelType(): Int = 4
}
