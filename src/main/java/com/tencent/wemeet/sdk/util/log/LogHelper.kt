package com.tencent.wemeet.sdk.util.log

object LogHelper {
    /**
     * Callers pass their own location instead of it being read from the stack. Every helper logs
     * under the default tag, and the installed Logger decides what each level number means.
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
    fun error(msg: String, fileName: String, methodName: String, line: Int) {
        LogRouter.log(
            6,
            LogTag.defaultTag.name,
            msg,
            null,
            fileName,
            methodName,
            line
        )
    }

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
     * The only helper that forwards a Throwable; AndroidLogger maps level 3 to ERROR.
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

    @JvmStatic
    fun verbose(msg: String, fileName: String, methodName: String, line: Int) {
        LogRouter.log(
            1,
            LogTag.defaultTag.name,
            msg,
            null,
            fileName,
            methodName,
            line
        )
    }
}
