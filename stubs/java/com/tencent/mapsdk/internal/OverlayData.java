// Stand-in for an engine class of the Tencent map SDK (com.tencent.mapsdk.internal) that the in-tree files of this
// package use; OverlayData, what an overlay hands to the map engine.
package com.tencent.mapsdk.internal;

public interface OverlayData {
}
