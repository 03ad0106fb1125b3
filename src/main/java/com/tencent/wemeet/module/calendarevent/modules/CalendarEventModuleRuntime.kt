/*
 * Provides the module's runtime singleton, built from CalendarEventModuleConfig.
 */
package com.tencent.wemeet.module.calendarevent.modules

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime

object CalendarEventModuleRuntime : ModuleRuntime(CalendarEventModuleConfig)
