package com.tencent.wemeet.sdk.appcommon.mvvm

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.ModuleRuntimeRegistry
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Which runtime builds a view's model, and of which type.
 */
class ViewModelMetadata(val type: Int, val module: Module = Module.SELF) {
    companion object {
        @JvmStatic
        fun of(type: Int, module: Module = Module.SELF) = ViewModelMetadata(type, module)
    }
}

/**
 * The module whose runtime builds a view model: the app module, or the module the view belongs to.
 */
enum class Module {
    APP, SELF
}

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
