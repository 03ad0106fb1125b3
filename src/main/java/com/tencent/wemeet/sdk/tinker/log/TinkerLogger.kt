/*
 * Routes Tinker's internal logging into LogRouter under the default tag, with Tinker's own tag
 * prefixed to each message. Each level method logs only when the shared logLevel is at or below
 * that level's rank: v 0, d 1, i 2, w 3, e 4. With logLevel at 0 and never changed here, every
 * level is emitted. printErrStackTrace ignores the threshold.
 */
package com.tencent.wemeet.sdk.tinker.log

import android.util.Log
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class TinkerLogger : ShareTinkerLog.TinkerLogImp {

    override fun v(tag: String, format: String, vararg args: Any?) {
        // String.format runs only after the level check passes, so a filtered call does no
        // formatting; format errors surface only for calls that are emitted.
        if (logLevel <= 0) {
            LogRouter.log(6, LogTag.defaultTag().name, "$tag, ${String.format(format, *args)}", null, "MyLogImp.kt", "v", 32)
        }
    }

    override fun i(tag: String, format: String, vararg args: Any?) {
        if (logLevel <= 2) {
            LogRouter.log(6, LogTag.defaultTag().name, "$tag, ${String.format(format, *args)}", null, "MyLogImp.kt", "i", 39)
        }
    }

    override fun w(tag: String, format: String, vararg args: Any?) {
        if (logLevel <= 3) {
            LogRouter.log(4, LogTag.defaultTag().name, "$tag, ${String.format(format, *args)}", null, "MyLogImp.kt", "w", 46)
        }
    }

    override fun d(tag: String, format: String, vararg args: Any?) {
        if (logLevel <= 1) {
            LogRouter.log(7, LogTag.defaultTag().name, "$tag, ${String.format(format, *args)}", null, "MyLogImp.kt", "d", 53)
        }
    }

    override fun e(tag: String, format: String, vararg args: Any?) {
        if (logLevel <= 4) {
            LogRouter.log(3, LogTag.defaultTag().name, "$tag, ${String.format(format, *args)}", null, "MyLogImp.kt", "e", 60)
        }
    }

    override fun printErrStackTrace(tag: String, tr: Throwable, format: String, vararg args: Any?) {
        // Appends the full stack trace after two spaces and logs it at the same LogRouter priority
        // as e.
        val msg = String.format(format, *args) + "  " + Log.getStackTraceString(tr)
        LogRouter.log(3, LogTag.defaultTag().name, "$tag, $msg", null, "MyLogImp.kt", "printErrStackTrace", 72)
    }

    companion object {
        // 只输出门限不低于该值的日志
        private var logLevel = 0
    }
}
