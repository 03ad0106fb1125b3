/*
 * Logger that writes each record to Android logcat, turning the numeric level into a logcat
 * priority.
 */
package com.tencent.wemeet.sdk.util.log

import android.util.Log

internal class AndroidLogger : AbstractLogger() {
    override fun log(
        level: Int,
        tag: String,
        file: String,
        line: Int,
        method: String,
        msg: String?,
        t: Throwable?
    ) {
        super.log(level, tag, file, line, method, msg, t)
        // Levels 5 and 6 and any unknown value become INFO, and level 7 becomes VERBOSE.
        val target = when (level) {
            1 -> Log.ASSERT
            2, 3 -> Log.ERROR
            4 -> Log.WARN
            7 -> Log.VERBOSE
            else -> Log.INFO
        }
        Log.println(target, tag, msg ?: "")
        t?.let {
            Log.e(tag, Log.getStackTraceString(it))
        }
    }
}
