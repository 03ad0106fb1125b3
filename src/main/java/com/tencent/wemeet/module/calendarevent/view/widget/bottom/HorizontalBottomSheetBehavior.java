/*
 * Drives a CoordinatorLayout child as a sheet that slides sideways. It reuses the bottom-sheet
 * states, but every offset is a left position measured along the parent's width. onLayoutChild
 * works out the expanded, half-expanded and collapsed offsets from the parent width and places the
 * child for the current state. Touch events pass through onInterceptTouchEvent and onTouchEvent
 * into viewDragHelper, and DragCallback reports captures, movement and releases. A release or a
 * setState call leads to startSettlingAnimation and SettleRunnable, which end in setStateInternal,
 * the only place that updates sibling accessibility and notifies the callback.
 */
package com.tencent.wemeet.module.calendarevent.view.widget.bottom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.j.x;

import com.google.android.material.R;
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;
import com.tencent.wemeet.sdk.util.DisplayUtil;
import com.tencent.wemeet.sdk.util.log.LogHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@WemeetModule(name = "calendar_event")
public class HorizontalBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Sentinel peek height: when setPeekHeight receives it, the behavior switches to auto mode and
     * the peek is derived from the parent width during layout.
     */
    private static final int PEEK_HEIGHT_AUTO = -1;

    /**
     * State codes kept in state and passed to the callback. Dragging and settling are transient;
     * expanded, collapsed, hidden and half-expanded are the resting states that setState accepts.
     */
    private static final int STATE_DRAGGING = 1;

    private static final int STATE_SETTLING = 2;

    private static final int STATE_EXPANDED = 3;

    private static final int STATE_COLLAPSED = 4;

    private static final int STATE_HIDDEN = 5;

    private static final int STATE_HALF_EXPANDED = 6;

    /**
     * Horizontal release speed above which a rightward release hides the sheet. It is compared
     * with the tracker's velocity in pixels per second, and is computed once from 600 dp through
     * DisplayUtil.
     */
    private static final int VELOCITY_THRESHOLD = DisplayUtil.dpToPx(600.0F);

    /**
     * When true, the expanded position is expandedOffset and the collapsed position is kept no
     * further left than it. When false, the expanded position is 0.
     */
    private boolean fitToContents = true;

    /**
     * Fixed peek width in pixels, used only while peekHeightAuto is false; setPeekHeight clamps it
     * to at least 0.
     */
    private int peekHeight;

    private boolean peekHeightAuto;

    /**
     * Lower bound for the automatic peek. It is loaded from the material dimension the first time
     * an auto layout runs, while it is still 0.
     */
    private int peekHeightMin;


    /**
     * Left positions in pixels from the parent's left edge. With expandedOffset the sheet's right
     * edge meets the parent's right edge, halfExpandedOffset is the parent's midpoint, and
     * collapsedOffset normally leaves peekOffset pixels of the sheet in view.
     */
    int expandedOffset;

    int halfExpandedOffset;

    int collapsedOffset;

    /**
     * Width left showing when collapsed. It is recomputed on every layout, from the peek height or
     * from the automatic formula.
     */
    private int peekOffset;
    boolean hideable;

    private boolean skipCollapsed;

    /**
     * Current state, shared by layout, touch handling, settling and saved state. It starts
     * collapsed, so a fresh sheet is laid out at collapsedOffset.
     */
    int state = STATE_COLLAPSED;

    private int reserved = 0;

    /**
     * Set when a gesture starts outside both the sheet and its scrolling child, or while the sheet
     * is not shown. It suppresses interception and touch handling until the next up or cancel.
     */
    private boolean ignoreEvents;

    /**
     * Saved accessibility importance of each sibling, keyed by view. It exists only between an
     * expand and the following collapse or hide.
     */
    private Map<View, Integer> importantForAccessibilityMap;

    private BottomSheetBehavior.BottomSheetCallback callback;

    /**
     * Created in the first onLayoutChild, so the touch methods check it for null before any use.
     */
    androidx.customview.b.c_2 viewDragHelper;

    private VelocityTracker velocityTracker;
    /**
     * Pointer that went down on the scrolling child, or INVALID_POINTER_ID when none did.
     */
    int activePointerId;

    private final androidx.customview.b.c_2.a_2 dragCallback = new DragCallback();

    /* package */ int parentWidth;

    /* package */ WeakReference<V> viewRef;

    /**
     * Refreshed on every layout with the result of findScrollingChild; it may hold null.
     */
    WeakReference<View> nestedScrollingChildRef;

    /**
     * True while the current gesture began on the scrolling child. DragCallback then refuses to
     * capture the sheet.
     */
    boolean touchingScrollingChild;

    private float maximumFlingVelocity;

    /**
     * X of the last down event. Later moves are measured against it to decide whether a horizontal
     * drag has passed the drag helper's threshold.
     */
    private int initialX;


    /**
     * Leaves every setting at its field default, so peekHeight is 0 and not automatic until
     * setPeekHeight is called.
     */
    public HorizontalBottomSheetBehavior() {
    }

    /**
     * Default constructor for inflating BottomSheetBehaviors from layout.
     *
     * @param context The {@link Context}.
     * @param attrs   The {@link AttributeSet}.
     */
    public HorizontalBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetBehavior_Layout);
        TypedValue value = a.peekValue(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight);
        // A raw value equal to the sentinel selects auto. Otherwise the pixel size is read, and
        // because the sentinel is also the default, a missing attribute selects auto as well.
        if (value != null && value.data == PEEK_HEIGHT_AUTO) {
            setPeekHeight(value.data);
        } else {
            setPeekHeight(
                    a.getDimensionPixelSize(
                            R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, PEEK_HEIGHT_AUTO));
        }
        setHideable(a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_hideable, false));
        setFitToContents(
                a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_fitToContents, true));
        setSkipCollapsed(
                a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_skipCollapsed, false));
        // Recycled only after every attribute has been read, because the TypedArray must not be
        // used afterwards.
        a.recycle();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Kept from the device configuration at construction time.
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Wraps the parent class's saved data together with the current state, so
     * onRestoreInstanceState can recover both.
     */
    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        //让系统保存父类行为数据
        return new HorizontalBottomSheetBehavior.SavedState(super.onSaveInstanceState(parent, child), state);
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable state) {
        // A null or foreign Parcelable is ignored, which also skips the super restore and leaves
        // the current state untouched.
        if (state == null || !(state instanceof SavedState)) {
            return;
        }

        //读取自定义数据
        HorizontalBottomSheetBehavior.SavedState ss = (HorizontalBottomSheetBehavior.SavedState) state;
        //读取父类行为数据
        super.onRestoreInstanceState(parent, child, ss.a());

        // Intermediate states are restored as collapsed state
        if (ss.state == STATE_DRAGGING || ss.state == STATE_SETTLING) {
            this.state = STATE_COLLAPSED;
        } else {
            this.state = ss.state;
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        LogHelper.wtf("HorizontalSheetBehavior" + "onLayoutChild  child : " + child.getClass().getSimpleName() + "  layoutDirection : " + layoutDirection,
                "HorizontalBottomSheetBehavior.java", "onLayoutChild", 203);
        // The child's fitsSystemWindows flag is set only when x.u holds for the parent but not for
        // the child.
        if (x.u(parent) && !x.u(child)) {
            child.setFitsSystemWindows(true);
        }
        // Read before parent.b runs. For the dragging and settling states, the difference between
        // this value and the new left is handed to x.g.
        int savedLeft = child.getLeft();
        // First let the parent lay it out
        parent.b(child, layoutDirection);
        // Offset the bottom sheet
        parentWidth = parent.getWidth();
        LogHelper.wtf("HorizontalSheetBehavior" + "PARENT WIDTH : " + parent.getWidth(),
                "HorizontalBottomSheetBehavior.java", "onLayoutChild", 211);
        if (peekHeightAuto) {
            if (peekHeightMin == 0) {
                peekHeightMin =
                        parent
                                .getResources()
                                .getDimensionPixelSize(R.dimen.design_bottom_sheet_peek_height_min);
            }
            // Example: with a parent 1080 wide, 1080 - 1080*9/16 = 1080 - 607 = 473. The peek is
            // therefore 473, unless peekHeightMin is larger.
            peekOffset = Math.max(peekHeightMin, parentWidth - parent.getWidth() * 9 / 16);
        } else {
            peekOffset = peekHeight;
        }
        // Example: a sheet 720 wide in a parent 1080 wide gives expandedOffset 360 and
        // halfExpandedOffset 540.
        expandedOffset = Math.max(0, parentWidth - child.getWidth());
        halfExpandedOffset = parentWidth / 2;
        // Runs after expandedOffset is set, because the fitToContents branch uses it as a floor.
        calculateCollapsedOffset();
        // The current state picks the value passed to x.g. A hidden state counts only when
        // hideable is true; otherwise no branch matches.
        if (state == STATE_EXPANDED) {
            x.g(child, getExpandedOffset());
        } else if (state == STATE_HALF_EXPANDED) {
            x.g(child, halfExpandedOffset);
        } else if (hideable && state == STATE_HIDDEN) {
            x.g(child, parentWidth);
        } else if (state == STATE_COLLAPSED) {
            x.g(child, collapsedOffset);
        } else if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            x.g(child, savedLeft - child.getLeft());
        }
        // Created once and reused across layouts, so its internal state survives relayouts.
        if (viewDragHelper == null) {
            viewDragHelper = androidx.customview.b.c_2.a(parent, dragCallback);
        }
        // The references are refreshed on every layout. Returning true tells CoordinatorLayout
        // that this behavior laid out the child.
        viewRef = new WeakReference<>((V) child);
        nestedScrollingChildRef = new WeakReference<>(findScrollingChild(child));
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // A sheet that is not shown ignores the whole gesture until its up or cancel.
        if (!child.isShown()) {
            ignoreEvents = true;
            LogHelper.wtf("HorizontalSheetBehavior" + "onInterceptTouchEvent  FALSE",
                    "HorizontalBottomSheetBehavior.java", "onInterceptTouchEvent", 249);
            return false;
        }
        int action = event.getActionMasked();
        // Record the velocity
        if (action == MotionEvent.ACTION_DOWN) {
            // A down event starts a new gesture: the pointer id is cleared and the old tracker is
            // recycled before a fresh one is obtained below.
            reset();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (action) {
            // The gesture is over. If it was being ignored, the flag is cleared and false is
            // returned without consulting the drag helper.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchingScrollingChild = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // Reset the ignore flag
                if (ignoreEvents) {
                    ignoreEvents = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                int initialY = (int) event.getY();
                initialX = (int) event.getX();
                // When parent.a holds for the scrolling child at the down point, its pointer is
                // recorded, which later blocks capture in DragCallback.
                View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
                if (scroll != null && parent.a(scroll, initialX, initialY)) {
                    activePointerId = event.getPointerId(event.getActionIndex());
                    touchingScrollingChild = true;
                }
                // The gesture is ignored only if no scrolling-child pointer was claimed and
                // parent.a is false for the sheet at the down point.
                ignoreEvents =
                        activePointerId == MotionEvent.INVALID_POINTER_ID
                                && !parent.a(child, initialX, initialY);
                break;
            default: // fall out
        }
        // The drag helper gets the first chance to intercept; a true result claims the gesture for
        // onTouchEvent.
        if (!ignoreEvents && viewDragHelper != null && viewDragHelper.a(event)) {
            LogHelper.wtf("HorizontalSheetBehavior" + "onInterceptTouchEvent  TRUE",
                    "HorizontalBottomSheetBehavior.java", "onInterceptTouchEvent", 286);
            return true;
        }
        // We have to handle cases that the ViewDragHelper does not capture the bottom sheet because
        // it is not the top most view of its parent.
        View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        // Fallback when the helper did not intercept. Example: initialX 100, a move at x 130 and a
        // helper threshold of 24 give 30 > 24, so the gesture is claimed, provided the point is
        // off the scrolling child and the sheet is not already dragging.
        boolean interceptScroll =
                action == MotionEvent.ACTION_MOVE
                        && scroll != null
                        && !ignoreEvents
                        && state != STATE_DRAGGING
                        && !parent.a(scroll, (int) event.getX(), (int) event.getY())
                        && viewDragHelper != null
                        && Math.abs(initialX - event.getX()) > viewDragHelper.a();
        LogHelper.wtf("HorizontalSheetBehavior" + "onInterceptTouchEvent  result : " + interceptScroll,
                "HorizontalBottomSheetBehavior.java", "onInterceptTouchEvent", 291);
        return interceptScroll;
    }



    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown()) {
            LogHelper.wtf("HorizontalSheetBehavior" + "onTouchEvent  :  false ",
                    "HorizontalBottomSheetBehavior.java", "onTouchEvent", 299);
            return false;
        }
        int action = event.getActionMasked();
        // A new down while a drag is in progress is consumed without reaching the drag helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            LogHelper.wtf("HorizontalSheetBehavior" + "onTouchEvent  :  true ",
                    "HorizontalBottomSheetBehavior.java", "onTouchEvent", 304);
            return true;
        }
        // Every event is fed to the helper before reset, so a down reaches the helper before the
        // pointer id is cleared.
        if (viewDragHelper != null) {
            viewDragHelper.b(event);
        }
        // Record the velocity
        if (action == MotionEvent.ACTION_DOWN) {
            reset();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // The ViewDragHelper tries to capture only the top-most View. We have to explicitly tell it
        // to capture the bottom sheet in case it is not captured and the touch slop is passed.
        if (action == MotionEvent.ACTION_MOVE && !ignoreEvents) {
            if (viewDragHelper != null
                    && Math.abs(initialX - event.getX()) > viewDragHelper.a()) {
                viewDragHelper.a(child, event.getPointerId(event.getActionIndex()));
            }
        }
        // The event counts as handled unless the gesture is being ignored.
        boolean result = !ignoreEvents;
        LogHelper.wtf("HorizontalSheetBehavior" + "onTouchEvent  :  result " + result,
                "HorizontalBottomSheetBehavior.java", "onTouchEvent", 324);
        return result;
    }

    /**
     * Acts only on a real change. Leaving half-expanded for expanded when fitting keeps the state
     * consistent with the positions startSettlingAnimation computes.
     */
    public void setFitToContents(boolean fitToContents) {
        if (this.fitToContents != fitToContents) {
            this.fitToContents = fitToContents;

            // If sheet is already laid out, recalculate the collapsed offset based on new setting.
            // Otherwise, let onLayoutChild handle this later.
            if (viewRef != null) {
                calculateCollapsedOffset();
            }
            // Fix incorrect expanded settings depending on whether or not we are fitting sheet to contents.
            setStateInternal((this.fitToContents && state == STATE_HALF_EXPANDED) ? STATE_EXPANDED : state);
        }
    }

    /**
     * Sentinel input turns on auto mode. Any other value is stored clamped at 0, and
     * collapsedOffset is recomputed straight away from the current parentWidth.
     */
    public final void setPeekHeight(int peekHeight) {
        boolean layout = false;
        if (peekHeight == PEEK_HEIGHT_AUTO) {
            if (!peekHeightAuto) {
                peekHeightAuto = true;
                layout = true;
            }
        } else if (peekHeightAuto || this.peekHeight != peekHeight) {
            peekHeightAuto = false;
            this.peekHeight = Math.max(0, peekHeight);
            // Example: parentWidth 1080 and peek 300 give 780. Before the first layout parentWidth
            // is 0, so the result is negative and calculateCollapsedOffset replaces it during
            // layout.
            collapsedOffset = parentWidth - peekHeight;
            layout = true;
        }
        // A new layout is requested only when the change affects the visible position, that is,
        // while collapsed and after layout.
        if (layout && state == STATE_COLLAPSED && viewRef != null) {
            View view = viewRef.get();
            if (view != null) {
                view.requestLayout();
            }
        }
    }

    @Override
    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        this.skipCollapsed = skipCollapsed;
    }

    /**
     * Keeps one callback only; a later call replaces the earlier one, and null disables
     * notifications.
     */
    @Override
    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        this.callback = callback;
    }

    /**
     * Repeating the current state does nothing. After layout, any state other than the four
     * resting ones reaches startSettlingAnimation and throws.
     */
    @Override
    public final void setState(final int state) {
        if (state == this.state) {
            return;
        }
        // Before layout, only resting states are stored, without a callback; any other value is
        // silently dropped.
        if (viewRef == null) {
            // The view is not laid out yet; modify the state and let onLayoutChild handle it later
            if (state == STATE_COLLAPSED
                    || state == STATE_EXPANDED
                    || state == STATE_HALF_EXPANDED
                    || (hideable && state == STATE_HIDDEN)) {
                this.state = state;
            }
            return;
        }
        final V child = viewRef.get();
        if (child == null) {
            return;
        }
        // Start the animation; wait until a pending layout if there is one.
        ViewParent parent = child.getParent();
        // If the parent has a layout pending and x.F holds for the child, settling is posted to
        // run after that layout, so the offsets it reads are current.
        if (parent != null && parent.isLayoutRequested() && x.F(child)) {
            child.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            startSettlingAnimation(child, state);
                        }
                    });
        } else {
            startSettlingAnimation(child, state);
        }
    }

    /**
     * The single path for state changes that notifies the callback. Expanded and half-expanded
     * hide siblings from accessibility, hidden and collapsed restore them, and dragging and
     * settling leave them as they are.
     */
    void setStateInternal(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (state == STATE_EXPANDED || state == STATE_HALF_EXPANDED) {
            updateImportantForAccessibility(true);
        } else if (state == STATE_HIDDEN || state == STATE_COLLAPSED) {
            updateImportantForAccessibility(false);
        }
        // Before layout there is no sheet to report, so the state changes silently.
        if (viewRef == null) {
            return;
        }
        View bottomSheet = viewRef.get();
        if (bottomSheet != null && callback != null) {
            callback.onStateChanged(bottomSheet, state, touchingScrollingChild);
        }
    }

    /**
     * Fills collapsedOffset only when it is 0 or negative, so a positive value from setPeekHeight
     * or setCollapsedOffset survives later layouts. Example: parentWidth 1080, peekOffset 473 and
     * expandedOffset 360 give max(607, 360) = 607.
     */
    private void calculateCollapsedOffset() {
        if (collapsedOffset <= 0) {
            if (fitToContents) {
                collapsedOffset = Math.max(parentWidth - peekOffset, expandedOffset);
            } else {
                collapsedOffset = parentWidth - peekOffset;
            }
        }
    }

    /**
     * Recycles the tracker and sets it to null, so the next event obtains a fresh one.
     */
    private void reset() {
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Returns the view itself when x.A holds. Otherwise it searches children depth-first and
     * returns the first result that is shown and can scroll horizontally in either direction, or
     * null when none qualifies.
     */
    View findScrollingChild(View view) {
        if (x.A(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null && scrollingChild.isShown() &&
                        (scrollingChild.canScrollHorizontally(1) || scrollingChild.canScrollHorizontally(-1)
                        )) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    /**
     * Without fitToContents the sheet expands to the parent's left edge at 0.
     */
    private int getExpandedOffset() {
        return fitToContents ? expandedOffset : 0;
    }

    /**
     * Drives a settle step by step. Each run hands itself to x.a again while
     * viewDragHelper.a(true) returns true, and sets the target state once it returns false.
     */
    private class SettleRunnable implements Runnable {

        private final View view;

        private final int state;

        SettleRunnable(View view, int state) {
            this.view = view;
            this.state = state;
        }

        @Override
        public void run() {
            if (viewDragHelper != null && viewDragHelper.a(true)) {
                x.a(view, this);
            } else {
                setStateInternal(state);
            }
        }
    }

    /**
     * Maps a resting state to its left target, then either starts settling or applies the state at
     * once when the helper does not start a move.
     */
    void startSettlingAnimation(View child, int state) {
        LogHelper.wtf("HorizontalSheetBehavior" + "startSettlingAnimation  :  child " + child.getClass().getSimpleName() + "  state :  " + state,
                "HorizontalBottomSheetBehavior.java", "startSettlingAnimation", 507);

        int left;
        if (state == STATE_COLLAPSED) {
            left = collapsedOffset;
        } else if (state == STATE_HALF_EXPANDED) {
            left = halfExpandedOffset;
            // Example: a sheet 400 wide in a parent 1080 wide has expandedOffset 680 and
            // halfExpandedOffset 540. Since 540 <= 680, the request becomes expanded at 680.
            if (fitToContents && left <= expandedOffset) {
                state = STATE_EXPANDED;
                left = expandedOffset;
            }
        } else if (state == STATE_EXPANDED) {
            left = getExpandedOffset();
        } else if (hideable && state == STATE_HIDDEN) {
            left = parentWidth;
        } else {
            // Dragging, settling and hidden without hideable are rejected here.
            throw new IllegalArgumentException("Illegal state argument: " + state);
        }
        // While the helper moves the sheet, the state reads settling; SettleRunnable applies the
        // target state at the end.
        if (viewDragHelper != null && viewDragHelper.a(child, left, child.getTop())) {
            setStateInternal(STATE_SETTLING);
            x.a(child, new HorizontalBottomSheetBehavior.SettleRunnable(child, state));
        } else {
            setStateInternal(state);
        }
    }

    /**
     * Reports progress relative to collapsedOffset: negative toward hidden, positive toward
     * expanded. Example: collapsed 607, expanded 360, parentWidth 1080. A left of 800 gives
     * (607-800)/(1080-607) ≈ -0.41, and a left of 400 gives 207/247 ≈ 0.84.
     */
    void dispatchOnSlide(int top) {
        LogHelper.wtf("HorizontalSheetBehavior" + "dispatchOnSlide  :  top " + top,
                "HorizontalBottomSheetBehavior.java", "dispatchOnSlide", 538);

        V sheet = viewRef != null ? viewRef.get() : null;
        if (sheet != null && callback != null) {
            if (top > collapsedOffset) {
                callback.onSlide(sheet, (float) (collapsedOffset - top) / (parentWidth - collapsedOffset));
            } else {
                callback.onSlide(
                        sheet, (float) (collapsedOffset - top) / (collapsedOffset - getExpandedOffset()));
            }
        }
    }

    /**
     * Looks up the behavior attached to a view. It throws IllegalArgumentException when the layout
     * params are not CoordinatorLayout.e or the attached behavior is not this class.
     */
    public static <V extends View> HorizontalBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.e)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.b_2 behavior = ((CoordinatorLayout.e) params).b();
        if (!(behavior instanceof HorizontalBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        return (HorizontalBottomSheetBehavior<V>) behavior;
    }

    /**
     * Updates the accessibility importance of the sibling views of the bottom sheet, hiding them
     * while the sheet is expanded and restoring their previous values otherwise.
     *
     * @param expanded Whether the bottom sheet is expanded or not.
     */
    private void updateImportantForAccessibility(boolean expanded) {
        // Returns early when nothing is laid out yet.
        if (viewRef == null) {
            return;
        }
        ViewParent viewParent = viewRef.get().getParent();
        if (!(viewParent instanceof CoordinatorLayout)) {
            return;
        }
        CoordinatorLayout parent = (CoordinatorLayout) viewParent;

        final int childCount = parent.getChildCount();
        // A second expand while the map already exists returns early, so the values saved first
        // are not overwritten with the hidden setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && expanded) {
            if (importantForAccessibilityMap != null) {
                return;
            } else {
                importantForAccessibilityMap = new HashMap<>(childCount);
            }
        }

        // Every child except the sheet itself is updated.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (child == viewRef.get()) {
                continue;
            }
            if (!expanded) {
                if (importantForAccessibilityMap != null
                        && importantForAccessibilityMap.containsKey(child)) {
                    x.b(child, importantForAccessibilityMap.get(child));
                }
            } else {
                // Saves the important for accessibility status of the child view before we change it to
                // IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    importantForAccessibilityMap.put(child, child.getImportantForAccessibility());
                }
                x.b(child, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }

        // Clearing the map after a restore lets the next expand save fresh values.
        if (!expanded) {
            importantForAccessibilityMap = null;
        }
    }

    /**
     * State persisted across instances
     */
    protected static class SavedState extends androidx.customview.a.a_2 {
        /**
         * Resting or transient state captured at save time; onRestoreInstanceState maps transient
         * values to collapsed.
         */
        final int state;

        /**
         * Reads the super state first and the int second, matching the order used in
         * writeToParcel.
         */
        public SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            state = source.readInt();
        }

        public SavedState(Parcelable superState, int state) {
            super(superState);
            this.state = state;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state);
        }

        /**
         * Parcel factory needed to rebuild the saved state; the overload without a class loader
         * passes null.
         */
        public static final Creator<HorizontalBottomSheetBehavior.SavedState> CREATOR =
                new ClassLoaderCreator<HorizontalBottomSheetBehavior.SavedState>() {
                    @Override
                    public HorizontalBottomSheetBehavior.SavedState createFromParcel(Parcel in, ClassLoader loader) {
                        return new HorizontalBottomSheetBehavior.SavedState(in, loader);
                    }

                    @Override
                    public HorizontalBottomSheetBehavior.SavedState createFromParcel(Parcel in) {
                        return createFromParcel(in, null);
                    }

                    @Override
                    public HorizontalBottomSheetBehavior.SavedState[] newArray(int size) {
                        return new HorizontalBottomSheetBehavior.SavedState[size];
                    }
                };
    }

    class DragCallback extends androidx.customview.b.c_2.a_2 {
        /**
         * Logged as tryCaptureView. Capture is refused while already dragging, while the gesture
         * began on the scrolling child, and when expanded with the recorded pointer while the
         * scrolling child can still scroll toward its start. Otherwise only the sheet itself is
         * captured.
         */
        @Override
        public boolean b(View child, int pointerId) {
            LogHelper.wtf("HorizontalSheetBehavior" + "tryCaptureView : STATE : " + state,
                    "HorizontalBottomSheetBehavior.java", "tryCaptureView", 96);
            if (state == STATE_DRAGGING) {
                LogHelper.wtf("HorizontalSheetBehavior" + "tryCaptureView : return false : HorizontalBottomSheetBehavior.this.state == 1",
                        "HorizontalBottomSheetBehavior.java", "tryCaptureView", 98);
                return false;
            }
            if (touchingScrollingChild) {
                LogHelper.wtf("HorizontalSheetBehavior" + "tryCaptureView : return false : HorizontalBottomSheetBehavior.this.touchingScrollingChild",
                        "HorizontalBottomSheetBehavior.java", "tryCaptureView", 101);
                return false;
            }
            if (state == STATE_EXPANDED && activePointerId == pointerId) {
                View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
                if (scroll != null && scroll.canScrollHorizontally(-1)) {
                    LogHelper.wtf("HorizontalSheetBehavior" + "tryCaptureView : return false :  scroll != null && scroll.canScrollHorizontally(-1)",
                            "HorizontalBottomSheetBehavior.java", "tryCaptureView", 108);
                    return false;
                }
            }
            boolean result = viewRef != null && viewRef.get() == child;
            LogHelper.wtf("HorizontalSheetBehavior" + "tryCaptureView : result : " + result,
                    "HorizontalBottomSheetBehavior.java", "tryCaptureView", 114);
            return result;
        }

        /**
         * Logged as onViewPositionChanged. Each movement passes the new left to dispatchOnSlide;
         * the other coordinates are only logged.
         */
        @Override
        public void a(
                View changedView, int left, int top, int dx, int dy) {
            LogHelper.wtf("HorizontalSheetBehavior" + "onViewPositionChanged : changedView : " + changedView.getClass().getSimpleName() + " left : " + left + " top : " + top + " dx : " + dx + " dy : " + dy,
                    "HorizontalBottomSheetBehavior.java", "onViewPositionChanged", 120);
            dispatchOnSlide(left);
        }

        /**
         * Logged as onViewDragStateChanged. Only the helper's dragging state is mirrored here;
         * resting states come from release or settling.
         */
        @Override
        public void a(int state) {
            LogHelper.wtf("HorizontalSheetBehavior" + "onViewDragStateChanged : state : " + state,
                    "HorizontalBottomSheetBehavior.java", "onViewDragStateChanged", 125);

            // 1 is the drag helper's dragging state
            if (state == 1) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        /**
         * Logged as onViewReleased. A release at or left of collapsedOffset without a fast
         * rightward fling expands the sheet; everything else hides it at parentWidth, whether or
         * not hideable is set.
         */
        @Override
        public void a(View releasedChild, float xvel, float yvel) {
            LogHelper.wtf("HorizontalSheetBehavior" + "onViewReleased : releasedChild : " + releasedChild.getClass().getSimpleName() + "  xvel : " + xvel + " yvel : " + yvel,
                    "HorizontalBottomSheetBehavior.java", "onViewReleased", 132);

            int left = releasedChild.getLeft();
            int targetLeft;
            int targetState;
            int flickSpeedX = 0;
            // The tracker is null before any intercepted or handled event, in which case the
            // release counts as slow.
            if (velocityTracker != null) {
                //初始化速度的单位像素/秒
                velocityTracker.computeCurrentVelocity(1000);
                LogHelper.wtf("HorizontalSheetBehavior  onViewReleased : speed : " + velocityTracker.getXVelocity(),
                        "HorizontalBottomSheetBehavior.java", "onViewReleased", 137);

                // A fast fling to the right hides the sheet
                flickSpeedX = velocityTracker.getXVelocity() > VELOCITY_THRESHOLD ? 1 : 0;
            }

            // Example: with collapsedOffset 607, a slow release at 500 expands, while a release at
            // 700, or any release faster than the threshold to the right, hides.
            if (left <= getCollapsedOffset() && flickSpeedX == 0) {
                targetState = STATE_EXPANDED;
                targetLeft = expandedOffset;
            } else {
                targetState = STATE_HIDDEN;
                targetLeft = parentWidth;
            }
            // As in startSettlingAnimation, a started move shows settling until SettleRunnable
            // applies the target.
            if (viewDragHelper != null && viewDragHelper.a(targetLeft, releasedChild.getTop())) {
                setStateInternal(STATE_SETTLING);
                x.a(releasedChild, new HorizontalBottomSheetBehavior.SettleRunnable(releasedChild, targetState));
            } else {
                setStateInternal(targetState);
            }
            LogHelper.wtf("HorizontalSheetBehavior" + "targetState : " + targetState + "  halfExpandedOffset : " + halfExpandedOffset + "   collapsedOffset : " + collapsedOffset + "  left : " + left,
                    "HorizontalBottomSheetBehavior.java", "onViewReleased", 150);

        }

        /**
         * Logged as clampViewPositionHorizontal. The proposed left is passed to a_2.a with the
         * expanded offset and, when hideable, parentWidth, otherwise collapsedOffset.
         */
        @Override
        public int a(View child, int left, int dx) {
            LogHelper.wtf("HorizontalSheetBehavior" + "clampViewPositionHorizontal child : " + child.getClass().getSimpleName() + "   left  : " + left + "  dx : " + dx,
                    "HorizontalBottomSheetBehavior.java", "clampViewPositionHorizontal", 156);

            return androidx.core.d.a_2.a(
                    left, getExpandedOffset(), hideable ? parentWidth : collapsedOffset);
        }


        /**
         * Logged as getViewHorizontalDragRange. It returns the same right-hand value that the
         * clamp uses.
         */
        @Override
        public int a(View child) {
            LogHelper.wtf("HorizontalSheetBehavior" + "getViewHorizontalDragRange  parentWidth : " + parentWidth + "  collapsedOffset : " + collapsedOffset,
                    "HorizontalBottomSheetBehavior.java", "getViewHorizontalDragRange", 162);
            return hideable ? parentWidth : collapsedOffset;
        }
    }

    public int getCollapsedOffset() {
        return collapsedOffset;
    }

    /**
     * A positive value stays in place across layouts, because calculateCollapsedOffset only
     * replaces values of 0 or less.
     */
    @Override
    public void setCollapsedOffset(int collapsedOffset) {
        this.collapsedOffset = collapsedOffset;
    }
}
