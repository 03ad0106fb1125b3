/*
 * Sends each message to the shared log router under the default tag, with a fixed level and call
 * site.
 */
package com.google.android.play.core.install

import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

object SplitLog {
    fun logInfo(msg: String) {
        LogRouter.log(6, LogTag.DEFAULT.name, msg, null, "SplitLog.kt", "logInfo", 5)
    }
}
