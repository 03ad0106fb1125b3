/*
 * Records a day as its yyyyMMdd number in the default time zone and reports whether a later day
 * has started since then. hasPassedDay stays false until recordToday has run once.
 */
package com.tencent.wemeet.sdk.util

import java.text.SimpleDateFormat
import java.util.Date

@Suppress("unused")
object DailyDateTracker {
    private var lastRecordedDate: Long = 0
    val hasPassedDay: Boolean
        get() {
            return if (lastRecordedDate == 0L) {
                false
            } else {
                todayDateNumber() - lastRecordedDate > 0
            }
        }

    fun recordToday() {
        lastRecordedDate = todayDateNumber()
    }

    private fun todayDateNumber(): Long {
        val date = Date()
        val dateFormat = SimpleDateFormat("yyyyMMdd")
        return dateFormat.format(date).toLong()
    }
}
