/*
 * Keeps arc line overlays in step with the native map engine in the batches that
 * OverlayManager.refresh hands over. New overlays are created synchronously so their native handle
 * can be stored, changes are posted under that handle, and removals delete it. The manager forces
 * a redraw while the engine or any arc line animates, or when a redraw is still pending after the
 * refresh.
 */
package com.tencent.mapsdk.internal;

public final class ArcLineOverlayManager extends OverlayManager<ArcLineData> {
    /**
     * Construts a new ArcLineOverlayManager.
     *
     * @param engine MapEngine engine.
     */
    public ArcLineOverlayManager(MapEngine engine) {
        super(engine);
    }

    @Override
    public final Overlay<ArcLineData> createOverlay(ArcLineData overlayData) {
        // The overlay keeps this manager so that its data changes are queued here for the next
        // refresh.
        return new ArcLineOverlay(this, overlayData);
    }

    /**
     * Add an arcline to the map.
     *
     * @param options Options for the arcline.
     * @return The added arcline.
     */
    private ArcLineOverlay addArcLine(final ArcLineData options) {
        // The cast holds because addOverlay builds the overlay through createOverlay, which
        // returns an ArcLineOverlay.
        return (ArcLineOverlay) super.addOverlay(options);
    }

    @Override
    public final void applyAdded() {
        final int n = drawOverlays.size();
        for (int i = 0; i < n; i++) {
            final int overlayId = drawOverlays.keyAt(i);
            // The add uses engine.call because the returned handle is stored on the overlay and
            // used by every later update and delete; 0 is passed as the second argument, the value
            // the handle holds before any add.
            final ArcLineOverlay overlay = (ArcLineOverlay) drawOverlays.get(overlayId);
            //{{init native overlay when adding
            overlay.setNativeHandle(engine.call(new MapEngine.AddArcLineTask(engine, overlay.getData()), 0L));
            //}}
        }
    }

    @Override
    public final void applyRemoved() {
        final int n = pendingRemoval.size();
        for (int i = 0; i < n; i++) {
            final int overlayId = pendingRemoval.keyAt(i);
            final Overlay<ArcLineData> overlay = pendingRemoval.get(overlayId);
            // Overlays removed before their first refresh never got a handle and are never put in
            // this set, so each handle deleted here came from applyAdded.
            engine.deleteOverlay(overlay.getNativeHandle());
        }
    }

    @Override
    public final void applyChanged() {
        final int n = changedOverlays.size();
        for (int i = 0; i < n; i++) {
            final int overlayId = changedOverlays.keyAt(i);
            final ArcLineOverlay overlay = (ArcLineOverlay) changedOverlays.get(overlayId);
            // refresh runs applyAdded before this, so an arc line added and changed in the same
            // batch already has its handle.
            engine.post(new MapEngine.UpdateArcLineTask(engine, overlay.getNativeHandle(), overlay.getData()));
        }
    }

    @Override
    public final void checkAnimation() {
        final int n = overlays.size();
        // Seeds the flag with the engine's state, so even with no arc lines the redraw is forced
        // while the engine animates.
        boolean animate = engine.isAnimating();
        for (int i = 0; i < n; i++) {
            final int overlayId = overlays.keyAt(i);
            final ArcLineOverlay overlay = (ArcLineOverlay) overlays.get(overlayId);
            // A single animating arc line forces the redraw.
            animate |= overlay.getData().getIsAnimate();
        }
        if (animate) {
            engine.renderState.forceRedraw = true;
        }
    }

    @Override
    public final void onAfterRefresh() {
        if (engine.isRedrawPending()) {
            engine.renderState.forceRedraw = true;
        }
    }
}
