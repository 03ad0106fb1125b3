/*
 * Tracks overlays of one data type and batches their adds, updates and removals for the native
 * engine. addOverlay, updateOverlay and removeOverlay only record the overlay in a pending set.
 * refresh then swaps each pending set with its working twin and runs the subclass's applyAdded,
 * applyChanged and applyRemoved on the batch just swapped in. The mutators and refresh are
 * synchronized on the manager, so a batch cannot change while it is being applied.
 */
package com.tencent.mapsdk.internal;

import android.content.Context;
import android.util.SparseArray;

public abstract class OverlayManager<T extends OverlayData> {
    /**
     * Every live overlay by id; an id leaves this set only through removeOverlay or clear.
     */
    protected SparseArray<Overlay<T>> overlays;
    /**
     * Working set read by applyAdded. refresh fills it by swapping with addedOverlays and empties
     * it before returning.
     */
    protected SparseArray<Overlay<T>> drawOverlays;
    /**
     * Pending adds that have not yet been sent to the engine.
     */
    protected SparseArray<Overlay<T>> addedOverlays;
    /**
     * Working set read by applyChanged, filled during refresh from the updates gathered in
     * removedOverlays.
     */
    protected SparseArray<Overlay<T>> changedOverlays;
    /**
     * Pending updates recorded by updateOverlay until the next refresh.
     */
    protected SparseArray<Overlay<T>> removedOverlays;
    /**
     * Working set read by applyRemoved, filled during refresh from destroyedOverlays.
     */
    protected SparseArray<Overlay<T>> pendingRemoval;
    /**
     * Pending removals of overlays that were already handed to the engine.
     */
    protected SparseArray<Overlay<T>> destroyedOverlays;
    protected MapEngine engine;
    
    public OverlayManager(MapEngine engine) {
        this.engine = engine;
        overlays = new SparseArray<Overlay<T>>();
        drawOverlays = new SparseArray<Overlay<T>>();
        addedOverlays = new SparseArray<Overlay<T>>();
        changedOverlays = new SparseArray<Overlay<T>>();
        removedOverlays = new SparseArray<Overlay<T>>();
        pendingRemoval = new SparseArray<Overlay<T>>();
        destroyedOverlays = new SparseArray<Overlay<T>>();
    }
    
    public synchronized Overlay<T> getOverlay(int id) {
        return overlays.get(id);
    }
    
    public synchronized Overlay<T> addOverlay(T overlayData) {
        final Overlay<T> overlay = createOverlay(overlayData);

        // 寻找下一个未被占用的id
        while (overlays.get(++nextId) != null) {
            //ignore
        }

        // nextId is pre-incremented before each probe, so the first id is 1, ids only grow, and
        // any id still held in overlays is skipped.
        overlay.overlayId = nextId;
        overlays.append(overlay.overlayId, overlay);
        // Queued for the next refresh; until then the overlay has no native handle.
        addedOverlays.append(overlay.overlayId, overlay);
        // It is must because we must refresh overlay to engine.
        engine.setOverlayChanged(true);
        return overlay;
    }
    
    /**
     * 注意,此时传入的overlay都还没有被添加到引擎,overlay.getNativeHandle() returns 0
     * @param overlayData
     * @return the Overlay inserted
     */
    protected abstract Overlay<T> createOverlay(T overlayData);
    
    /**
     * Last id handed out. It starts at 0, so ids begin at 1.
     */
    private int nextId = 0;
    
    public final synchronized void updateOverlay(Overlay<T> aOverlay) {
        // Updates to an overlay no longer in overlays, such as one already removed, are ignored.
        if (overlays.get(aOverlay.overlayId) == null) {
            return;
        }

        // SparseArray.append with an existing key replaces the entry, so repeated changes before a
        // refresh give one update carrying the latest data.
        removedOverlays.append(aOverlay.overlayId, aOverlay);
        // It is must because we must refresh overlay to engine.
        engine.setOverlayChanged(true);
    }

    public final synchronized void removeOverlay(Overlay<T> aOverlay) {
        if (overlays.get(aOverlay.overlayId) == null) {
            return;
        }

        // An overlay still waiting in addedOverlays never reached the engine and has no handle, so
        // dropping it from the pending adds is enough. Only an overlay that was already added is
        // queued for native deletion.
        if (addedOverlays.get(aOverlay.overlayId) == null) {
            destroyedOverlays.append(aOverlay.overlayId, aOverlay);
        }

        overlays.remove(aOverlay.overlayId);
        addedOverlays.remove(aOverlay.overlayId);
        // Any pending update is discarded, since the overlay is gone.
        removedOverlays.remove(aOverlay.overlayId);
        // It is must because we must refresh overlay to engine.
        engine.setOverlayChanged(true);
    }
    
    /**
     * Empties the live set and the pending sets without any engine call. The working sets are left
     * as refresh last left them, which is empty.
     */
    private synchronized void clearAll() {
        destroyedOverlays.clear();
        addedOverlays.clear();
        removedOverlays.clear();
        overlays.clear();
    }

    public final Context getContext() {
        if (engine == null) {
            return null;
        }

        return engine.getContext();
    }
    
    public final synchronized void clear() {
        clearAll();
    }
    
    public final synchronized void refresh() {
        // Runs before the swap, so the animation check sees the live overlays as they stand when
        // this refresh starts.
        checkAnimation();
        
        // 交换双缓冲，新的一批变化由下面的 apply* 处理
        SparseArray<Overlay<T>> pendingRemoval = this.pendingRemoval;
        // After each swap, the field holds the batch gathered since the last refresh, and the old
        // working set becomes the new pending set.
        this.pendingRemoval = destroyedOverlays;
        this.destroyedOverlays = pendingRemoval;

        SparseArray<Overlay<T>> removedOverlays = this.changedOverlays;
        this.changedOverlays = this.removedOverlays;
        this.removedOverlays = removedOverlays;

        SparseArray<Overlay<T>> addedOverlays = this.drawOverlays;
        this.drawOverlays = this.addedOverlays;
        this.addedOverlays = addedOverlays;

        // The locals now name the fields that collect the next batch, so clearing them starts that
        // batch empty.
        addedOverlays.clear();
        removedOverlays.clear();
        pendingRemoval.clear();
        
        // Adds run before changes so that an overlay added and updated in one batch already has
        // its native handle when its update is posted.
        applyAdded();
        applyChanged();
        applyRemoved();
        // The working sets are emptied after use, so the next swap hands them back empty as
        // pending sets.
        this.pendingRemoval.clear();
        changedOverlays.clear();
        drawOverlays.clear();
        
        onAfterRefresh();
    }
    
    protected void checkAnimation() {
        
    }
    
    protected void onAfterRefresh() {
        
    }
    
    protected abstract void applyAdded();
    
    protected abstract void applyChanged();
    
    protected abstract void applyRemoved();
}
