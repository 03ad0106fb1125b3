/*
 * Adds checks on top of Tinker's default patch check: a MemoryChecker.checkSpace call, a limit on
 * recorded attempts per patch MD5, and a readable package meta. Each later check runs only while
 * returnCode is still 0, so the first failure's code is the one returned. Every call reports pass
 * or fail to HotPatchReportRegistry.
 */
package com.tencent.wemeet.sdk.tinker.load

import android.app.ActivityManager
import android.content.Context
import com.tencent.tinker.lib.listener.DefaultPatchListener
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.util.MemoryChecker
import java.io.File

internal class TinkerPatchListener(context: Context) : DefaultPatchListener(context) {

    /**
     * Reads the ActivityManager memory class, the per-app heap limit in megabytes, once at
     * construction; it is then passed to the space check together with MAX_MEMORY.
     */
    private val memoryClass: Int =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).memoryClass

    init {
        LogRouter.log(6, LogTag.defaultTag().name, "Tinker.SamplePatchListener application maxMemory:$memoryClass", null, "WemeetPatchListener.kt", "<init>", 93)
    }

    override fun patchCheck(path: String, patchMd5: String): Int {
        val patchFile = File(path)
        LogRouter.log(6, LogTag.defaultTag().name, "Tinker.SamplePatchListener, receive a patch file: path, file size: ${SharePatchFileUtil.getFileOrDirectorySize(patchFile)}", null, "WemeetPatchListener.kt", "patchCheck", 48)

        var returnCode =  super.patchCheck(path, patchMd5)
        if (returnCode == 0) {
            returnCode = MemoryChecker.checkSpace(
                MAX_MEMORY,
                memoryClass
            )
        }

        // 该补丁在 tinker_share_config 中记录的次数达到 3 次后不再应用
        if (returnCode == 0 && context.getSharedPreferences("tinker_share_config", Context.MODE_MULTI_PROCESS).getInt(patchMd5, 0) >= 3) {
            returnCode = -23
        }
        if (returnCode == 0) {
            // Meta that cannot be read fails with -24. Otherwise the platform property is only
            // logged, never compared.
            val properties = ShareTinkerInternals.fastGetPatchPackageMeta(patchFile)
            if (properties == null) {
                returnCode = -24
            } else {
                val platform = properties.getProperty("platform")
                LogRouter.log(6, LogTag.defaultTag().name, "Tinker.SamplePatchListener, get platform:${platform}", null, "WemeetPatchListener.kt", "patchCheck", 73)
            }
        }
        // Runs for every patch, whichever check failed.
        HotPatchReportRegistry.reportPatchCheck(returnCode == 0)
        return returnCode
    }

    companion object {
        /**
         * 补丁检查时使用的内存阈值，60 MB
         */
        private const val MAX_MEMORY = (60 * 1024 * 1024).toLong()
    }

}
