package com.tencent.wemeet.module.calendar.view.widget.weekview3day

import com.tencent.wemeet.module.calendar.weather.WeatherInfo
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * One day of the week view's date row.
 *
 * applyVariant reads a day of the week lists (610012..610014): the date under 670035 (year),
 * 670036 (month, 1 to 12) and 670037 (day), the weekday text under 610041 and the today flag
 * under 610042. applyTextVariant reads a day of the calendar data (610015), laid out as a scheme
 * date: the mark text 670041 when 670043 or 670044 is set, the holiday name 670046 when 670045 is
 * set.
 */
class WeekDateItem {
    var year = 0
    var month = 0
    var day = 0
    var weekText = ""
    var isToday = false
    var restText = ""
    var holidayText = ""
    var weatherCode = ""
    var weatherTimeStamp = 0L

    fun applyVariant(value: Variant): WeekDateItem {
        val map = value.asMap()
        year = map.getInt(670035L)
        month = map.getInt(670036L)
        day = map.getInt(670037L)
        if (map.has(610041L)) {
            weekText = map.getString(610041L)
        }
        if (map.has(610042L)) {
            isToday = map.getBoolean(610042L)
        }
        return this
    }

    fun applyTextVariant(value: Variant) {
        val map = value.asMap()
        restText = if (map.getBoolean(670044L) || map.getBoolean(670043L)) map.getString(670041L) else ""
        holidayText = if (map.getBoolean(670045L)) map.getString(670046L) else ""
    }

    fun applyWeatherInfo(info: WeatherInfo) {
        weatherCode = info.weatherCode
        weatherTimeStamp = info.timeStamp
    }

    fun clearWeather() {
        weatherCode = ""
        weatherTimeStamp = 0L
    }

    fun copyFrom(other: WeekDateItem) {
        year = other.year
        month = other.month
        day = other.day
        weekText = other.weekText
        isToday = other.isToday
        restText = other.restText
        holidayText = other.holidayText
        weatherCode = other.weatherCode
        weatherTimeStamp = other.weatherTimeStamp
    }
}
