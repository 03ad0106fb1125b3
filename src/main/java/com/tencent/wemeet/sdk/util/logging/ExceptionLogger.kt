package com.tencent.wemeet.sdk.util.logging

/**
 * Logs a caught exception as an error, with the message and the place where it was caught.
 */
object ExceptionLogger {
    fun log(e: Throwable, msg: String, fileName: String, methodName: String, line: Int) {
        Logger.log(3, "Log", msg, e, fileName, methodName, line)
    }
}
