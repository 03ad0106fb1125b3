package com.tencent.wemeet.sdk.uikit.dragRecycleView;

import androidx.recyclerview.widget.i;
import androidx.recyclerview.widget.j;

public class DragItemTouchHelper extends i {


    /**
     * Same object handed to super, kept so the setters below can change it after construction.
     */
    private j callback;

    /**
     * Each default instance gets its own new callback, so settings are never shared between
     * helpers.
     */
    public DragItemTouchHelper() {
        this(new j());
    }

    public DragItemTouchHelper(j callback) {
        super(callback);
        this.callback = callback;
    }

    public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        callback.a(onItemMoveListener);
    }

    public void setOnItemMovementListener(OnItemMovementListener onItemMovementListener) {
        callback.a(onItemMovementListener);
    }

    public void setLongPressDragEnabled(boolean isLongPressDragEnabled) {
        callback.a(isLongPressDragEnabled);
    }

    public void setItemViewSwipeEnabled(boolean isItemViewSwipeEnabled) {
        callback.b(isItemViewSwipeEnabled);
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener onItemStateChangedListener) {
        callback.a(onItemStateChangedListener);
    }
}
