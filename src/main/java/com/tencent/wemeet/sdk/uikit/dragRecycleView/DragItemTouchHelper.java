/*
 * Wraps ItemTouchHelper around a DragItemTouchHelperCallback and keeps a reference to that
 * callback, so listener and enable settings can change after construction. Each setter forwards
 * straight to the callback.
 */
package com.tencent.wemeet.sdk.uikit.dragRecycleView;

import androidx.recyclerview.widget.ItemTouchHelper;

public class DragItemTouchHelper extends ItemTouchHelper {


    private DragItemTouchHelperCallback callback;

    public DragItemTouchHelper() {
        // With no callback given, a fresh default callback is built and used.
        this(new DragItemTouchHelperCallback());
    }

    public DragItemTouchHelper(DragItemTouchHelperCallback callback) {
        super(callback);
        // The same callback instance goes to the superclass and into this field, so settings made
        // through the setters reach the callback the helper already drives.
        this.callback = callback;
    }

    public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        callback.setOnItemMoveListener(onItemMoveListener);
    }

    public void setOnItemMovementListener(OnItemMovementListener onItemMovementListener) {
        callback.setOnItemMovementListener(onItemMovementListener);
    }

    public void setLongPressDragEnabled(boolean isLongPressDragEnabled) {
        callback.setLongPressDragEnabled(isLongPressDragEnabled);
    }

    public void setItemViewSwipeEnabled(boolean isItemViewSwipeEnabled) {
        callback.setItemViewSwipeEnabled(isItemViewSwipeEnabled);
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener onItemStateChangedListener) {
        callback.setOnItemStateChangedListener(onItemStateChangedListener);
    }
}
