/*
 * Copies every entry listed in the app's debug_webview assets folder into a debug_webview
 * directory under the app files directory, creating that directory first if needed. Unlike the
 * version-gated copy tasks, nothing here records that a copy finished, so the copy repeats on each
 * run.
 */
package com.tencent.calendar.app.launch

import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.task.LaunchTask
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.storage.StoragePaths
import java.io.File

internal class CopyDebugWebViewTask : LaunchTask("CopyDebugWebViewTask") {
    override fun run() {
        val application = AppGlobals.application
        val assetsFolder = File(StoragePaths.filesDir(application), "debug_webview")
        if (!assetsFolder.exists()) {
            assetsFolder.mkdirs()
        }

        // A null listing from AssetManager.list skips the loop and leaves the directory empty.
        application.assets.list("debug_webview")?.forEach { fileName ->
            val toFile = File(assetsFolder, fileName)
            LogRouter.log(7, LogTag.DEFAULT.name, "copy debug_webview: $toFile", null,
                "CopyDebugWebViewTask.kt", "run", 25)
            FileUtil.copyAssets(AppGlobals.application.assets, "debug_webview/$fileName", toFile)
            LogRouter.log(7, LogTag.DEFAULT.name, "copy debug_webview success: toFile = $toFile", null,
                "CopyDebugWebViewTask.kt", "run", 27)
        }
    }
}
