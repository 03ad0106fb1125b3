/*
 * Logging contract that takes a level, tag, source location, message and optional throwable. The
 * companion defines levels 1 to 7, bounded by LEVEL_BEGIN and LEVEL_END.
 */
package com.tencent.calendarwork.sdk.log

interface ILogger {
    fun log(
        level: Int,
        tag: String,
        file: String,
        line: Int,
        method: String,
        msg: String?,
        t: Throwable?
    )

    companion object {
        const val LEVEL_BEGIN = 0
        const val LEVEL_FAULT = 1
        const val LEVEL_CPE = 2
        const val LEVEL_ERROR = 3
        const val LEVEL_WARNING = 4
        const val LEVEL_CP = 5
        const val LEVEL_INFO = 6
        const val LEVEL_DEBUG = 7
        const val LEVEL_END = 8
    }
}
