/*
 * Static helpers, callable from Java through JvmStatic, that send a message under the default tag
 * to LogRouter.log. Each helper fixes a numeric level and passes the caller's file, method and
 * line through unchanged. The short names delegate to the long-named methods, so changing the
 * level in wtf, info, error or exception also changes their aliases. When AndroidLogger is
 * installed, the levels follow its mapping to logcat priorities.
 */
package com.tencent.wemeet.sdk.util.log

object LogHelper {
    /**
     * Level 7, which AndroidLogger prints as VERBOSE, not as an assertion.
     */
    @JvmStatic
    fun wtf(msg: String, fileName: String, methodName: String, line: Int) {
        LogRouter.log(
            7,
            LogTag.defaultTag.name,
            msg,
            null,
            fileName,
            methodName,
            line
        )
    }

    @JvmStatic
    @JvmOverloads
    fun error(msg: String, fileName: String = "", methodName: String = "", line: Int = 0) {
        LogRouter.log(
            3,
            LogTag.defaultTag.name,
            msg,
            null,
            fileName,
            methodName,
            line
        )
    }

    /**
     * Level 4, which AndroidLogger prints at WARN priority.
     */
    @JvmStatic
    fun info(msg: String, fileName: String, methodName: String, line: Int) {
        LogRouter.log(
            4,
            LogTag.defaultTag.name,
            msg,
            null,
            fileName,
            methodName,
            line
        )
    }

    /**
     * Level 3 with the throwable attached, so AndroidLogger also writes its stack trace as a
     * separate error line.
     */
    @JvmStatic
    fun exception(t: Throwable, msg: String, fileName: String, methodName: String, line: Int) {
        LogRouter.log(
            3,
            LogTag.defaultTag.name,
            msg,
            t,
            fileName,
            methodName,
            line
        )
    }

    /**
     * A record at level 6 (info) under the default tag; the 7-argument form is LogRouter.log.
     */
    @JvmStatic
    fun log(msg: String, fileName: String, methodName: String, line: Int) {
        LogRouter.log(6, LogTag.defaultTag.name, msg, null, fileName, methodName, line)
    }

    @JvmStatic
    fun log(level: Int, tag: String, msg: String?, t: Throwable?, fileName: String, methodName: String, line: Int) =
        LogRouter.log(level, tag, msg, t, fileName, methodName, line)

    @JvmStatic
    fun verbose(msg: String, fileName: String, methodName: String, line: Int) {
        LogRouter.log(
            7,
            LogTag.defaultTag.name,
            msg,
            null,
            fileName,
            methodName,
            line
        )
    }

    // The same calls under the other names the callers use: i and print at info level, e at error
    // level, debug at level 7 (verbose), logThrowable as exception.
    @JvmStatic
    fun i(msg: String, fileName: String, methodName: String, line: Int) = info(msg, fileName, methodName, line)

    @JvmStatic
    fun print(msg: String, fileName: String, methodName: String, line: Int) = info(msg, fileName, methodName, line)

    @JvmStatic
    fun e(msg: String, fileName: String, methodName: String, line: Int) = error(msg, fileName, methodName, line)

    @JvmStatic
    fun debug(msg: String, fileName: String, methodName: String, line: Int) = wtf(msg, fileName, methodName, line)

    @JvmStatic
    fun logThrowable(t: Throwable, msg: String, fileName: String, methodName: String, line: Int) =
        exception(t, msg, fileName, methodName, line)
}
