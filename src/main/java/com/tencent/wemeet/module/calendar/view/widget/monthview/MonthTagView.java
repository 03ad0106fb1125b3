/*
 * Draws a text view inside a shape with only its right corners rounded. onLayout keeps the bounds
 * in view coordinates, init converts the 1dp radius to pixels, and draw paints the shape on an
 * offscreen layer before compositing the normal text-view drawing onto it with SRC_IN.
 */
package com.tencent.wemeet.module.calendar.view.widget.monthview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;

@WemeetModule(name = "calendar")
public class MonthTagView extends androidx.appcompat.widget.AppCompatTextView {

    private final RectF bounds = new RectF();

    private final Paint maskPaint = new Paint();
    private final Paint layerPaint = new Paint();
    private float cornerRadius = 1.0f;

    public MonthTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        layerPaint.setAntiAlias(true);

        float density = getResources().getDisplayMetrics().density;
        // The radius starts at 1 and becomes pixels here; at density 3 it is 3px.
        cornerRadius *= density;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int heigh = getHeight();
        bounds.set(0f, 0f, width, heigh);
    }


    @Override
    public void draw(Canvas canvas) {
        // Outer layer: the shape is drawn here and the content is composited onto it.
        canvas.saveLayer(bounds, layerPaint, Canvas.ALL_SAVE_FLAG);

        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, layerPaint);

        // A square rectangle over the left half hides the rounding at the left corners, so only
        // the right corners stay rounded; left is 0, so right / 2 is the midpoint.
        canvas.drawRect(bounds.left, bounds.top, bounds.right / 2, bounds.bottom, layerPaint);

        // The inner layer uses the SRC_IN paint, so when it is restored the content is kept only
        // where the shape has pixels.
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);

        super.draw(canvas);
        // The first restore composites the content through the mask, and the second draws the
        // masked result to the canvas; both are needed because there are two saveLayer calls.
        canvas.restore();
        canvas.restore();
    }
}
