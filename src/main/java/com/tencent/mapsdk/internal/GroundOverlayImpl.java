/*
 * Ground overlay object handed to callers. Each setter writes the value into the stored options,
 * when there are any, and into the data the engine reads. It then calls setData so the manager
 * sends an update on its next refresh.
 */
package com.tencent.mapsdk.internal;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public final class GroundOverlayImpl extends Overlay<GroundOverlayData> implements GroundOverlay {

    GroundOverlayImpl(GroundOverlayManager overlayManager, GroundOverlayData overlayData) {
        super(overlayManager, overlayData);
    }

    @Override
    public final void setBitmap(BitmapDescriptor descriptor) {
        // A null descriptor is ignored and no update is queued.
        if (descriptor == null) {
            return;
        }

        if (data.options != null) {
            data.options.bitmap(descriptor);
        }

        if (manager != null) {
            // Decoding needs the manager's context. Only the bitmap is replaced here; the bounds
            // stay as last computed.
            data.setBitmap(descriptor.getBitmap(manager.getContext()));
        }

        setData(data);
    }

    @Override
    public final void setLatLongBounds(LatLngBounds bounds) {
        if (data.options != null) {
            data.options.latLngBounds(bounds);
        }

        // Sets the bounds directly, unlike setPosition, setZoom and setAnchor, which recompute
        // them from the options.
        data.setLatLngBounds(bounds);
        setData(data);
    }

    @Override
    public final void setPosition(LatLng position) {
        if (data.options != null) {
            data.options.position(position);
        }

        // computeBounds reads position, zoom and anchor from the options. With no options or no
        // position the bounds stay unchanged, though an update is still queued.
        data.computeBounds();
        setData(data);
    }

    @Override
    public final void setZoom(float zoom) {
        if (data.options != null) {
            data.options.zoom(zoom);
        }

        data.computeBounds();
        setData(data);
    }

    @Override
    public final void setAnchor(float anchorU, float anchorV) {
        if (data.options != null) {
            data.options.anchor(anchorU, anchorV);
        }

        data.computeBounds();
        setData(data);
    }

    @Override
    public final void setAlpha(float alpha) {
        if (data.options != null) {
            data.options.alpha(alpha);
        }

        data.setAlpha(alpha);
        setData(data);
    }

    @Override
    public final void setVisibility(boolean visibility) {
        if (data.options != null) {
            data.options.visible(visibility);
        }

        data.setVisibility(visibility);
        setData(data);
    }

    @Override
    public final void setZindex(int z) {
        if (data.options != null) {
            data.options.zIndex(z);
        }

        data.setZIndex(z);
        setData(data);
    }

    @Override
    public final void setLevel(int level) {
        if (data.options != null) {
            data.options.level(level);
        }

        data.setLevel(level);
        setData(data);
    }
}
