/*
 * Binds the shared module runtime to the calendar module's configuration singleton.
 */
package com.tencent.wemeet.module.calendar.modules

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime

object CalendarModuleRuntime : ModuleRuntime(CalendarModuleConfig) {
}
