/*
 * Bridges location updates into the map's LocationSource. The map supplies a listener through
 * activate and clears it with deactivate. While a listener is set, each onLocation update is
 * converted to an Android Location and passed on.
 */
package com.tencent.wemeet.sdk.map

import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.wemeet.sdk.location.LocationInfo
import com.tencent.wemeet.sdk.location.LocationObserver

internal class LocationSourceAdapter(
    private val locationMapper: LocationMapper
) : LocationSource, LocationObserver {
    private var listener: LocationSource.OnLocationChangedListener? = null

    override fun activate(onLocationChangeListener: LocationSource.OnLocationChangedListener?) {
        listener = onLocationChangeListener
    }

    override fun deactivate() {
        listener = null
    }

    override fun onLocation(location: LocationInfo) {
        listener?.onLocationChanged(locationMapper.toAndroidLocation(location))
    }
}
