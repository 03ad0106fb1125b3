// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): GroundOverlay, an image laid on the map.
package com.tencent.tencentmap.mapsdk.maps.model;

public interface GroundOverlay {
    void setBitmap(BitmapDescriptor descriptor);

    void setLatLongBounds(LatLngBounds bounds);

    void setPosition(LatLng position);

    void setZoom(float zoom);

    void setAnchor(float anchorU, float anchorV);

    void setAlpha(float alpha);

    void setVisibility(boolean visibility);

    void setZindex(int zIndex);

    void setLevel(int level);
}
