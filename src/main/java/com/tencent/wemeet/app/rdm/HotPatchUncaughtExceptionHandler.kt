/*
 * Guards the process when an uncaught exception arrives and a Tinker patch is loaded.
 * uncaughtException first counts crashes that happen within ten seconds of application start and
 * removes the patch on the third. It then looks in the cause chain for a pre-verified class
 * IllegalAccessError under an Xposed stack and, if it finds one, removes and disables the patch.
 * Both checks read the ApplicationLike from TinkerWrapper and do nothing when Tinker did not load.
 * Afterwards the exception goes to the previous default handler, except a TimeoutException on the
 * FinalizerWatchdogDaemon thread, which is only logged.
 */
package com.tencent.wemeet.app.rdm

import android.content.Context
import android.content.SharedPreferences
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals
import com.tencent.wemeet.TinkerWrapper
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.util.FileHelper
import android.os.SystemClock
import java.util.concurrent.TimeoutException

class HotPatchUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {

    /**
     * Captures the default handler as it stands when this instance is constructed; exceptions that
     * are not swallowed are forwarded to it, and if it is null they are forwarded nowhere.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // The result is only logged; the pre-verified check below runs whether or not a patch was
        // cleaned here.
        val patchCleaned = tinkerFastCrashProtect(ex)
        LogRouter.log(
            6, LogTag.defaults.name, "patchCleaned = $patchCleaned", null,
            "HotPatchUncaughtExceptionHandler.kt", "uncaughtException", 23
        )

        tinkerPreVerifiedCrashHandler(ex)

        // A finalizer timeout on the watchdog thread is logged and not forwarded, so the previous
        // handler never sees it.
        if (ex is TimeoutException && thread.name == "FinalizerWatchdogDaemon") {
            LogRouter.log(
                3, LogTag.defaults.name, "TimeoutException:" + thread.name + ":" + ex.message, null,
                "HotPatchUncaughtExceptionHandler.kt", "uncaughtException", 28
            )
        } else {
            defaultHandler?.uncaughtException(thread, ex)
        }
    }

    companion object {
        /**
         * @param ex 抛出的 Throwable
         * @return true 说明快速 crash 次数过多，清理了 patch.
         */
        fun tinkerFastCrashProtect(ex: Throwable): Boolean {
            // Nothing is counted when there is no ApplicationLike, no application, or Tinker did
            // not load a patch; each of those cases returns false.
            val like: ApplicationLike? = TinkerWrapper.getApplicationLike()
            if (like != null && like.application != null) {
                if (!TinkerApplicationHelper.isTinkerLoadSuccess(like)) {
                    return false
                }
                // Time since start is measured on the elapsed-realtime clock, the same clock as
                // applicationStartElapsedTime; a crash at 9,999 ms counts, one at 10,000 ms does
                // not.
                val elapsedTime =
                    SystemClock.elapsedRealtime() - like.applicationStartElapsedTime
                // 如果应用启动后 10s 之内就 crash
                if (elapsedTime < 10 * 1000) {
                    val tinkerId = TinkerApplicationHelper.getCurrentVersion(like)

                    // Without a current patch version there is no key to count under, so the crash
                    // is ignored.
                    if (ShareTinkerInternals.isNullOrNil(tinkerId)) {
                        return false
                    }

                    // Counts are stored per patch version, keyed by tinkerId, so a tinkerId with
                    // no stored count starts from zero.
                    val sp: SharedPreferences = like.application.getSharedPreferences(
                        "tinker_share_config",
                        Context.MODE_MULTI_PROCESS
                    )
                    // 当前 patch 版本的快速 crash 次数 +1
                    val fastCrashCount =
                        sp.getInt(tinkerId, 0) + 1
                    // Example: the first two fast crashes store 1 and 2; the third computes 3,
                    // cleans the patch and returns true without storing the count.
                    if (fastCrashCount >= 3) {
                        TinkerApplicationHelper.cleanPatch(like)
                        val msg =
                            "tinker has fast crash more than $fastCrashCount, we just clean patch!"
                        LogRouter.log(
                            3, LogTag.defaults.name, msg, null,
                            "HotPatchUncaughtExceptionHandler.kt", "tinkerFastCrashProtect", 115
                        )
                        val exceptionMsg: String = ex.message ?: ""
                        Statistics.stat(
                            "tinker_crash_exception_msg",
                            mutableMapOf("msg" to exceptionMsg)
                        )
                        return true
                    } else {
                        // commit writes synchronously, so the new count is persisted before this
                        // handler returns.
                        sp.edit()
                            .putInt(tinkerId, fastCrashCount)
                            .commit()
                        val msg = "tinker has fast crash $fastCrashCount times"
                        LogRouter.log(
                            3, LogTag.defaults.name, msg, null,
                            "HotPatchUncaughtExceptionHandler.kt", "tinkerFastCrashProtect", 120
                        )
                    }
                }
            }
            return false
        }

        /**
         * Walks the cause chain from the outermost throwable. Once a throwable's stack shows the
         * Xposed bridge (FileHelper.isXposedStack), an IllegalAccessError with the pre-verified class
         * message at that level or deeper triggers the cleanup.
         */
        fun tinkerPreVerifiedCrashHandler(e: Throwable?) {
            val like: ApplicationLike? = TinkerWrapper.getApplicationLike()
            // When there is no ApplicationLike the method returns without logging anything.
            if (like != null) {
                if (like.application == null) {
                    LogRouter.log(
                        4, LogTag.defaults.name, "application like is null", null,
                        "HotPatchUncaughtExceptionHandler.kt", "tinkerPreVerifiedCrashHandler", 43
                    )
                    return
                }
                if (!TinkerApplicationHelper.isTinkerLoadSuccess(like)) {
                    LogRouter.log(
                        4, LogTag.defaults.name, "tinker is not loaded", null,
                        "HotPatchUncaughtExceptionHandler.kt", "tinkerPreVerifiedCrashHandler", 48
                    )
                    return
                }
                var inPreVerifiedCrash = false
                var error = e
                while (error != null) {
                    // The flag latches: FileHelper.isXposedStack is no longer called once it has
                    // returned true for some throwable in the chain.
                    if (!inPreVerifiedCrash) {
                        inPreVerifiedCrash = FileHelper.isXposedStack(error)
                    }
                    if (inPreVerifiedCrash && (error as? IllegalAccessError)?.message?.contains("Class ref in pre-verified class resolved to unexpected implementation") == true) {
                        LogRouter.log(
                            3, LogTag.defaults.name, "have xposed: just clean tinker", null,
                            "HotPatchUncaughtExceptionHandler.kt", "tinkerPreVerifiedCrashHandler", 69
                        )
                        // On the first match this kills the app's other processes, cleans the
                        // patch, then marks Tinker disabled in shared preferences; the walk stops
                        // here, so deeper causes are not examined.
                        ShareTinkerInternals.killAllOtherProcess(like.application)
                        TinkerApplicationHelper.cleanPatch(like)
                        ShareTinkerInternals.setTinkerDisableWithSharedPreferences(like.application)
                        return
                    }
                    // getCause returns null at the end of the chain, which ends the loop.
                    error = error.cause
                }
            }
        }
    }
}
