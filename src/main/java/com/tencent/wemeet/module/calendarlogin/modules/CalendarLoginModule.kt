/*
 * Points this module at its own runtime: currentRuntime always returns CalendarLoginModuleRuntime,
 * and navigateGlobally hands a path to that runtime's router service, with null-pointer extras and
 * the default router flag unless the caller passes others.
 */
package com.tencent.wemeet.module.calendarlogin.modules

import android.content.Context
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.wmp.RouterFlags

fun ModuleRuntime.Companion.currentRuntime(): ModuleRuntime {
    return CalendarLoginModuleRuntime
}

fun Context.navigateGlobally(
    path: String,
    extras: Variant.Map = Variant.NULLPTR.asMap(),
    flag: Int = RouterFlags.RouterActionFlag.kRouterActionFlagDefault.flag
) {
    ModuleRuntime.currentRuntime().getRouterService().navigate(path, extras, flag)
}
