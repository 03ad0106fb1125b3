package com.tencent.wemeet.sdk.util.log

object LogRouter {
    private var logger: Logger? = AndroidLogger()

    val instance: LogRouter get() = this

    fun setLogger(newLogger: Logger?) {
        logger = newLogger
    }

    @JvmStatic
    fun log(
        level: Int,
        tag: String,
        msg: String?,
        t: Throwable?,
        fileName: String,
        methodName: String,
        line: Int
    ) {
        // Arguments move from the order (msg, t, file, method, line) to the Logger order (file,
        // line, method, msg, t).
        logger?.log(level, tag, fileName, line, methodName, msg, t)
    }

    @JvmStatic
    fun writeLog(level: Int, tag: String, msg: String?, t: Throwable?, fileName: String, methodName: String, line: Int) =
        log(level, tag, msg, t, fileName, methodName, line)

    // Short forms, at the levels of ILogger: 3 error, 4 warning, 5 checkpoint, 6 info, 7 debug.
    fun e(tag: LogTag = LogTag.defaultTag, msg: String? = null, throwable: Throwable? = null) = write(3, tag, msg, throwable)
    fun w(tag: LogTag = LogTag.defaultTag, msg: String? = null, throwable: Throwable? = null) = write(4, tag, msg, throwable)
    fun i(tag: LogTag = LogTag.defaultTag, msg: String? = null, throwable: Throwable? = null) = write(6, tag, msg, throwable)
    fun d(tag: LogTag = LogTag.defaultTag, msg: String? = null, throwable: Throwable? = null) = write(7, tag, msg, throwable)
    /**
     * The lambda runs even when no logger is set, because msg() is evaluated before write is
     * called.
     */
    fun d(msg: () -> String) = write(7, LogTag.defaultTag, msg(), null)
    fun v(msg: () -> String) = write(7, LogTag.defaultTag, msg(), null)
    fun info(tag: LogTag = LogTag.defaultTag, msg: String? = null, throwable: Throwable? = null) = write(6, tag, msg, throwable)
    fun checkpoint(tag: LogTag = LogTag.defaultTag, msg: String? = null, throwable: Throwable? = null) = write(5, tag, msg, throwable)

    private fun write(level: Int, tag: LogTag, msg: String?, t: Throwable?) = log(level, tag.name, msg, t, "LogRouter.kt", "log", 0)
}

/**
 * The 7-argument log call, as a top-level function.
 */
fun writeLog(level: Int, tag: String, msg: String?, t: Throwable?, fileName: String, methodName: String, line: Int) =
    LogRouter.log(level, tag, msg, t, fileName, methodName, line)
