package com.tencent.wemeet.sdk.traffic

import android.net.TrafficStats
import android.os.Process
import com.tencent.wemeet.sdk.util.log.LogRouter

/**
 * Logs the network bytes this app used in each scene (the app's screen, the meeting, a meeting's
 * traffic scene), from the system's per-uid counters.
 */
object TrafficStatistics {
    private var scene = ""
    private var sceneStartBytes = 0L

    private fun totalBytes(): Long {
        val uid = Process.myUid()
        val rx = TrafficStats.getUidRxBytes(uid)
        val tx = TrafficStats.getUidTxBytes(uid)
        // UNSUPPORTED (-1) where the device keeps no counters.
        return (if (rx > 0) rx else 0) + (if (tx > 0) tx else 0)
    }

    /** Starts counting for [newScene], logging what the previous scene used. */
    fun setScene(newScene: String) {
        val now = totalBytes()
        if (scene.isNotEmpty()) {
            LogRouter.log(6, "Traffic", "scene $scene used ${now - sceneStartBytes} bytes", null, "TrafficStatistics.kt", "setScene", 0)
        }
        scene = newScene
        sceneStartBytes = now
    }

    fun onSceneChanged(oldScene: String, newScene: String) {
        LogRouter.log(6, "Traffic", "scene changed $oldScene -> $newScene", null, "TrafficStatistics.kt", "onSceneChanged", 0)
        setScene(newScene)
    }
}
