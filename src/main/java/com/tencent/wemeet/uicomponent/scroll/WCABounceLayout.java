/*
 * A ViewGroup that lays out its first child over its padded area and lets it be pulled past its
 * scroll limits with a damped offset, then springs it back to rest. Touch drags are taken only
 * once the child can no longer scroll in the drag direction. As a nested-scrolling child it offers
 * each step to its own ancestors before and after applying its offset. As a nested-scrolling
 * parent it turns what inner scrollers leave unconsumed into offset. The offset is the child's top
 * relative to paddingTop: setTargetOffsetTop moves it and notifies the listener, and a
 * SpringAnimation drives it back to zero, seeded by an OverScroller's velocity when an inner fling
 * hits the edge.
 */
package com.tencent.wemeet.uicomponent.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingChild3;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ListViewCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import java.util.LinkedList;
import java.util.Map;

/**
 * 可越界回弹的布局：内容拉出边界时按阻尼偏移，松手后通过弹簧动画回到原位。
 * 1. 只处理第一个子 View，作为 contentView
 * 2. onInterceptTouchEvent 只在需要越界拖动时拦截，其余事件交给子 View 处理，因此子 View 的 click 事件也可做出响应
 * 3. 嵌套滚动开始时如果 contentView 已偏移，遍历子 View 记录并禁用 click，嵌套滚动结束时恢复
 */
public class WCABounceLayout extends ViewGroup implements NestedScrollingChild3, NestedScrollingParent3 {

    /**
     * Id of the pointer whose Y drives dragging; it switches on pointer down or up and goes back
     * to invalid when the gesture ends.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private View contentView;
    /**
     * Y of the last processed event for the active pointer. It is rebased after nested dispatch by
     * how far ancestors moved this view, so that shift is not read as finger motion.
     */
    private int lastTouchY;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private boolean isBeingDragged;
    private final NestedScrollingParentHelper parentHelper;
    private final NestedScrollingChildHelper childHelper;
    private boolean isNestedScrolling;
    private final int[] nestedScrollOffset = {0, 0};
    private final int[] nestedScrollConsumed = {0, 0};
    /**
     * Sum of the window shifts that ancestors report during the current touch drag; it is reset on
     * down and when a drag is first intercepted.
     */
    private int nestedOffsetY;
    private boolean isNonTouchScroll; // 是否是滑动手指抬起后导致的嵌套滚动, 这时不拦截事件
    /**
     * Never scrolls anything: it only models the decay of a fling that an inner scroller reports,
     * so its current velocity can seed the spring when the fling reaches an edge.
     */
    private final OverScroller scroller;
    private final ClickableStateHolder clickableStateHolder;
    private ChildScrollCallback childScrollCallback;
    /**
     * Set when a non-touch pre-scroll meets an existing offset in the direction that grows it;
     * this tells onStopNestedScroll to spring back with the fling's remaining velocity.
     */
    private boolean flingPending;
    private int flingDirection;
    /**
     * Built in the field initializer, before the constructor body runs; its value is the content
     * offset in pixels.
     */
    private final SpringAnimation springAnimation = createSpringAnimation();

    private View nestedScrollTarget; // 嵌套滚动的源目标，用于判断能否继续滚动

    private OverScrollListener overScrollListener;

    /**
     * Receives the content offset before and after every non-zero move, including moves made by
     * the spring.
     */
    public interface OverScrollListener {
        void onOverScrolled(int oldY, int newY);
    }

    /**
     * Reads the slop and fling limits from the platform configuration and turns on nested
     * scrolling as a child, which startNestedScroll needs in order to find a cooperating ancestor.
     */
    public WCABounceLayout(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        parentHelper = new NestedScrollingParentHelper(this);
        childHelper = new NestedScrollingChildHelper(this);
        scroller = new OverScroller(context);
        clickableStateHolder = new ClickableStateHolder();

        setNestedScrollingEnabled(true);
    }

    public WCABounceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WCABounceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void ensureContentView() {
        // Picks the first child lazily from measure, layout or touch; other children are never
        // measured or laid out. The child's own overscroll effect is turned off so that only this
        // layout's offset shows.
        if (contentView == null && getChildCount() > 0) {
            // support childView only be the contentView
            contentView = getChildAt(0);
            contentView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureContentView();
        if (contentView == null) return;

        // The child is forced to exactly this view's size minus padding, so at rest its top equals
        // paddingTop and overScrollTop reads zero.
        contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), View.MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), View.MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureContentView();
        if (contentView == null) return;

