package com.tencent.wemeet.sdk.appcommon.modularization

import android.net.Uri
import android.os.Bundle
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.Service
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal class NavigatorService(
    private val routerMapping: RouterMapping,
    private val currentModuleName: String
) {
    /**
     * Read on every use; throws NullPointerException if no global RouterNavigator is set when a
     * push or pop arrives.
     */
    private val navigator
        get() = RouterNavigator.global!!

    private lateinit var nativeNavigatorService: Service

    @Suppress("unused", "unused_parameter")
    internal fun initNativeNavigator(nativeNavigatorService: Service) {
        // One initialization per instance: a second call throws IllegalStateException, and
        // unInitNavigatorService does not reset the field, so re-initializing also fails.
        check(!this::nativeNavigatorService.isInitialized)
        this.nativeNavigatorService = nativeNavigatorService
        // 0: navigate push
        this.nativeNavigatorService.subscribe(0, object : Service.OnEventCallback {
            override fun onEvent(params: Variant.Map) {
                LogRouter.log(
                    6,
                    LogTag.current().name,
                    "UserAction.NavigatePush navigator ${params.getString("scheme")}",
                    null,
                    "NavigatorService.kt",
                    "onEvent",
                    31
                )
                navigatorPush(params)
            }
        })
        // 1: navigate pop
        this.nativeNavigatorService.subscribe(1, object : Service.OnEventCallback {
            override fun onEvent(params: Variant.Map) {
                LogRouter.log(
                    6,
                    LogTag.current().name,
                    "UserAction.NavigatePop navigator $params",
                    null,
                    "NavigatorService.kt",
                    "onEvent",
                    37
                )
                navigatorPop(params)
            }
        })
        // 2: query the top scheme
        this.nativeNavigatorService.subscribe(
            2,
            object : Service.OnEventCallback {
                override fun onEvent(params: Variant.Map) {
                    // only the app module answers this query
                    if (currentModuleName != "app") {
                        LogRouter.log(
                            4,
                            LogTag.current().name,
                            "not app module",
                            null,
                            "NavigatorService.kt",
                            "onEvent",
                            43
                        )
                        return
                    }

                    // The answer is written into the params map the event delivered, not returned.
                    params.set("top_scheme", queryTopScheme())
                    LogRouter.log(
                        6,
                        LogTag.current().name,
                        params.toString(),
                        null,
                        "NavigatorService.kt",
                        "onEvent",
                        45
                    )
                }
            })
    }

    /**
     * With both a foreground and a paused activity recorded, reports the scheme mapped to the
     * paused activity's class; otherwise falls back to AppGlobals.currentPage.
     */
    private fun queryTopScheme(): String {
        LogRouter.log(
            6,
            LogTag.current().name,
            "top ${AppGlobals.pausedActivity}, fore: ${AppGlobals.foregroundActivity}",
            null,
            "NavigatorService.kt",
            "queryTopScheme",
            53
        )
        return if (AppGlobals.foregroundActivity != null && AppGlobals.pausedActivity != null) {
            // Read once into a local so the null check and the lookup see the same value.
            val activity = AppGlobals.pausedActivity
            if (activity != null) SchemeManager.getSchemeByActivity(activity::class.java) else ""
        } else {
            AppGlobals.currentPage
        }
    }

    /**
     * Runs func only when this instance belongs to the "app" module; any other module just logs
     * and skips it.
     */
    private fun withAppModuleRuntime(func: () -> Unit) {
        if (currentModuleName != "app") {
            LogRouter.log(
                4,
                LogTag.current().name,
                "not app module",
                null,
                "NavigatorService.kt",
                "withAppModuleRuntime",
                63
            )
            return
        }

        func()
    }

    private fun navigatorPush(params: Variant.Map) {
        // An unmapped path still yields a push, with a null class and an empty Bundle.
        val (clazz, clazzParams) = parseParams(params)
        val push = RouterNavigator.NavigatorPush(
            params.getString("scheme"),
            clazz,
            clazzParams,
            params.variant,
            params.get("router_params"),
            getPushAction(params.getInt("action"))
        )
        navigator.navigatePush(push)
    }

    /**
     * Maps the native integer onto the two push actions; any other value throws
     * IllegalArgumentException out of the event callback.
     */
    private fun getPushAction(action: Int): RouterNavigator.NavigationPushAction {
        return when (action) {
            RouterNavigator.NavigationPushAction.Push.action -> RouterNavigator.NavigationPushAction.Push
            RouterNavigator.NavigationPushAction.PushWithClosingOthers.action -> RouterNavigator.NavigationPushAction.PushWithClosingOthers
            else -> throw IllegalArgumentException("unknown params $action")
        }
    }

    private fun parseParams(params: Variant.Map): Pair<Class<*>?, Bundle> {
        val uri = Uri.parse(params.getString("scheme"))
        val path = (uri.scheme ?: "") + "://" + (uri.host ?: "") + (uri.path ?: "")
        val clazzParams = Bundle()

        val clazz = routerMapping.getTargetClass(path)
        if (clazz == null) {
            LogRouter.log(
                1,
                LogTag.current().name,
                "unknown path: $path, rawUri = ${params}, currentModule: $currentModuleName ",
                null,
                "NavigatorService.kt",
                "parseParams",
                94
            )
        }

        return Pair(clazz, clazzParams)
    }

    /**
     * Hands the whole native params map to the navigator with the decoded pop action; unknown
     * actions throw as in getPushAction.
     */
    private fun navigatorPop(params: Variant.Map) {
        navigator.navigatePop(
            RouterNavigator.NavigatorPop(
                params,
                getPopAction(params.getInt("action"))
            )
        )
    }

    private fun getPopAction(action: Int): RouterNavigator.NavigationPopAction {
        return when (action) {
            RouterNavigator.NavigationPopAction.Pop.action -> RouterNavigator.NavigationPopAction.Pop
            RouterNavigator.NavigationPopAction.PopUntil.action -> RouterNavigator.NavigationPopAction.PopUntil
            else -> throw IllegalArgumentException("unknown params $action")
        }
    }

    /**
     * Forwards params to native method 2; throws UninitializedPropertyAccessException if
     * initNativeNavigator has not run.
     */
    fun pageDidPop(params: Variant.Map) {
        // 2: page did pop
        nativeNavigatorService.call(2, params)
    }

    /**
     * Calls unsubscribeAll on the stored service; the reference stays set, so pageDidPop can still
     * reach it afterwards.
     */
    fun unInitNavigatorService() {
        this.nativeNavigatorService.unsubscribeAll()
    }
}
