/*
 * Points ModuleRuntime.current at the calendar runtime and lets any Context navigate through its
 * router service. Extras default to a null-map Variant and flags to the default router action.
 */
package com.tencent.wemeet.module.calendar.modules

import android.content.Context
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.wmp.RouterFlags

val ModuleRuntime.Companion.current: ModuleRuntime get() = CalendarModuleRuntime

fun Context.navigateGlobally(path: String, extras: Variant.Map = Variant.NULLPTR.asMap(), flags: Int = RouterFlags.RouterActionFlag.kRouterActionFlagDefault.flag) {
    ModuleRuntime.current.getRouterService().navigate(path, extras, flags)
}
