package com.tencent.wemeet.sdk.widget.wheel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.tencent.wemeet.sdk.base.widget.wheel.label.LabelProvider;
import com.tencent.wemeet.sdk.base.widget.wheel.listener.OnItemSelectedListener;
import com.tencent.wemeet.sdk.base.widget.wheel.scroll.FlingFrameCallback;
import com.tencent.wemeet.sdk.base.widget.wheel.scroll.WheelHandler;
import com.tencent.wemeet.sdk.widget.wheel.adapter.WheelAdapter;

import java.util.Locale;

/**
 * A single wheel column: the items of a {@link WheelAdapter} on rows of {@code itemHeight}, the
 * selected one in the middle.
 * <p>
 * The scroll state is {@code totalScrollY}, the offset in pixels from the row of
 * {@code initPosition} (the item set by setCurrentItem or kept by setAdapter), so the middle row
 * shows {@code initPosition + totalScrollY / itemHeight}. A drag moves it directly, a fling hands
 * it to {@link FlingFrameCallback} frame by frame, and every scroll ends in a snap to the nearest
 * row ({@link #smoothScroll}); {@link WheelHandler} carries the messages between them. When the
 * wheel comes to rest ({@link #onScrollEnd}) the listener gets the selected position.
 * <p>
 * Without cyclic mode the wheel stops at the first and the last item.
 */
public class WheelView extends View {

    /**
     * FILL takes the width its parent gives; WRAP measures the widest item.
     */
    public enum Mode {
        FILL, WRAP
    }

    /**
     * What started a snap: a tap on a row, the end of a drag, or the end of a fling.
     */
    public enum ScrollType {
        CLICK, DRAG, FLING
    }

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;

    private final WheelHandler handler;
    private final GestureDetector gestureDetector;
    private FlingFrameCallback flingCallback;
    private ValueAnimator snapAnimator;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF selectBgRect = new RectF();
    private final Path selectBgPath = new Path();

    private int initPosition = 0;
    private float totalScrollY = 0f;
    private float itemHeight;
    private int visibleItemCount = 7;
    private int itemPadding;
    private boolean loop = false;
    private Mode mode = Mode.FILL;
    private int gravity = Gravity.CENTER;
    private int textXOffset = 0;
    private String label;
    private float lineSpacing = 1.6f;

    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int selectBgColor = Color.TRANSPARENT;
    private int selectBgMargin = 0;
    private int selectBgHorizontalPadding = 0;
    private int selectBgVerticalPadding = -1;
    private boolean leftEdge = false;
    private boolean rightEdge = false;

