/*
 * Tracks whether the app-common layer has loaded, as a flag that flips once. register() subscribes
 * to the bus. Because the subscription is sticky, an AppCommonLoadedEvent posted earlier is
 * delivered at once on the main thread; the handler sets the flag and unsubscribes.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object WemeetSession {
    val isInitialized: Boolean
        get() {
            return initialized
        }

    private var initialized = false

    fun register() {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAppCommonLoadedEvent(event: AppCommonLoadedEvent) {
        LogRouter.log(6, LogTag.DEFAULT.name, "onAppCommonLoadedEvent $event", null, "WemeetSession.kt", "onAppCommonLoadedEvent", 27)
        initialized = true
        EventBus.getDefault().unregister(this)
    }
}
