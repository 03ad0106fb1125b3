/*
 * Schedules ReLinkerLibraryLoader.prepareLibraries on the main dispatcher and returns at once, so
 * the task finishes before preparation does; any Throwable, errors included, is logged as a
 * checkpoint rather than rethrown.
 */
package com.tencent.calendar.app.launch

import com.tencent.wemeet.sdk.library.ReLinkerLibraryLoader
import com.tencent.wemeet.sdk.startup.LaunchTask
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PrepareLibraryTask : LaunchTask("PrepareLibrary") {
    override fun run() {
        MainScope().launch {
            try {
                ReLinkerLibraryLoader.prepareLibraries()
            } catch (e: Throwable) {
                LogRouter.checkpoint(LogTag.default, "prepare library failed", e)
            }
        }
    }
}
