/*
 * Routes module load requests to one of two ModuleManager instances. Names found in the fallback
 * instance's module info map go to the fallback instance, and all other names go to the default
 * instance. It also exposes a runtime lookup through ModuleClassloaderProvider and a replaceable
 * failure handler.
 */
package com.tencent.wemeet.module.loader

import com.tencent.wemeet.sdk.module.ModuleClassloaderProvider
import com.tencent.wemeet.sdk.module.ModuleManager

/**
 * 模块加载API
 */
object ModuleLoadApi {

    interface LibraryLoadFailureHandler

    /**
     * Volatile so a handler set on one thread is seen by other threads; the default is an empty
     * implementation.
     */
    @Volatile
    var libraryLoadFailureHandler: LibraryLoadFailureHandler = object : LibraryLoadFailureHandler {}

    fun load(name: String, path: String) {
        if (isDynamicModule(name)) {
            ModuleManager.getFallbackInstance().handleModuleUpdate(name, path)
        } else {
            ModuleManager.getInstance().handleModuleUpdate(name, path)
        }
    }

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class)
    fun getRuntime(name: String, className: String): Any? =
        ModuleClassloaderProvider.getRuntime(name, className)

    private fun isDynamicModule(moduleName: String): Boolean {
        return moduleName in ModuleManager.getFallbackInstance().getModuleInfoMap()
    }

}
