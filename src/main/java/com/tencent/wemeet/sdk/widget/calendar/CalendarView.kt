/*
 * Holds the shared settings, state and callbacks of the calendar widgets and draws nothing itself.
 * The constructor reads the WMCalendarView styled attributes into sizes, colours and layout modes,
 * then stamps today from the device clock and derives currentMonthIndex from it. Selection state
 * lives in selectedDate, and restoreSelection copies saved tag sets back from selectedDatesMap.
 * setEvents merges event data into eventMap. The create* helpers return fresh CalendarDate objects
 * for today and for the bounds of the supported range, and the nested types define the display
 * modes and listener interfaces.
 */
package com.tencent.wemeet.sdk.widget.calendar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import java.util.Date

@WemeetModule(name = "app")
class CalendarView(context: Context, attrs: AttributeSet?) {

    companion object

    /**
     * Fixed at 10dp, converted to pixels once at construction.
     */
    val defaultPadding: Int = DensityUtil.dpToPx(10)
    /**
     * init overwrites this and paddingVertical with 5.5dp in pixels, so the 0 defaults never
     * survive construction.
     */
    var paddingHorizontal: Int = 0
    var paddingVertical: Int = 0
    val weekBarHeight: Int
    var calendarHeight: Int = 0 //默认高度
    var displayHeader: Boolean = false      //是否显示CalendarView的Header
    var displayDivider: Boolean = true  //是否显示标头的下划线
    var weekBarBgColor: Int = Color.WHITE         //标头背景颜色
    var weekBarTextColor: Int = Color.WHITE       //标头文字颜色
    var weekBarTextPaddingStart: Float = 0f       //标头文字开始距离
    var selectedBgColor: Int = Color.WHITE    //选中格子的填充颜色
    var weekBarAlign: TextAlignment = TextAlignment.LEFT  //标头文字显示的位置
    var monthViewType: CellType = CellType.NORMAL     //CalendarView的显示样式默认为普通布局
    /**
     * Built from the current date in init; setToday changes this same instance instead of
     * replacing it.
     */
    val today: CalendarDate
    /**
     * Supported range: createMinDate and createMaxDate build their bounds from these values, and
     * maxDay is 31 whatever the month.
     */
    val minYear: Int = 1970
    val maxYear: Int = 2099
    val minMonth: Int = 1
    val maxMonth: Int = 12
    val minDay: Int = 1
    val maxDay: Int = 31
    var displayMode: DisplayMode = DisplayMode.COMPLETE
    var showCompleted: Boolean = true          //是否显示已完成的事项
    var showWeekBar: Boolean = true            //是否显示周布局
    var showMonthTitle = true                  //是否显示MonthTitle
    /**
     * Months from minYear/minMonth to today, computed once in init; e.g. a today one year and two
     * months later gives 1 * 12 + 2 = 14. setToday does not update it.
     */
    val currentMonthIndex: Int
    var weekStart: Int = 1                     //一周的第一天
    var weekArray = arrayListOf<String>()    //一周时间区域在标头上面显示的文字
    /**
     * Keyed by CalendarDate.toString(), which is how restoreSelection looks up selectedDate.
     */
    val selectedDatesMap: MutableMap<String, CalendarDate> = HashMap()
    val eventMap: MutableMap<String, CalendarDate> = HashMap()
    var selectedDate: CalendarDate? = null
    var selectionLocked = false

    //回调相关
    var dateSelectListener: OnDateSelectListener? = null                //按天的回调
    var timestampListener: OnTimestampListener? = null                  //按时间戳的回调
    var itemSelectListener: OnItemSelectListener? = null                //选中的某个item的回调
    var markerListener: OnMarkerListener? = null                        //标记日期的回调
    var pageScrollListener: OnPageScrollListener? = null        //滑动时的回调
    var datesLoadedListener: OnDatesLoadedListener? = null      //日期加载完成时的回调
    var selectedListListener: OnSelectedListListener? = null        //选中列表的回调
    var stateChangeListener: OnStateChangeListener? = null          //状态改变的回调
    var secondStateChangeListener: OnStateChangeListener? = null    //状态改变的第二个回调
    var pendingDate: CalendarDate? = null
    var dateLongClickCallback: ((CalendarDate?) -> Unit)? = null         //长按时的回调

