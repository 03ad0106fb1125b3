/*
 * TextView that outlines its text by drawing it twice in onDraw. The first pass strokes the glyphs
 * in the outline color at the set width, and the second fills them in the normal text color.
 * invalidate is ignored during those passes, because the color swaps would otherwise ask for
 * another draw.
 */
package com.tencent.mapsdk.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * 带描边的TextView
 */
public final class StrokeTextView extends TextView {
  /**
   * True only while onDraw swaps colors, so invalidate can ignore the redraw requests those swaps
   * make.
   */
  private boolean drawingStroke;
  private float strokeWidth;
  private int strokeColor;

  public StrokeTextView(Context context) {
    super(context);
    // 默认关闭阴影效果
    setShadowLayer(0, 0, 0, 0);
    getPaint().setFakeBoldText(true);
  }

  public final void setStrokeColor(int color) {
    strokeColor = color;
  }

  public final void setStrokeWidth(float width) {
    strokeWidth = width;
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    // A width of 0, the default, skips the outline pass entirely.
    if (strokeWidth > 0) {
      drawingStroke = true;

      int prevColor = getCurrentTextColor();

      Paint paint = getPaint();
      // 绘制描边
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(strokeWidth);
      setTextColor(strokeColor);
      // Outline pass, drawn first so that the fill pass covers its inner half.
      super.onDraw(canvas);

      // 绘制字体
      paint.setStyle(Paint.Style.FILL);
      paint.setStrokeWidth(0.0f);
      setTextColor(prevColor);
      // Fill pass, with the style, width and color restored so the paint is left as a plain
      // TextView expects.
      super.onDraw(canvas);
      setTextColor(prevColor);

      drawingStroke = false;
    } else {
      // 默认的绘制，保持填充色
      super.onDraw(canvas);
    }
  }

  @Override
  public final void invalidate() {
    // 描边绘制期间 setTextColor 会触发重绘，此时忽略
    if (!drawingStroke) {
      super.invalidate();
    }
  }
}
