/*
 * Connects a month calendar widget to a view model in both directions. Taps, long-presses, loaded
 * months, week changes, paging flags and weather taps on the widget become numbered commands sent
 * to the view model, each carrying a map with long keys. Values pushed back through the
 * @VMProperty methods set today, day tags, events, display settings, week start and weather on the
 * widget. Listeners are attached once in onFinishInflate, so the homeMonthCalendarView child must
 * already be inflated by then. The dates of the last loaded month are cached in monthDays so that
 * a later week-start change can pass their first day.
 */
package com.tencent.wemeet.module.calendar.view.month

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.weather.WeatherInfo
import com.tencent.wemeet.module.calendar.view.CalendarHomeView
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate
import com.tencent.wemeet.sdk.widget.calendar.CalendarView
import java.text.SimpleDateFormat
import java.util.Locale

@WemeetModule(name = "calendar")
class CalendarMonthEventView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    MVVMView<StatefulViewModel> {
    /**
     * Map last built by loadEventData. While it is still null, refreshEventMap does nothing.
     */
    private var eventMap: Map<String, CalendarDate>? = null
    /**
     * Dates the widget last reported as loaded. It stays null until onDatesLoaded fires, and
     * updateWeekStart uses that to choose which setWeekStart overload to call.
     */
    private var monthDays: MutableList<CalendarDate>? = null
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Listeners are wired here because they look up the calendar child by id, and children
        // exist only after inflation.
        setupCalendarListeners()
    }

    private val dayTopView: ViewGroup
        get() = getCalendarHomeView()

    /**
     * Walks up the ancestors until it finds a CalendarHomeView. The loop steps up before it tests,
     * so the direct parent is never checked and the search starts at the grandparent.
     */
    private fun getCalendarHomeView(): CalendarHomeView {
        var parent = parent
        while (parent != null) {
            parent = parent.parent
            if (parent is CalendarHomeView) {
                break
            }
        }
        return parent as CalendarHomeView
    }

    private fun setupCalendarListeners() {
        val calendarView = findViewById<WMVerticalEventCalendarView>(R.id.homeMonthCalendarView)
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnDateSelectListener {
            override fun onDateClick(calendar: CalendarDate) {
            }

            // Only user clicks (isClick true) are forwarded. Year, month and day go as three
            // separate entries.
            override fun onDateSelected(calendar: CalendarDate, isClick: Boolean) {
                if (isClick) {
                    getViewModel().handle(
                        670089,
                        Variant.ofLongMap(
                            670120L to calendar.year,
                            670121L to calendar.month,
                            670122L to calendar.day,
                        )
                    )
                }
            }

        })
        calendarView.setOnMonthTitleChangeListener(object : CalendarView.OnDatesLoadedListener {
            override fun onDatesLoaded(monthDates: List<CalendarDate>) {
                monthDays = monthDates.toMutableList()
                monthDates?.let {
                    // The range runs from the start of the first loaded day to the start of the
                    // last, and integer division turns milliseconds into seconds, e.g.
                    // 1700000000123 ms becomes 1700000000.
                    val start = it[0].toStartOfDayMillis()/1000
                    val end = it[it.size - 1].toStartOfDayMillis()/1000
                    // If no view model is attached yet, the range is dropped and is not queued.
                    if (this@CalendarMonthEventView.isViewModelAttached()) {
                        this@CalendarMonthEventView.getViewModel().handle(
                            670091, Variant.ofLongMap(
                                670133L to start,
                                670134L to end
                            )
                        )
                    }
                }
            }

        })
        calendarView.setOnWeekChangeListener(object : CalendarView.OnSelectedListListener {
            override fun onSelectedListChanged(dateList: List<CalendarDate>) {
                dateList?.let {
                    // Uses the same seconds conversion as the month range, applied to the first
                    // and last date of the selected week.
                    val start = it[0].toStartOfDayMillis()/1000
                    val end = it[it.size - 1].toStartOfDayMillis()/1000
                    if (this@CalendarMonthEventView.isViewModelAttached()) {
                        this@CalendarMonthEventView.getViewModel().handle(
                            670086, Variant.ofLongMap(
                                670105L to start,
                                670106L to end
                            )
                        )
                    }
                }
            }

        })

        calendarView.setWeekPageChangeListener(object : CalendarView.OnStateChangeListener {
            override fun onIndexChanged(index: Int) {

            }

            override fun onFlagChanged(isOutPageChanged: Boolean) {
                // Sends a fixed true next to the widget's flag value.
                if (this@CalendarMonthEventView.isViewModelAttached()) {
                    this@CalendarMonthEventView.getViewModel().handle(
                        670087, Variant.ofLongMap(
                            670110L to true,
                            670111L to isOutPageChanged
                        )
                    )
                }
            }

        })
        calendarView.setOnWeatherClickListener(object : CalendarView.OnTimestampListener {
            override fun onTimestampChanged(timestampMs: Long) {
                // The timestamp is passed on in milliseconds, while the range commands above send
                // seconds.
                getViewModel().handle(
                    580054,
                    Variant.ofLongMap(
                        580094L to timestampMs,
                    )
                )
            }

        })
        calendarView.setOnItemLongClickListener {
            // A long-press that reports no date is ignored.
            if (it != null) {
                getViewModel().handle(
                    670082,
                    Variant.ofLongMap(
                        670094L to it.year,
                        670095L to it.month,
                        670096L to it.day,
                    )
                )
            }
        }
    }

    @VMProperty(name = 670010)
    fun updateSelectedDate(map: Variant.Map) {
        val year = map.getInt(670021L)
        val month = map.getInt(670022L)
        val day = map.getInt(670023L)
        // The selected date from the view model is applied through setToday.
        findViewById<WMVerticalEventCalendarView>(R.id.homeMonthCalendarView).setToday(year, month, day)
    }

    @VMProperty(name = 670012)
    fun updateSchemeDate(list: Variant.List) {
        // Only dates that end up with a tag or an anniversary subtitle are added. All other
        // entries are dropped.
        val schemes = hashMapOf<String, CalendarDate>()
        list.forEach { element ->
            val dateMap = element.asMap()
            val year = dateMap.getInt(670035L)
            val month = dateMap.getInt(670036L)
            val day = dateMap.getInt(670037L)

            val calendarDate = CalendarDate().apply {
                this.year = year
                this.month = month
                this.day = day
            }
            val hidePermission = dateMap.getBoolean(670044L)
            val showSupport = dateMap.getBoolean(670043L)
            // A single text tag is added when either flag is set, and both flags use the same text
            // and colour keys.
            if (hidePermission || showSupport) {
                val tagText = dateMap.getString(670041L)
                // Keeps the low 24 RGB bits and sets the alpha byte to FF, so 0x00336699 becomes
                // 0xFF336699. Kotlin infix calls run left to right, so the mask is applied before
                // the or.
                val color = dateMap.getInt(670042L) and 0x00FFFFFF or 0xFF000000.toInt()
                calendarDate.tags.add(
                    CalendarDate.DayTag(
                        CalendarDate.DayTag.TagKind.TEXT,
                        tagText,
                        color
                    )
                )
            }
            val showAnniversary = dateMap.getBoolean(670045L)
            if (showAnniversary) {
                val festivalName = dateMap.getString(670046L)
                calendarDate.subtitle = festivalName
            }
            // Keyed by CalendarDate.toString, the same key form that buildEventMap uses.
            if (calendarDate.hasTags() || showAnniversary) {
                schemes[calendarDate.toString()] = calendarDate
            }
        }
        findViewById<WMVerticalEventCalendarView>(R.id.homeMonthCalendarView).setSchemeDate(schemes)
    }

    @VMProperty(name = 670015)
    fun loadEventData(map: Variant.Map) {
        // Both sub-maps are keyed by date string. serverDays supplies a per-day integer that
        // becomes paddingStart.
        val localeDays = map.get(670057L).asMap()
        val serverDays = map.get(670058L).asMap()
        eventMap = buildEventMap(localeDays, serverDays)
        // The built map is kept in eventMap so that refreshEventMap can apply it to the widget.
        refreshEventMap()
    }

    private fun refreshEventMap() {
        eventMap?.let {
            findViewById<WMVerticalEventCalendarView>(R.id.homeMonthCalendarView).setEvents(
                it
            )
        }
    }

    @VMProperty(name = 670018)
    fun displaySettingChanged(setting: Variant.Map) {
        // The raw integer is converted with DisplayMode.fromValue. The boolean is passed to the
        // widget unchanged.
        val mode = CalendarView.DisplayMode.fromValue(setting.get(670072L).asInt())
        val showCompleted = setting.get(670073L).asBoolean()
        findViewById<WMVerticalEventCalendarView>(R.id.homeMonthCalendarView).setDisplaySetting(mode, showCompleted)
    }

    @VMProperty(name = 670017)
    fun updateWeekStart(weekStartChangeMap: Variant.Map) {
        val weekTitles = arrayListOf<String>()

        weekStartChangeMap.get(670067L).asList().forEach {
            weekTitles += it.asString()
        }
        // Maps the incoming value to the widget's week-start number: 0 gives 1, 2 gives 2, and any
        // other value gives 7.
        val weekDayStart = if (weekStartChangeMap.get(670068L).asInteger().toInt() == 0)
            1
        else if (weekStartChangeMap.get(670068L).asInteger().toInt() == 2)
            2
        else
            7
        // Once dates have loaded, the first loaded day is passed as a third argument. Before that,
        // the two-argument overload is used.
        if (monthDays == null) {
            findViewById<WMVerticalEventCalendarView>(R.id.homeMonthCalendarView).setWeekStart(weekDayStart, weekTitles)
        } else {
            findViewById<WMVerticalEventCalendarView>(R.id.homeMonthCalendarView).setWeekStart(weekDayStart, weekTitles,  monthDays!![0])
        }
    }

    @VMProperty(name = 580012)
    fun updateWeatherInfos(value: Variant.List) {
        val weatherList = ArrayList<WeatherInfo>()

        value.forEach { element ->
            val weatherMap = element.asMap()
            // Each entry pairs an integer date with a string payload, and the two are wrapped
            // together in a WeatherInfo.
            val date = weatherMap.get(580019L).asInteger()
            val dataStr = weatherMap.get(580020L).asString()
            weatherList.add(WeatherInfo(date, dataStr))
        }

        // 更新天气数据到月视图
        findViewById<WMVerticalEventCalendarView>(R.id.homeMonthCalendarView).setWeatherInfos(weatherList)

        val logTag = LogTag.getDefault()
        // Logs the whole list after the widget has been updated. The file name, method name and
        // line number passed here are fixed literals.
        LogRouter.log(
            7,
            logTag.getName(),
            "weather list: $weatherList",
            null,
            "CalendarMonthEventView.kt",
            "updateWeatherInfos",
            290
        )
    }

    /**
     * Builds one CalendarDate for each date key in localeDays and fills it with that day's events.
     * A day whose event list is empty still gets an empty entry.
     */
    private fun buildEventMap(
        localeDays: Variant.Map,
        serverDays: Variant.Map
    ): Map<String, CalendarDate> {
        val eventMap = hashMapOf<String, CalendarDate>()
        val keyList = arrayListOf<CalendarDate>()
        localeDays.forEach { (key, _) ->
            keyList += CalendarDate().apply {
                // Splits each key on '-' and parses the first three parts as year, month and day,
                // so every key needs at least three numeric parts.
                year = key.split("-")[0].toInt()
                month = key.split("-")[1].toInt()
                day = key.split("-")[2].toInt()
            }
        }
        keyList.forEach {
            // The lookup key is rebuilt from the parsed date with a two-digit month and day. It
            // therefore finds keys written with zero-padded parts.
            val dayKey = formatDateKey(it)
            val calendarDate = CalendarDate().apply {
                this.year = it.year
                this.month = it.month
                this.day = it.day
            }
            // Every event listed for the day is appended to the same calendarDate.
            if (localeDays.get(dayKey).asList().sizeDeprecated() > 0) {
                localeDays.get(dayKey).asList().forEach {
                    val id = it.asMap().getString(550033L)
                    val title = it.asMap().getString(550053L)
                    val tagColor = it.asMap().getInt(550039L)
                    val eventColor = it.asMap().getInt(550042L)
                    val bgColor = it.asMap().getInt(550043L)

                    // Colours are made fully opaque with withAlpha, the same RGB masking that
                    // updateSchemeDate applies to tags.
                    val tagColorARGB = withAlpha(tagColor, 0xFF)
                    val eventColorARGB = withAlpha(eventColor, 0xFF)
                    val bgColorARGB = withAlpha(bgColor, 0xFF)

                    val isCycle = it.asMap().getBoolean(550044L)
                    val isAllDay = it.asMap().getBoolean(550062L)
                    val startTime = it.asMap().getInteger(550049L)
                    val endTime = it.asMap().getInteger(550050L)
                    val isTentative = readIsTentative(it.asMap())
                    val isShareCalendar = readIsShareCalendar(it.asMap())
                    // Only the integer 1 counts as done.
                    val isCompleted = it.asMap().getInt(550126L) == 1
                    calendarDate.events.add(
                        CalendarDate.CalendarEvent(
                            title,
                            tagColorARGB,
                            eventColorARGB,
                            bgColorARGB,
                            startTime,
                            endTime,
                            id,
                            isCycle,
                            isAllDay,
                            isTentative,
                            isShareCalendar,
                            isCompleted
                        )
                    )
                    // paddingStart comes from serverDays when that map has a non-null entry for
                    // the day, and is 0 otherwise. It is reassigned for each event with the same
                    // result.
                    if (serverDays.size() > 0 && !serverDays.get(dayKey).isNullptr())
                        calendarDate.paddingStart = serverDays.get(dayKey).asInteger().toInt()
                    else calendarDate.paddingStart = 0
                    // This entry is rewritten for each event but always holds the same object
                    // under the same key, so the map ends up with one entry per day.
                    eventMap[calendarDate.toString()] = calendarDate
                }
            } else {
                // 没有本地数据时放入一个空的日历日期对象
                eventMap[calendarDate.toString()] = calendarDate
            }
        }
        return eventMap
    }

    private fun formatDateKey(calendarDate: CalendarDate?): String {
        // Month and day come from formatting the date's millisecond value with the MM and dd
        // patterns, which gives two-digit strings. The year is used as stored.
        val month = SimpleDateFormat("MM", Locale.CHINA).format(calendarDate?.toMillis())
        val day = SimpleDateFormat("dd", Locale.CHINA).format(calendarDate?.toMillis())
        return "${calendarDate?.year}-$month-$day"
    }

    private fun readIsShareCalendar(map: Variant.Map): Boolean {
        // A missing key counts as false.
        return if (map.has(550092L))
            map.getBoolean(550092L)
        else false
    }

    private fun readIsTentative(map: Variant.Map): Boolean {
        if (map.has(550064L)) {
            val status = map.getInt(550064L)
            // Only statuses 3 and 4 count as tentative. A missing status counts as not tentative.
            return status == 4 || status == 3
        }
        return false
    }

    /**
     * Replaces the top byte with alpha, e.g. 0x80123456 with alpha 0xFF becomes 0xFF123456.
     */
    private fun withAlpha(rgb: Int, alpha: Int): Int {
        return (rgb and 0x00FFFFFF) or (alpha shl 24)
    }

    /**
     * Tells the MVVM framework which view-model type this view binds to.
     */
    override val viewModelType: Int get() {
        return 5
    }
}
