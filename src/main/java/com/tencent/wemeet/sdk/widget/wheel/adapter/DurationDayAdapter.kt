/*
 * Builds wheel rows for a run of days counted from startTime. Each row shows a one-based day count
 * and then the date in parentheses. The date is the today label, a month/day form for the current
 * year, or a form with the year otherwise.
 */
package com.tencent.wemeet.sdk.widget.wheel.adapter

import android.os.Build
import android.os.LocaleList
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.DateUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DurationDayAdapter(
    private val startTime: Long,
    private val days: Int,
    timeZone: TimeZone
) : WheelAdapter {
    private val dayLabel = AppGlobals.application.resources.getString(R.string.pickerview_duration_day)
    private val todayLabel = AppGlobals.application.resources.getString(R.string.today)
    private val dayFormat: SimpleDateFormat
    private val shortDayFormat: SimpleDateFormat
    private val calendar = Date()

    init {
        // On API 24 and up the first entry of the default LocaleList is used. Older versions fall
        // back to Locale.getDefault().
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }

        dayFormat = SimpleDateFormat("yyyy/MM/dd EEE", locale)
        // Both formats render in the given timeZone, so the date text follows that zone and not
        // the device zone.
        dayFormat.timeZone = timeZone
        shortDayFormat = SimpleDateFormat("MM/dd EEE", locale)
        shortDayFormat.timeZone = timeZone
    }


    override fun getItemsCount(): Int {
        return days
    }

    override fun getItemLabel(index: Int): String? {
        return null
    }

    override fun getItem(index: Int): Any {
        return formatDay(index)
    }

    fun formatDay(index: Int): String {
        val date = index + 1
        // Each index adds exactly 24 hours. For example, index 2 gives startTime + 172,800,000 ms,
        // shown as "3" followed by dayLabel.
        val dateTime = startTime + index * 24L * 3600 * 1000
        // The single Date field is reused for every row instead of allocating one per call.
        calendar.time = dateTime
        val text = if (DateUtil.isToday(dateTime)) {
            todayLabel
        } else if (DateUtil.isSameYear(dateTime)) {
            shortDayFormat.format(calendar)
        } else {
            dayFormat.format(calendar)
        }
        // Four spaces separate the count from the parenthesized date text.
        return "$date$dayLabel    ($text)"
    }
}
