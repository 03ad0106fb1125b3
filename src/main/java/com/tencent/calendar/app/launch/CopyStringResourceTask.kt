/*
 * Passes startup configuration to the native layer, then copies string resources once per app
 * version. The parameter map is built from debug settings, module directory paths and the resolved
 * locale, and it is built and sent on every run. Only the copy is gated by the version stored
 * under app_string_version, and the marker is written once copyStringResources has been called. A
 * failed commit is only logged.
 */
package com.tencent.calendar.app.launch

import androidx.preference.PreferenceManager
import com.tencent.wemeet.module.storage.ModuleDirectories
import com.tencent.wemeet.sdk.AppInitializer.NativeBridge
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.base.LocaleManager
import com.tencent.wemeet.sdk.debugSettings
import com.tencent.wemeet.sdk.task.LaunchTask
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.wmp.PlatformExt

/**
 * @description 拷贝common
 */
class CopyStringResourceTask(name: String = "CopyStringResourceTask") : LaunchTask(name) {

    private val versionKey = "app_string_version"

    private val preferences = PreferenceManager.getDefaultSharedPreferences(AppGlobals.application)

    override fun run() {
        // The value type Any is non-null, so each nullable debug string is turned into an empty
        // string with the elvis operator before it is stored.
        val params = HashMap<String, Any>()
        val context = AppGlobals.application
        val debugSettings = context.debugSettings()
        // 设置参数
        params["set_debug_mode"] = debugSettings.getBoolean("enable_debug_server", false)
        params["set_appid"] = debugSettings.getString("server_appid", "") ?: ""
        params["data_realtime_report"] = debugSettings.getBoolean("data_realtime_report", false)
        params["mock_config"] = debugSettings.getBoolean("mock_config", false)
        params["data_directory"] = ModuleDirectories.getModuleDirectoryPath(context, 0)
        params["storage_directory"] = ModuleDirectories.getModuleDirectoryPath(context, 1)
        params["temp_directory"] = ModuleDirectories.getModuleDirectoryPath(context, 2)
        params["domain"] = debugSettings.getString("domain", "") ?: ""
        params["string_res_path"] = ModuleDirectories.getModuleDirectoryPath(context, 3)
        params["color_res_path"] = ModuleDirectories.getModuleDirectoryPath(context, 4)
        params["resource_directory"] = ModuleDirectories.getModuleDirectoryPath(context, 6)
        params["language"] = LocaleManager.resolveLocaleKey()

        // This call comes before the version check, so the native side receives these values even
        // when no copy is needed.
        NativeBridge.putExtraParams(params)
        LogRouter.log(6, LogTag.DEFAULT.name, "params ${params}", null, "CopyStringResourceTask.kt", "run", 38)

        LogRouter.log(6, LogTag.DEFAULT.name, "copyAppCommonStringResource", null,
            "CopyStringResourceTask.kt", "run", 39)
        val version = "${PlatformExt.getAppVersion()}_${BuildVariant.versionCode}"
        // The copy runs whenever the stored marker differs from the current one, for example after
        // an update from "3.1.0_310" to "3.2.0_320".
        if (preferences.getString(versionKey, "") != version) {
            // This targets the same directory that was passed above as resource_directory.
            NativeBridge.copyStringResources(
                AppGlobals.application,
                ModuleDirectories.getModuleDirectoryPath(context, 6)
            )
            if (!preferences.edit().putString(versionKey, version).commit()) {
                LogRouter.log(3, LogTag.DEFAULT.name, "refresh version_code failed", null,
                    "CopyStringResourceTask.kt", "run", 49)
            }
        }
    }
}
