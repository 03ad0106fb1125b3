package com.tencent.calendarwork.sdk.log

/**
 * Logs with the file, method and line of the stack frame at [stackDepth] of the current thread.
 * */
object LoggerWrapper {
    fun logRaw(
        level: Int, tag: String, msg: String, throwable: Throwable? = null, stackDepth: Int
    ) {
        // stackDepth is counted from the top of the current thread's trace, including logRaw's own
        // frames. An index past the end throws ArrayIndexOutOfBoundsException.
        val frame = Thread.currentThread().stackTrace[stackDepth]
        val filename = frame.fileName
        val functionName = frame.methodName
        val line = frame.lineNumber
        LoggerHolder.log(level, tag, msg, throwable, filename, functionName, line)
    }
}
