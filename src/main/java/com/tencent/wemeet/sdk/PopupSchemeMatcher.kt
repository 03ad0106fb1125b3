/*
 * Acts as a predicate over activities. It is true only when the activity is an MVVMLifecycleOwner
 * whose navigator context names the given scheme, either at top level or inside a router_params
 * map.
 */
package com.tencent.wemeet.sdk

import android.app.Activity
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycleOwner

// 辅助类，用于匹配当前页面的 scheme
class PopupSchemeMatcher(private val scheme: String) : (Activity) -> Boolean {

    override fun invoke(activity: Activity): Boolean = matchesScheme(activity)

    fun matchesScheme(activity: Activity): Boolean {
        var result = ""
        if (activity is MVVMLifecycleOwner) {
            val map = activity.navigatorContext.asMap()
            // A top-level scheme always wins. For example, {router_params: {scheme: "x"}} with no
            // top-level scheme yields "x".
            result = when {
                // 优先直接获取 scheme
                map.has("scheme") -> map.getString("scheme")

                // 若能获取到 router_params，就从中获取 scheme
                map.has("router_params") && map.get("router_params").type() == 8 -> {
                    val routerParams = map.getMap("router_params")
                    if (routerParams?.has("scheme") == true) map.getMap("router_params")!!
                        .getString("scheme")
                    else ""
                }
                else -> ""
            }
        }
        // A missing or empty scheme never matches, even when the matcher itself was built with an
        // empty string.
        return if (result.isNotEmpty()) result == scheme else false
    }
}
