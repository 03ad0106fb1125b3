/*
 * Installs the Logger used by LogRouter and logs with a source position read from the current
 * thread's stack.
 */
package com.tencent.wemeet.sdk.util.log

object LoggerWrapper {
    fun setLogger(newLogger: Logger?) {
        LogRouter.setLogger(newLogger)
    }

    fun logWithCallerFrame(
        level: Int,
        tag: String,
        msg: String,
        t: Throwable?,
        callerFrameIndex: Int
    ) {
        // An index outside the stack trace throws ArrayIndexOutOfBoundsException.
        val frame = Thread.currentThread().stackTrace[callerFrameIndex]
        val fileName: String = frame.fileName
        val methodName: String = frame.methodName
        val line = frame.lineNumber
        LogRouter.log(level, tag, msg, t, fileName, methodName, line)
    }
}
