package com.tencent.calendar.app

import android.os.SystemClock
import com.tencent.wemeet.sdk.appcommon.Statistics

/**
 * Times the cold start from the Application's creation to the first screen, and reports the
 * marks as one statistic once the start is done.
 */
object StartupTimer {
    /**
     * elapsedRealtime when the Application was created.
     */
    var startElapsed: Long = 0L

    private val records = LinkedHashMap<String, String>()

    fun record(key: String, value: String) {
        synchronized(records) { records[key] = value }
    }

    fun markPrepared() = record("prepared_time", sinceStart())

    /**
     * The start waited (a warm start, or the privacy dialog came first).
     */
    fun markDeferred() = record("deferred", "1")

    fun markDone() {
        record("done_time", sinceStart())
        val marks = synchronized(records) { records.toMap().also { records.clear() } }
        Statistics.statSticky("app_startup_time", marks)
    }

    private fun sinceStart() = (SystemClock.elapsedRealtime() - startElapsed).toString()
}
