// Stand-in for an engine class of the Tencent map SDK (com.tencent.mapsdk.internal) that the in-tree files of this
// package use; ArcLineOverlay, an arc line on the map.
package com.tencent.mapsdk.internal;

public class ArcLineOverlay extends Overlay<ArcLineData> {
    ArcLineOverlay(ArcLineOverlayManager manager, ArcLineData data) {
        super(manager, data);
    }
}
