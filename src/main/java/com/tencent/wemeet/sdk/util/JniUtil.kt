/*
 * Holds a static hook that reports a throwable and then rethrows it.
 */
package com.tencent.wemeet.sdk.util

import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class JniUtil {
    companion object {
        const val TAG: String = "JniUtil"

        /**
         * Prints and logs the throwable, then rethrows the same one, so reporting does not stop
         * propagation.
         */
        @JvmStatic
        private fun onPendingException(e: Throwable) {
            e.printStackTrace()
            LogRouter.log(3, LogTag.DEFAULT.name, "onPendingException", e, "JniUtil.kt", "onPendingException", 16)
            throw e
        }
    }
}
