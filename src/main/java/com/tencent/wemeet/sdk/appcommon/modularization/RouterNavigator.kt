/*
 * Declares the routing contract: request objects for plain, push, pop and browser navigation, each
 * handed to the matching navigate method of whichever implementation is stored in global.
 */
package com.tencent.wemeet.sdk.appcommon.modularization

import android.os.Bundle
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * 统一路由
 */
interface RouterNavigator {
    data class RouterNavigation(
        val path: String,
        val target: Class<*>?,
        val extras: Bundle,
        var actionFlags: Int,
        val intentFlags: Int = 0,
    ) {
        /**
         * Writes path into extras under ROUTER_SCHEME, so the Bundle passed in is changed and the
         * receiver can read the path back from extras.
         */
        init {
            extras.putString(RouterService.ROUTER_SCHEME, path)
        }
    }

    fun navigate(routerNavigation: RouterNavigation)

    companion object {
        // Process-wide navigator that RouterService reads on every navigation; it stays null until
        // some code assigns it.
        var global: RouterNavigator? = null
    }

    enum class NavigationPushAction(val action: Int) {
        Push(0),
        PushWithClosingOthers(1)
    }

    data class NavigatorPush(
        val path: String,
        val target: Class<*>?,
        val extras: Bundle,
        val navigatorContext: Variant,
        val routerParams: Variant,
        val pushAction: NavigationPushAction
    ) {
        init {
            extras.putString(RouterService.ROUTER_SCHEME, path)
        }
    }

    fun navigatePush(push: NavigatorPush)

    enum class NavigationPopAction(val action: Int) {
        Pop(0),
        PopUntil(1)
    }

    data class NavigatorPop(
        val params: Variant.Map,
        val popAction: NavigationPopAction
    )

    fun navigatePop(pop: NavigatorPop)

    data class BrowserNavigation(
        val url: String,
        val useInnerWebView: Boolean,
        val newTask: Boolean
    )

    fun navigate(navigation: BrowserNavigation)
}
