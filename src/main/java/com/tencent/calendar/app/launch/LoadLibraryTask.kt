/*
 * Loads the six native libraries in the listed order through the shared LibraryLoader, logging
 * each name before its load; nothing is caught, so a failed load leaves the remaining names
 * unloaded.
 */
package com.tencent.calendar.app.launch

import com.tencent.wemeet.sdk.library.LibraryLoader
import com.tencent.wemeet.sdk.startup.LaunchTask
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import kotlin.collections.listOf

class LoadLibraryTask(name: String = "LoadLibraryTask") : LaunchTask(name, true) {
    override fun run() {
        listOf("wemeet_base",
            "wemeet_plugins",
            "wemeet_sdk",
            "wemeet_framework",
            "wecalendar_module_api",
            "wemeet_app_sdk"
        ).forEach {
            LogRouter.info(LogTag.default, "loadLibrary: $it")
            LibraryLoader.getInstance().loadLibrary(it)
        }
    }
}
