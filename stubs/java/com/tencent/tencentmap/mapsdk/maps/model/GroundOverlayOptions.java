// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): GroundOverlayOptions, the settings of a
// GroundOverlay: an image placed either by bounds or by a position, anchor and zoom level.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * Setters that return this for chaining store a ground overlay's settings without checking them,
 * and getters return them; zoom starts at 18, the anchor at (0.5, 0.5), alpha at 1 and visibility
 * on.
 */
public final class GroundOverlayOptions {
    private BitmapDescriptor bitmap;
    private LatLngBounds latLngBounds;
    private LatLng position;
    private float zoom = 18f;
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private float alpha = 1f;
    private boolean visible = true;
    private int zIndex;
    private int level;

    public GroundOverlayOptions bitmap(BitmapDescriptor bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public GroundOverlayOptions latLngBounds(LatLngBounds bounds) {
        this.latLngBounds = bounds;
        return this;
    }

    public GroundOverlayOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public GroundOverlayOptions zoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    public GroundOverlayOptions anchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        return this;
    }

    public GroundOverlayOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public GroundOverlayOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public GroundOverlayOptions level(int level) {
        this.level = level;
        return this;
    }

    public BitmapDescriptor getBitmap() {
        return bitmap;
    }

    public LatLngBounds getLatLngBounds() {
        return latLngBounds;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getZoom() {
        return zoom;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getZIndex() {
        return zIndex;
    }

    public int getLevel() {
        return level;
    }
}
