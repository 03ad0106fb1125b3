/*
 * A RecyclerView that owns one DragItemTouchHelper and exposes its listener, enable and drag-start
 * settings directly on the view. Every setter first makes sure a helper exists, creating and
 * attaching a default one on first use. A helper given through setItemTouchHelper replaces that
 * one.
 */
package com.tencent.wemeet.sdk.uikit.dragRecycleView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class DragRecyclerView extends RecyclerView {
    protected int touchSlop;
    private DragItemTouchHelper itemTouchHelper;
    public static int DRAG_REQUEST_CODE = 1001;
    public static int SWIPE_REQUEST_CODE = 1002;

    public DragRecyclerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DragRecyclerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Lazily creates the default helper and attaches it to this view, so setters work without any
     * prior setup call.
     */
    private void ensureTouchHelper() {
        if (itemTouchHelper == null) {
            itemTouchHelper = new DragItemTouchHelper();
            itemTouchHelper.attachToRecyclerView(DragRecyclerView.this);
        }
    }

    /**
     * Settings live in each helper's callback, so settings made before a replacement stay with the
     * old helper. Call this before the setters. The argument must not be null, since it is
     * attached at once.
     */
    public void setItemTouchHelper(DragItemTouchHelper dragItemTouchHelper) {
        DragItemTouchHelper previous = this.itemTouchHelper;
        this.itemTouchHelper = dragItemTouchHelper;
        dragItemTouchHelper.attachToRecyclerView(DragRecyclerView.this);
        // The new helper is attached before the old one is detached with null. Passing the helper
        // already in use leaves it attached.
        if (previous != null && previous != dragItemTouchHelper) {
            previous.attachToRecyclerView(null);
        }

    }

    public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        ensureTouchHelper();
        itemTouchHelper.setOnItemMoveListener(onItemMoveListener);
    }

    public void setOnItemMovementListener(OnItemMovementListener onItemMovementListener) {
        ensureTouchHelper();
        itemTouchHelper.setOnItemMovementListener(onItemMovementListener);
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener onItemStateChangedListener) {
        ensureTouchHelper();
        itemTouchHelper.setOnItemStateChangedListener(onItemStateChangedListener);
    }

    public void setLongPressDragEnabled(boolean enabled) {
        ensureTouchHelper();
        itemTouchHelper.setLongPressDragEnabled(enabled);
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        ensureTouchHelper();
        itemTouchHelper.setItemViewSwipeEnabled(enabled);
    }

    /**
     * Creates the default helper if needed, so a drag can start even when no listener was set.
     */
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        ensureTouchHelper();
        itemTouchHelper.startDrag(viewHolder);
    }
}
