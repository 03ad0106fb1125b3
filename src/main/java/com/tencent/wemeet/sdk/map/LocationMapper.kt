/*
 * Builds an android.location.Location from a LocationInfo's provider and coordinates, copying
 * accuracy and bearing only when they are non-null.
 */
package com.tencent.wemeet.sdk.map

import android.location.Location
import com.tencent.wemeet.sdk.location.LocationInfo

internal class LocationMapper {
    fun toAndroidLocation(location: LocationInfo): Location =
        Location(location.provider).apply {
            longitude = location.longitude
            latitude = location.latitude
            location.accuracy?.let { accuracy = it }
            location.bearing?.let { bearing = it }
        }
}
