/*
 * Supplies the calendar module's name, router mapping and view mapping to the module runtime; each
 * getter returns the same singleton on every read.
 */
package com.tencent.wemeet.module.calendar.modules

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.RouterMapping
import com.tencent.wemeet.sdk.appcommon.modularization.ViewMapping

object CalendarModuleConfig : ModuleRuntime.ModuleConfig {
    override val moduleName: String
        get() = "calendar"
    override val routerMapping: RouterMapping
        get() = CalendarRouterMapping

    override val viewMapping: ViewMapping
        get() = CalendarViewMapping
}
