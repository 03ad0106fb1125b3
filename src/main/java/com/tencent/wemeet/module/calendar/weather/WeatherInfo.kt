/*
 * Pairs a weather code with an epoch-seconds moment and exposes that moment's year, month and day
 * in the device's default time zone.
 */
package com.tencent.wemeet.module.calendar.weather

import java.util.Calendar

data class WeatherInfo(val timeStamp:Long,val weatherCode:String) {
    val calendar: Calendar by lazy {
        Calendar.getInstance()
    }

    init {
        // timeStamp is in seconds
        calendar.timeInMillis = timeStamp * 1000
    }

    val year:Int get() = calendar.get(Calendar.YEAR)
    /**
     * Calendar.MONTH counts from 0, so January yields 1.
     */
    val month:Int get() = calendar.get(Calendar.MONTH) + 1
    val day:Int get() = calendar.get(Calendar.DAY_OF_MONTH)
}
