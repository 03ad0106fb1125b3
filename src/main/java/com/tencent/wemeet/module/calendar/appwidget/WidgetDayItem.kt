/*
 * Holds one day header for the widget: its date in milliseconds and a weather code, which it turns
 * into a display label and an icon resource.
 */
package com.tencent.wemeet.module.calendar.appwidget

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.widget.WeatherIconMapper
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.DateUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WidgetDayItem(
    private val dateInMills: Long,
    private val weatherCode: String,
) {

    fun getDateInMills() = dateInMills

    /**
     * Returns today, tomorrow or the day after when the date falls on the same day as now, now
     * plus 86,400,000 ms, or now plus 172,800,000 ms. Any other date is formatted as a two-digit
     * month and day separated by a slash.
     */
    fun getDateLabel(): String {
        val nowMills = System.currentTimeMillis()
        return when {
            DateUtil.isToday(dateInMills) -> AppGlobals.application
                .getString(R.string.today)
            DateUtil.isSameDay(dateInMills, nowMills + 24 * 60 * 60 * 1000) -> AppGlobals.application
                .getString(R.string.tomorrow)
            DateUtil.isSameDay(dateInMills, nowMills + 48 * 60 * 60 * 1000) -> AppGlobals.application
                .getString(R.string.after_tomorrow)
            else -> return SimpleDateFormat("MM/dd", Locale.CHINA).format(Date(dateInMills))
        }
    }

    /**
     * Passes the code to WeatherIconMapper unchanged, including an empty code.
     */
    fun getWeatherIcon() = WeatherIconMapper.getIconResource(weatherCode)

    /**
     * Two headers are equal only when both the date and the weather code match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WidgetDayItem) return false
        if (dateInMills != other.dateInMills) return false
        if (weatherCode != other.weatherCode) return false
        return true
    }

    /**
     * Built from the same two fields as equals, so equal headers hash the same.
     */
    override fun hashCode(): Int {
        var result = dateInMills.hashCode()
        result = 31 * result + weatherCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "WidgetDayItem(dateInMills=$dateInMills, weatherCode=$weatherCode)"
    }

    companion object
}
