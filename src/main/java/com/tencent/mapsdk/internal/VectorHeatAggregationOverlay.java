/*
 * Aggregation overlay object handed to callers. Each setter mirrors the value into the stored
 * options, when present, and into the data, then calls setData so the manager posts an update at
 * its next refresh. getUnit asks the manager to query the engine for the unit at a point.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.sdk.utilities.visualization.aggregation.AggregationOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.VectorHeatAggregationUnit;
import com.tencent.tencentmap.mapsdk.maps.model.VectorHeatOverlay;

public class VectorHeatAggregationOverlay extends Overlay<AggregationData> implements AggregationOverlay, VectorHeatOverlay {

    VectorHeatAggregationOverlay(AggregationOverlayManager overlayManager, AggregationData overlayData) {
        super(overlayManager, overlayData);
    }

    @Override
    public void setOpacity(float opacity) {
        if (data.options != null) {
            data.options.opacity(opacity);
        }

        data.setOpacity(opacity);
        setData(data);
    }

    @Override
    public void setVisibility(boolean visible) {
        if (data.options != null) {
            data.options.visibility(visible);
        }

        data.setVisibility(visible);
        setData(data);
    }

    @Override
    public void setZIndex(int zIndex) {
        if (data.options != null) {
            data.options.zIndex(zIndex);
        }

        data.setZIndex(zIndex);
        setData(data);
    }

    @Override
    public void setLevel(int level) {
        if (data.options != null) {
            // The options take this value as displayLevel, and the data stores the same level.
            data.options.displayLevel(level);
        }

        data.setDisplayLevel(level);
        setData(data);
    }

    @Override
    public VectorHeatAggregationUnit getUnit(LatLng latLng) {
        // Returns null until applyAdded has assigned a native handle, and for an overlay with no
        // manager.
        if (manager == null || nativeHandle == 0) {
            return null;
        }
        return ((AggregationOverlayManager) manager).queryUnit(nativeHandle, latLng);
    }
}
