/*
 * Lets module code reach its own runtime and open routed pages from any Context.
 */
package com.tencent.wemeet.module.calendarevent.modules

import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.wmp.RouterFlags

fun ModuleRuntime.Companion.current(): ModuleRuntime = CalendarEventModuleRuntime

/**
 * The receiver is unused; the runtime's router service navigates, always with the default action
 * flag.
 */
fun Context.navigate(path: String, extras: Bundle = Bundle(), flags: Int = 0) {
    ModuleRuntime.current().getRouterService().navigate(RouterFlags.RouterActionFlag.kRouterActionFlagDefault.flag, path, extras, flags)
}
