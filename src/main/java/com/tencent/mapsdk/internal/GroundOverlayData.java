/*
 * Turns GroundOverlayOptions into the fields the engine reads for a ground overlay: the bitmap and
 * its size, alpha, visibility, level, z-index and geographic bounds. Bounds come either from a
 * position, zoom and anchor, worked out by computeBounds, or from explicit bounds in the options.
 * The explicit bounds win when both are set, because they are copied last. The options are kept so
 * that later setters can recompute the bounds.
 */
package com.tencent.mapsdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.map.lib.models.GroundOverlayInfo;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlayOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public class GroundOverlayData extends GroundOverlayInfo implements OverlayData {
    
    GroundOverlayOptions options;

    public GroundOverlayData(Context context, GroundOverlayOptions options) {
        if (options == null) {
            // With null options every field keeps its default and options stays null, so
            // computeBounds later does nothing.
            return;
        }

        this.options = options;

        BitmapDescriptor icon = options.getBitmap();
        if (icon != null) {
            final Bitmap bitmap = icon.getBitmap(context);
            if (bitmap != null) {
                // The size must be set before computeBounds runs below. A null bitmap leaves width
                // and height unchanged.
                mBitmapWidth = bitmap.getWidth();
                mBitmapHeight = bitmap.getHeight();
            }

            mBitmap = bitmap;
        }

        mAlpha = options.getAlpha();
        mVisibility = options.isVisible();
        mLevel = options.getLevel();
        mZIndex = options.getZIndex();

        if (options.getPosition() != null) {
            computeBounds();
        }

        if (options.getLatLngBounds() != null) {
            // 通过Parcel复制一份边界
            LatLngBounds latLngBounds = options.getLatLngBounds();
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(latLngBounds, 0);
            // The parcel must be rewound before reading back what was just written. The read
            // builds a new LatLngBounds, so later changes to the options' bounds object do not
            // reach this data.
            parcel.setDataPosition(0);
            Parcelable parcelable = parcel.readParcelable(latLngBounds.getClass().getClassLoader());
            parcel.recycle();
            mLatLngBounds = (LatLngBounds) parcelable;
        }
    }

    private GroundOverlayOptions getOptions() {
        return options;
    }

    final void computeBounds() {
    
        if (options == null || options.getPosition() == null) {
            return;
        }

        // Anchors are clamped to 0..1 and zoom to 3..22, and the scale is 2^(20 - zoom). At zoom
        // 20 one bitmap pixel spans one world unit; at zoom 18 it spans 4; a zoom of 25 is treated
        // as 22, giving 0.25.
        final float anchorU = Math.max(0.0f, Math.min(1.0f, options.getAnchorU()));
        final float anchorV = Math.max(0.0f, Math.min(1.0f, options.getAnchorV()));

        final double zoomCoefficient = Math.pow(2.0, 20 - Math.max(3.0f, Math.min(22.0f, options.getZoom())));
        final MercatorProjection mercatorProjection = new MercatorProjection(268435456.0);

        final WorldPoint centerPoint = mercatorProjection.toWorldPoint(options.getPosition());

        // Example: width 100, anchorU 0.5 and zoom 19 give a coefficient of 2, so the image
        // reaches 100 world units on each side of the center.
        final WorldPoint southwest =
                new WorldPoint(centerPoint.x - (mBitmapWidth * anchorU) * zoomCoefficient,
                               centerPoint.y - (mBitmapHeight * anchorV) * zoomCoefficient);
        final WorldPoint northeast =
                new WorldPoint(centerPoint.x + (mBitmapWidth * (1.0 - anchorU)) * zoomCoefficient,
                               centerPoint.y + (mBitmapHeight * (1.0 - anchorV)) * zoomCoefficient);
        // Both corners go through the builder, so the result encloses them whichever way the y
        // axis runs.
        mLatLngBounds =
                LatLngBounds.builder().include(mercatorProjection.toLatLng(southwest)).include(mercatorProjection.toLatLng(northeast))
                            .build();
    }
}
