// Stand-in for an engine class of the Tencent map SDK (com.tencent.mapsdk.internal) that the in-tree files of this
// package use; HeatmapOverlay, a heat map on the map.
package com.tencent.mapsdk.internal;

public class HeatmapOverlay extends Overlay<HeatmapData> {
    HeatmapOverlay(HeatmapOverlayManager manager, HeatmapData data) {
        super(manager, data);
    }
}
