/*
 * Connects a native router service to the Kotlin navigator in both directions. initNativeRouter
 * must run first: it subscribes to native events 0 and 2 and turns their maps into
 * RouterNavigation or BrowserNavigation requests for RouterNavigator.global. The path-and-params
 * navigate goes the other way, packing a map and calling the native service. Target classes are
 * looked up through RouterMapping by the URI without its query, and the query values are copied
 * into the extras.
 */
package com.tencent.wemeet.sdk.appcommon.modularization

import android.net.Uri
import android.os.Bundle
import com.tencent.wemeet.sdk.appcommon.Service
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.RouterNavigator.BrowserNavigation
import com.tencent.wemeet.sdk.appcommon.modularization.RouterNavigator.RouterNavigation
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.wmp.RouterFlags

class RouterService(private val routerMapping: RouterMapping, private val currentModuleName: String) {
    private lateinit var nativeRouterService: Service

    /**
     * Read on each use; throws NullPointerException if RouterNavigator.global has not been set.
     */
    private val navigator get() = RouterNavigator.global!!

    companion object {
        const val ROUTER_SCHEME = "router_scheme"
        const val ROUTER_PARAMS = "router_params"

        const val ROUTER_KEY_SCHEME = "scheme"

        const val ROUTER_URL="router_url"

        const val VIEW_PARAMS = "view_params"
    }

    internal fun initNativeRouter(nativeRouterService: Service) {
        // A second call fails with IllegalStateException, so subscriptions are never registered
        // twice.
        check(!::nativeRouterService.isInitialized)
        this.nativeRouterService = nativeRouterService
        // event 0: page navigation request
        nativeRouterService.subscribe(
            0,
            object : Service.OnEventCallback {
                override fun onEvent(params: Variant.Map) {
                    val tag = LogTag.DEFAULT
                    val message = "router $params"
                    LogRouter.log(6, tag.name, message, null, "RouterService.kt", "onEvent", 185)
                    navigate(params)
                }
            })

        // event 2: browser navigation request
        nativeRouterService.subscribe(
            2,
            object : Service.OnEventCallback {
                override fun onEvent(params: Variant.Map) {
                    val tag = LogTag.DEFAULT
                    val message = "router $params"
                    LogRouter.log(6, tag.name, message, null, "RouterService.kt", "onEvent", 191)
                    navigateToBrowser(params)
                }
            })
    }

    fun navigate(
        actionFlags: Int,
        path: String,
        extras: Bundle,
        intentFlags: Int = 0
    ) {
        // The returned Bundle is the same extras object, now also holding any query parameters of
        // path.
        val (target, uri) = parseUri(path, extras)
        val routerNavigation = RouterNavigation(path, target, uri, actionFlags, intentFlags)
        navigator.navigate(routerNavigation)
    }

    fun navigate(
        path: String,
        params: Variant.Map = Variant.NULLPTR.asMap(),
        actionFlags: Int = RouterFlags.RouterActionFlag.kRouterActionFlagDefault.flag
    ) {
        // The outgoing map always carries the path and flag at top level; the nested params map
        // also carries the path.
        val map = Variant.ofMap(ROUTER_SCHEME to path, "router_action_flag" to actionFlags)
        if (!params.isNullptr()) {
            // The caller's params map is modified in place before being nested.
            params.set(ROUTER_SCHEME, path)
            map.set(ROUTER_PARAMS, params)
        } else {
            map.set(ROUTER_PARAMS, Variant.ofMap(ROUTER_SCHEME to path))
        }
        // hand the route request to the native router
        nativeRouterService.call(
            4,
            map,
            null
        )
    }

    private fun navigate(params: Variant.Map) {
        val actionFlag = params.getInt("router_action_flag")
        // Prefers the router_param key, then ROUTER_PARAMS; if neither map is present an empty
        // Bundle is used.
        val data = params.getMap("router_param")?.toBundle()
            ?: params.getMap(ROUTER_PARAMS)?.toBundle()
            ?: Bundle()
        val path = params.getString(ROUTER_SCHEME)
        navigate(actionFlag, path, data)
    }

    private fun parseUri(path: String, extras: Bundle): Pair<Class<*>?, Bundle> {
        val uri = Uri.parse(path)
        val scheme = ((uri.scheme ?: "") + "://" + (uri.host ?: "") + (uri.path ?: ""))
        val target = routerMapping.getTargetClass(scheme)
        // With no target, the extras are returned without query values and the null target is
        // still passed on to the navigator.
        if (target == null) {
            val tag = LogTag.DEFAULT
            val message = "unknown path: $scheme, rawUri = $path, currentModule: $currentModuleName"
            LogRouter.log(4, tag.name, message, null, "RouterService.kt", "parseUri", 244)
        }
        else {
            for (key in uri.queryParameterNames) {
                uri.getQueryParameter(key)?.let { extras.putString(key, it) }
            }
        }
        return Pair(target, extras)
    }

    private fun navigateToBrowser(params: Variant.Map){
        // A missing or empty router_url is logged and no navigation happens.
        if (!params.has(ROUTER_URL) || params.getString(ROUTER_URL).isEmpty()){
            val tag = LogTag.DEFAULT
            val message = "router to browser,but url is not valid, param = $params"
            LogRouter.log(1, tag.name, message, null, "RouterService.kt", "navigateToBrowser", 258)
            return
        }
        val data = BrowserNavigation(
            params.getString(ROUTER_URL),
            params.getBoolean("use_inner_webview"),
            params.getBoolean("add_new_task_flag")
        )
        navigator.navigate(data)
    }

    fun unInitRouterService(){
        // Requires initNativeRouter to have run, since the lateinit property is read here.
        nativeRouterService.unsubscribeAll()
    }
}
