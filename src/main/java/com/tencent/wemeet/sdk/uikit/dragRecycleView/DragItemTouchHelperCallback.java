/*
 * ItemTouchHelper drives this callback. It asks getMovementFlags for each item before a gesture,
 * calls onMove while a dragged item passes over another, calls onSelectedChanged on pickup and
 * release, and calls clearView once the item settles. The listeners and both enable flags are
 * stored through the setters, so they can be changed before or after the helper is attached.
 */
package com.tencent.wemeet.sdk.uikit.dragRecycleView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The ItemTouchHelper callback of DragItemTouchHelper: the movement listener gives the drag and
 * swipe directions of each item, the move listener moves items and hears when a drag ends, and the
 * state listener hears when an item is picked up or let go. Without a movement listener no item
 * moves.
 */
public class DragItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private OnItemMoveListener onItemMoveListener;
    private OnItemMovementListener onItemMovementListener;
    private OnItemStateChangedListener onItemStateChangedListener;
    /**
     * Both flags start false, so the helper starts no long-press drag and no swipe until the
     * setters enable them.
     */
    private boolean isLongPressDragEnabled;
    private boolean isItemViewSwipeEnabled;

    public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        this.onItemMoveListener = onItemMoveListener;
    }

    public void setOnItemMovementListener(OnItemMovementListener onItemMovementListener) {
        this.onItemMovementListener = onItemMovementListener;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener onItemStateChangedListener) {
        this.onItemStateChangedListener = onItemStateChangedListener;
    }

    public void setLongPressDragEnabled(boolean isLongPressDragEnabled) {
        this.isLongPressDragEnabled = isLongPressDragEnabled;
    }

    public void setItemViewSwipeEnabled(boolean isItemViewSwipeEnabled) {
        this.isItemViewSwipeEnabled = isItemViewSwipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isLongPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isItemViewSwipeEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Zero drag and zero swipe flags make the helper ignore this item entirely.
        if (onItemMovementListener == null) {
            return makeMovementFlags(0, 0);
        }
        // getMovementFlags supplies the drag directions and getSwipeFlags the swipe directions;
        // makeMovementFlags packs both into the single int the helper expects.
        return makeMovementFlags(
                onItemMovementListener.getMovementFlags(recyclerView, viewHolder),
                onItemMovementListener.getSwipeFlags(recyclerView, viewHolder));
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // Only a true result lets the helper treat the move as done; with no listener, or one
        // returning false, the item stays where it was.
        return onItemMoveListener != null && onItemMoveListener.onItemMove(source, target);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // super runs first; on release actionState is ACTION_STATE_IDLE and viewHolder may be
        // null, which the listener must handle.
        super.onSelectedChanged(viewHolder, actionState);
        if (onItemStateChangedListener != null) {
            onItemStateChangedListener.onItemStateChanged(viewHolder, actionState);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super restores the view's drawing state before the listener hears that the drag ended.
        super.clearView(recyclerView, viewHolder);
        if (onItemMoveListener != null) {
            onItemMoveListener.onItemClear(viewHolder);
        }
    }
}
