/*
 * Registers the calendar_event module with the modular runtime, passing on its route table and
 * view mapping as the singleton objects below.
 */
package com.tencent.wemeet.module.calendarevent.modules

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.RouterMapping
import com.tencent.wemeet.sdk.appcommon.modularization.ViewMapping

object CalendarEventModuleConfig : ModuleRuntime.ModuleConfig {
    override val moduleName: String = "calendar_event"

    override val routerMapping: RouterMapping get() = CalendarEventRouterMapping

    override val viewMapping: ViewMapping get() = CalendarEventViewMapping

}
