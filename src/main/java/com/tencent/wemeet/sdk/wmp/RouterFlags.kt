/*
 * Router action flags, each a distinct bit, so several can combine into one int.
 */
package com.tencent.wemeet.sdk.wmp

object RouterFlags {
    enum class RouterActionFlag(val flag: Int) {
        kRouterActionFlagDefault(1),
        kRouterActionFlagClear(2),
        kRouterActionFlagNoHistory(4),
        kRouterActionFlagBringToFront(8),
        kRouterActionFlagDestroy(32),
        kRouterActionFlagPresentNewNavigation(256)
    }
}
