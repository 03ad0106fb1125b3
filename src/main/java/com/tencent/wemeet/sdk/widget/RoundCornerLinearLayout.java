/*
 * Linear layout that rounds any of its four corners by cutting them out of its own rendering,
 * background and children included. The constructor reads one shared radius and four per-corner
 * radii from XML attributes, and each corner falls back to the shared value. On every draw the
 * layout renders into an offscreen layer. Each corner helper then erases the area between the
 * square corner and a quarter circle of that corner's radius. Restoring the layer puts the result
 * on screen with transparent corners, and the setters change a radius and request a redraw.
 */
package com.tencent.wemeet.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.wemeet.sdk.R;
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;

@WemeetModule(name = "app")
public class RoundCornerLinearLayout extends LinearLayout {

    /**
     * Shared radius in pixels; the constructor uses it only as the fallback for the four corner
     * attributes.
     */
    private int radius;
    /**
     * Per-corner radii in pixels, read by the draw helpers; a value of zero or less leaves that
     * corner square.
     */
    private int leftTopRadius;
    private int rightTopRadius;
    private int leftBottomRadius;
    private int rightBottomRadius;

    /**
     * cornerPaint erases the corner shapes from the layer, and layerPaint is the plain paint
     * passed to saveLayer.
     */
    private Paint cornerPaint;
    private Paint layerPaint;


    public RoundCornerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLinearLayout);
        // getDimension returns pixels, with 40 pixels used when the attribute is absent; the cast
        // drops any fraction, so 40.7 becomes 40.
        radius = (int) array.getDimension(R.styleable.RoundCornerLinearLayout_llRadius,
                40);
        // Each corner takes its own attribute if set, otherwise the shared radius, so this must
        // follow the line above.
        leftTopRadius = (int) array.getDimension(R.styleable.RoundCornerLinearLayout_llLeftTopRadius,
                radius);
        leftBottomRadius = (int) array.getDimension(R.styleable.RoundCornerLinearLayout_llLeftBottomRadius,
                radius);
        rightTopRadius = (int) array.getDimension(R.styleable.RoundCornerLinearLayout_llRightTopRadius,
                radius);
        rightBottomRadius = (int) array.getDimension(R.styleable.RoundCornerLinearLayout_llRightBottomRadius,
                radius);
        array.recycle();
        initPaints();
    }

    private void initPaints() {
        // A LinearLayout with no background is flagged to skip drawing itself, which would bypass
        // the overridden draw; clearing the flag makes draw run on each redraw.
        setWillNotDraw(false);
        // Corner shapes are cut out of the saved layer with DST_OUT
        cornerPaint = new Paint();
        cornerPaint.setAntiAlias(true);
        cornerPaint.setDither(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(Color.RED);
        // DST_OUT keeps the layer only where the path is not painted and reads only the paint's
        // alpha, so the red color never shows.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer limits DST_OUT to this view's pixels; drawing straight onto the
        // canvas would also erase what lies beneath it.
        canvas.saveLayer(new RectF(0, 0, getWidth(), getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        // Overriding draw rather than onDraw puts the background and every child into the layer
        // before the corners are cut, so children are rounded too.
        super.draw(canvas);

        drawLeftTopCorner(canvas);
        drawRightTopCorner(canvas);
        drawLeftBottomCorner(canvas);
        drawRightBottomCorner(canvas);
        // Restoring composites the layer back onto the canvas, leaving the cut corners
        // transparent.
        canvas.restore();
    }

    private void drawLeftTopCorner(Canvas canvas) {
        if (leftTopRadius > 0) {
            Path path = new Path();
            path.moveTo(0, leftTopRadius);
            path.lineTo(0, 0);
            path.lineTo(leftTopRadius, 0);
            // The oval box is 2r wide and centered at (r, r). The arc starts at -90 degrees, the
            // top point (r, 0), and sweeps 90 degrees counterclockwise to (0, r). With r = 40 the
            // closed path is the 40 by 40 corner square minus the quarter circle.
            path.arcTo(new RectF(0, 0, leftTopRadius * 2, leftTopRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawRightTopCorner(Canvas canvas) {
        if (rightTopRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - rightTopRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, rightTopRadius);
            // The arc runs from the box's right point (width, r) counterclockwise to its top point
            // (width - r, 0), where the path began.
            path.arcTo(new RectF(width - rightTopRadius * 2, 0, width, rightTopRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawLeftBottomCorner(Canvas canvas) {
        if (leftBottomRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - leftBottomRadius);
            path.lineTo(0, height);
            path.lineTo(leftBottomRadius, height);
            // Starting at 90 degrees, the box's bottom point (r, height), the arc sweeps clockwise
            // to its left point (0, height - r).
            path.arcTo(new RectF(0, height - leftBottomRadius * 2, leftBottomRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawRightBottomCorner(Canvas canvas) {
        if (rightBottomRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - rightBottomRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - rightBottomRadius);
            // Mirrored again: the arc goes clockwise from (width, height - r) to (width - r,
            // height), closing the bottom-right corner region.
            path.arcTo(new RectF(width - rightBottomRadius * 2, height - rightBottomRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * invalidate schedules a redraw so the next draw cuts the new radius; the size does not
     * change, so no relayout is requested.
     */
    public void setLeftTopCornerRadius(int radius) {
        this.leftTopRadius = radius;
        invalidate();
    }

    public void setLeftBottomCornerRadius(int radius) {
        this.leftBottomRadius = radius;
        invalidate();
    }

    public void setRightTopCornerRadius(int radius) {
        this.rightTopRadius = radius;
        invalidate();
    }

    public void setRightBottomCornerRadius(int radius) {
        this.rightBottomRadius = radius;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }
}
