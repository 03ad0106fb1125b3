/*
 * Keeps one WheelView per DateField in wheels and the date it started from in baseDate.
 * setDateRange and setLockedMap only store values; setTime reads them when it builds every wheel's
 * adapter, so they take effect at the next setTime. Because the wheels hold positions, not values,
 * getTimeMillis and getValueMap turn positions back into values with the offsets startYear,
 * minMonth, minDay and step. Turning the year or month wheel rebuilds the month and day wheels for
 * the bounds of the new year and month before the listener hears of the change.
 */
package com.tencent.wemeet.sdk.widget.wheel.view

import android.util.Pair
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.widget.wheel.listener.OnItemSelectedListener
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerOptions.DateField
import com.tencent.wemeet.sdk.widget.wheel.adapter.DateAdapter
import com.tencent.wemeet.sdk.widget.wheel.adapter.DurationDayAdapter
import com.tencent.wemeet.sdk.widget.wheel.adapter.DayAdapter
import com.tencent.wemeet.sdk.widget.wheel.adapter.MeridiemAdapter
import com.tencent.wemeet.sdk.widget.wheel.adapter.MonthAdapter
import com.tencent.wemeet.sdk.widget.wheel.adapter.NumberRangeAdapter
import com.tencent.wemeet.sdk.widget.wheel.adapter.NumericWheelAdapter
import com.tencent.wemeet.sdk.widget.wheel.adapter.TextAdapter
import com.tencent.wemeet.sdk.widget.wheel.adapter.YearAdapter
import java.util.Calendar
import java.util.TimeZone

/**
 * Drives the wheels of one time picker layout, one [WheelView] per [DateField], found in [view]
 * by id; the fields off in [enabledMap] are hidden.
 *
 * Values: YEAR the year, MONTH the month (0-based, as Calendar), DAY the day of month, DATE the
 * position on a wheel of every day from the first to the last year of the range, AM_PM 0 or 1,
 * HOUR 0-23, MINUTE the minute, and the durations in days (1 for the first row), hours and
 * minutes. Year, month and day are kept inside the date range unless the field is locked.
 */
