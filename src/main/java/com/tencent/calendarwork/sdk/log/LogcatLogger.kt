/*
 * Passes each log call to the AssertionLogger parent, then prints it to logcat at a priority
 * mapped from level, plus any throwable's stack trace.
 */
package com.tencent.calendarwork.sdk.log

import android.util.Log

internal class LogcatLogger : AssertionLogger() {

    @Suppress("ComplexMethod")
    override fun log(level: Int, tag: String, file: String, line: Int, method: String, msg: String?, t: Throwable?) {
        super.log(level, tag, file, line, method, msg, t)
        // Levels 5, 6 and any unlisted value fall to INFO.
        val priority = when (level) {
            1 -> Log.ASSERT
            2, 3 -> Log.ERROR
            4 -> Log.WARN
            7 -> Log.VERBOSE
            else -> Log.INFO
        }
        Log.println(priority, tag, msg ?: "")
        if (t != null) {
            Log.e(tag, Log.getStackTraceString(t))
        }
    }
}
