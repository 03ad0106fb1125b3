package com.tencent.wemeet.sdk.traffic

/**
 * The name under which the traffic statistics record a traffic scene mode of the in-meeting
 * view model.
 */
object Helper {
    fun sceneName(sceneMode: Int): String = "scene_$sceneMode"
}
