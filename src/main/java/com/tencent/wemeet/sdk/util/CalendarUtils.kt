/*
 * Parses the JSON array string from SystemCalendarManager.getAllCalendars into one CalendarBean
 * per entry, in array order.
 */
package com.tencent.wemeet.sdk.util

import com.tencent.systemcalendar.sdk.SystemCalendarManager
import com.tencent.wemeet.sdk.meeting.calendar.CalendarBean
import org.json.JSONArray

/**
 * The calendars of the system calendar, as SystemCalendarManager lists them (none without the
 * calendar permission).
 */
object CalendarUtils {
    fun calendars(): MutableList<CalendarBean> {
        val array = JSONArray(SystemCalendarManager.getAllCalendars())
        return (0 until array.length()).map { i ->
            val calendar = array.getJSONObject(i)
            // Missing fields give 0 or an empty string. The colour is read as hex, e.g. "FF3366CC"
            // becomes 0xFF3366CC, and toInt keeps its low 32 bits as an ARGB int. A missing or
            // non-hex colour gives 0.
            CalendarBean(
                id = calendar.optLong("id"),
                name = calendar.optString("summary"),
                accountName = calendar.optString("app_uid"),
                provider = calendar.optString("from_source"),
                color = (calendar.optString("color").toLongOrNull(16) ?: 0L).toInt()
            )
        }.toMutableList()
    }
}
