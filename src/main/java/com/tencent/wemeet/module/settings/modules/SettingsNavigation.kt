package com.tencent.wemeet.module.settings.modules

import android.content.Context
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.wmp.RouterFlags

/**
 * Asks the router of the settings module for [path]. Extras default to a null map and flags to
 * the default router action.
 */
fun Context.routeTo(path: String, extras: Variant.Map = Variant.NULLPTR.asMap(), flags: Int = RouterFlags.RouterActionFlag.kRouterActionFlagDefault.flag) {
    SettingsModuleRuntime.getRouterService().navigate(path, extras, flags)
}
