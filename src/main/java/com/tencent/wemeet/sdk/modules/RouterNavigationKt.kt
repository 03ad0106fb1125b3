/*
 * Adds two Context shortcuts that route a path through the router service of the app module
 * runtime, which the current property always returns. navigate sends a Bundle and request code
 * with the default action flag, while navigateGlobally sends a Variant map and a chosen action.
 */
package com.tencent.wemeet.sdk.modules

import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.wmp.RouterFlags

val ModuleRuntime.Companion.current: ModuleRuntime get() = AppModuleRuntime

fun Context.navigate(path: String, extras: Bundle = Bundle(), requestCode: Int = 0) {
    ModuleRuntime.current.getRouterService().navigate(
        RouterFlags.RouterActionFlag.kRouterActionFlagDefault.flag, path, extras, requestCode
    )
}

fun Context.navigateGlobally(
    path: String, extras: Variant.Map = Variant.NULLPTR.asMap(),
    action: Int = RouterFlags.RouterActionFlag.kRouterActionFlagDefault.flag
) {
    ModuleRuntime.current.getRouterService().navigate(path, extras, action)
}
