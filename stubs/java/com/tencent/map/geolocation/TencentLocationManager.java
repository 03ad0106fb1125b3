// Stand-in for the Tencent geolocation SDK (com.tencent.map.geolocation): TencentLocationManager. The SDK's own network
// location service can't be reached here; a request is answered with the last location that Android's LocationManager
// knows (its newest from the network, passive and, where allowed, GPS providers), through the listener on the given
// looper. Address parts are unknown (null).
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public final class TencentLocationManager {
    /** No location is known. */
    public static final int ERROR_NO_LOCATION = 404;
    /** The app may not read the location. */
    public static final int ERROR_NO_PERMISSION = 2;

    private static volatile TencentLocationManager instance;

    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TencentLocationManager.class) {
                if (instance == null) {
                    instance = new TencentLocationManager(context);
                }
            }
        }
        return instance;
    }

    /** Answers the request once, on looper (the calling thread's when null); returns 0 when the request was taken. */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        if (listener == null) {
            return 1;
        }
        Location best = null;
        int error = ERROR_NO_LOCATION;
        String reason = "no location available";
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            boolean allowGps = request == null || request.isAllowGPS();
            // Only the device's cached last fixes are read and no new positioning runs, so the fix
            // may be old, or missing on a device that never located; the SDK instead locates
            // afresh.
            for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (!allowGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException e) {
                    error = ERROR_NO_PERMISSION;
                    reason = "location permission denied";
                } catch (IllegalArgumentException e) {
                    // provider unknown on this device
                }
            }
        }
        final TencentLocation location = best == null ? null : new AndroidLocation(best);
        final int err = location == null ? error : 0;
        final String why = location == null ? reason : "OK";
        Looper target = looper != null ? looper : (Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        // The SDK calls back after its own positioning finishes; here the answer is posted at
        // once.
        new Handler(target).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location, err, why);
            }
        });
        return 0;
    }

    /**
     * Coordinates pass through as Android's WGS84 values, whereas the SDK returns GCJ-02 by
     * default, so points in mainland China may sit hundreds of metres off.
     */
    private static final class AndroidLocation implements TencentLocation {
        private final Location location;

        AndroidLocation(Location location) {
            this.location = location;
        }

        @Override
        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }

        @Override
        public float getAccuracy() {
            return location.getAccuracy();
        }

        @Override
        public float getBearing() {
            return location.getBearing();
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public String getAddress() {
            return null;
        }

        @Override
        public String getNation() {
            return null;
        }

        @Override
        public String getProvince() {
            return null;
        }

        @Override
        public String getCity() {
            return null;
        }

        @Override
        public String getCityCode() {
            return null;
        }

        @Override
        public String getDistrict() {
            return null;
        }

        @Override
        public String getTown() {
            return null;
        }

        @Override
        public String getVillage() {
            return null;
        }

        @Override
        public String getStreet() {
            return null;
        }

        @Override
        public String getStreetNo() {
            return null;
        }

        @Override
        public Integer getAreaStat() {
            return null;
        }

        @Override
        public String toString() {
            return "TencentLocation{" + location.getLatitude() + "," + location.getLongitude() + " acc=" + location.getAccuracy() + "}";
        }
    }
}
