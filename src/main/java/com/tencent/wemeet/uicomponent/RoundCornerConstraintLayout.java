/*
 * A ConstraintLayout that clips its own drawing and its children to a rectangle with four
 * independently sized corner radii, and can stroke an optional solid or dashed border along that
 * outline. Radii, border width, colour and dash come from XML attributes or from the setters.
 * updatePath rebuilds the three paths from the current size and radii on each size change and from
 * the setters, and draw uses them on every frame. Clipping works by drawing everything into an
 * offscreen layer and then erasing the area outside the rounded rectangle.
 */
package com.tencent.wemeet.uicomponent;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class RoundCornerConstraintLayout extends ConstraintLayout {

    /**
     * When true, every corner radius is replaced on each size change by half the shorter side,
     * which turns the layout into a pill or circle.
     */
    private boolean allRounded;
    private float leftTopRadius;
    private float leftBottomRadius;
    private float rightTopRadius;
    private float rightBottomRadius;
    private float borderWidth;
    private float borderDashWidth;
    private float borderDashGap;
    private ColorStateList borderColor;

    // area outside the rounded corners, erased after the children are drawn
    private final Path clipPath = new Path();
    private Paint clearPaint;

    /**
     * The rounded outline itself, used only to subtract from the full rectangle when building
     * clipPath.
     */
    private final Path roundRectPath = new Path();
    private RectF bounds;

    private Paint borderPaint;
    private final Path borderPath = new Path();

    public RoundCornerConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Each per-corner attribute falls back to rlRadius, which in turn falls back to 0.
        // borderColor stays null when rlBorderColor is unset, and drawBorder then skips the
        // border.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerConstraintLayout, defStyleAttr, defStyleRes);
        allRounded = a.getBoolean(R.styleable.RoundCornerConstraintLayout_rlAllRounded, false);
        float radius = a.getDimension(R.styleable.RoundCornerConstraintLayout_rlRadius, 0);
        leftTopRadius = a.getDimension(R.styleable.RoundCornerConstraintLayout_rlLeftTopRadius, radius);
        leftBottomRadius = a.getDimension(R.styleable.RoundCornerConstraintLayout_rlLeftBottomRadius, radius);
        rightTopRadius = a.getDimension(R.styleable.RoundCornerConstraintLayout_rlRightTopRadius, radius);
        rightBottomRadius = a.getDimension(R.styleable.RoundCornerConstraintLayout_rlRightBottomRadius, radius);
        borderWidth = a.getDimension(R.styleable.RoundCornerConstraintLayout_rlBorderWidth, 0);
        borderColor = a.getColorStateList(R.styleable.RoundCornerConstraintLayout_rlBorderColor);
        borderDashWidth = a.getDimension(R.styleable.RoundCornerConstraintLayout_rlBorderDashWidth, 0);
        borderDashGap = a.getDimension(R.styleable.RoundCornerConstraintLayout_rlBorderDashGap, 0);
        a.recycle();

        initPaints();
    }

    public RoundCornerConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void initPaints() {
        // Clears the will-not-draw flag so the overridden draw is not bypassed, which keeps the
        // corner erase and the border happening.
        setWillNotDraw(false);
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setDither(true);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.WHITE);
        // DST_OUT with an opaque colour removes whatever the layer already holds under the painted
        // area, so filling clipPath makes the corners transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        updateBorderPaint();
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (allRounded) {
            // Example: a 200 by 80 view gets r = 80 / 2 = 40 on every corner.
            float r = (getWidth() > getHeight() ? getHeight() : getWidth()) / 2f;
            leftBottomRadius = leftTopRadius = rightTopRadius = rightBottomRadius = r;
        }
        updatePath();
    }

    @Override
    public void draw(Canvas canvas) {
        // With no radius there is nothing to erase, so the layer is skipped and only the border is
        // added on top.
        if (!hasAnyRadius()) {
            super.draw(canvas);
            drawBorder(canvas);
            return;
        }
        // Children are drawn into an offscreen layer so the DST_OUT erase affects only this view's
        // pixels, not what lies behind it. The border is drawn after the erase so it is not cut
        // away.
        int saveCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawPath(clipPath, clearPaint);
        drawBorder(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (borderColor != null) {
            int[] drawableState = getDrawableState();
            // The colour for the current drawable state is applied only when it differs from the
            // paint's colour, which avoids an extra invalidate.
            int color = borderColor.getColorForState(drawableState, borderColor.getDefaultColor());
            if (color != borderPaint.getColor()) {
                borderPaint.setColor(color);
                invalidate();
            }
        }
    }

    private void updatePath() {
        bounds = new RectF(0, 0, getWidth(), getHeight());
        // addRoundRect takes an x and a y radius per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so each pair repeats one value.
        float[] outers = new float[8];
        outers[0] = outers[1] = leftTopRadius;
        outers[2] = outers[3] = rightTopRadius;
        outers[4] = outers[5] = rightBottomRadius;
        outers[6] = outers[7] = leftBottomRadius;
        roundRectPath.reset();
        roundRectPath.addRoundRect(bounds, outers, Path.Direction.CW);

        clipPath.reset();
        clipPath.addRect(bounds, Path.Direction.CW);
        clipPath.op(roundRectPath, Path.Op.DIFFERENCE);

        borderPath.reset();
        // The stroke is centred on its path, so the border rectangle is inset by half the width to
        // keep the whole stroke inside the view. Example: width 4 and radius 16 give a rectangle
        // from 2 to size minus 2 with corner radius 14.
        float offset = borderWidth / 2;
        float[] radius = new float[8];
        radius[0] = radius[1] = leftTopRadius - offset;
        radius[2] = radius[3] = rightTopRadius - offset;
        radius[4] = radius[5] = rightBottomRadius - offset;
        radius[6] = radius[7] = leftBottomRadius - offset;
        borderPath.addRoundRect(new RectF(offset, offset, getWidth() - offset, getHeight() - offset), radius, Path.Direction.CW);
    }

    private void drawBorder(Canvas canvas) {
        if (borderWidth <= 0 || borderColor == null) {
            return;
        }
        canvas.drawPath(borderPath, borderPaint);
    }

    private boolean hasAnyRadius() {
        return leftTopRadius > 0 || leftBottomRadius > 0 || rightTopRadius > 0 || rightBottomRadius > 0;
    }

    private void updateBorderPaint() {
        borderPaint.setStrokeWidth(borderWidth);
        // A dash pattern is used only when both dash length and gap are positive; otherwise the
        // border is solid.
        if (borderDashWidth > 0 && borderDashGap > 0) {
            borderPaint.setPathEffect(new DashPathEffect(new float[]{borderDashWidth, borderDashGap}, 0));
        } else {
            borderPaint.setPathEffect(null);
        }
        if (borderColor != null) {
            borderPaint.setColor(borderColor.getDefaultColor());
        }
    }

    /**
     * While allRounded is set, these radii hold only until the next size change overwrites them.
     */
    public void setCornerRadii(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        leftTopRadius = leftTop;
        rightTopRadius = rightTop;
        leftBottomRadius = leftBottom;
        rightBottomRadius = rightBottom;
        updatePath();
        invalidate();
        invalidateOutline();
    }

    public void setCornerRadii(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        setCornerRadii((float) leftTop, (float) rightTop, (float) leftBottom, (float) rightBottom);
    }

    public void setCornerRadius(float radius) {
        setCornerRadii(radius, radius, radius, radius);
    }

    /**
     * The border path depends on the width through its inset, so it is rebuilt here along with the
     * paint. dashGap comes before dashWidth in the arguments.
     */
    public void setBorder(float width, ColorStateList color, float dashGap, float dashWidth) {
        borderWidth = width;
        borderColor = color;
        borderDashGap = dashGap;
        borderDashWidth = dashWidth;

        updatePath();
        updateBorderPaint();
        invalidate();
    }

    public void setBorderDash(float dashGap, float dashWidth) {
        setBorder(borderWidth, borderColor, dashGap, dashWidth);
    }
}