        // layout sets absolute bounds, so a relayout while the content is pulled puts it back at
        // offset zero without the spring or the listener.
        contentView.layout(getPaddingLeft(),
                getPaddingTop(),
                getPaddingLeft() + contentView.getMeasuredWidth(),
                getPaddingTop() + contentView.getMeasuredHeight());
    }

    /**
     * Takes the gesture only once the finger has passed the slop in a direction the content can no
     * longer scroll. While a nested or non-touch scroll runs it never intercepts, which leaves the
     * gesture to the inner scroller.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ensureContentView();
        if (contentView == null || isNestedScrolling || isNonTouchScroll) return false;

        ensureVelocityTracker();

        final int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_MOVE && isBeingDragged) return true;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastTouchY = (int) event.getY();

                velocityTracker.clear();
                velocityTracker.addMovement(event);

                isBeingDragged = false;

                springAnimation.cancel();

                // Opening the nested scroll as a child lets ancestors share each drag step through
                // the dispatch calls in onTouchEvent.
                startNestedScroll(SCROLL_AXIS_VERTICAL, 0);
                break;

            case MotionEvent.ACTION_MOVE:
                final int activePointerId = this.activePointerId;
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) return false;

                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) return false;

                final int y = (int) event.getY(pointerIndex);
                int deltaY = lastTouchY - y;

                // With a slop of 8, a finger moving 20 px down gives deltaY -20; this starts a
                // drag only if the content cannot scroll up, that is, it is already at its top.
                if (Math.abs(deltaY) > touchSlop && !isBeingDragged && canConsumeDelta(deltaY)) {
                    isBeingDragged = true;
                    nestedOffsetY = 0;
                    // Rebasing to the current Y makes onTouchEvent measure from here, and because
                    // isBeingDragged is already true, it does not take off the slop again.
                    lastTouchY = y;

                    velocityTracker.addMovement(event);
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }

                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                recycleVelocityTracker();
                stopNestedScroll(0);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
        }

        return isBeingDragged;
    }

    /**
     * Reached when interception starts a drag or when no child took the down event; it claims
     * every event while no nested or non-touch scroll is running.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureContentView();
        if (contentView == null || isNestedScrolling || isNonTouchScroll) return false;

        ensureVelocityTracker();
        velocityTracker.addMovement(event);

        final int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        MotionEvent vtev = MotionEvent.obtain(event);
        vtev.offsetLocation(0, nestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastTouchY = (int) event.getY();
                startNestedScroll(SCROLL_AXIS_VERTICAL, 0);
                break;

            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = event.findPointerIndex(activePointerId);
                if (activePointerIndex < 0) return false;

                final int y = (int) event.getY(activePointerIndex);
                int deltaY = lastTouchY - y;

                // Drags that start here without interception still need to pass the slop; it is
                // taken off the first delta so the content does not jump, e.g. deltaY 12 with a
                // slop of 8 leaves 4.
                if (!isBeingDragged && Math.abs(deltaY) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);

                    isBeingDragged = true;
                    if (deltaY > 0) deltaY -= touchSlop;
                    else deltaY += touchSlop;
                }
                if (isBeingDragged) {
                    // 内容已偏移时，先由回弹偏移消费
                    if (overScrollTop() != 0) {
                        // With nestedScroll false the offset is clamped at zero, and the return
                        // value is the finger distance used. Top 30 and delta +10 in a 600 px view
                        // give a factor of about 2.005, a 4 px move up, and all 10 px used. Top 3
                        // and delta +10 clamp to a 3 px move and leave 7.
                        deltaY -= applyOverScrollDamping(deltaY, false);
                    }

                    // Ancestors get first claim on what is left; their share comes off deltaY, and
                    // any window shift they cause is added to nestedOffsetY.
                    if (dispatchNestedPreScroll(0, deltaY, nestedScrollConsumed, nestedScrollOffset, 0)) {
                        deltaY -= nestedScrollConsumed[1];
                        nestedOffsetY += nestedScrollOffset[1];
                    }
                    lastTouchY = y - nestedScrollOffset[1];
                    // The three-array dispatch adds the parent's share into this array, so it is
                    // cleared first to read only this step's value.
                    nestedScrollConsumed[1] = 0;
                    dispatchNestedScroll(0, 0, 0, deltaY, nestedScrollOffset, 0, nestedScrollConsumed);
                    lastTouchY -= nestedScrollOffset[1];
                    nestedOffsetY += nestedScrollOffset[1];

                    deltaY -= nestedScrollConsumed[1];

                    // Only distance the content cannot scroll itself becomes damped offset here,
                    // with no clamp at zero; otherwise the rest of this step is not applied.
                    if (canConsumeDelta(deltaY)) {
                        applyOverScrollDamping(deltaY, true);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, capped at the maximum. At or above the minimum
                // it becomes the spring's start velocity, where a positive value means the content
                // moving down, the same sign as a growing offset.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final float vel = velocityTracker.getYVelocity(activePointerId);
                if (Math.abs(vel) >= minFlingVelocity) {
                    springBackFromVelocity(vel);
                } else {
                    springBack();
                }
                isBeingDragged = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                recycleVelocityTracker();
                stopNestedScroll(0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
        }

        vtev.recycle();

        return true;
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Only the active pointer leaving matters. The replacement is whichever of the first two
     * pointers did not lift, e.g. index 0 lifting hands over to index 1, and lastTouchY is rebased
     * to it so the switch causes no jump.
     */
    private void onPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            lastTouchY = (int) ev.getY(newPointerIndex);
        }
    }

    private void onPointerDown(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        lastTouchY = (int) ev.getY(pointerIndex);
        activePointerId = pointerId;
    }

    /**
     * Checks in this order: the callback if set, whose answer is final; otherwise the current
     * nested scroll target; otherwise the content, with a ListView going through ListViewCompat.
     */
    private boolean canScrollUp() {
        if (childScrollCallback != null) {
            return childScrollCallback.canChildScrollVertically(this, contentView, -1);
        } else {
            if (nestedScrollTarget != null) {
                return nestedScrollTarget.canScrollVertically(-1);
            }
        }

        if (contentView == null) return false;

        if (contentView instanceof ListView) {
            return ListViewCompat.canScrollList((ListView) contentView, -1);
        }

        return contentView.canScrollVertically(-1);
    }

    private boolean canScrollDown() {
        if (childScrollCallback != null) {
            return childScrollCallback.canChildScrollVertically(this, contentView, 1);
        } else {
            if (nestedScrollTarget != null) {
                return nestedScrollTarget.canScrollVertically(1);
            }
        }

        if (contentView == null) return false;

        if (contentView instanceof ListView) {
            return ListViewCompat.canScrollList((ListView) contentView, 1);
        }

        return contentView.canScrollVertically(1);
    }

    /**
     * offsetTopAndBottom moves relative to the current position, so disp is a change and not a
     * target; zero returns before the listener is called.
     */
    private void setTargetOffsetTop(int disp) {
        if (disp == 0) {
            return;
        }

        int oldTop = overScrollTop();
        contentView.offsetTopAndBottom(disp);
        int newTop = overScrollTop();

        if (overScrollListener != null) {
            overScrollListener.onOverScrolled(oldTop, newTop);
        }
    }

    private void springBackFromVelocity(float velocity) {
        if (springAnimation.isRunning()) {
            springAnimation.cancel();
        }
        springAnimation.setStartValue(overScrollTop());
        springAnimation.setStartVelocity(velocity);
        springAnimation.start();
    }

    private void springBack() {
        springBackFromVelocity(0);
    }

    private SpringAnimation createSpringAnimation() {
        // The value lives in a plain holder that is not bound to the view; onSpringUpdate turns
        // each new value into a move. The spring targets zero with critical damping (ratio 1) and
        // stiffness 200.
        final SpringAnimation dynamicAnimation = new SpringAnimation(new FloatValueHolder(0f));
        SpringForce springForce = new SpringForce()
                .setFinalPosition(0f)
                .setDampingRatio(1f)
                .setStiffness(200f);
        dynamicAnimation.setSpring(springForce);
        dynamicAnimation.addUpdateListener((animation, value, velocity) -> onSpringUpdate(animation, value, velocity));
        return dynamicAnimation;
    }

    private void onSpringUpdate(DynamicAnimation animation, float value, float velocity) {
        // The spring value is an offset from the resting top, while offsetTopAndBottom is relative,
        // so the difference is applied; the fraction is truncated.
        int deltaY = (int) (value - overScrollTop());
        // E.g. a value of 37.6 with the top at 40 gives (int)(-2.4) = -2 and moves the content to
        // 38; the next frame measures from the real top, so the dropped fraction does not build
        // up.
        setTargetOffsetTop(deltaY);
    }

    /**
     * @return true: 继续处理, false: 放行事件
     */
    private boolean canConsumeDelta(int dy) {
        // A zero delta is never consumed; a negative dy counts only when the content cannot scroll
        // up, and a positive one only when it cannot scroll down.
        if (dy < 0) {
            // 手指下拉，看看上面是否还可以上滑
            return !canScrollUp();
        } else if (dy > 0) {
            // 手指上拉，看看下面是否还可以下滑
            return !canScrollDown();
        }
        return false;
    }

    /**
     * @return 消费的大小
     */
    private int applyOverScrollDamping(int deltaY, boolean nestedScroll) {
        // The move is deltaY divided by dampingFactor and truncated toward zero, so a delta
        // smaller than the factor moves nothing yet is still reported as used, e.g. 1 px at factor
        // 2.
        int prevTop = overScrollTop();
        int offsetY = (int) (deltaY / dampingFactor());
        if (offsetY < 0) {
            // 非嵌套滚动回退时不越过原点
            if (!nestedScroll && overScrollTop() < 0 && prevTop - offsetY > 0) {
                // In the negative branch, top -3 and delta -10 give an offset of -5, which would
                // pass zero, so the move is cut to 3 px down, landing exactly at zero, and -3 is
                // returned as used.
                offsetY = prevTop;
                deltaY = prevTop;
            }
        } else {
            if (!nestedScroll && overScrollTop() > 0 && prevTop - offsetY < 0) {
                offsetY = prevTop;
                deltaY = prevTop;
            }
        }
        setTargetOffsetTop(-offsetY);
        return deltaY;
    }

    private float dampingFactor() {
        // At rest the factor is 2, so the content follows the finger at half speed. At an offset
        // of half the height it is 2/(1-0.25), about 2.67, and it grows without bound as the
        // offset nears the view's height.
        return 2.0f / (1.0f - (float) Math.pow((1.0f * Math.abs(overScrollTop())) / getHeight(), 2.0f));
    }

    private int overScrollTop() {
        // Positive when the content sits below its rest position and negative when above;
        // contentView must already be set.
        return contentView.getTop() - getPaddingTop();
    }

    public void setOnChildCanScrollVerticallyCallback(ChildScrollCallback childScrollCallback) {
        this.childScrollCallback = childScrollCallback;
    }

    public void setOnOverScrollChangeListener(OverScrollListener listener) {
        this.overScrollListener = listener;
    }

    public int getCurrentOverScrollDistance() {
        if (contentView == null) return 0;
        return overScrollTop();
    }

    /**
     * Reports the content's scrollability rather than this layout's offset; a direction of zero is
     * treated as up.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (direction > 0) {
            return canScrollDown();
        } else {
            return canScrollUp();
        }
    }

    /**
     * direction follows View.canScrollVertically: negative for up, positive for down. When a
     * callback is set, its answer replaces the built-in checks.
     */
    public interface ChildScrollCallback {
        boolean canChildScrollVertically(WCABounceLayout parent, View child, int direction);
    }

    public void dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                  int dyUnconsumed, int[] offsetInWindow, int type,
                  int[] consumed) {
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow, int type) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    /**
     * 沿给定方向开始指定类型的嵌套滚动
     *
     * @param axes The axes to begin scrolling along.
     * @return true if a cooperative parent was found and nested scrolling has been enabled
     */
    public boolean startNestedScroll(int axes, int type) {
        // Type 0 is a touch-driven scroll and type 1 a non-touch one such as a fling; the helper
        // tracks a separate parent for each type.
        return childHelper.startNestedScroll(axes, type);
    }

    /**
     * Stop a nested scroll in progress.
     */
    @Override
    public void stopNestedScroll(int type) {
        childHelper.stopNestedScroll(type);
    }

    /**
     * 是否存在给定类型的嵌套滚动父布局
     */
    public boolean hasNestedScrollingParent(int type) {
        return childHelper.hasNestedScrollingParent(type);
    }

    /**
     * Dispatch one step of a nested scroll in progress before this view consumes any portion of it.
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    /**
     * Enable or disable nested scrolling for this view.
     *
     * <p>If this view returns true from {@link #isNestedScrollingEnabled()}, it can be expected
     * that the view will participate in nested scrolling operations. The most common case
     * of this is dragging to scroll along lists or RecyclerViews.</p>
     *
     * @param enabled true to enable nested scrolling, false to disable
     * @see #isNestedScrollingEnabled()
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Returns true if nested scrolling is enabled for this view.
     *
     * @return true if nested scrolling is enabled
     * @see #setNestedScrollingEnabled(boolean)
     */
    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        stopNestedScroll(0);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParent(0);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * Remembers the target for the canScroll checks and passes the nested scroll up the chain with
     * the same type. It cancels any spring, and type 1 switches this layout's own touch handling
     * off. If a touch scroll begins while the content is pulled, clicks in the content are
     * disabled so that lifting the finger does not trigger them.
     */
    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        // target: 实际滚动的源目标
        nestedScrollTarget = target;
        if (overScrollTop() != 0 && type == 0) {
            clickableStateHolder.saveAndDisableClickable(contentView);
        }
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
        startNestedScroll(SCROLL_AXIS_VERTICAL, type);
        springAnimation.cancel();
        isNestedScrolling = true;
        flingPending = false;
        isNonTouchScroll = (type == 1);
    }

    /**
     * Ends the scroll upward, restores any disabled clicks, then chooses how to spring back. After
     * a touch scroll, it does so when the content is pulled and no non-touch scroll is active.
     * After a non-touch scroll, it does so when the content is pulled and no fling was cut. When a
     * fling was cut in onNestedPreScroll, it springs back with the scroller's remaining speed.
     */
    @Override
    public void onStopNestedScroll(View child, int type) {
        parentHelper.onStopNestedScroll(child, type);
        stopNestedScroll(type);
        isNestedScrolling = false;
        clickableStateHolder.restoreClickable(contentView);
        if (type == 0 && overScrollTop() != 0 && !isNonTouchScroll) {
            nestedScrollTarget = null;
            springBack();
        } else if (type == 1 && overScrollTop() != 0 && !flingPending) {
            nestedScrollTarget = null;
            springBack();
        } else if (type == 1 && flingPending) {
            // 扔出去手势后，需要继续速度回弹
            nestedScrollTarget = null;
            // getCurrVelocity is a magnitude. A positive fling velocity (flingDirection 1) gives a
            // negative start velocity, so the offset first grows upward before the spring pulls it
            // back.
            springBackFromVelocity(scroller.getCurrVelocity() * -flingDirection);
        }
        if (type == 1) {
            isNonTouchScroll = false;
            flingPending = false;
            scroller.abortAnimation();
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        consumeNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, getTempScrollConsumed());
    }

    /**
     * Lets ancestors see the post-scroll first, then turns what neither the target nor they used
     * into damped offset without the zero clamp, adding the finger distance used to consumed. E.g.
     * a list at its top dragged 30 px down, with no parent taking any: yUnconsumed is -30, the
     * content moves down 15 px, and consumed[1] grows by -30.
     */
    private void consumeNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                                     int dyUnconsumed, int type, int[] consumed) {
        final int consumedOrig = consumed[1];
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type, consumed);
        // 拉出超过边界继续消费
        int yUnconsumed = dyUnconsumed - (consumed[1] - consumedOrig);
        int offsetY = 0;
        if (canConsumeDelta(yUnconsumed)) {
            offsetY = applyOverScrollDamping(yUnconsumed, true);
        }
        consumed[1] += offsetY;
    }

    /**
     * When the content is pulled, each step first works on the offset. A non-touch step that would
     * grow the offset ends the fling: the scroller's velocity is updated before it stops, the
     * target's non-touch scroll is stopped, and all of dy is consumed. Other steps shrink the
     * offset with the zero clamp, and what is left goes to ancestors.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // 对于非touch化的事件，需要判断过端，主要是动量滑动过端可能会过度滑动一小部分，这部分需要消费掉
        if (overScrollTop() != 0) {
            if (type == 1 && isOverScrollingFling(dy)) {
                scroller.computeScrollOffset();
                scroller.forceFinished(true);
                flingPending = true;
                // Stopping the target's non-touch scroll ends the nested scroll, and in
                // onStopNestedScroll with type 1, flingPending selects the velocity spring.
                ViewCompat.stopNestedScroll(target, type);
                consumed[1] = dy;
            } else {
                consumed[1] = applyOverScrollDamping(dy, false);
            }
        }

        final int[] parentConsumed = getTempScrollConsumed();
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], parentConsumed, null, type)) {
            consumed[0] += parentConsumed[0];
            consumed[1] += parentConsumed[1];
        }
    }

    private boolean isOverScrollingFling(int dy) {
        // 内容已下移且继续向下拉
        if (overScrollTop() > 0 && dy < 0) {
            // True when dy would push the content further from rest: down when it is already
            // below, up when it is already above.
            return true;
        }
        // 内容已上移且继续向上推
        return overScrollTop() < 0 && dy > 0;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return onStartNestedScroll(child, target, axes, 0);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        onNestedScrollAccepted(child, target, axes, 0);
    }

    @Override
    public void onStopNestedScroll(View target) {
        onStopNestedScroll(target, 0);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0, getTempScrollConsumed());
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        onNestedPreScroll(target, dx, dy, consumed, 0);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (consumed) {
            // Only a fling the inner view consumed is modeled; a velocity of zero counts as -1.
            flingDirection = velocityY > 0f ? 1 : -1;
            scroller.forceFinished(true);
            // Wide bounds let the scroller decay freely from 0; only its velocity is read later.
            scroller.fling(0, 0, 0, (int) velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        }
        return dispatchNestedFling(0, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    /**
     * A fresh array on each call, so nested dispatches never share or build up values.
     */
    private int[] getTempScrollConsumed() {
        return new int[2];
    }

    static class ClickableState {
        boolean clickable;
        boolean longClickable;

        ClickableState(boolean clickable, boolean longClickable) {
            this.clickable = clickable;
            this.longClickable = longClickable;
        }

    }

    static class ClickableStateHolder {
        private final Map<View, ClickableState> clickableStates = new androidx.collection.ArrayMap<>();

        /**
         * Drops any older snapshot, then walks the subtree breadth-first from the content itself,
         * recording each view's two flags before turning both off.
         */
        void saveAndDisableClickable(View contentView) {
            clickableStates.clear();
            LinkedList<View> bfs = new LinkedList<>();
            bfs.offer(contentView);

            while (!bfs.isEmpty()) {
                View view = bfs.poll();
                boolean clickable = view.isClickable();
                boolean longClickable = view.isLongClickable();
                ClickableState state = new ClickableState(clickable, longClickable);
                clickableStates.put(view, state);

                view.setClickable(false);
                view.setLongClickable(false);

                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    final int n = viewGroup.getChildCount();
                    for (int i = 0; i < n; i++) {
                        View child = viewGroup.getChildAt(i);
                        bfs.offer(child);
                    }
                }
            }
        }

        /**
         * An empty snapshot means nothing was disabled. It walks the current subtree and restores
         * only views that were recorded; views added since then keep their flags, and entries for
         * views removed meanwhile are discarded by the final clear.
         */
        void restoreClickable(View contentView) {
            if (clickableStates.isEmpty()) {
                return;
            }
            LinkedList<View> bfs = new LinkedList<>();
            bfs.offer(contentView);

            while (!bfs.isEmpty()) {
                View view = bfs.poll();
                ClickableState state = clickableStates.get(view);
                if (state != null) {
                    view.setClickable(state.clickable);
                    view.setLongClickable(state.longClickable);
                    clickableStates.remove(view);
                }

                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    final int n = viewGroup.getChildCount();
                    for (int i = 0; i < n; i++) {
                        View child = viewGroup.getChildAt(i);
                        bfs.offer(child);
                    }
                }
            }
            clickableStates.clear();
        }
    }
}
