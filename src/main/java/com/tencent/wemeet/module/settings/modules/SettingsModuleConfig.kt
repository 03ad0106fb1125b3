/*
 * Describes the settings module to ModuleRuntime: its name plus its router and view mappings.
 */
package com.tencent.wemeet.module.settings.modules

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.RouterMapping
import com.tencent.wemeet.sdk.appcommon.modularization.ViewMapping

/**
 * The settings module, named "settings" as its views' @WemeetModule says.
 */
object SettingsModuleConfig : ModuleRuntime.ModuleConfig {
    override val moduleName: String = "settings"

    /**
     * Both mappings hold empty maps, so the module resolves no routes and no layouts.
     */
    override val routerMapping: RouterMapping get() = SettingsRouterMapping

    override val viewMapping: ViewMapping get() = SettingsViewMapping
}
