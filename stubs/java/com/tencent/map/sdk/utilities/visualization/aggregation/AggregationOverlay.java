// Stand-in for the Tencent map SDK's visualisation utilities (com.tencent.map.sdk.utilities): AggregationOverlay, an
// overlay that aggregates points into cells.
package com.tencent.map.sdk.utilities.visualization.aggregation;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.VectorHeatAggregationUnit;

public interface AggregationOverlay {
    void setOpacity(float opacity);

    void setVisibility(boolean visible);

    void setZIndex(int zIndex);

    void setLevel(int level);

    VectorHeatAggregationUnit getUnit(LatLng latLng);
}
