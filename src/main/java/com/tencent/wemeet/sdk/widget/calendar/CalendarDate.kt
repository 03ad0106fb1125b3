/*
 * Holds one calendar day as year, month and day plus display state, tags, events and text, and is
 * the unit the calendar view works with. Equality, hashing and ordering depend only on year, month
 * and day. Ordering compares the zero-padded toString key. Helpers turn the date into local-time
 * millis, and the companion chooses between plain and lunar text by display mode.
 */
package com.tencent.wemeet.sdk.widget.calendar

import android.text.TextUtils
import com.tencent.wemeet.sdk.util.DateTextUtil
import com.tencent.wemeet.sdk.util.LunarUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import java.io.Serializable
import java.util.Calendar

/**
 * 日历数据源类，作为数据单元调配一切日历显示所需数据
 */
class CalendarDate : Serializable, Comparable<CalendarDate> {
    /**
     * 年
     */
    var year: Int = 0
    /**
     * 月
     */
    var month: Int = 0
    /**
     * 日
     */
    var day: Int = 0
    /**
     * 标识该日期是一年中的第几个星期
     */
    var weekOfYear: Int = 0
    /**
     * 标识日期是否被选中
     */
    var isSelected: Boolean = false
    /**
     * 标识日期是否是今天
     */
    var isToday: Boolean = false
    /**
     * paddingStart
     */
    var paddingStart: Int = 0
    /**
     * timestamp
     */
    var timestamp: Long = 0L
    /**
     * 日期对应的标签
     */
    val tags: MutableList<DayTag> by lazy { ArrayList<DayTag>() }
    /**
     * 日期对应的日程
     */
    val events: MutableList<CalendarEvent> by lazy { ArrayList<CalendarEvent>() }
    /**
     * 农历或自定义描述
     */
    var subtitle: String = ""
    /**
     * 便签
     */
    var note: String = ""

    override fun compareTo(other: CalendarDate): Int {
        return compareDate(other)
    }

    /**
     * 将公历转换为农历
     *
     * @see [LunarUtil.getLunarText]
     */
    fun format(mode: CalendarView.DisplayMode): String {
        return CalendarDate.formatDate(year, month, day, mode)
    }

    /**
     * 是否有标签
     *
     * @return 是否有标签
     */
    fun hasTags(): Boolean {
        return tags.size != 0
    }

    /**
     * 是否同一个月
     *
     * @param calendar calendar
     * @return 是否同一个月
     */
    fun formatDate(calendar: CalendarDate): Boolean {
        // True when year and month match, ignoring day; 2024-03-05 against 2024-03-28 gives true.
        return year == calendar?.year && month == calendar?.month
    }

    /**
     * 数据合法性验证
     *
     * @return 是否合法
     */
    fun isValid(): Boolean {
        // Each field is checked against its own fixed range (year 1900–2099, month 1–12, day
        // 1–31); month length is not consulted.
        return year > 0 && month > 0 && day > 0 && day <= 31 && month <= 12 && year >= 1900 && year <= 2099
    }

    /**
     * 转换为时间戳
     */
    fun toMillis(): Long {
        // Starts from the current instant, so the time of day stays that of the call; month is
        // decremented because Calendar months count from zero.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, day)
        }
        return calendar.timeInMillis
    }

    /**
     * 转换为当天0点时间戳
     */
    fun toStartOfDayMillis(): Long {
        // Same as toMillis, but every time field is cleared, giving local midnight.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, day)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return calendar.timeInMillis
    }

    /**
     * 比较两个日历的先后
     *
     * @param calendar calendar
     * @return 日历的先后
     */
    fun compareDate(calendar: CalendarDate?): Int {
        // A null argument yields 1. Otherwise the keys compare as strings, which follows date
        // order while years have equal digit counts: "20240305" sorts before "20241102".
        return if (calendar == null) 1 else this.toString().compareTo(calendar.toString())
    }

    override fun equals(other: Any?): Boolean {
        // Dates with equal year, month and day are equal regardless of tags, events or flags;
        // anything else falls back to Object identity.
        return if (other is CalendarDate && other.year == this.year && other.month == this.month && other.day == this.day) true else super.equals(
            other
        )
    }

    override fun toString(): String {
        // Builds the yyyyMMdd key used for ordering; padding month and day turns 2024-3-5 into
        // "20240305" rather than "202435".
        return year.toString() + "" + (if (month < 10) "0$month" else month.toString()) + "" + if (day < 10) "0$day" else day.toString()
    }

    /**
     * 拷贝标签
     *
     * @param calendar calendar
     */
    fun copyTagsFrom(calendar: CalendarDate) {
        // Clearing first makes the list mirror the source; the tag objects themselves are shared.
        tags.clear()
        tags.addAll(calendar.tags)
    }

    /**
     * 清空标签数据
     */
    fun clearTags() {
        tags.clear()
    }

    override fun hashCode(): Int {
        // Uses the same three fields as equals, so equal dates hash alike.
        var result = year
        result = 31 * result + month
        result = 31 * result + day
        return result
    }

    companion object {
        fun formatDate(year: Int, month: Int, day: Int, mode: CalendarView.DisplayMode): String {
            // PART_SHOW always gives plain date text; other modes try lunar text and fall back to
            // plain text with the flag false when LunarUtil returns null.
            val dayStr = if (mode == CalendarView.DisplayMode.PART_SHOW) {
                DateTextUtil.getDateText(year, month, day, true)
            } else {
                val lunarDay = LunarUtil.getLunarText(year, month, day)
                if (lunarDay == null) DateTextUtil.getDateText(
                    year, month, day, false
                ) else lunarDay
            }
            return dayStr
        }
    }

    /**
     * 日历事件类
     *
     * @see [CalendarDate.events]
     */
    class CalendarEvent(
        val text: String = "",
        val tagColor: Int = -1,
        val eventColor: Int = -1,
        val eventAllDayBg: Int = -1,
        val startTime: Long = -1,
        val endTime: Long = -1,
        val eventId: String = "",
        val crossDay: Boolean = false,
        var isAllDay: Boolean = false,
        var isTentative: Boolean = false,
        var isShareCalendar: Boolean = false,
        var isCompleted: Boolean = false
    ) : Serializable

    /**
     * 日历标签类
     *
     * @see [CalendarDate.tags]
     */
    class DayTag(val type: TagKind, val text: String = "", val color: Int = -1) : Serializable {

        init {
            // Only non-NORMAL tags need text and a color; gaps are logged, not rejected, so the
            // tag is still built.
            when (type) {
                TagKind.NORMAL -> {}
                else -> {
                    if (TextUtils.isEmpty(text)) {
                        LogHelper.info("text must be assign value", "WMCalendarData.kt", "<init>", 204)
                    }
                    if (color == -1) {
                        LogHelper.info("textColor be assign value", "WMCalendarData.kt", "<init>", 207)
                    }
                }
            }
        }

        enum class TagKind {
            NORMAL, TEXT, Important, Birthday, MemorialDay, Meal, Party, Meeting, Travel, Study, Exercise, Relax
        }
    }
}
