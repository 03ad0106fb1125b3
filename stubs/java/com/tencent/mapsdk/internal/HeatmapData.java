// Stand-in for an engine class of the Tencent map SDK (com.tencent.mapsdk.internal) that the in-tree files of this
// package use; HeatmapData, the engine data of a heat map overlay.
package com.tencent.mapsdk.internal;

public class HeatmapData implements OverlayData {
    private boolean animate;

    public HeatmapData(boolean animate) {
        this.animate = animate;
    }

    public boolean isAnimate() {
        return animate;
    }
}
