// Stand-in for the Tencent map SDK (com.tencent.map.lib.models): GroundOverlayInfo, what the map engine gets of a
// ground overlay (image, bounds, alpha, visibility, level, z order).
package com.tencent.map.lib.models;

import android.graphics.Bitmap;

import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public class GroundOverlayInfo {
    protected Bitmap mBitmap;
    protected int mBitmapWidth;
    protected int mBitmapHeight;
    protected LatLngBounds mLatLngBounds;
    protected float mAlpha = 1f;
    protected boolean mVisibility = true;
    protected int mLevel;
    protected int mZIndex;

    public GroundOverlayInfo() {
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (bitmap != null) {
            mBitmapWidth = bitmap.getWidth();
            mBitmapHeight = bitmap.getHeight();
        }
    }

    public void setLatLngBounds(LatLngBounds bounds) {
        mLatLngBounds = bounds;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public void setVisibility(boolean visibility) {
        mVisibility = visibility;
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
    }

    public void setLevel(int level) {
        mLevel = level;
    }
}
