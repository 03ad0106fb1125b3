/*
 * Compares epoch-millisecond timestamps by calendar day or year using Date's deprecated getters,
 * which read them in the default time zone. It also reads whether the system time setting is
 * 24-hour.
 */
package com.tencent.wemeet.sdk.util

import android.provider.Settings
import com.tencent.calendar.app.PrivacyHooks
import com.tencent.wemeet.sdk.app.AppGlobals
import java.util.Date

object DateUtil {
    val instance: DateUtil get() = this

    @JvmStatic
    fun isSameDay(date1: Long, date2: Long): Boolean {
        val date1 = Date(date1)
        val date2 = Date(date2)
        // Example: 23:59 and 00:01 on the next day have different dates, so the result is false
        // even though they are two minutes apart.
        return date1.date == date2.date && date1.month == date2.month && date1.year == date2.year
    }

    @JvmStatic
    fun isToday(date: Long): Boolean {
        return isSameDay(date, System.currentTimeMillis())
    }

    @JvmStatic
    fun isSameYear(date1: Long): Boolean {
        val date1 = Date(date1)
        val date2 = Date(System.currentTimeMillis())
        return date1.year == date2.year
    }

    fun is24HourFormat(): Boolean {
        // Any value other than "24", including null, counts as 12-hour.
        return PrivacyHooks.getSystemString(
            AppGlobals.application.baseContext.contentResolver,
            Settings.System.TIME_12_24
        ) == "24"
    }
}
