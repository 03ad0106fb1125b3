/*
 * Loads a built-in module's native library through a LibraryLoader factory, moving the reported
 * progress from 60 to 70 around the load.
 */
package com.tencent.wemeet.module.loader

import com.tencent.wemeet.sdk.library.LibraryLoader
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * 内置模块加载器
 */
class InternalModuleLoader(private val libLoader: () -> LibraryLoader) {
    private var progress: Int = 60

    fun getPriority() = 2

    fun getProgress() = progress

    fun loadModule(moduleName: String, path: String): Boolean {
        LogRouter.log(6, LogTag.DEFAULT.name, "load internal module lib: $moduleName", null,
            "InternalModuleLoader.kt", "load", 13)
        progress = 60
        // The library name is the module name plus a _module suffix, e.g. "chat" becomes
        // "chat_module"; the factory is called again on each load.
        libLoader().loadLibrary("${moduleName}_module")
        progress = 70
        // Returns true whenever loadLibrary returns; if it throws, the exception propagates and
        // progress stays at 60.
        return true
    }
}
