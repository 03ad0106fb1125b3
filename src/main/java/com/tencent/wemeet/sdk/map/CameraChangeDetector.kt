/*
 * Watches a TencentMap and tells one listener when the camera has come to rest, along with whether
 * a user gesture moved it. setMap attaches a camera change listener and a gesture listener. A
 * finished camera change stores the position and posts a check to the main thread, and onMapStable
 * marks the map stable and posts the same check. The check reports only when a position exists and
 * the map is stable, then clears the gesture and stable flags. release removes both listeners and
 * any pending checks.
 */
package com.tencent.wemeet.sdk.map

import android.os.Handler
import android.os.Looper
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener
import com.tencent.wemeet.sdk.util.log.LogHelper

/**
 * 探测位置变化
 */
internal class CameraChangeDetector {
    private var position: CameraPosition? = null
    private var map: TencentMap? = null

    private var listener: OnCameraChangedListener? = null

    interface OnCameraChangedListener {
        fun onCameraIdle(position: CameraPosition, moving: Boolean)
    }

    private val handler: Handler = Handler(Looper.getMainLooper())
    private var stable = false
    private var moving = false

    /**
     * This runs on the main looper. If the camera change finishes before onMapStable, its post
     * does nothing, and the later post from onMapStable delivers the report.
     */
    private val idleRunnable = Runnable {
        if (stable && position != null) {
            val p = position!!
            listener?.onCameraIdle(p, moving)
            moving = false
            // moving was just set to false, so both flags end false and the next report needs a
            // fresh onMapStable.
            stable = moving
        }
    }

    fun setMap(map: TencentMap) {
        this.map = map
        attachListeners()
    }

    fun release() {
        handler.removeCallbacksAndMessages(null)
        map?.run {
            setOnCameraChangeListener(null)
            removeTencentMapGestureListener(gestureListener)
        }
    }

    private fun attachListeners() {
        map?.run {
            setOnCameraChangeListener(cameraListener)
            addTencentMapGestureListener(gestureListener)
        }
    }

    fun moveTo(latitude: Double, longitude: Double) {
        // Clears the gesture flag so a programmatic move reports moving as false, unless a scroll,
        // fling or double tap happens before it settles.
        moving = false
        map?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(latitude, longitude)), object : TencentMap.CancelableCallback {
            override fun onCancel() {
                LogHelper.error("moveCamera onCancel", "CameraChangeDetector.kt", "onCancel", 91)
            }
            override fun onFinish() {
                LogHelper.error("moveCamera onFinish", "CameraChangeDetector.kt", "onFinish", 87)
            }
        })
    }

    private val cameraListener: TencentMap.OnCameraChangeListener by lazy {
        object : TencentMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition) {
                return
            }
            override fun onCameraChangeFinished(position: CameraPosition) {
                this@CameraChangeDetector.position = position
                // Drops every pending check, including one already posted by onMapStable, so only
                // this latest post runs.
                handler.removeCallbacksAndMessages(null)
                handler.post(idleRunnable)
            }
        }
    }

    private val gestureListener: TencentMapGestureListener by lazy {
        object : NoOpMapGestureListener() {
            override fun onScroll(distanceX: Float, distanceY: Float): Boolean {
                moving = true
                return false
            }

            override fun onFling(velocityX: Float, velocityY: Float): Boolean {
                moving = true
                return false
            }

            override fun onDoubleTap(x: Float, y: Float): Boolean {
                moving = true
                return false
            }

            override fun onMapStable() {
                stable = true
                handler.removeCallbacks(idleRunnable)
                handler.post(idleRunnable)
            }
        }
    }

    fun setOnCameraChangedListener(listener: OnCameraChangedListener) {
        this.listener = listener
    }
}
