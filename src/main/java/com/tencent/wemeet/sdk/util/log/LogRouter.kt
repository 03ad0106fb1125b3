package com.tencent.wemeet.sdk.util.log

object LogRouter {
    private var logger: Logger? = AndroidLogger()

    /**
     * Null silences every call routed through log until another logger is set.
     */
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
        logger?.log(level, tag, fileName, line, methodName, msg, t)
    }
}
