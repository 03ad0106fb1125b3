// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): LocationSource, where the map gets the user's
// own location from while "my location" is enabled.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {
    /** Starts giving locations to the listener. */
    void activate(OnLocationChangedListener listener);

    /** Stops giving locations. */
    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
