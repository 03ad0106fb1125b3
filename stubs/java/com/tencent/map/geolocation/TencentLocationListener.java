// Stand-in for the Tencent geolocation SDK (com.tencent.map.geolocation): TencentLocationListener, receives fixes and
// status changes of the location providers.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    /** A fix (error 0), or null with an error code and its reason. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
