// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): TencentMapGestureListener, touch gestures on
// the map; a method that answers true keeps the map from handling the gesture itself.
package com.tencent.tencentmap.mapsdk.maps.model;

public interface TencentMapGestureListener {
    boolean onDoubleTap(float x, float y);

    boolean onSingleTap(float x, float y);

    boolean onFling(float velocityX, float velocityY);

    boolean onScroll(float distanceX, float distanceY);

    boolean onLongPress(float x, float y);

    boolean onDown(float x, float y);

    boolean onUp(float x, float y);

    /** The map has settled after a change of its camera. */
    void onMapStable();
}
