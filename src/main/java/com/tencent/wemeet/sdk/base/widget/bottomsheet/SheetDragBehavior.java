/*
 * Positions one CoordinatorLayout child along a single axis and lets the user drag it toward its
 * resting edge to hide it. Layout records the child and the parent's length on that axis, creates
 * the ViewDragHelper once, and shifts the child to the resting offset for the current state;
 * setState reuses the same offset math. Touch events reach the drag helper only while the sheet is
 * hideable. The drag callback clamps movement, reports slide fractions and, on release, picks
 * hidden or expanded. Settling then runs frame by frame through SettleRunnable until the helper
 * stops, and finishSettle records the state and notifies the callback.
 */
package com.tencent.wemeet.sdk.base.widget.bottomsheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * The sheet behavior both orientations share: the sheet rests on one edge of the
 * CoordinatorLayout, expanded (3), collapsed to its peek size (4) or hidden past the edge (5),
 * and the user can drag it toward that edge to hide it when it is hideable. Vertical sheets sit on
 * the bottom edge, horizontal ones on the right edge.
 */
abstract class SheetDragBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Dragging and settling are set only by the drag path; setState with any value other than
     * expanded or hidden rests the sheet at the collapsed offset.
     */
    static final int STATE_DRAGGING = 1;
    static final int STATE_SETTLING = 2;
    static final int STATE_EXPANDED = 3;
    static final int STATE_COLLAPSED = 4;
    static final int STATE_HIDDEN = 5;

    /**
     * Starts collapsed, so the first layout places the sheet at its peek offset, or fully shown
     * while peekSize is 0.
     */
    private int state = STATE_COLLAPSED;
    private boolean hideable = true;
    private int peekSize = 0;
    private BottomSheetCallback callback;
    private ViewDragHelper dragHelper;
    /**
     * sheet and parentSize are filled in by onLayoutChild; before the first layout sheet is null
     * and parentSize is 0.
     */
    private V sheet;
    private int parentSize;

    /**
     * True for a sheet on the bottom edge that moves vertically, false for one on the right edge.
     */
    abstract boolean isVertical();

    @Override
    void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    @Override
    void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    @Override
    void setState(int state) {
        // An unchanged state is ignored, and hiding is refused while not hideable, with no
        // callback in either case.
        if (state == this.state || (state == STATE_HIDDEN && !hideable)) {
            return;
        }
        this.state = state;
        if (sheet != null) {
            // Moves without animation; before the first layout there is no sheet, and
            // onLayoutChild applies the stored state later, though the callback below then
            // receives a null view.
            moveTo(sheet, restingOffset(sheet));
        }
        if (callback != null) {
            // Passes false here, whereas the drag and settle paths pass true.
            callback.onStateChanged(sheet, state, false);
        }
    }

    /**
     * Sets the collapsed (peek) size in px, along the axis the sheet moves on.
     */
    @Override
    void setPeekSize(int peekSize) {
        this.peekSize = peekSize;
        if (callback != null) {
            // The resting offset depends on peekSize, but nothing is moved here; the callback is
            // only told the layout is stale.
            callback.onLayoutInvalidated();
        }
    }

    int getState() {
        return state;
    }

    private int size(View child) {
        return isVertical() ? child.getHeight() : child.getWidth();
    }

    private int position(View child) {
        return isVertical() ? child.getTop() : child.getLeft();
    }

    /**
     * Where the sheet's leading edge rests for the current state, in the parent's coordinates.
     */
    private int restingOffset(View child) {
        int size = size(child);
        switch (state) {
            case STATE_EXPANDED:
                // Example: parent 1000, sheet 400, peek 150 gives expanded 600, hidden 1000,
                // collapsed 850; with peek 0 or peek 400 or more, collapsed equals expanded at
                // 600.
                return parentSize - size;
            case STATE_HIDDEN:
                return parentSize;
            default:
                return parentSize - (peekSize > 0 ? Math.min(peekSize, size) : size);
        }
    }

    private void moveTo(View child, int offset) {
        // The offset calls are relative, so the delta from the current leading edge is applied; a
        // sheet already in place gets 0.
        int delta = offset - position(child);
        if (isVertical()) {
            ViewCompat.offsetTopAndBottom(child, delta);
        } else {
            ViewCompat.offsetLeftAndRight(child, delta);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // The parent lays the child out normally first; the sheet is then shifted from that
        // position.
        parent.onLayoutChild(child, layoutDirection);
        sheet = child;
        // Refreshed on every layout, so a change in the parent's size moves all resting offsets
        // too.
        parentSize = isVertical() ? parent.getHeight() : parent.getWidth();
        if (dragHelper == null) {
            // Created once, tied to the parent, and driven by the single dragCallback.
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        moveTo(child, restingOffset(child));
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // A sheet that is not hideable cannot be dragged at all, since a drag can only end hidden
        // or expanded.
        if (dragHelper == null || !hideable || !child.isShown()) {
            return false;
        }
        // A gesture starting outside the sheet is never intercepted, so other children of the
        // parent keep it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (dragHelper == null || !hideable) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Claims the rest of the gesture only once a drag has begun.
        return state == STATE_DRAGGING;
    }

    private void settle(View child, int newState) {
        // SETTLING makes tryCaptureView refuse the sheet, so it cannot be grabbed mid-animation.
        state = STATE_SETTLING;
        // Settling targets only hidden or expanded: parent 1000, sheet 400 gives 1000 or 600.
        int target = newState == STATE_HIDDEN ? parentSize : parentSize - size(child);
        // Only the moving axis changes; the other coordinate keeps its current value.
        int left = isVertical() ? child.getLeft() : target;
        int top = isVertical() ? target : child.getTop();
        // True means frames remain, so the runnable is posted; false means the sheet is already
        // there and the state completes at once.
        if (dragHelper.settleCapturedViewAt(left, top)) {
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, newState));
        } else {
            finishSettle(child, newState);
        }
    }

    private void finishSettle(View child, int newState) {
        state = newState;
        if (callback != null) {
            callback.onStateChanged(child, newState, true);
        }
    }

    private final class SettleRunnable implements Runnable {
        private final View child;
        private final int targetState;

        SettleRunnable(View child, int targetState) {
            this.child = child;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            // Each run advances one frame and reposts itself until the helper reports it has
            // finished.
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(child, this);
            } else {
                finishSettle(child, targetState);
            }
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the sheet can be captured, and not while it settles.
            return child == sheet && state != STATE_SETTLING;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            // The drag start is reported once; repeated DRAGGING notices while already dragging
            // are ignored.
            if (dragState == ViewDragHelper.STATE_DRAGGING && state != STATE_DRAGGING) {
                state = STATE_DRAGGING;
                if (callback != null) {
                    callback.onStateChanged(sheet, STATE_DRAGGING, true);
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (callback != null) {
                int size = size(changedView);
                // Fraction shown: parent 1000, sheet 400, leading edge at 700 gives 300 / 400 =
                // 0.75, 1 when expanded, 0 when hidden; a zero-size sheet reports 0.
                callback.onSlide(changedView, size == 0 ? 0f
                        : (float) (parentSize - position(changedView)) / size);
            }
        }

        /**
         * A release past half the sheet, or a fling toward the edge, hides it; otherwise it
         * springs back to expanded.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float velocity = isVertical() ? yvel : xvel;
            int shown = parentSize - position(releasedChild);
            // Positive velocity points toward the edge, down or right. Sheet 400: shown 150 is
            // below 200 and hides; shown 250 with no velocity expands; any positive velocity
            // hides.
            boolean hide = velocity > 0 || shown < size(releasedChild) / 2;
            settle(releasedChild, hide ? STATE_HIDDEN : STATE_EXPANDED);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (!isVertical()) {
                return child.getTop();
            }
            // Kept between the expanded offset and parentSize, so the sheet never goes above fully
            // shown or past hidden; the other axis method holds its coordinate fixed.
            return Math.max(parentSize - child.getHeight(), Math.min(top, parentSize));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (isVertical()) {
                return child.getLeft();
            }
            return Math.max(parentSize - child.getWidth(), Math.min(left, parentSize));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero range only on the moving axis lets the helper treat drags on that axis
            // alone.
            return isVertical() ? parentSize : 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isVertical() ? 0 : parentSize;
        }
    };

    @SuppressWarnings("unchecked")
    static <V extends View> BottomSheetBehavior<V> behaviorOf(V view, Class<?> type) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!type.isInstance(behavior)) {
            throw new IllegalArgumentException("The view is not associated with " + type.getSimpleName());
        }
        return (BottomSheetBehavior<V>) behavior;
    }
}
