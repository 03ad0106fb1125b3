/*
 * Copies router files into a module directory through NativeBridge once per app version. The
 * result is recorded under its own preference key, so it is tracked apart from the other copy
 * tasks. The marker, the app version joined to versionCode, is stored only when copyRouterAssets
 * reports a complete copy; otherwise the next cold start copies again.
 */
package com.tencent.calendar.app.launch

import androidx.preference.PreferenceManager
import com.tencent.wemeet.module.storage.ModuleDirectories
import com.tencent.wemeet.sdk.AppInitializer.NativeBridge
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.task.LaunchTask
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.wmp.PlatformExt

/**
 * @description 拷贝路由文件
 */
class CopyRouterTask(name: String = "CopyRouterTask") : LaunchTask(name) {
    /**
     * This key differs from CopyRawTask's app_version, so each copy is versioned independently.
     */
    private val versionKey = "app_router_version"
    private val preferences = PreferenceManager.getDefaultSharedPreferences(AppGlobals.application)

    override fun run() {
        val context = AppGlobals.application
        val version = "${PlatformExt.getAppVersion()}_${BuildVariant.versionCode}"
        if (preferences.getString(versionKey, "") == version) {
            return
        }
        val fileDir = ModuleDirectories.getModuleDirectory(context, 7)
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        // Returns whether every router file was copied. A false result leaves the stored marker
        // unchanged.
        val complete = NativeBridge.copyRouterAssets(context, fileDir)
        LogRouter.log(6, LogTag.DEFAULT.name, "copy Router task complete $complete", null,
            "CopyRouterTask.kt", "run", 30)
        if (!complete) {
            // 拷贝文件未全部完成
            // 下次冷启动会重新拷贝
            LogRouter.log(1, LogTag.DEFAULT.name, "copy not complete", null, "CopyRouterTask.kt", "run", 32)
            return
        }
        // 全部完成marked
        if (!preferences.edit().putString(versionKey, version).commit()) {
            // 失败打印日志
            LogRouter.log(3, LogTag.DEFAULT.name, "refresh version_code failed", null,
                "CopyRouterTask.kt", "run", 37)
        }
    }
}
