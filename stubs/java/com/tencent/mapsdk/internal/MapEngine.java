// Stand-in for an engine class of the Tencent map SDK (com.tencent.mapsdk.internal) that the in-tree files of this
// package use; MapEngine, the native map engine. There is no native engine here (engineHandle stays 0, the JNI calls
// do nothing): the engine keeps the overlays and marker items it is given in memory, under handles and ids of its own,
// and runs its tasks at once on the calling thread.
package com.tencent.mapsdk.internal;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.VectorHeatAggregationUnit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class MapEngine {
    public final RenderState renderState = new RenderState();
    public final Jni jni = new Jni();
    /** The native engine's handle; 0: none. */
    public volatile long engineHandle;
    public volatile long lastCacheClearTime;

    private final Context context;
    private final AtomicLong nextOverlayHandle = new AtomicLong(1);
    private final AtomicInteger nextMarkerId = new AtomicInteger(1);
    private final Map<Long, OverlayData> overlays = new ConcurrentHashMap<>();
    private final Map<Integer, MarkerItem> markerItems = new ConcurrentHashMap<>();
    private volatile boolean overlayChanged;

    public MapEngine(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Runs the task and gives its result, or defaultValue when it has none. */
    public <T> T call(Task<T> task, T defaultValue) {
        T result = task.run();
        return result != null ? result : defaultValue;
    }

    public void post(Task<?> task) {
        task.run();
    }

    public void deleteOverlay(long handle) {
        if (overlays.remove(handle) != null) {
            renderState.forceRedraw = true;
        }
    }

    public void removeMarkerItems(int[] ids, int count) {
        for (int i = 0; i < count && i < ids.length; i++) {
            markerItems.remove(ids[i]);
        }
        renderState.forceRedraw = true;
    }

    public boolean isAnimating() {
        return false;
    }

    /** Whether overlays changed since the last frame. */
    public boolean isRedrawPending() {
        return overlayChanged;
    }

    public void setOverlayChanged(boolean changed) {
        overlayChanged = changed;
    }

    long addOverlay(OverlayData data) {
        long handle = nextOverlayHandle.getAndIncrement();
        overlays.put(handle, data);
        renderState.forceRedraw = true;
        return handle;
    }

    void updateOverlay(long handle, OverlayData data) {
        if (handle != 0 && overlays.containsKey(handle)) {
            overlays.put(handle, data);
            renderState.forceRedraw = true;
        }
    }

    int addMarkerItem(MarkerItem item) {
        int id = nextMarkerId.getAndIncrement();
        markerItems.put(id, item);
        renderState.forceRedraw = true;
        return id;
    }

    public static final class RenderState {
        public volatile boolean forceRedraw;
    }

    /** The native calls of the engine; with no native engine they do nothing. */
    public static final class Jni {
        public void nativeClearDownloadURLCache(long engineHandle) {
        }

        /** Makes the pending textures; false: nothing was made. */
        public boolean nativeGenerateTextures(long engineHandle) {
            return false;
        }
    }

    /** A piece of work for the engine, giving a result of type T (null for none). */
    public abstract static class Task<T> {
        protected final MapEngine engine;

        protected Task(MapEngine engine) {
            this.engine = engine;
        }

        public abstract T run();
    }

    abstract static class AddOverlayTask extends Task<Long> {
        private final OverlayData data;

        AddOverlayTask(MapEngine engine, OverlayData data) {
            super(engine);
            this.data = data;
        }

        @Override
        public Long run() {
            return engine.addOverlay(data);
        }
    }

    abstract static class UpdateOverlayTask extends Task<Void> {
        private final long handle;
        private final OverlayData data;

        UpdateOverlayTask(MapEngine engine, long handle, OverlayData data) {
            super(engine);
            this.handle = handle;
            this.data = data;
        }

        @Override
        public Void run() {
            engine.updateOverlay(handle, data);
            return null;
        }
    }

    public static final class AddAggregationTask extends AddOverlayTask {
        public AddAggregationTask(MapEngine engine, AggregationData data) {
            super(engine, data);
        }
    }

    public static final class UpdateAggregationTask extends UpdateOverlayTask {
        public UpdateAggregationTask(MapEngine engine, long handle, AggregationData data) {
            super(engine, handle, data);
        }
    }

    /** The aggregation cell at a position; the engine computes no cells, so there is none. */
    public static final class QueryAggregationUnitTask extends Task<VectorHeatAggregationUnit> {
        private final long handle;
        private final LatLng latLng;

        public QueryAggregationUnitTask(MapEngine engine, long handle, LatLng latLng) {
            super(engine);
            this.handle = handle;
            this.latLng = latLng;
        }

        @Override
        public VectorHeatAggregationUnit run() {
            return null;
        }
    }

    public static final class AddArcLineTask extends AddOverlayTask {
        public AddArcLineTask(MapEngine engine, ArcLineData data) {
            super(engine, data);
        }
    }

    public static final class UpdateArcLineTask extends UpdateOverlayTask {
        public UpdateArcLineTask(MapEngine engine, long handle, ArcLineData data) {
            super(engine, handle, data);
        }
    }

    public static final class AddGround extends AddOverlayTask {
        public AddGround(MapEngine engine, GroundOverlayData data) {
            super(engine, data);
        }
    }

    public static final class UpdateGround extends UpdateOverlayTask {
        public UpdateGround(MapEngine engine, long handle, GroundOverlayData data) {
            super(engine, handle, data);
        }
    }

    public static final class AddHeatmap extends AddOverlayTask {
        public AddHeatmap(MapEngine engine, HeatmapData data) {
            super(engine, data);
        }
    }

    public static final class UpdateHeatmap extends UpdateOverlayTask {
        public UpdateHeatmap(MapEngine engine, long handle, HeatmapData data) {
            super(engine, handle, data);
        }
    }

    public static final class AddMarkerItemTask extends Task<Integer> {
        private final MarkerItem item;

        public AddMarkerItemTask(MapEngine engine, MarkerItem item) {
            super(engine);
            this.item = item;
        }

        @Override
        public Integer run() {
            return engine.addMarkerItem(item);
        }
    }

    public static final class UpdateMarkerItemTask extends Task<Void> {
        private final MarkerItem item;

        public UpdateMarkerItemTask(MapEngine engine, MarkerItem item) {
            super(engine);
            this.item = item;
        }

        @Override
        public Void run() {
            if (item.markerId > 0) {
                engine.markerItems.put(item.markerId, item);
                engine.renderState.forceRedraw = true;
            }
            return null;
        }
    }
}
