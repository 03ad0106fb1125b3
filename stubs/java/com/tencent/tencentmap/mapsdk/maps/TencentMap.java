// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): TencentMap, the map of a TextureMapView. There
// are no map tiles here: the map keeps its camera (centre and zoom), moves it on camera updates and on the user's drags
// and double taps, tells its listeners, and shows the user's location from its LocationSource.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class TencentMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    private static final double TILE_SIZE_DP = 256.0;

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final CopyOnWriteArrayList<TencentMapGestureListener> gestureListeners = new CopyOnWriteArrayList<>();

    private CameraPosition camera = new CameraPosition(new LatLng(39.908823, 116.39747), 11f);
    private OnCameraChangeListener cameraChangeListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LatLng myLocation;
    private boolean destroyed;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null || destroyed) {
                return;
            }
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            if (myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE) {
                moveCamera(CameraUpdateFactory.newLatLng(myLocation));
            } else {
                view.invalidate();
            }
        }
    };

    TencentMap(TextureMapView view) {
        this.view = view;
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (locationSource != null && myLocationEnabled) {
            locationSource.activate(locationListener);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(locationListener);
            } else {
                locationSource.deactivate();
            }
        }
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style == null ? new MyLocationStyle() : style;
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera));
        cameraSettled();
    }

    /** Moves the camera; the move completes on the main thread, after the current message. */
    public void animateCamera(final CameraUpdate update, final CancelableCallback callback) {
        // The camera jumps to its target in one step with no frames in between, where the real SDK
        // animates the move over time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                moveCamera(update);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public void addTencentMapGestureListener(TencentMapGestureListener listener) {
        if (listener != null) {
            gestureListeners.addIfAbsent(listener);
        }
    }

    public void removeTencentMapGestureListener(TencentMapGestureListener listener) {
        gestureListeners.remove(listener);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    // ---- used by TextureMapView ----

    LatLng getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        setMyLocationEnabled(false);
        gestureListeners.clear();
        cameraChangeListener = null;
    }

    /** The on-screen offset in px of latLng from the camera's centre. */
    float[] offsetFromCenter(LatLng latLng) {
        double world = worldSize(camera.zoom);
        double[] p = project(latLng, world);
        double[] c = project(camera.target, world);
        return new float[] {(float) (p[0] - c[0]), (float) (p[1] - c[1])};
    }

    /** Pans the camera by a drag of (dx, dy) px. */
    void scrollBy(float dx, float dy) {
        double world = worldSize(camera.zoom);
        double[] c = project(camera.target, world);
        setCamera(new CameraPosition(unproject(c[0] + dx, c[1] + dy, world), camera.zoom));
    }

    void zoomBy(float delta) {
        setCamera(new CameraPosition(camera.target, camera.zoom + delta));
    }

    /** A gesture that moved the camera has ended. */
    void cameraSettled() {
        OnCameraChangeListener l = cameraChangeListener;
        if (l != null) {
            l.onCameraChangeFinished(camera);
        }
        for (TencentMapGestureListener g : gestureListeners) {
            g.onMapStable();
        }
    }

    boolean dispatchDown(float x, float y) {
        boolean consumed = false;
        for (TencentMapGestureListener g : gestureListeners) {
            consumed |= g.onDown(x, y);
        }
        return consumed;
    }

    boolean dispatchUp(float x, float y) {
        boolean consumed = false;
        for (TencentMapGestureListener g : gestureListeners) {
            consumed |= g.onUp(x, y);
        }
        return consumed;
    }

    boolean dispatchScroll(float dx, float dy) {
        boolean consumed = false;
        for (TencentMapGestureListener g : gestureListeners) {
            consumed |= g.onScroll(dx, dy);
        }
        return consumed;
    }

    boolean dispatchFling(float vx, float vy) {
        boolean consumed = false;
        for (TencentMapGestureListener g : gestureListeners) {
            consumed |= g.onFling(vx, vy);
        }
        return consumed;
    }

    boolean dispatchSingleTap(float x, float y) {
        boolean consumed = false;
        for (TencentMapGestureListener g : gestureListeners) {
            consumed |= g.onSingleTap(x, y);
        }
        return consumed;
    }

    boolean dispatchDoubleTap(float x, float y) {
        boolean consumed = false;
        for (TencentMapGestureListener g : gestureListeners) {
            consumed |= g.onDoubleTap(x, y);
        }
        return consumed;
    }

    boolean dispatchLongPress(float x, float y) {
        boolean consumed = false;
        for (TencentMapGestureListener g : gestureListeners) {
            consumed |= g.onLongPress(x, y);
        }
        return consumed;
    }

    private void setCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        camera = new CameraPosition(position.target, zoom);
        OnCameraChangeListener l = cameraChangeListener;
        if (l != null) {
            l.onCameraChange(camera);
        }
        view.invalidate();
    }

    private double worldSize(float zoom) {
        return TILE_SIZE_DP * view.getResources().getDisplayMetrics().density * Math.pow(2.0, zoom);
    }

    /** Web Mercator: the position of latLng in a world of the given size in px. */
    private static double[] project(LatLng latLng, double world) {
        double x = (latLng.longitude + 180.0) / 360.0 * world;
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latLng.latitude)));
        double y = (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * world;
        return new double[] {x, y};
    }

    private static LatLng unproject(double x, double y, double world) {
        double lng = x / world * 360.0 - 180.0;
        lng = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / world))));
        return new LatLng(lat, lng);
    }
}
