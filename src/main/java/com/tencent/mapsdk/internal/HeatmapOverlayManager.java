/*
 * Keeps heatmap overlays in step with the native map engine in the batches that
 * OverlayManager.refresh hands over. Additions call the engine synchronously and store the
 * returned native handle, changes are posted under that handle, and removals delete it. A redraw
 * is forced while the engine or any heatmap animates, and after a refresh that leaves a redraw
 * pending.
 */
package com.tencent.mapsdk.internal;

public final class HeatmapOverlayManager extends OverlayManager<HeatmapData> {
    
    /**
     * Construts a new HeatmapOverlayManager.
     *
     * @param engine MapEngine engine.
     */
    public HeatmapOverlayManager(MapEngine engine) {
        super(engine);
    }

    @Override
    public final Overlay<HeatmapData> createOverlay(HeatmapData overlayData) {
        // The overlay keeps this manager so that its data changes are queued here for the next
        // refresh.
        return new HeatmapOverlay(this, overlayData);
    }

    /**
     * Add a heatmap to the map.
     *
     * @param options Options for the heatmap.
     * @return The added heatmap.
     */
    private HeatmapOverlay addHeatmap(final HeatmapData options) {
        // The cast holds because addOverlay builds the overlay through createOverlay, which
        // returns a HeatmapOverlay.
        return (HeatmapOverlay) super.addOverlay(options);
    }

    @Override
    public final void applyAdded() {
        final int n = drawOverlays.size();
        for (int i = 0; i < n; i++) {
            final int overlayId = drawOverlays.keyAt(i);
            // engine.call is used because the handle it returns is stored and used by every later
            // update and delete; 0 is passed as the second argument, the value the handle holds
            // before any add.
            final HeatmapOverlay overlay = (HeatmapOverlay) drawOverlays.get(overlayId);
            //{{init native overlay when adding
            overlay.setNativeHandle(engine.call(new MapEngine.AddHeatmap(engine, overlay.getData()), 0L));
            //}}
        }
    }

    @Override
    public final void applyRemoved() {
        final int n = pendingRemoval.size();
        for (int i = 0; i < n; i++) {
            final int overlayId = pendingRemoval.keyAt(i);
            final Overlay<HeatmapData> overlay = pendingRemoval.get(overlayId);
            // Heatmaps removed before their first refresh are never put in this set, so each
            // handle here came from applyAdded.
            engine.deleteOverlay(overlay.getNativeHandle());
        }
    }

    @Override
    public final void applyChanged() {
        final int n = changedOverlays.size();
        for (int i = 0; i < n; i++) {
            final int overlayId = changedOverlays.keyAt(i);
            final HeatmapOverlay overlay = (HeatmapOverlay) changedOverlays.get(overlayId);
            // Runs after applyAdded in refresh, so a heatmap added and changed in the same batch
            // already has its handle.
            engine.post(new MapEngine.UpdateHeatmap(engine, overlay.getNativeHandle(), overlay.getData()));
        }
    }

    @Override
    public final void checkAnimation() {
        final int n = overlays.size();
        // Seeds the flag with the engine's state, so even with no heatmaps the redraw is forced
        // while the engine animates.
        boolean animate = engine.isAnimating();
        for (int i = 0; i < n; i++) {
            final int overlayId = overlays.keyAt(i);
            final HeatmapOverlay overlay = (HeatmapOverlay) overlays.get(overlayId);
            animate |= overlay.getData().isAnimate();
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
