package com.tencent.wemeet.sdk.util

import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps account of resources that must be closed; one collected while still open is logged as a
 * leak.
 */
object ResourceMonitor {
    interface ResourceTracker {
        val resourceId: Int
    }

    private val openResources = ConcurrentHashMap<Int, String>()

    fun onOpen(tracker: ResourceTracker) {
        openResources[tracker.resourceId] = tracker.javaClass.name
    }

    fun onClose(tracker: ResourceTracker) {
        openResources.remove(tracker.resourceId)
    }

    fun onFinalize(tracker: ResourceTracker) {
        openResources.remove(tracker.resourceId)?.let {
            LogRouter.log(3, LogTag.DEFAULT.name, "resource leaked: $it#${tracker.resourceId}", null, "ResourceMonitor.kt", "onFinalize", 0)
        }
    }
}