    private float previousY;
    private float downY;
    private long downTime;
    private final int touchSlop;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new WheelHandler(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        itemHeight = dp(36);
        itemPadding = (int) dp(7);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f,
                getResources().getDisplayMetrics()));
        selectBgPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(Math.max(1f, dp(0.5f)));
        dividerPaint.setColor(Color.TRANSPARENT);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startFling(velocityY);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    // ---- adapter and position

    /**
     * The selected position is kept (clamped to the new item count), so a new adapter with the
     * same length shows the same row.
     */
    public void setAdapter(WheelAdapter adapter) {
        int current = adapter == null || this.adapter == null ? initPosition : getCurrentItem();
        cancelScroll();
        this.adapter = adapter;
        initPosition = clampPosition(current);
        totalScrollY = 0f;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Places the given position in the middle without an animation and without calling the
     * listener.
     */
    public void setCurrentItem(int currentItem) {
        cancelScroll();
        initPosition = clampPosition(currentItem);
        totalScrollY = 0f;
        invalidate();
    }

    /**
     * The position shown in the middle row: the nearest row while scrolling, wrapped around in
     * cyclic mode and clamped to the items otherwise.
     */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        if (loop) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        return index;
    }

    private int clampPosition(int position) {
        int count = getItemsCount();
        if (count == 0) {
            return Math.max(0, position);
        }
        return Math.max(0, Math.min(count - 1, position));
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public int getInitPosition() {
        return initPosition;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * The handler that the fling callback posts to: 1000 redraws, 2000 snaps, 3000 ends.
     */
    @Override
    public WheelHandler getHandler() {
        return handler;
    }

    // ---- appearance

    public void setCyclic(boolean cyclic) {
        this.loop = cyclic;
        invalidate();
    }

    public void setItemHeight(int itemHeight) {
        if (itemHeight > 0) {
            this.itemHeight = itemHeight;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Rows in the preferred height, and the gap (dp) kept beside the text when the width wraps
     * the items.
     */
    public void setVisibleItemCounts(int count, int itemPaddingDp) {
        if (count > 0) {
            visibleItemCount = count;
        }
        itemPadding = (int) dp(itemPaddingDp);
        requestLayout();
    }

    /**
     * In sp.
     */
    public void setTextSize(float size) {
        if (size > 0) {
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    getResources().getDisplayMetrics()));
            requestLayout();
            invalidate();
        }
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    /**
     * Shifts the text horizontally by the given pixels.
     */
    public void setTextXOffset(int offset) {
        textXOffset = offset;
        invalidate();
    }

    /**
     * Text drawn right after the item in the middle row, e.g. a unit.
     */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /**
     * {@link Gravity#CENTER} (default), or the left or right edge.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        requestLayout();
    }

    /**
     * Row height as a multiple of the text height; used only while no item height is set.
     */
    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        if (itemHeight <= 0) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            itemHeight = (fm.descent - fm.ascent) * lineSpacing;
        }
        invalidate();
    }

    /**
     * Lines above and below the middle row; transparent draws none.
     */
    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /**
     * Fill of the band behind the middle row; transparent draws none.
     */
    public void setSelectBgColor(int color) {
        selectBgColor = color;
        invalidate();
    }

    /**
     * Gap (dp) between the band and the outer edge of the row of wheels, on the sides marked by
     * {@link #setEdgeStyle}.
     */
    public void setSelectBgMargin(int marginDp) {
        selectBgMargin = (int) dp(marginDp);
        invalidate();
    }

    /**
     * Corner radius (dp) of the band on its outer sides, and the space (dp) above and below the
     * text inside the band.
     */
    public void setSelectBgPadding(int horizontalDp, int verticalDp) {
        selectBgHorizontalPadding = (int) dp(horizontalDp);
        selectBgVerticalPadding = (int) dp(verticalDp);
        invalidate();
    }

    /**
     * Whether this wheel is the first and/or the last of a row of wheels: the band behind the
     * middle row gets its margin and rounded corners only on those outer sides, so the bands of a
     * row join into one.
     */
    public void setEdgeStyle(boolean left, boolean right) {
        leftEdge = left;
        rightEdge = right;
        invalidate();
    }

    // ---- measuring and drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedHeight = (int) (itemHeight * visibleItemCount) + getPaddingTop() + getPaddingBottom();
        int wantedWidth;
        if (mode == Mode.WRAP || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            wantedWidth = (int) measureWidestItem() + itemPadding * 2 + Math.abs(textXOffset)
                    + getPaddingLeft() + getPaddingRight();
        } else {
            wantedWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    private float measureWidestItem() {
        float widest = 0f;
        // Long adapters (a date per day over decades) are sampled from the start.
        int count = Math.min(getItemsCount(), 100);
        for (int i = 0; i < count; i++) {
            widest = Math.max(widest, textPaint.measureText(getContentText(i)));
        }
        if (label != null) {
            widest += textPaint.measureText(label);
        }
        return widest;
    }

    /**
     * Text of a position: a {@link LabelProvider}'s label, a number as two digits, anything else
     * as its string; the adapter's own label of the position follows.
     */
    private String getContentText(int index) {
        Object item = adapter.getItem(index);
        String text;
        if (item == null) {
            text = "";
        } else if (item instanceof LabelProvider) {
            text = ((LabelProvider) item).getLabel();
        } else if (item instanceof Integer) {
            text = String.format(Locale.getDefault(), "%02d", (Integer) item);
        } else {
            text = item.toString();
        }
        String itemLabel = adapter.getItemLabel(index);
        return itemLabel == null ? text : text + itemLabel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        drawSelectBackground(canvas, centerY);
        if (dividerPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);
        }
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int rowsOffset = (int) Math.floor(totalScrollY / itemHeight);
        float rowOffsetPx = totalScrollY - rowsOffset * itemHeight;
        int half = (int) Math.ceil(getHeight() / itemHeight / 2f) + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int k = -half; k <= half; k++) {
            int index = initPosition + rowsOffset + k;
            if (loop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float rowCenter = centerY + k * itemHeight - rowOffsetPx;
            float distance = Math.abs(rowCenter - centerY);
            boolean isCenter = distance < itemHeight / 2f;
            String text = getContentText(index);
            textPaint.setColor(isCenter ? textColorCenter : textColorOut);
            // Rows fade out toward the top and bottom edges.
            float fade = 1f - Math.min(1f, distance / Math.max(1f, centerY));
            textPaint.setAlpha((int) (Color.alpha(textPaint.getColor()) * (0.3f + 0.7f * fade)));
            float textWidth = textPaint.measureText(text);
            float labelWidth = isCenter && label != null ? textPaint.measureText(label) : 0f;
            float x;
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
                x = getPaddingLeft() + itemPadding;
            } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
                x = getWidth() - getPaddingRight() - itemPadding - textWidth - labelWidth;
            } else {
                x = (getWidth() - textWidth - labelWidth) / 2f;
            }
            x += textXOffset;
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, x, baseline, textPaint);
            if (labelWidth > 0f) {
                canvas.drawText(label, x + textWidth, baseline, textPaint);
            }
        }
    }

    private void drawSelectBackground(Canvas canvas, float centerY) {
        if (Color.alpha(selectBgColor) == 0) {
            return;
        }
        float bandHeight = itemHeight;
        if (selectBgVerticalPadding >= 0) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            bandHeight = Math.min(itemHeight, fm.descent - fm.ascent + selectBgVerticalPadding * 2f);
        }
        selectBgRect.set(leftEdge ? selectBgMargin : 0, centerY - bandHeight / 2f,
                getWidth() - (rightEdge ? selectBgMargin : 0), centerY + bandHeight / 2f);
        float left = leftEdge ? selectBgHorizontalPadding : 0f;
        float right = rightEdge ? selectBgHorizontalPadding : 0f;
        selectBgPath.reset();
        selectBgPath.addRoundRect(selectBgRect,
                new float[]{left, left, right, right, right, right, left, left}, Path.Direction.CW);
        selectBgPaint.setColor(selectBgColor);
        canvas.drawPath(selectBgPath, selectBgPaint);
    }

    // ---- scrolling

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelScroll();
                previousY = event.getY();
                downY = event.getY();
                downTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = previousY - event.getY();
                previousY = event.getY();
                totalScrollY += dy;
                if (!loop) {
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flung) {
                    boolean tap = Math.abs(event.getY() - downY) < touchSlop
                            && event.getEventTime() - downTime < ViewConfiguration.getTapTimeout() * 2L;
                    if (tap && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // A tap scrolls the tapped row into the middle.
                        float rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                        clickTargetY = alignedScrollY() + rows * itemHeight;
                        smoothScroll(ScrollType.CLICK);
                    } else {
                        smoothScroll(ScrollType.DRAG);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private float clickTargetY;

    private void startFling(float velocityY) {
        cancelScroll();
        flingCallback = new FlingFrameCallback(this, velocityY);
        Choreographer.getInstance().postFrameCallback(flingCallback);
    }

    /**
     * Stops a fling and a snap in progress, leaving the wheel where it is.
     */
    public void cancelScroll() {
        if (flingCallback != null) {
            Choreographer.getInstance().removeFrameCallback(flingCallback);
            flingCallback = null;
        }
        if (snapAnimator != null) {
            ValueAnimator animator = snapAnimator;
            snapAnimator = null;
            animator.cancel();
        }
    }

    private float alignedScrollY() {
        return Math.round(totalScrollY / itemHeight) * itemHeight;
    }

    /**
     * Animates to a row boundary: the tapped row for CLICK, the nearest row otherwise; then ends
     * the scroll.
     */
    public void smoothScroll(ScrollType type) {
        cancelScroll();
        float target = type == ScrollType.CLICK ? clickTargetY : alignedScrollY();
        if (!loop) {
            float top = -initPosition * itemHeight;
            float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
            target = Math.max(top, Math.min(bottom, target));
        }
        final float end = target;
        if (Math.abs(end - totalScrollY) < 0.5f) {
            totalScrollY = end;
            invalidate();
            onScrollEnd();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(totalScrollY, end);
        animator.setDuration(type == ScrollType.CLICK ? 250 : 180);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            totalScrollY = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                snapAnimator = null;
                totalScrollY = end;
                invalidate();
                onScrollEnd();
            }
        });
        snapAnimator = animator;
        animator.start();
    }

    /**
     * The wheel came to rest: a position between two rows is snapped first; a resting wheel
     * reports its position to the listener.
     */
    public void onScrollEnd() {
        if (getItemsCount() == 0) {
            return;
        }
        if (Math.abs(alignedScrollY() - totalScrollY) >= 0.5f) {
            smoothScroll(ScrollType.FLING);
            return;
        }
        // Rebase on the selected row, so the scroll offset stays small in cyclic mode.
        initPosition = getCurrentItem();
        totalScrollY = 0f;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(initPosition);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelScroll();
        handler.removeCallbacksAndMessages(null);
    }
}
