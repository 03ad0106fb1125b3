package com.tencent.wemeet.module.calendar.helper

import com.tencent.wemeet.sdk.appcommon.Statistics

/**
 * Reports how the user answered the calendar and push permission requests of the home list.
 * result is 1 when a prompt was shown, action 0 granted, 1 denied, 2 changed in system settings.
 */
object CalendarReporter {
    fun reportCalendarPermission(result: Int, action: Int) {
        Statistics.stat(
            "e#calendar#calendar_permission",
            mapOf("result" to result.toString(), "action" to action.toString())
        )
    }

    fun reportPushPermission(result: Int, action: Int) {
        Statistics.stat(
            "e#calendar#push_permission",
            mapOf("result" to result.toString(), "action" to action.toString())
        )
    }
}
