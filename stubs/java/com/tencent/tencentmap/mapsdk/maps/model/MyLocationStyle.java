// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): MyLocationStyle, how the user's own location
// is drawn (icon, outline, and whether the camera follows it).
package com.tencent.tencentmap.mapsdk.maps.model;

public final class MyLocationStyle {
    /** The camera moves to each new location. */
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 0;
    /** The location dot moves, the camera stays. */
    public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 2;

    private BitmapDescriptor icon;
    private int myLocationType = LOCATION_TYPE_LOCATION_ROTATE;
    private int strokeWidth = 1;

    public MyLocationStyle icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle strokeWidth(int width) {
        this.strokeWidth = width;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
