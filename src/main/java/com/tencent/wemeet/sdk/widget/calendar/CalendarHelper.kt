package com.tencent.wemeet.sdk.widget.calendar

import android.content.Context
import android.util.TypedValue
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日历计算工具：月份网格、翻页位置与日期的换算、尺寸换算。
 *
 * Months are 1..12 and week starts use the [Calendar.DAY_OF_WEEK] values ([Calendar.SUNDAY] = 1,
 * [Calendar.MONDAY] = 2, [Calendar.SATURDAY] = 7), as [CalendarView.weekStart] does.
 */
object CalendarHelper {

    val sizeUtils: CalendarSizeUtilsHolder
        get() = CalendarSizeUtilsHolder

    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    fun sp2px(context: Context, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

    fun sp(context: Context, sp: Float): Float = sp2px(context, sp)

    /**
     * 日期是否在日历的最小、最大日期之间（含两端）。
     */
    fun isInRange(calendar: CalendarDate, delegate: CalendarView): Boolean {
        return calendar >= delegate.createMinDate() && calendar <= delegate.createMaxDate()
    }

    /**
     * 日期能否被点选：须在日历范围之内。
     */
    fun isDateAvailable(calendar: CalendarDate, delegate: CalendarView): Boolean {
        return isInRange(calendar, delegate)
    }

    /**
     * The first day of the [week]-th week (1 for the week holding the minimum date).
     */
    fun getTargetCalendar(minYear: Int, minMonth: Int, minDay: Int, week: Int, weekStart: Int): CalendarDate {
        val c = Calendar.getInstance()
        c.clear()
        c.set(minYear, minMonth - 1, minDay)
        val diff = (c[Calendar.DAY_OF_WEEK] - weekStart + 7) % 7
        c.add(Calendar.DAY_OF_MONTH, -diff + (week - 1) * 7)
        return CalendarSizeUtilsHolder.dateOf(c)
    }

    fun getCalendarAtPosition(minYear: Int, minMonth: Int, minDay: Int, week: Int, weekStart: Int): CalendarDate {
        return getTargetCalendar(minYear, minMonth, minDay, week, weekStart)
    }

    object CalendarSizeUtilsHolder {

        /**
         * 按格式取日期的一个字段，如 "yyyy"、"MM"、"dd"。
         */
        fun formatDateToInt(pattern: String, date: Date): Int {
            return SimpleDateFormat(pattern, Locale.US).format(date).toInt()
        }

        fun getMonthDaysCount(year: Int, month: Int): Int {
            val c = Calendar.getInstance()
            c.clear()
            c.set(year, month - 1, 1)
            return c.getActualMaximum(Calendar.DAY_OF_MONTH)
        }

        /**
         * Days of the previous month before the 1st in the first row.
         */
        fun getMonthStartDiff(year: Int, month: Int, weekStart: Int): Int {
            val c = Calendar.getInstance()
            c.clear()
            c.set(year, month - 1, 1)
            return (c[Calendar.DAY_OF_WEEK] - weekStart + 7) % 7
        }

        /**
         * Days of the next month after the last day in its row.
         */
        fun getMonthEndDiff(year: Int, month: Int, weekStart: Int): Int {
            val c = Calendar.getInstance()
            c.clear()
            c.set(year, month - 1, getMonthDaysCount(year, month))
            return 6 - (c[Calendar.DAY_OF_WEEK] - weekStart + 7) % 7
        }

        /**
         * 六行七列的月视图日期：上月末尾、本月（isSelected）、下月开头；与 today 相同的日期标为今天。
         */
        fun initCalendarForMonth(year: Int, month: Int, today: CalendarDate, weekStart: Int): List<CalendarDate> {
            val c = Calendar.getInstance()
            c.clear()
            c.set(year, month - 1, 1)
            c.add(Calendar.DAY_OF_MONTH, -getMonthStartDiff(year, month, weekStart))
            val items = ArrayList<CalendarDate>(42)
            for (i in 0 until 42) {
                val date = dateOf(c)
                date.isSelected = date.year == year && date.month == month
                date.isToday = date == today
                items.add(date)
                c.add(Calendar.DAY_OF_MONTH, 1)
            }
            return items
        }

        internal fun dateOf(c: Calendar): CalendarDate {
            return CalendarDate().apply {
                this.year = c[Calendar.YEAR]
                this.month = c[Calendar.MONTH] + 1
                this.day = c[Calendar.DAY_OF_MONTH]
                this.weekOfYear = c[Calendar.WEEK_OF_YEAR]
                this.timestamp = c.timeInMillis
            }
        }

        /**
         * 月标题，如 "2024年3月"。
         */
        fun formatTitle(year: Int, month: Int): String {
            return "${year}年${month}月"
        }

        /**
         * The date a month page selects: the selected date when it lies in that month; otherwise
         * the 1st, or the selected day of month while the selection is locked (clamped to the
         * month's length). isSelected marks the page of today's month, whose selection is today
         * instead ([resolveDate]).
         */
        fun dateAt(position: Int, delegate: CalendarView): CalendarDate {
            val date = CalendarDate()
            date.year = (delegate.minMonth + position - 1) / 12 + delegate.minYear
            date.month = (delegate.minMonth + position - 1) % 12 + 1
            val selected = delegate.selectedDate
            if (selected != null && selected.year == date.year && selected.month == date.month) {
                date.day = selected.day
                date.isToday = date == delegate.today
                return date
            }
            date.day = if (delegate.selectionLocked && selected != null) {
                minOf(selected.day, getMonthDaysCount(date.year, date.month))
            } else {
                1
            }
            date.isSelected = !delegate.selectionLocked &&
                date.year == delegate.today.year && date.month == delegate.today.month
            date.isToday = date == delegate.today
            return date
        }

        /**
         * Today, kept inside the calendar's range.
         */
        fun resolveDate(calendar: CalendarDate, delegate: CalendarView): CalendarDate {
            val today = delegate.createTodayDate()
            return when {
                today < delegate.createMinDate() -> delegate.createMinDate()
                today > delegate.createMaxDate() -> delegate.createMaxDate()
                else -> today
            }
        }
    }
}
