/*
 * Keeps ground overlays in step with the native engine in the batches that OverlayManager.refresh
 * hands over: synchronous create storing the handle, posted update, delete by handle. Once the
 * data has been handed to the engine, its bitmap and bounds are cleared, so a later update carries
 * them only if a setter has set them again. No animation or redraw hooks are overridden, so the
 * base no-ops apply.
 */
package com.tencent.mapsdk.internal;

public final class GroundOverlayManager extends OverlayManager<GroundOverlayData> {

    /**
     * Construts a new GroundOverlayManager.
     *
     * @param engine MapEngine engine.
     */
    public GroundOverlayManager(MapEngine engine) {
        super(engine);
    }

    @Override
    public final Overlay<GroundOverlayData> createOverlay(GroundOverlayData overlayData) {
        // The overlay keeps this manager so that its setters can queue updates and reach the
        // context for decoding bitmaps.
        return new GroundOverlayImpl(this, overlayData);
    }

    /**
     * Add a ground overlay to the map.
     *
     * @param options Options for the ground overlay.
     * @return The added ground overlay.
     */
    private GroundOverlayImpl addGroundOverlay(final GroundOverlayData options) {
        // The cast holds because addOverlay builds the overlay through createOverlay, which
        // returns a GroundOverlayImpl.
        return (GroundOverlayImpl) super.addOverlay(options);
    }

    @Override
    public final void applyAdded() {
        final int n = drawOverlays.size();
        for (int i = 0; i < n; i++) {
            final int overlayId = drawOverlays.keyAt(i);
            // The handle from the synchronous add is stored for later updates and deletes. The
            // bitmap and bounds are then dropped from the data; width and height set by
            // GroundOverlayData are not touched here.
            final GroundOverlayImpl overlay = (GroundOverlayImpl) drawOverlays.get(overlayId);
            //{{init native overlay when adding
            overlay.setNativeHandle(engine.call(new MapEngine.AddGround(engine, overlay.getData()), 0L));
            //}}
            overlay.getData().setBitmap(null);
            overlay.getData().setLatLngBounds(null);
        }
    }

    @Override
    public final void applyChanged() {
        final int n = changedOverlays.size();
        for (int i = 0; i < n; i++) {
            final int overlayId = changedOverlays.keyAt(i);
            final GroundOverlayImpl overlay = (GroundOverlayImpl) changedOverlays.get(overlayId);

            engine.post(new MapEngine.UpdateGround(engine, overlay.getNativeHandle(),
                                                              overlay.getData()));
            // As in applyAdded, the bitmap and bounds are dropped once the update has been posted.
            overlay.getData().setBitmap(null);
            overlay.getData().setLatLngBounds(null);
        }
    }

    @Override
    public final void applyRemoved() {
        final int n = pendingRemoval.size();
        for (int i = 0; i < n; i++) {
            final int overlayId = pendingRemoval.keyAt(i);
            final Overlay<GroundOverlayData> overlay = pendingRemoval.get(overlayId);
            // Only overlays that were already added reach this set, so the handle came from
            // applyAdded.
            engine.deleteOverlay(overlay.getNativeHandle());
        }
    }

}
