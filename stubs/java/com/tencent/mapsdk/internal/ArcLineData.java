// Stand-in for an engine class of the Tencent map SDK (com.tencent.mapsdk.internal) that the in-tree files of this
// package use; ArcLineData, the engine data of an arc line overlay.
package com.tencent.mapsdk.internal;

public class ArcLineData implements OverlayData {
    private boolean animate;

    public ArcLineData(boolean animate) {
        this.animate = animate;
    }

    public boolean getIsAnimate() {
        return animate;
    }
}
