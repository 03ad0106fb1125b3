// Stand-in for an engine class of the Tencent map SDK (com.tencent.mapsdk.internal) that the in-tree files of this
// package use; MercatorProjection, between positions and Web Mercator world coordinates of a world of the given size.
package com.tencent.mapsdk.internal;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class MercatorProjection {
    private static final double MAX_LATITUDE = 85.05112878;

    private final double worldSize;

    public MercatorProjection(double worldSize) {
        this.worldSize = worldSize;
    }

    public WorldPoint toWorldPoint(LatLng latLng) {
        double x = (latLng.longitude + 180.0) / 360.0 * worldSize;
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latLng.latitude)));
        double y = (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * worldSize;
        return new WorldPoint(x, y);
    }

    public LatLng toLatLng(WorldPoint point) {
        double lng = point.x / worldSize * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * point.y / worldSize))));
        return new LatLng(lat, lng);
    }
}
