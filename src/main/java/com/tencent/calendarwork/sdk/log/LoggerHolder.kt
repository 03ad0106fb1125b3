/*
 * Writes each log both to Android logcat and to the native LogWriter. log builds one text from the
 * message and throwable, maps the ILogger level to a logcat priority, then passes that text with
 * the file, method and line to the native sink.
 */
package com.tencent.calendarwork.sdk.log

import android.util.Log
import kotlin.jvm.JvmStatic

object LoggerHolder {
    @JvmStatic
    fun log(
        level: Int,
        tag: String,
        msg: String?,
        throwable: Throwable?,
        fileName: String,
        methodName: String,
        lineNumber: Int
    ) {
        // apply android log
        val content = composeContent(msg, throwable)
        // Example: LEVEL_CPE and LEVEL_ERROR both become ERROR, while LEVEL_INFO, LEVEL_BEGIN,
        // LEVEL_END and any unknown level fall back to INFO.
        val log_level = when (level) {
            ILogger.LEVEL_FAULT -> Log.ASSERT
            ILogger.LEVEL_CPE, ILogger.LEVEL_ERROR -> Log.ERROR
            ILogger.LEVEL_WARNING -> Log.WARN
            ILogger.LEVEL_DEBUG -> Log.VERBOSE
            else -> Log.INFO
        }
        Log.println(log_level, tag, content)

        // The native call receives the original ILogger level, not the logcat priority.
        LogWriter.log(fileName, lineNumber, level, methodName, content)
    }

    /**
     * A null message with a throwable yields only its stack trace; when both are null, the result
     * is an empty string.
     */
    private fun composeContent(msg: String?, t: Throwable?): String {
        return when {
            msg != null && t != null -> "$msg\n${Log.getStackTraceString(t)}"
            t != null -> Log.getStackTraceString(t)
            else -> msg ?: ""
        }
    }

    /**
     * Runs on first access to the object, so the native library is loaded before LogWriter.log is
     * reached.
     */
    init {
        System.loadLibrary("sdk-logger")
    }
}
