/*
 * Helpers that check whether a Context's activity can still be used, run a UI action against it,
 * and read this package's PackageInfo; results of the activity checks are logged through
 * LogRouter.
 */
package com.tencent.wemeet.sdk.app

import android.content.Context
import android.content.pm.PackageInfo
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

public fun isActivityNotRunning(context: Context?): Boolean {
    // Yields true when the context is null, asActivity gives null, or the activity is destroyed or
    // finishing; only the true case is logged.
    return (context?.asActivity()?.run { isDestroyed || isFinishing } ?: true).also { notRunning ->
        if (notRunning) {
            LogRouter.log(
                4, LogTag.Default.name, "activity state error: please check ${context?.asActivity()}",
                null, "Context.kt", "activityNotRunning", 37
            )
        }
    }
}

public fun postOnUiThread(context: Context?, func: () -> Unit) {
    LogRouter.log(
        7, LogTag.Default.name, "postOnUiThreadAfterWindowAttached",
        null, "Context.kt", "postOnUiThreadAfterWindowAttached", 15
    )
    val activity = context?.asActivity()
    // With no activity, func is dropped and never runs.
    if (activity == null) {
        LogRouter.log(
            4, LogTag.Default.name, "post, context is null, please check.",
            null, "Context.kt", "postOnUiThreadAfterWindowAttached", 19
        )
        return
    }
    // Without a window, func is queued on the main thread and runs later; with one, it runs at
    // once on the calling thread.
    if (activity.window == null) {
        LogRouter.log(
            6, LogTag.Default.name, "window not attached, post to UI thread handler ${func}.",
            null, "Context.kt", "postOnUiThreadAfterWindowAttached", 23
        )
        AppGlobals.postToMainThread {
            LogRouter.log(
                6, LogTag.Default.name, "run UI delayed runnable now ${func}, window: ${activity.window}",
                null, "Context.kt", "invoke", 25
            )
            func()
        }
    } else {
        LogRouter.log(
            7, LogTag.Default.name, "window attached, show dialog directly.",
            null, "Context.kt", "postOnUiThreadAfterWindowAttached", 29
        )
        func()
    }
}

public fun Context.getPackageInfo2(flags: Int = 0): PackageInfo {
    // flags are passed straight to PackageManager; the default 0 asks for no extra fields.
    return packageManager.getPackageInfo(packageName, flags)
}
