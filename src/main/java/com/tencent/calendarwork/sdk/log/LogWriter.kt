package com.tencent.calendarwork.sdk.log

/**
 * Native log sink; its library is loaded by [LoggerHolder].
 */
object LogWriter {
    /**
     * Throws UnsatisfiedLinkError unless LoggerHolder has been initialised and loaded the library
     * first.
     */
    external fun log(file: String, line: Int, level: Int, func: String, content: String)
}
