package com.tencent.wemeet.sdk.appcommon.mvvm

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.ModuleRuntimeRegistry
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * APP maps to the app-wide runtime. SELF resolves the module that owns the view's class and throws
 * if no runtime is registered for it.
 */
internal fun Module.getRuntime(view: Any): ModuleRuntime {
    return when (this) {
        Module.APP -> ModuleRuntime.app
        Module.SELF -> {
            ModuleRuntimeRegistry.getOrThrow(WemeetModule.getModuleName(view::class.java))
        }
    }
}
