/*
 * Installs the image loading engine on DelegatingImageLoader, choosing Outcome.Success or
 * Outcome.Failure from isGlideEnabled.
 */
package com.tencent.calendar.app.launch

import com.tencent.wemeet.sdk.task.LaunchTask
import com.tencent.wemeet.sdk.util.DelegatingImageLoader
import com.tencent.wemeet.sdk.util.Outcome
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * @description 初始化ImageEngine
 */
class ImageEngineTask(name: String = "ImageEngineTask") : LaunchTask(name) {

    override fun run() {
        LogRouter.log(6, LogTag.DEFAULT.name, "enable_glide ${isGlideEnabled}", null, "ImageEngineTask.kt", "run", 19)
        // Because isGlideEnabled returns true, the engine is created with Outcome.Success.
        DelegatingImageLoader.engine =
            if (isGlideEnabled) {
                DelegatingImageLoader.createEngine(Outcome.Success)
            } else {
                DelegatingImageLoader.createEngine(Outcome.Failure)
            }
    }

    // 默认开启Glide
    private val isGlideEnabled: Boolean
        get() {
            // This fixed value is the only switch that selects the Outcome.Failure engine when
            // changed.
            return true
        }
}
