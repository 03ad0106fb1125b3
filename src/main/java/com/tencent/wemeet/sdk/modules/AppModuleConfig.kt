/*
 * Supplies the "app" module's name and its router and view mappings; AppModuleRuntime hands this
 * config to ModuleRuntime.
 */
package com.tencent.wemeet.sdk.modules

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.RouterMapping
import com.tencent.wemeet.sdk.appcommon.modularization.ViewMapping

internal object AppModuleConfig : ModuleRuntime.ModuleConfig {

    override val moduleName: String = "app"

    /**
     * Both getters return singleton objects, so every read yields the same mapping instance.
     */
    override val routerMapping: RouterMapping
        get() = AppRouterMapping

    override val viewMapping: ViewMapping
        get() = AppViewMapping
}
