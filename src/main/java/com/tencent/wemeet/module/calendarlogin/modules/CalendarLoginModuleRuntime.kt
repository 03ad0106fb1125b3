/*
 * Creates the module's single runtime from CalendarLoginModuleConfig.
 */
package com.tencent.wemeet.module.calendarlogin.modules

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime

object CalendarLoginModuleRuntime : ModuleRuntime(CalendarLoginModuleConfig)