    init {
        // The TypedArray is recycled below only after the last attribute has been read, so every
        // read must stay above that call.
        val array = context.obtainStyledAttributes(attrs, R.styleable.WMCalendarView)
        // Both paddings are a fixed 5.5dp truncated to whole pixels and are not read from
        // attributes.
        paddingHorizontal = DensityUtil.dpToPxFloat(5.5f).toInt()
        paddingVertical = DensityUtil.dpToPxFloat(5.5f).toInt()
        weekBarHeight = array.getDimension(
            R.styleable.WMCalendarView_week_bar_height,
            DensityUtil.dpToPxFloat(18f)
        ).toInt()
        calendarHeight = array.getDimension(
            R.styleable.WMCalendarView_calendar_height,
            DensityUtil.dpToPxFloat(52f)
        ).toInt()
        displayHeader = array.getBoolean(R.styleable.WMCalendarView_display_header, false)
        displayDivider =
            array.getBoolean(R.styleable.WMCalendarView_display_divider_behind_week_bar, true)
        weekBarBgColor = array.getColor(R.styleable.WMCalendarView_week_bar_bg_color, Color.WHITE)
        // Falls back to the G_6 colour resource, not to the property's white default.
        weekBarTextColor = array.getColor(
            R.styleable.WMCalendarView_week_bar_text_color,
            context.getColorCompat(R.color.G_6)
        )
        weekBarTextPaddingStart =
            array.getDimension(R.styleable.WMCalendarView_week_bar_text_padding_start, 0f)
        // Only 0 and 1 are accepted; any other attribute value throws IllegalArgumentException and
        // aborts construction.
        weekBarAlign = when (array.getInt(R.styleable.WMCalendarView_week_bar_align, 0)) {
            0 -> TextAlignment.LEFT
            1 -> TextAlignment.CENTER
            else -> throw IllegalArgumentException("unknown attr WMCalendarView_week_bar_align value")
        }
        // Any nonzero value selects EVENT, and only 0 gives NORMAL.
        monthViewType = if (array.getInt(R.styleable.WMCalendarView_month_view_type, 0) != 0)
            CellType.EVENT
        else
            CellType.NORMAL
        selectedBgColor =
            array.getColor(R.styleable.WMCalendarView_selected_bg_color, 0xFFF2F4F9.toInt())
        array.recycle()
        val date = CalendarDate()
        val d = Date()
        // All three fields are parsed from the one Date instance, so year, month and day come from
        // the same moment.
        date.year = CalendarHelper.CalendarSizeUtilsHolder.formatDateToInt("yyyy", d)
        date.month = CalendarHelper.CalendarSizeUtilsHolder.formatDateToInt("MM", d)
        date.day = CalendarHelper.CalendarSizeUtilsHolder.formatDateToInt("dd", d)
        date.isToday = true
        this.today = date
        currentMonthIndex = (today.year - minYear) * 12 + today.month - minMonth
    }

    /**
     * Changes the shared today object in place, so every holder of that reference sees the new
     * date; isToday and currentMonthIndex are left as they were.
     */
    fun setToday(year: Int, month: Int, day: Int) {
        today.year = year
        today.month = month
        today.day = day
    }

    fun refreshSelected() {
        // Requires selectedDate to be set, otherwise !! throws NullPointerException.
        selectedDate!!.clearTags()
    }

    fun restoreSelection() {
        // When saved entries exist, tags are copied only if selectedDate's string key is present,
        // otherwise nothing changes; when there are no saved entries at all, the tags are cleared
        // instead.
        if (selectedDatesMap.isNotEmpty()) {
            val key = selectedDate.toString()
            if (selectedDatesMap.containsKey(key)) {
                val saved = selectedDatesMap[key]!!
                selectedDate!!.copyTagsFrom(saved)
            }
        } else {
            refreshSelected()
        }
    }

    fun createTodayDate(): CalendarDate {
        val date = CalendarDate()
        date.year = today.year
        // Besides the day fields, this also copies weekOfYear from today.
        date.weekOfYear = today.weekOfYear
        date.month = today.month
        date.day = today.day
        date.isToday = true
        return date
    }

    fun createMinDate(): CalendarDate {
        val date = CalendarDate()
        date.year = minYear
        date.month = minMonth
        date.day = minDay
        // Decided by CalendarDate equality with today, so it is true only when today equals this
        // range bound.
        date.isToday = date == today
        return date
    }

    fun createMaxDate(): CalendarDate {
        val date = CalendarDate()
        date.year = maxYear
        date.month = maxMonth
        date.day = maxDay
        date.isToday = date == today
        return date
    }

    fun setEvents(events: Map<String, CalendarDate>) {
        // An empty map returns at once; keys already in eventMap but absent from events are kept,
        // and each key in events replaces its old entry.
        if (events.isEmpty()) return
        for (key in events.keys) {
            if (this.eventMap.contains(key)) {
                eventMap.remove(key)
            }
            events[key]?.let { eventMap.put(key, it) }
        }
    }

    /**
     * 农历、节假日等文案在COMPLETE时显示为农历，在PART_SHOW时显示为公历日期。
     */
    fun isLunarMode() = displayMode.isEnabled()

    /**
     * 应用方定制的文案（节假日）随月标题一起显示。
     */
    fun isHolidayMode() = showMonthTitle

    /**
     * state is the numeric code that fromValue matches; isEnabled is false only for None, so
     * isLunarMode is true for both COMPLETE and PART_SHOW.
     */
    enum class DisplayMode(val state: Int) {
        None(0),
        COMPLETE(1),
        PART_SHOW(2);

        fun isEnabled() = state != 0

        companion object {

            /**
             * Linear search over the values: 2 gives PART_SHOW, and an unknown code such as 5
             * falls back to None.
             */
            fun fromValue(id: Int): DisplayMode {
                for (mode in values()) {
                    if (id == mode.state) {
                        return mode
                    }
                }
                return None
            }
        }
    }

    /**
     * In the month view, onDateSelected gets isManual = true from a tap, and onDateClick is called
     * only for dates that cannot be selected.
     */
    interface OnDateSelectListener {
        fun onDateSelected(date: CalendarDate, isManual: Boolean)
        fun onDateClick(date: CalendarDate)
    }

    interface OnTimestampListener {
        fun onTimestampChanged(timestamp: Long)
    }

    interface OnItemSelectListener {
        fun onItemSelected(date: CalendarDate, isManual: Boolean)
        fun onItemLongSelected(date: CalendarDate, isManual: Boolean)
    }

    interface OnMarkerListener

    interface OnPageScrollListener {
        fun onScrolled(position: Int, positionOffset: Int)
    }

    interface OnDatesLoadedListener {
        fun onDatesLoaded(months: List<CalendarDate>)
    }

    interface OnSelectedListListener {
        fun onSelectedListChanged(list: List<CalendarDate>)
    }

    interface OnStateChangeListener {
        fun onFlagChanged(flag: Boolean)
        fun onIndexChanged(newIndex: Int)
    }
}
