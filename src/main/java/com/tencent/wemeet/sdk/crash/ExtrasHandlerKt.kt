/*
 * Computes a provider's extras for a crash and logs the whole map. It then passes each key and
 * value, with the application, to b_2.a, one call per entry.
 */
package com.tencent.wemeet.sdk.crash

import com.tencent.feedback.eup.b_2
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

fun CrashExtras.ExtrasProvider.handleAndPutAllExtras(crash: CrashExtras.CrashInfo) {
    val application = AppGlobals.application
    provideExtras(crash).apply {
        LogRouter.log(6, LogTag.DEFAULT.name, "extras: $this", null, "CrashExtras.kt", "handleAndPutAllExtras", 142)
    }.forEach { (key, value) ->
        b_2.a(application, key, value)
    }
}
