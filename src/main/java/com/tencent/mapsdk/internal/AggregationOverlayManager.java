/*
 * Keeps vector heat aggregation overlays in step with the native map engine.
 * OverlayManager.refresh hands it the overlays added, changed and destroyed since the last
 * refresh. applyAdded creates each native overlay and stores its handle, applyChanged posts the
 * new data under that handle, and applyRemoved deletes by handle. checkAnimation and
 * onAfterRefresh set the engine's forceRedraw flag while anything animates or a redraw is pending.
 * queryUnit lets an overlay look up, through the engine, the aggregation unit at a point.
 */
package com.tencent.mapsdk.internal;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.VectorHeatAggregationUnit;

public final class AggregationOverlayManager extends OverlayManager<AggregationData> {


    public AggregationOverlayManager(MapEngine engine) {
        super(engine);
    }

    @Override
    public final Overlay<AggregationData> createOverlay(AggregationData overlayData) {
        // The overlay gets this manager so that its setters can queue updates here and its getUnit
        // can reach queryUnit.
        return new VectorHeatAggregationOverlay(this, overlayData);
    }


    /**
     * Add an aggregation to the map.
     *
     * @param options Options for the aggregation.
     * @return The added aggregation.
     */
    private VectorHeatAggregationOverlay addAggregation(final AggregationData options) {
        // The cast holds because addOverlay builds the overlay through createOverlay, which
        // returns a VectorHeatAggregationOverlay.
        return (VectorHeatAggregationOverlay) super.addOverlay(options);
    }

    @Override
    public final void applyAdded() {
        final int n = drawOverlays.size();
        for (int i = 0; i < n; i++) {
            final int overlayId = drawOverlays.keyAt(i);
            // drawOverlays holds only the overlays added since the previous refresh, so each
            // native overlay is created once. The add goes through engine.call rather than post
            // because its result, the native handle, is needed at once by later updates and
            // deletes; 0 is passed as the second argument, the value the handle holds before any
            // add.
            final VectorHeatAggregationOverlay overlay = (VectorHeatAggregationOverlay) drawOverlays.get(overlayId);
            //{{init native overlay when adding
            overlay.setNativeHandle(engine.call(new MapEngine.AddAggregationTask(engine, overlay.getData()), 0L));
            //}}
        }
    }

    @Override
    public final void applyRemoved() {
        final int n = pendingRemoval.size();
        for (int i = 0; i < n; i++) {
            final int overlayId = pendingRemoval.keyAt(i);
            final Overlay<AggregationData> overlay = pendingRemoval.get(overlayId);
            engine.deleteOverlay(overlay.getNativeHandle());
        }
    }

    @Override
    public final void applyChanged() {
        final int n = changedOverlays.size();
        for (int i = 0; i < n; i++) {
            final int overlayId = changedOverlays.keyAt(i);
            final VectorHeatAggregationOverlay overlay = (VectorHeatAggregationOverlay) changedOverlays.get(overlayId);
            // Posted without waiting for a result. The handle is read now, and applyAdded has
            // already set it for an overlay added in the same batch, because refresh runs
            // applyAdded first.
            engine.post(new MapEngine.UpdateAggregationTask(engine, overlay.getNativeHandle(), overlay.getData()));
        }
    }

    @Override
    public final void checkAnimation() {
        final int n = overlays.size();
        // Starts from the engine's own animation state, so with no overlays a redraw is still
        // forced while the engine animates.
        boolean animate = engine.isAnimating();
        for (int i = 0; i < n; i++) {
            final int overlayId = overlays.keyAt(i);
            final VectorHeatAggregationOverlay overlay = (VectorHeatAggregationOverlay) overlays.get(overlayId);
            // One animating overlay is enough to force a redraw for the whole frame.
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

    final VectorHeatAggregationUnit queryUnit(final long handle, final LatLng latLng) {
        // Returns null while there is no engine; otherwise it returns the engine call's result,
        // with null given as the fallback argument.
        if (engine == null) {
            return null;
        }
        return engine.call(new MapEngine.QueryAggregationUnitTask(engine, handle, latLng), null);
    }
}
