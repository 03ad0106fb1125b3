// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): VectorHeatOverlay, a heat map overlay.
package com.tencent.tencentmap.mapsdk.maps.model;

public interface VectorHeatOverlay {
    void setOpacity(float opacity);

    void setVisibility(boolean visible);

    void setZIndex(int zIndex);

    void setLevel(int level);

    /** The cell that holds latLng, or null. */
    VectorHeatAggregationUnit getUnit(LatLng latLng);
}
