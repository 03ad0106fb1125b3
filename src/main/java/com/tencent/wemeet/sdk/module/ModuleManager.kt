/*
 * Abstract registry of module entries keyed by name, with a primary instance and a fallback
 * instance set through the companion. Listeners registered on an instance receive every state
 * change and progress report that subclasses send through the notify methods. Subclasses supply
 * key resolution, update handling and the callback for loaded modules.
 */
package com.tencent.wemeet.sdk.module

import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

abstract class ModuleManager {

    companion object {
        private var instance: ModuleManager? = null
        private var fallbackInstance: ModuleManager? = null

        fun setInstance(instance: ModuleManager) {
            this.instance = instance
        }

        fun getInstance(): ModuleManager {
            // Throws NullPointerException if setInstance has not been called yet.
            // getFallbackInstance behaves the same way when no fallback has been set.
            return instance!!
        }

        fun setFallbackInstance(instance: ModuleManager) {
            fallbackInstance = instance
        }

        fun getFallbackInstance(): ModuleManager {
            return fallbackInstance!!
        }
    }

    /**
     * Keyed by the listener's hashCode. Two distinct listeners with equal hash codes therefore
     * count as duplicates, and the second one is dropped.
     */
    private val stateListeners = HashMap<Int, ModuleStateListener>()
    protected val moduleInfos = HashMap<String, ModuleEntry>()

    fun getModuleInfoMap(): HashMap<String, ModuleEntry> {
        // Returns the live map, not a copy, so changes made by callers affect this manager.
        return moduleInfos
    }

    open fun registerStateListener(listener: ModuleStateListener) {
        if (stateListeners.containsKey(listener.hashCode())) {
            LogRouter.log(
                3, LogTag.DEFAULT.name, "Duplicate registration ", null,
                "ModuleManager.kt", "registerStateListener", 14
            )
            return
        }
        stateListeners[listener.hashCode()] = listener
    }

    protected fun notifyModuleState(
        moduleName: String,
        state: Int,
        errorCode: Int,
        httpCode: Int,
        msg: String
    ) {
        for (entry in stateListeners.entries) {
            entry.value.onModuleStateChanged(moduleName, state, errorCode, httpCode, msg)
        }
    }

    protected fun notifyModuleProgress(moduleName: String, downloaded: Int, total: Int) {
        for (entry in stateListeners.entries) {
            entry.value.onModuleProgress(moduleName, downloaded, total)
        }
    }

    fun updateModuleState(name: String, version: Int) {
        // Only an existing entry is replaced. The new ModuleEntry keeps the metadata and file and
        // takes the new version. Unknown names are ignored.
        if (moduleInfos.containsKey(name)) {
            val moduleInfo = moduleInfos[name]
            if (moduleInfo != null) {
                moduleInfos[name] = ModuleEntry(moduleInfo.metaData, version, moduleInfo.file)
            }
        }
    }

    abstract fun resolveModuleKey(name: String, moduleName: String, moduleKey: String): String
    abstract fun handleModuleUpdate(name: String, moduleName: String)
    abstract fun onModulesLoaded(modules: List<ModuleMetaData>)
}
