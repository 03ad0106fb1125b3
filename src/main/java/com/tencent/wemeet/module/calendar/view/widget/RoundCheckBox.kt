/*
 * Draws a round check box: a filled circle whose color follows the checked state, plus a border
 * ring when unchecked or a centered drawable when checked. Colors, border width and the drawable
 * are read from XML attributes in init, which also builds both paints once. computeSizes derives
 * the radius and drawable size from the measured size minus padding, and runs after measuring, on
 * size changes and when a new drawable is set. onDraw only reads those results, and the setters
 * and Checkable methods change state and call invalidate.
 */
package com.tencent.wemeet.module.calendar.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlin.math.min

@WemeetModule(name = "calendar")
class RoundCheckBox(context: Context, attrs: AttributeSet) :
    View(context, attrs), Checkable {

    /**
     * Half of the smaller padded side, set by computeSizes; 0 until the view is measured.
     */
    private var radius = 0f

    private lateinit var borderPaint: Paint
    private lateinit var circlePaint: Paint

    /**
     * Draw size of checkDrawable from computeSizes; left unchanged while checkDrawable is null.
     */
    private var drawableWidth = 0
    private var drawableHeight = 0

    private var borderColor = BORDER_COLOR
    private var borderWidth = BORDER_WIDTH
    private var checkedColor = CHECKED_COLOR
    private var unCheckedColor = UN_CHECKED_COLOR

    private var checked = false
    private var checkDrawable: Drawable? = null


    companion object {
        private const val BORDER_COLOR = 0xFF03DAC5.toInt()
        private const val BORDER_WIDTH = 2f
        private const val CHECKED_COLOR = 0xFF03DAC5.toInt()
        private const val UN_CHECKED_COLOR = 0xFFFFFFFF.toInt()
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundCheckBox)
        // The initial state comes from the standard android:checked attribute; the other values
        // use the rcb-prefixed attributes with the companion defaults.
        checked = array.getBoolean(R.styleable.RoundCheckBox_android_checked, false)
        borderColor = array.getColor(R.styleable.RoundCheckBox_rcbBorderColor, BORDER_COLOR)
        borderWidth = array.getDimension(R.styleable.RoundCheckBox_rcbBorderWidth, BORDER_WIDTH)
        checkedColor = array.getColor(R.styleable.RoundCheckBox_rcbCheckedColor, CHECKED_COLOR)
        unCheckedColor =
            array.getColor(R.styleable.RoundCheckBox_rcbUnCheckedColor, UN_CHECKED_COLOR)
        checkDrawable = array.getDrawable(R.styleable.RoundCheckBox_rcbCheckedDrawable)
        array.recycle()

        // The paints are built after the attributes are read because initBorderPaint uses
        // borderWidth and borderColor.
        initBorderPaint()
        initCirclePaint()
    }

    private fun initBorderPaint() {
        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth
        borderPaint.strokeJoin = Paint.Join.ROUND
        borderPaint.strokeCap = Paint.Cap.ROUND
        borderPaint.color = borderColor
    }

    private fun initCirclePaint() {
        circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // No color is set here; onDraw assigns it on every frame from the checked state.
        circlePaint.style = Paint.Style.FILL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        computeSizes()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        computeSizes()
        invalidate()
    }

    private fun computeSizes() {
        val wPadding = measuredWidth - paddingLeft - paddingRight
        val hPadding = measuredHeight - paddingTop - paddingBottom

        // Example: a 48x40 view with 4 padding on each side leaves 40x32, so the radius is 16.
        radius = min(hPadding, wPadding) / 2f

        checkDrawable?.also { drawable ->
            if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) { // 对于可以计算大小的 Drawable

                if (drawable.intrinsicWidth < wPadding && drawable.intrinsicHeight < hPadding) { // 原始尺寸比布局空间小，直接使用原始尺寸显示
                    drawableWidth = drawable.intrinsicWidth
                    drawableHeight = drawable.intrinsicHeight
                } else if (drawable.intrinsicWidth > drawable.intrinsicHeight) { // 对于宽图片以宽填充
                    drawableWidth = wPadding
                    drawableHeight =
                        (drawable.intrinsicHeight * 1f / drawable.intrinsicWidth * drawableWidth).toInt()
                } else { // 对于高图片以高填充
                    drawableHeight = hPadding
                    drawableWidth =
                        (drawable.intrinsicWidth * 1f / drawable.intrinsicHeight * drawableHeight).toInt()
                }

            } else { // 对于无法计算大小的 Drawable 直接绘制为托盘大小。
                drawableWidth = wPadding
                drawableHeight = hPadding
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return

        canvas.save()

        // The origin moves to the view's center, so the circle and drawable are centered on the
        // whole view; padding only shrinks the radius.
        canvas.translate(measuredWidth / 2f, measuredHeight / 2f)

        circlePaint.color = if (checked) checkedColor else unCheckedColor
        canvas.drawCircle(0f, 0f, radius, circlePaint)

        if (checked) {
            // Bounds are set on every draw from the computeSizes result; integer halving makes an
            // odd size one pixel smaller, e.g. 21 becomes -10..10.
            checkDrawable?.also { drawable ->
                // 中心绘制
                drawable.setBounds(
                    -drawableWidth / 2,
                    -drawableHeight / 2,
                    drawableWidth / 2,
                    drawableHeight / 2
                )
                drawable.draw(canvas)
            }
        } else {
            // Example: radius 16 and width 2 put the stroke's center at 15, so it spans 14 to 16
            // and its outer edge meets the filled circle's edge.
            canvas.drawCircle(0f, 0f, radius - borderWidth / 2, borderPaint) // 减去线宽的一半来保持按钮大小不变
        }

        canvas.restore()
    }

    @Suppress("unused")
    fun setBorderColor(color: Int) {
        this.borderColor = color
        borderPaint.color = color
        invalidate()
    }

    @Suppress("unused")
    fun setBorderWidth(width: Float) {
        // The radius is not recomputed; the ring stays inside the same circle because onDraw
        // subtracts half of the current width.
        this.borderWidth = width
        borderPaint.strokeWidth = width
        invalidate()
    }

    @Suppress("unused")
    fun setCheckedColor(color: Int) {
        this.checkedColor = color
        invalidate()
    }

    @Suppress("unused")
    fun setUnCheckedColor(color: Int) {
        this.unCheckedColor = color
        invalidate()
    }

    @Suppress("unused")
    fun setCheckDrawableColor(color: Int) {
        // The tint reaches only a drawable already set; one passed later to setCheckDrawable keeps
        // its own colors.
        checkDrawable?.setTint(color)
        invalidate()
    }

    @Suppress("unused")
    fun setCheckDrawable(drawable: Drawable) {
        this.checkDrawable = drawable
        // Sizes come from the current measured size; before the first measure this uses zero
        // sizes, and onMeasure recomputes them later.
        computeSizes()
        invalidate()
    }

    override fun setChecked(checked: Boolean) {
        // Redraws only on a real change, so repeated calls with the same value do not invalidate.
        if (this.checked != checked) {
            this.checked = checked
            invalidate()
        }
    }

    override fun isChecked() = checked

    override fun toggle() = setChecked(!isChecked)
}
