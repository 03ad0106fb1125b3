/*
 * Gives TencentMapGestureListener a do-nothing base: each override here ignores the event, and the
 * Boolean ones return false, so open subclasses override only the gestures they need.
 */
package com.tencent.wemeet.sdk.map

import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener

open class NoOpMapGestureListener : TencentMapGestureListener {
    override fun onMapStable() = Unit
    override fun onDown(x: Float, y: Float): Boolean = false
    override fun onUp(x: Float, y: Float): Boolean = false
    override fun onSingleTap(x: Float, y: Float): Boolean = false
    override fun onDoubleTap(x: Float, y: Float): Boolean = false
    override fun onScroll(x: Float, y: Float): Boolean = false
    override fun onFling(x: Float, y: Float): Boolean = false
    override fun onLongPress(x: Float, y: Float): Boolean = false
}
