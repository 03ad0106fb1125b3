// Stand-in for an engine class of the Tencent map SDK (com.tencent.mapsdk.internal) that the in-tree files of this
// package use; WorldPoint, a point in the engine's Mercator world coordinates.
package com.tencent.mapsdk.internal;

public class WorldPoint {
    public double x;
    public double y;

    public WorldPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
