/*
 * Sets up module loading. Both reporter classes forward events to Statistics.statSticky, and one
 * LoadStatistics is registered as state listener on the main and fallback module managers. The
 * managers then receive their module lists from ModuleConfigs, and the native bridge gets the
 * module directories. run reads the manager instances that LaunchManager installs before the graph
 * starts.
 */
package com.tencent.calendar.app.launch

import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.module.EventDispatcher
import com.tencent.wemeet.sdk.module.ModuleDirectory
import com.tencent.wemeet.sdk.module.ModuleEventListener
import com.tencent.wemeet.sdk.module.ModuleManager
import com.tencent.wemeet.sdk.modules.EventReporter
import com.tencent.wemeet.sdk.modules.LoadStatistics
import com.tencent.wemeet.sdk.startup.LaunchTask
import com.tencent.wemeet.sdk.AppInitializer

class ModuleInstallTask : LaunchTask("ModuleInstall", false) {
    class ModuleSdkEventReporter : EventReporter {
        override fun report(eventKey: String, params: Map<String, String>) {
            Statistics.statSticky(eventKey, params)
        }
    }

    class ModuleEventReporter : ModuleEventListener {
        override fun onEvent(eventKey: String, params: Map<String, String>) {
            Statistics.statSticky(eventKey, params)
        }
    }

    override fun run() {
        val loadStatistics = LoadStatistics(ModuleSdkEventReporter())
        EventDispatcher.setSink(ModuleEventReporter())
        // The same LoadStatistics instance listens to both managers, so load events from either
        // reach one reporter.
        ModuleManager.getInstance().registerStateListener(loadStatistics)
        ModuleManager.getFallbackInstance().registerStateListener(loadStatistics)
        ModuleManager.getInstance().onModulesLoaded(ModuleConfigs.getModules())
        ModuleManager.getFallbackInstance().onModulesLoaded(ModuleConfigs.getEmptyModules())
        // Resolves the dynamic modules path for the application through ModuleDirectory; the
        // native config pairs it with the relative directory name modules.
        val dynamicModule = ModuleDirectory.getModuleBasePath(
            AppGlobals.getApplication(),
            8
        )
        AppInitializer.NativeBridge.setModuleConfig(
            mapOf(
                "modules_directory" to "modules",
                "dynamic_modules_directory" to dynamicModule
            )
        )
    }
}
