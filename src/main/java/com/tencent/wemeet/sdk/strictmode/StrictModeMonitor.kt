/*
 * Installs StrictMode thread and VM policies that detect every check, log each violation and pass
 * it on one background thread to handleViolation. There it goes first to the instance-count dump,
 * then through the ignore filter.
 */
package com.tencent.wemeet.sdk.strictmode

import android.os.Build
import android.os.StrictMode
import android.os.strictmode.Violation
import android.util.Log
import java.util.concurrent.Executor
import java.util.concurrent.Executors

internal object StrictModeMonitor {

    /**
     * Shared by both policies, so listener callbacks run one at a time in arrival order.
     */
    private val executor: Executor by lazy {
        Executors.newSingleThreadExecutor()
    }

    /**
     * Does nothing when false or below API 28; the thread policy applies only to the thread that
     * calls this.
     */
    fun enable(enable: Boolean) {
        if (!enable) return

        // penaltyListener requires API 28+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return

        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyListener(executor) { v ->
                    handleViolation(v)
                }
                .penaltyLog()
                .build()
        )
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyListener(executor) { v ->
                    handleViolation(v)
                }
                .penaltyLog()
                .build()
        )
    }

    private fun handleViolation(v: Violation) {
        // The text starts with the violation's class name, which is what the helper's type
        // matching relies on.
        val stackTrace = Log.getStackTraceString(v)

        // 针对单独类型做额外的特殊处理
        if (StrictModeHelper.handleInstanceCountViolation(stackTrace)) {
            return
        }

        // 针对普通类型进行以下处理
        if (StrictModeHelper.shouldIgnore(stackTrace)) {
            return
        }
    }
}
