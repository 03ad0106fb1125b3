/*
 * Saves and restores, through an Android Bundle, which module runtimes are registered, and works
 * only in the main process. On save, it writes the registered module names minus the app module's
 * name under one key. On restore, it diffs the currently registered names against the saved list
 * and passes the diff's removed names to native initialization. Both steps are skipped while the
 * session is uninitialized.
 */
package com.tencent.wemeet.sdk.appcommon.modularization

import android.os.Bundle
import com.tencent.wemeet.sdk.WemeetSession
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.modularization.internal.ModuleRuntimeRegistry
import com.tencent.wemeet.sdk.bimap.diff
import com.tencent.wemeet.sdk.os.ProcessUtils
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

object ModuleRuntimeStateManager {
    private const val MODULE_NAME_LIST = "module_name_list"

    fun onSaveInstanceState(outState: Bundle) = runOnMainProcess {
        // Copied to a mutable list so that removing the app name below leaves the registry's own
        // names untouched.
        val moduleNameList = ModuleRuntimeRegistry.moduleNames.toMutableList()

        // Reading ModuleRuntime.app while it is unset would throw, so the save stops here; nothing
        // is written, and a later restore finds no array and does nothing.
        if (!WemeetSession.isInitialized || !ModuleRuntime.isAppModuleRuntimeSet()) {
            LogRouter.log(3, LogTag.DEFAULT.name, "error state: ${ModuleRuntime.isAppModuleRuntimeSet()}, ${WemeetSession.isInitialized}", null, "ModuleRuntimeStateManager.kt", "onSaveInstanceState", 23)
            return@runOnMainProcess
        }
        // The app module's name is never saved, so restore never passes it to native
        // initialization.
        moduleNameList.remove(ModuleRuntime.app.getModuleName())

        LogRouter.log(6, LogTag.DEFAULT.name, moduleNameList.toString(), null, "ModuleRuntimeStateManager.kt", "onSaveInstanceState", 27)
        outState.putStringArray(MODULE_NAME_LIST, moduleNameList.toTypedArray())
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle?) = runOnMainProcess {
        // A null bundle, as on a fresh start, or an uninitialized session skips the restore.
        if (savedInstanceState == null || !WemeetSession.isInitialized) {
            LogRouter.log(3, LogTag.DEFAULT.name, "$savedInstanceState, ${WemeetSession.isInitialized}", null, "ModuleRuntimeStateManager.kt", "onRestoreInstanceState", 33)
            return@runOnMainProcess
        }
        val moduleNameListFromSaveInstanceState = savedInstanceState.getStringArray(MODULE_NAME_LIST)
        if (moduleNameListFromSaveInstanceState != null) {
            LogRouter.log(6, LogTag.DEFAULT.name, "${moduleNameListFromSaveInstanceState.contentToString()}", null, "ModuleRuntimeStateManager.kt", "onRestoreInstanceState", 37)
            // 更新 module runtime 状态
            val diffResult = ModuleRuntimeRegistry.moduleNames.diff(moduleNameListFromSaveInstanceState.asList())
            LogRouter.log(6, LogTag.DEFAULT.name, "$diffResult", null, "ModuleRuntimeStateManager.kt", "onRestoreInstanceState", 40)
            nativeInitModuleRuntime(diffResult.removed.toTypedArray())
        }

    }

    /**
     * Outside the main process both callbacks return without doing anything; the lambda is
     * inlined, so its labeled return leaves only the lambda.
     */
    private inline fun runOnMainProcess(function: () -> Unit) {
        if (!ProcessUtils.isMainProcess(AppGlobals.application)) {
            LogRouter.log(6, LogTag.DEFAULT.name, "not main process, ignore", null, "ModuleRuntimeStateManager.kt", "runOnMainProcess", 46)
            return
        }
        function()
    }

    @JvmStatic
    private external fun nativeInitModuleRuntime(moduleNames: Array<String>)
}
