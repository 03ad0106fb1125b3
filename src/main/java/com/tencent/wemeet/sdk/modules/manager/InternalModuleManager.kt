/*
 * Loads modules bundled with the app through an InternalModuleLoader and reports the outcome
 * through the base ModuleManager notifications. Modules reported as loaded are only recorded in
 * moduleInfos. Loading happens later, one module per handleModuleUpdate call, and only for names
 * recorded beforehand.
 */
package com.tencent.wemeet.sdk.modules.manager

import com.tencent.wemeet.module.loader.InternalModuleLoader
import com.tencent.wemeet.sdk.library.LibraryLoader
import com.tencent.wemeet.sdk.module.ExceptionHandlerHolder
import com.tencent.wemeet.sdk.module.ModuleEntry
import com.tencent.wemeet.sdk.module.ModuleManager
import com.tencent.wemeet.sdk.module.ModuleMetaData
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal class InternalModuleManager : ModuleManager() {

    /**
     * The loader receives a lambda that returns LibraryLoader.getInstance(), not the instance
     * itself.
     */
    private val loader: InternalModuleLoader = InternalModuleLoader { LibraryLoader.getInstance() }

    override fun onModulesLoaded(modules: List<ModuleMetaData>) {
        for (module in modules) {
            // Entries are stored with value 20 and no destination path; a repeated name replaces
            // its earlier entry.
            moduleInfos[module.moduleName] = ModuleEntry(module, 20)
        }
    }

    /**
     * Keys are not resolved here: every call logs and returns an empty string.
     */
    override fun resolveModuleKey(path: String, name: String, version: String): String {
        LogRouter.log(1, LogTag.DEFAULT.name, "unexpected call, in internalModuleManager , name = $name", null, "InternalModuleManagerImpl.kt", "install", 23)
        return ""
    }

    override fun handleModuleUpdate(name: String, path: String) {
        LogRouter.log(6, LogTag.DEFAULT.name, "load module ===> $name", null, "InternalModuleManagerImpl.kt", "startLoad", 28)
        if (!moduleInfos.containsKey(name)) {
            // An unregistered name is reported with state 30 and never reaches the loader.
            notifyModuleState(name, 30, 0, 0, "Module[$name] loader info not register.")
            LogRouter.log(1, LogTag.DEFAULT.name, "Module[$name] loader info not register.", null, "InternalModuleManagerImpl.kt", "startLoad", 32)
        } else {
            val entry = moduleInfos[name]!!
            // A version of 70 is only logged, and loading continues.
            if (entry.version == 70) {
                LogRouter.log(1, LogTag.DEFAULT.name, "unexpected call", null, "InternalModuleManagerImpl.kt", "startLoad", 36)
            }
            var resultDesc = "load $name suc"
            try {
                // Progress 30 is reported before the load is attempted.
                notifyModuleProgress(name, 30, loader.getPriority())
                if (loader.loadModule(name, path)) {
                    LogRouter.log(6, LogTag.DEFAULT.name, "Module $name loaded.", null, "InternalModuleManagerImpl.kt", "startLoad", 44)
                } else {
                    resultDesc = "Module $name load failed!"
                    LogRouter.log(4, LogTag.DEFAULT.name, "Module $name load failed!", null, "InternalModuleManagerImpl.kt", "startLoad", 46)
                }
            } catch (throwable: Throwable) {
                // Any throwable, errors included, goes to the shared handler and is not rethrown;
                // its message becomes the result text.
                ExceptionHandlerHolder.getHandler().handle(throwable)
                resultDesc = throwable.message ?: "load $name exception"
            } finally {
                // The finally block reports a final state after success, after failure and after
                // an exception. It uses the loader's own progress and priority rather than fixed
                // values.
                notifyModuleState(name, loader.getProgress(), loader.getPriority(), 0, resultDesc)
            }
        }
    }
}
