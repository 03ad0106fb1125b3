/*
 * Draws a divider line, horizontal or vertical, that can be split by a centred text label. Styled
 * attributes are read once in init into fields, and initPaints then copies those fields into the
 * two Paint objects. onMeasure replaces each non-exact dimension with an exact size built from
 * thickness, padding and text height. onDraw draws either one bar centred on the cross axis or two
 * bars on either side of the label, each through drawSegment. setText requests layout and a redraw
 * so that both measuring and drawing see the new label.
 */
package com.tencent.wemeet.uicomponent.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.uicomponent.R
import kotlin.math.max

/**
分割线
 **/
class WCADividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.WCAUIKit_Divider_Primary
) : View(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        /**
         * Only horizontal has a name here; any other orientation value from the attributes takes
         * the vertical branches in onMeasure and onDraw.
         */
        private const val ORIENTATION_HORIZONTAL = 0
    }

    private var orientation = ORIENTATION_HORIZONTAL
    private var roundCorner = false
    private var dividerColor = 0
    /**
     * Thickness in pixels, 1dp by default; it is the bar's cross-axis size and, halved, the corner
     * radius when roundCorner is set.
     */
    private var thickness = 0.0f
    private var textColor = 0
    private var textSize = 0
    /**
     * Gap in pixels between the label and each bar beside it, 16dp by default.
     */
    private var textMargin = 0.0f
    /**
     * A null or empty text selects the plain single-line layout in both measuring and drawing.
     */
    private var text: String? = null
    private val dividerPaint = Paint()
    private val textPaint = TextPaint()

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.WCADividerView, defStyleAttr, defStyleRes
        )
        this.orientation = typedArray.getInt(R.styleable.WCADividerView_dividerOrientation, ORIENTATION_HORIZONTAL)
        this.roundCorner = typedArray.getBoolean(R.styleable.WCADividerView_dividerRoundCorner, false)
        this.dividerColor = typedArray.getColor(R.styleable.WCADividerView_dividerColor, Color.BLACK)
        this.thickness =
            typedArray.getDimension(R.styleable.WCADividerView_dividerThickness, DensityUtil.dp2px(1.0f, context).toFloat())

        this.textColor = typedArray.getColor(R.styleable.WCADividerView_android_textColor, Color.BLACK)
        this.textSize =
            typedArray.getDimensionPixelSize(R.styleable.WCADividerView_android_textSize, DensityUtil.sp2px(14.0f, context))

        this.textMargin =
            typedArray.getDimension(R.styleable.WCADividerView_textMargin, DensityUtil.dp2px(16.0f, context).toFloat())
        this.text = typedArray.getString(R.styleable.WCADividerView_android_text)

        // The TypedArray is recycled only after every value is read, and initPaints runs
        // afterwards because it copies the fields just read.
        typedArray.recycle()
        initPaints()
    }

    private fun initPaints() {
        dividerPaint.apply {
            isAntiAlias = true
            isDither = true
            color = this@WCADividerView.dividerColor
            style = Paint.Style.FILL
        }

        textPaint.apply {
            color = this@WCADividerView.textColor
            textSize = this@WCADividerView.textSize.toFloat()
            textAlign = Paint.Align.CENTER
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measuredWidthSpec = widthMeasureSpec
        var measuredHeightSpec = heightMeasureSpec
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Both AT_MOST and UNSPECIFIED widths are turned into an exact size; under UNSPECIFIED the
        // offered size can be 0.
        if (widthMode != MeasureSpec.EXACTLY) {
            measuredWidthSpec = if (text.isNullOrEmpty()) {
                // Without a label, a horizontal line runs the full width the parent offers, and a
                // vertical one is its thickness plus horizontal padding.
                MeasureSpec.makeMeasureSpec(
                    if (orientation == ORIENTATION_HORIZONTAL) MeasureSpec.getSize(widthMeasureSpec)
                    else (thickness + paddingLeft + paddingRight).toInt(),
                    MeasureSpec.EXACTLY
                )
            } else {
                // With a label the view takes the full offered width whatever the orientation,
                // because onDraw lays the label out horizontally only.
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY)
            }
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            measuredHeightSpec = if (text.isNullOrEmpty()) {
                // Without a label, a vertical line runs the full height the parent offers.
                MeasureSpec.makeMeasureSpec(
                    if (orientation == ORIENTATION_HORIZONTAL) (thickness + paddingTop + paddingBottom).toInt()
                    else MeasureSpec.getSize(heightMeasureSpec),
                    MeasureSpec.EXACTLY
                )
            } else {
                // Height is the larger of the font's full line height and the bar thickness, plus
                // vertical padding; for example, a 20px line height, 3px thickness and 4px padding
                // on each side give 28.
                MeasureSpec.makeMeasureSpec(
                    (max(getTextHeight(), thickness) + paddingTop + paddingBottom).toInt(),
                    MeasureSpec.EXACTLY
                )
            }
        }
        // Because both specs are now exact, the default measuring here takes their sizes as the
        // measured size.
        super.onMeasure(measuredWidthSpec, measuredHeightSpec)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (text.isNullOrEmpty()) {
            // The bar is centred on the cross axis and inset by padding along its length; for
            // example, horizontal in a 300x10 view with 3px thickness and 8px side padding covers
            // x 8 to 292 and y 3.5 to 6.5.
            val x1 =
                if (orientation == ORIENTATION_HORIZONTAL) paddingLeft.toFloat() else (width - thickness) / 2
            val y1 = if (orientation == ORIENTATION_HORIZONTAL) (height - thickness) / 2.0f else paddingTop.toFloat()
            val x2 =
                if (orientation == ORIENTATION_HORIZONTAL) width - paddingRight.toFloat() else (width + thickness) / 2.0f
            val y2 =
                if (orientation == ORIENTATION_HORIZONTAL) (height + thickness) / 2.0f else (height - paddingBottom).toFloat()
            drawSegment(canvas, x1, y1, x2, y2)
        } else {
            drawLabel(canvas)
            val x1 = paddingLeft.toFloat()
            val y1 = (height - thickness) / 2.0f
            val y2 = (height + thickness) / 2.0f
            val space = width - paddingLeft - paddingRight
            // length of each line segment on either side of the label
            val segment = (space - measureTextWidth(text!!) - 2 * textMargin) / 2.0f
            drawSegment(canvas, x1, y1, x1 + segment, y2)
            drawSegment(canvas, width - paddingRight - segment, y1, (width - paddingRight).toFloat(), y2)
        }
    }

    private fun drawLabel(canvas: Canvas?) {
        // Align.CENTER centres the text horizontally on x, and getTextBaseline centres it
        // vertically on the view's middle.
        canvas?.drawText(text!!, width / 2.0f, getTextBaseline(height / 2.0f), textPaint)
    }

    private fun drawSegment(canvas: Canvas?, left: Float, top: Float, right: Float, bottom: Float) {
        if (roundCorner) {
            // A radius of half the thickness gives fully rounded ends.
            canvas?.drawRoundRect(left, top, right, bottom, thickness / 2.0f, thickness / 2.0f, dividerPaint)
        } else {
            canvas?.drawRect(left, top, right, bottom, dividerPaint)
        }
    }

    fun setText(text: String?) {
        this.text = text
        // A label changes the measured size, so the view is measured again before it is drawn.
        requestLayout()
        invalidate()
    }

    private fun getTextBaseline(y: Float): Float {
        val metrics = textPaint.fontMetrics
        // Centres the line box of ascent, descent and leading on y, then steps back by descent to
        // reach the baseline; for example, ascent -16, descent 4 and leading 0 give y + 10 - 4 = y
        // + 6.
        return (y + (metrics.descent - metrics.ascent + metrics.leading) / 2) - metrics.descent
    }

    private fun measureTextWidth(text: String): Int {
        val r = Rect()
        // Tight glyph bounds can be narrower than the advance width that drawText centres.
        textPaint.getTextBounds(text, 0, text.length, r)
        return r.width()
    }

    private fun getTextHeight(): Float {
        val metrics = textPaint.fontMetrics
        // top and bottom are the font's extreme extents, so this covers at least the span from
        // ascent to descent.
        return metrics.bottom - metrics.top + metrics.leading
    }
}
