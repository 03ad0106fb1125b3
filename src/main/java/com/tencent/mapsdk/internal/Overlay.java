/*
 * Base for a map overlay. It holds the overlay's data, the id its manager assigns and the native
 * handle set once the engine creates it, and it routes data changes and removal back to the
 * manager.
 */
package com.tencent.mapsdk.internal;

public abstract class Overlay<T extends OverlayData> {
    protected int overlayId;
    /**
     * Zero until the manager's applyAdded stores the handle returned by the engine.
     */
    protected long nativeHandle;
    protected OverlayManager<T> manager;
    protected T data;    
    protected Overlay(OverlayManager<T> overlayManager, T overlayData) {
        manager = overlayManager;
        data = overlayData;
    }
    
    public final void setData(T aData) {
        // A detached overlay or null data is ignored. Otherwise the manager queues an update for
        // its next refresh.
        if (manager == null || aData == null) {
            return;
        }

        data = aData;
        manager.updateOverlay(this);
    }
    
    public void remove() {
        if (manager == null) {
            return;
        }

        manager.removeOverlay(this);
    }
    
    public final T getData() {
        return data;
    }
    
    public final void setNativeHandle(long handle) {
        this.nativeHandle = handle;
    }
    
    public final long getNativeHandle() {
        return nativeHandle;
    }
    
    public final int getOverlayId() {
        return overlayId;
    }

    public String getId() {
        return String.valueOf(overlayId);
    }
}