class WheelTimeView(
    view: View,
    private val enabledMap: HashMap<DateField, Boolean>,
    private val gravity: Int,
    private val textSize: Int,
    private val itemStep: Int
) {

    interface OnWheelTimeChangeListener {
        fun onTimeChanged(type: DateField)
    }

    /**
     * All ten fields are looked up, hidden ones included, and the init block uses each entry at
     * once, so the layout has to hold every id of wheelIdOf.
     */
    private val wheels: Map<DateField, WheelView> = DateField.values().associateWith { field ->
        view.findViewById<WheelView>(wheelIdOf(field))
    }

    private var timeZone: TimeZone = TimeZone.getDefault()
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    /**
     * Empty by default: no field is locked until setLockedMap.
     */
    private var lockedMap: Map<DateField, Boolean> = emptyMap()
    private var listener: OnWheelTimeChangeListener? = null

    /**
     * The date and time the wheels started from; fields without a wheel keep its values.
     */
    private val baseDate: Calendar = Calendar.getInstance()

    /**
     * The 1-based month and day shown at position 0 of the month and day wheels; updateMonthWheel
     * and updateDayWheel set them and the selected getters add the wheel positions to them.
     */
    private var minMonth = 1
    private var minDay = 1
    /**
     * A step of zero or less becomes 1. With step 5, minute 37 sits at position 7 and reads back
     * as 35.
     */
    private val step = if (itemStep > 0) itemStep else 1

    init {
        wheels.forEach { (field, wheel) ->
            wheel.visibility = if (isEnabled(field)) View.VISIBLE else View.GONE
            wheel.setGravity(gravity)
            wheel.setTextSize(textSize.toFloat())
            // Every wheel, hidden or not, reports its selection through onWheelSelected.
            wheel.setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    onWheelSelected(field)
                }
            })
        }
    }

    private fun isEnabled(field: DateField) = enabledMap[field] == true

    private fun isLocked(field: DateField) = lockedMap[field] == true

    private fun wheel(field: DateField): WheelView = wheels.getValue(field)

    fun setOnWheelTimeChangeListener(listener: OnWheelTimeChangeListener) {
        this.listener = listener
    }

    fun setDateRange(startDate: Calendar?, endDate: Calendar?) {
        this.startDate = startDate
        this.endDate = endDate
    }

    fun setTimeZone(timeZone: TimeZone) {
        this.timeZone = timeZone
        baseDate.timeZone = timeZone
    }

    fun setLockedMap(lockedMap: HashMap<DateField, Boolean>) {
        this.lockedMap = lockedMap
    }

    /**
     * (min, max) flags: the first and the last column of the row of wheels.
     */
    fun setLimitMap(limitMap: HashMap<DateField, Pair<Boolean, Boolean>>) {
        // A null flag in the pair counts as false.
        limitMap.forEach { (field, pair) -> wheel(field).setEdgeStyle(pair.first == true, pair.second == true) }
    }

    fun setLabelMap(labelMap: HashMap<DateField, String?>) {
        // A null or empty label leaves the wheel's label as it was.
        labelMap.forEach { (field, label) ->
            if (!label.isNullOrEmpty()) {
                wheel(field).setLabel(label)
            }
        }
    }

    fun setOffsetMap(offsetMap: HashMap<DateField, Int>) {
        offsetMap.forEach { (field, offset) -> wheel(field).setTextXOffset(offset) }
    }

    /**
     * The long linear wheels (years, dates, duration days) never wrap around.
     */
    fun setCyclic(cyclic: Boolean) {
        wheels.forEach { (field, wheel) ->
            wheel.setCyclic(cyclic && field != DateField.YEAR && field != DateField.DATE && field != DateField.DURATION_DAY)
        }
    }

    fun setVisibleItems(visibleItems: Int, itemPadding: Int) {
        wheels.values.forEach { it.setVisibleItemCounts(visibleItems, itemPadding) }
    }

    fun setItemHeight(itemHeight: Int) {
        wheels.values.forEach { it.setItemHeight(itemHeight) }
    }

    fun setDividerColor(color: Int) {
        wheels.values.forEach { it.setDividerColor(color) }
    }

    fun setLayoutMode(mode: WheelView.Mode) {
        wheels.values.forEach { it.setMode(mode) }
    }

    fun setLineSpacing(lineSpacing: Float) {
        wheels.values.forEach { it.setLineSpacing(lineSpacing) }
    }

    fun setNormalTextColor(color: Int) {
        wheels.values.forEach { it.setTextColorOut(color) }
    }

    fun setSelectedTextColor(color: Int) {
        wheels.values.forEach { it.setTextColorCenter(color) }
    }

    /**
     * The band behind the middle row.
     */
    fun setLineColor(color: Int) {
        wheels.values.forEach { it.setSelectBgColor(color) }
    }

    /**
     * Without a range the wheels run from 1900 to 2100.
     */
    private val startYear get() = startDate?.get(Calendar.YEAR) ?: 1900
    private val endYear get() = endDate?.get(Calendar.YEAR) ?: 2100

    /**
     * Puts every wheel on the given date (month 0-based), time and durations, without calling the
     * listener.
     */
    fun setTime(year: Int, month: Int, day: Int, hour: Int, minute: Int, duration: HashMap<DateField, Int>) {
        baseDate.timeZone = timeZone
        baseDate.set(year, month, day, hour, minute, 0)
        baseDate.set(Calendar.MILLISECOND, 0)
        // Only the date part is moved into the range; the hour and minute stay. A start of 10
        // March at 09:00 turns 1 March 14:30 into 10 March 14:30.
        clampToRange(baseDate)
        val y = baseDate[Calendar.YEAR]
        val m = baseDate[Calendar.MONTH]
        val d = baseDate[Calendar.DAY_OF_MONTH]

        wheel(DateField.YEAR).adapter = YearAdapter(startYear, endYear)
        wheel(DateField.YEAR).currentItem = y - startYear
        updateMonthWheel(y, m)
        updateDayWheel(y, m, d)

        // The DATE wheel gets a new adapter over the range's years and is put on the index that
        // adapter gives for the clamped date.
        val dateAdapter = DateAdapter(startYear, endYear, timeZone)
        wheel(DateField.DATE).adapter = dateAdapter
        wheel(DateField.DATE).currentItem = dateAdapter.getIndexOfDay(y, m, d)

        val h = baseDate[Calendar.HOUR_OF_DAY]
        wheel(DateField.AM_PM).adapter = MeridiemAdapter()
        // Position 0 is the morning half and 1 the afternoon one: hour 14 gives 1.
        wheel(DateField.AM_PM).currentItem = h / 12
        if (isEnabled(DateField.AM_PM)) {
            // With AM_PM shown the hour wheel has twelve rows, row 0 labelled 12; hour 14 lands on
            // row 2 under position 1 of AM_PM.
            wheel(DateField.HOUR).adapter = TextAdapter((0 until 12).map {
                TextAdapter.TextItem(if (it == 0) "12" else it.toString(), it)
            })
            wheel(DateField.HOUR).currentItem = h % 12
        } else {
            wheel(DateField.HOUR).adapter = NumericWheelAdapter(0, 23)
            wheel(DateField.HOUR).currentItem = h
        }
        wheel(DateField.MINUTE).adapter = NumericWheelAdapter(0, 59, step)
        // Integer division rounds the minute down to the step.
        wheel(DateField.MINUTE).currentItem = baseDate[Calendar.MINUTE] / step

        val days = durationDayCount()
        wheel(DateField.DURATION_DAY).adapter = DurationDayAdapter(baseDate.timeInMillis, days, timeZone)
        // Durations in days count from 1, so a missing or 1 value puts the wheel on its first row.
        wheel(DateField.DURATION_DAY).currentItem = (duration[DateField.DURATION_DAY] ?: 1) - 1
        wheel(DateField.DURATION_HOUR).adapter = NumberRangeAdapter(0, MAX_DURATION_HOURS, 1)
        wheel(DateField.DURATION_HOUR).currentItem = duration[DateField.DURATION_HOUR] ?: 0
        wheel(DateField.DURATION_MIN).adapter = NumericWheelAdapter(0, 59, step)
        wheel(DateField.DURATION_MIN).currentItem = (duration[DateField.DURATION_MIN] ?: 0) / step
    }

    fun updateTime(year: Int, month: Int, day: Int, hour: Int, minute: Int, duration: HashMap<DateField, Int>) {
        setTime(year, month, day, hour, minute, duration)
    }

    /**
     * Counts whole 24-hour spans from baseDate to endDate plus one: 10 days and 6 hours ahead
     * gives 11. An end before baseDate yields 1 after coerceIn, and no end gives
     * MAX_DURATION_DAYS.
     */
    private fun durationDayCount(): Int {
        val end = endDate ?: return MAX_DURATION_DAYS
        val days = ((end.timeInMillis - baseDate.timeInMillis) / DAY_MILLIS).toInt() + 1
        return days.coerceIn(1, MAX_DURATION_DAYS)
    }

    private fun clampToRange(calendar: Calendar) {
        val start = startDate
        val end = endDate
        if (start != null && calendar.timeInMillis < start.timeInMillis) {
            // Calendar.set with three arguments replaces year, month and day only.
            calendar.set(start[Calendar.YEAR], start[Calendar.MONTH], start[Calendar.DAY_OF_MONTH])
        }
        if (end != null && calendar.timeInMillis > end.timeInMillis) {
            calendar.set(end[Calendar.YEAR], end[Calendar.MONTH], end[Calendar.DAY_OF_MONTH])
        }
    }

    /**
     * Months of the year inside the range (all twelve when MONTH is locked), selecting [month] or
     * the nearest one.
     */
    private fun updateMonthWheel(year: Int, month: Int) {
        val locked = isLocked(DateField.MONTH)
        // Unless MONTH is locked, the first and last years of the range start and end at the
        // range's own months. With a range from May 2024 and year 2024, minMonth is 5 and March
        // (2) is coerced to May, position 0.
        minMonth = if (!locked && startDate != null && year == startYear) startDate!![Calendar.MONTH] + 1 else 1
        val maxMonth = if (!locked && endDate != null && year == endYear) endDate!![Calendar.MONTH] + 1 else 12
        wheel(DateField.MONTH).adapter = MonthAdapter(minMonth, maxMonth)
        wheel(DateField.MONTH).currentItem = (month + 1).coerceIn(minMonth, maxMonth) - minMonth
    }

    private fun updateDayWheel(year: Int, month: Int, day: Int) {
        val locked = isLocked(DateField.DAY)
        val monthDays = Calendar.getInstance(timeZone).apply { clear(); set(year, month, 1) }
            .getActualMaximum(Calendar.DAY_OF_MONTH)
        val start = startDate
        val end = endDate
        // Unless DAY is locked, the day bounds narrow only in the very month where the range
        // starts or ends; elsewhere they run from 1 to the month's length.
        minDay = if (!locked && start != null && year == start[Calendar.YEAR] && month == start[Calendar.MONTH]) {
            start[Calendar.DAY_OF_MONTH]
        } else 1
        val maxDay = if (!locked && end != null && year == end[Calendar.YEAR] && month == end[Calendar.MONTH]) {
            end[Calendar.DAY_OF_MONTH]
        } else monthDays
        wheel(DateField.DAY).adapter = DayAdapter(minDay, maxDay, year, month)
        // A day past the upper bound moves to it: 31 in April, with no range end there, selects
        // 30.
        wheel(DateField.DAY).currentItem = day.coerceIn(minDay, maxDay) - minDay
    }

    /**
     * These turn positions back into values; the month comes out 0-based because minMonth is
     * 1-based.
     */
    private val selectedYear get() = startYear + wheel(DateField.YEAR).currentItem
    private val selectedMonth get() = minMonth - 1 + wheel(DateField.MONTH).currentItem
    private val selectedDay get() = minDay + wheel(DateField.DAY).currentItem

    private fun onWheelSelected(field: DateField) {
        // A new year or month changes which months and days can be picked.
        when (field) {
            DateField.YEAR -> {
                // The month is read before updateMonthWheel swaps the adapter and minMonth; the
                // day wheel then gets the month the new month wheel settled on, with the saved day
                // clamped into it.
                val month = selectedMonth
                val day = selectedDay
                updateMonthWheel(selectedYear, month)
                updateDayWheel(selectedYear, selectedMonth, day)
            }
            DateField.MONTH -> updateDayWheel(selectedYear, selectedMonth, selectedDay)
            else -> {}
        }
        // Called for every field, after any rebuild, so the listener reads the new bounds.
        listener?.onTimeChanged(field)
    }

    private fun selectedHour(): Int {
        val index = wheel(DateField.HOUR).currentItem
        // Afternoon position 1 with hour row 2 gives 14.
        return if (isEnabled(DateField.AM_PM)) wheel(DateField.AM_PM).currentItem * 12 + index else index
    }

    /**
     * The picked moment: the start date with the picked fields put in, to the minute.
     */
    fun getTimeMillis(): Long {
        val calendar = Calendar.getInstance(timeZone)
        calendar.timeInMillis = baseDate.timeInMillis
        // DATE sets the date first; enabled YEAR, MONTH and DAY wheels then override parts of it.
        if (isEnabled(DateField.DATE)) {
            val adapter = wheel(DateField.DATE).adapter as DateAdapter
            val day = Calendar.getInstance(timeZone)
            day.timeInMillis = adapter.dayStartMillis(wheel(DateField.DATE).currentItem)
            calendar.set(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        }
        if (isEnabled(DateField.YEAR) || isEnabled(DateField.MONTH) || isEnabled(DateField.DAY)) {
            // Day 1 first, so a 31st does not roll the month over while the month is set.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            if (isEnabled(DateField.YEAR)) calendar.set(Calendar.YEAR, selectedYear)
            if (isEnabled(DateField.MONTH)) calendar.set(Calendar.MONTH, selectedMonth)
            val day = if (isEnabled(DateField.DAY)) selectedDay else baseDate[Calendar.DAY_OF_MONTH]
            // Example: a base of 31 January with February 2023 picked gives the 28th.
            calendar.set(Calendar.DAY_OF_MONTH, day.coerceAtMost(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
        }
        if (isEnabled(DateField.HOUR) || isEnabled(DateField.AM_PM)) {
            calendar.set(Calendar.HOUR_OF_DAY, selectedHour())
        }
        if (isEnabled(DateField.MINUTE)) {
            calendar.set(Calendar.MINUTE, wheel(DateField.MINUTE).currentItem * step)
        }
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * The value of every field, as listed on the class.
     */
    fun getValueMap(): HashMap<DateField, Int> {
        val map = HashMap<DateField, Int>()
        map[DateField.YEAR] = selectedYear
        map[DateField.MONTH] = selectedMonth
        map[DateField.DAY] = selectedDay
        // DATE is the raw position on its wheel, not a date.
        map[DateField.DATE] = wheel(DateField.DATE).currentItem
        map[DateField.AM_PM] = wheel(DateField.AM_PM).currentItem
        map[DateField.HOUR] = selectedHour()
        map[DateField.MINUTE] = wheel(DateField.MINUTE).currentItem * step
        // Duration days are held 0-based on the wheel and reported from 1.
        map[DateField.DURATION_DAY] = wheel(DateField.DURATION_DAY).currentItem + 1
        map[DateField.DURATION_HOUR] = wheel(DateField.DURATION_HOUR).currentItem
        map[DateField.DURATION_MIN] = wheel(DateField.DURATION_MIN).currentItem * step
        return map
    }

    companion object {
        private const val DAY_MILLIS = 24L * 3600 * 1000
        private const val MAX_DURATION_DAYS = 3660
        private const val MAX_DURATION_HOURS = 7 * 24

        /**
         * The when has no else, so a DateField added without a branch here does not compile.
         */
        private fun wheelIdOf(field: DateField): Int = when (field) {
            DateField.YEAR -> R.id.wheelYear
            DateField.MONTH -> R.id.wheelMonth
            DateField.DAY -> R.id.wheelDay
            DateField.HOUR -> R.id.wheelHour
            DateField.MINUTE -> R.id.wheelMinute
            DateField.DATE -> R.id.wheelDate
            DateField.AM_PM -> R.id.wheelAmPm
            DateField.DURATION_DAY -> R.id.wheelDurationDay
            DateField.DURATION_HOUR -> R.id.wheelDurationHour
            DateField.DURATION_MIN -> R.id.wheelDurationMin
        }
    }
}
