/*
 * Describes the module to ModuleRuntime under the name "calendar_login" and points it at this
 * module's router and view mappings; each getter returns the same singleton object on every read.
 */
package com.tencent.wemeet.module.calendarlogin.modules

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.RouterMapping
import com.tencent.wemeet.sdk.appcommon.modularization.ViewMapping

object CalendarLoginModuleConfig : ModuleRuntime.ModuleConfig {
    override val moduleName: String
    get() = "calendar_login"
    override val routerMapping: RouterMapping
    get() = CalendarLoginRouterMapping
    override val viewMapping: ViewMapping
    get() = CalendarLoginViewMapping
}
