/*
 * Draws a checkable rounded rectangle. When checked, it fills the whole view and centres an
 * optional tinted check drawable on it. When unchecked, it draws a fill inset by half the border
 * width and then a stroked border over it. Colours, border width, corner radius and drawable size
 * are read from XML attributes in init, and the setters update these fields and redraw. The check
 * drawable's size is worked out from the content area in updateCheckDrawableSize during measure
 * and size changes, then applied as centred bounds in onDraw.
 */
package com.tencent.wemeet.sdk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class RoundCheckBox(context: Context, attrs: AttributeSet) : View(context, attrs), Checkable {

    /**
     * 边框颜色
     */
    private var borderColor: Int = 0xFF03DAC5.toInt()

    /**
     * 边框宽度
     */
    private var borderWidth = 2f

    /**
     * 选中时背景颜色
     */
    private var checkedColor = 0xFF03DAC5.toInt()

    /**
     * 未选中时背景颜色
     */
    private var unCheckedColor = Color.WHITE

    /**
     * 是否已选中
     */
    private var checked = false
    /**
     * Shown only in the checked state; when it is null, the checked state draws just the fill.
     */
    private var checkDrawable: Drawable? = null
    /**
     * Both paints are created in init after the attributes are read, so the border paint gets the
     * XML width and colour.
     */
    private lateinit var borderPaint: Paint
    private lateinit var roundPaint: Paint

    /**
     * 选中状态的IMG图片大小
     */
    private var checkDrawableWidth = 0
    /**
     * A value of zero means not set, and updateCheckDrawableSize then derives both sizes from the
     * content area.
     */
    private var checkDrawableHeight = 0
    /**
     * Used as both the x and y radius of every rounded rectangle; a value of 0 gives square
     * corners.
     */
    private var cornerRadius = 0f

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCheckBox)
        // Each read falls back to the field's current default when the attribute is absent.
        checked = typedArray.getBoolean(R.styleable.RoundCheckBox_android_checked, checked)
        borderColor = typedArray.getColor(R.styleable.RoundCheckBox_rcbBorderColor, borderColor)
        borderWidth = typedArray.getDimension(R.styleable.RoundCheckBox_rcbBorderWidth, borderWidth)
        checkedColor = typedArray.getColor(R.styleable.RoundCheckBox_rcbCheckedColor, checkedColor)
        unCheckedColor = typedArray.getColor(R.styleable.RoundCheckBox_rcbUnCheckedColor, unCheckedColor)
        checkDrawable = typedArray.getDrawable(R.styleable.RoundCheckBox_rcbCheckedDrawable)

        val checkDrawableColor = typedArray.getColor(R.styleable.RoundCheckBox_rcbCheckDrawableColor, Color.WHITE)
        // The tint defaults to white and is applied only if a drawable was supplied.
        checkDrawable?.setTint(checkDrawableColor)
        checkDrawableWidth = typedArray.getDimension(R.styleable.RoundCheckBox_rcbCheckDrawableWidth, 0f).toInt()
        checkDrawableHeight = typedArray.getDimension(R.styleable.RoundCheckBox_rcbCheckDrawableHeight, 0f).toInt()
        cornerRadius = typedArray.getDimension(R.styleable.RoundCheckBox_rclCornerRadius, 0f)
        typedArray.recycle()
        // Must run after the reads above so the stroke takes the XML border width and colour.
        initBorderPaint()
        initRoundPaint()
    }

    /**
     * 初始化边框画笔
     */
    private fun initBorderPaint() {
        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth
        borderPaint.strokeJoin = Paint.Join.ROUND
        borderPaint.strokeCap = Paint.Cap.ROUND
        borderPaint.color = borderColor
    }

    /**
     * 初始化背景画笔
     */
    private fun initRoundPaint() {
        roundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The colour is not set here; onDraw sets it on each draw from the checked state.
        roundPaint.style = Paint.Style.FILL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Recomputed after each measure pass, because the content area depends on the measured
        // size.
        updateCheckDrawableSize()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateCheckDrawableSize()
        invalidate()
    }

    /**
     * Fits the check drawable to the content area, which is the measured size minus padding.
     * Explicit sizes win. A drawable with no intrinsic size fills the content area. One smaller
     * than the content area on both axes keeps its intrinsic size. Otherwise it is scaled along
     * its longer side, keeping its aspect ratio.
     */
    private fun updateCheckDrawableSize() {
        val contentWidth = measuredWidth - paddingLeft - paddingRight
        val contentHeight = measuredHeight - paddingTop - paddingBottom
        val checkDrawable = checkDrawable ?: return
        // Derived sizes are stored in these same fields, so once both are positive, later calls
        // return here and keep that size.
        if (checkDrawableWidth > 0 && checkDrawableHeight > 0) {
            return
        }
        if (checkDrawable.intrinsicWidth <= 0 || checkDrawable.intrinsicHeight <= 0) {
            checkDrawableWidth = contentWidth
            checkDrawableHeight = contentHeight
            return
        }
        if (checkDrawable.intrinsicWidth < contentWidth && checkDrawable.intrinsicHeight < contentHeight) {
            checkDrawableWidth = checkDrawable.intrinsicWidth
            checkDrawableHeight = checkDrawable.intrinsicHeight
            return
        }
        // Square drawables take the else branch and are fitted by height.
        if (checkDrawable.intrinsicWidth > checkDrawable.intrinsicHeight) {
            checkDrawableWidth = contentWidth
            // For example, a 48x24 drawable in a 40x40 area gets width 40 and height 24/48*40 =
            // 20.
            checkDrawableHeight =
                (checkDrawable.intrinsicHeight * 1f / checkDrawable.intrinsicWidth * checkDrawableWidth).toInt()
        } else {
            checkDrawableHeight = contentHeight
            checkDrawableWidth =
                (checkDrawable.intrinsicWidth * 1f / checkDrawable.intrinsicHeight * checkDrawableHeight).toInt()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Nothing is drawn without a canvas.
        canvas ?: return
        // Pairs with restore at the end so that the translate to the centre does not outlast this
        // call.
        canvas.save()
        roundPaint.color = if (checked) checkedColor else unCheckedColor
        if (checked) {
            // 选中时绘制圆角矩形和对号图片
            canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), cornerRadius, cornerRadius, roundPaint)
            checkDrawable?.let {
                // With the origin at the centre, the bounds are symmetric; for example, a 20x20
                // size gives bounds -10,-10 to 10,10.
                canvas.translate(width / 2f, height / 2f)
                //对号坐标系原点在中心
                it.setBounds(
                    -checkDrawableWidth / 2,
                    -checkDrawableHeight / 2,
                    checkDrawableWidth / 2,
                    checkDrawableHeight / 2
                )
                it.draw(canvas)
            }
        } else {
            // 未选中时绘制圆角矩形和边框，并留出边框宽度 避免边框被背景色覆盖
            canvas.drawRoundRect(
                borderWidth / 2,
                borderWidth / 2,
                width.toFloat() - borderWidth / 2,
                height.toFloat() - borderWidth / 2,
                cornerRadius,
                cornerRadius,
                roundPaint
            )

            // 绘制圆角矩形边框
            canvas.drawRoundRect(
                borderWidth / 2,
                borderWidth / 2,
                width.toFloat() - borderWidth / 2,
                height.toFloat() - borderWidth / 2,
                cornerRadius,
                cornerRadius,
                borderPaint
            )
        }
        canvas.restore()
    }

    /**
     * 设置边框颜色
     */
    fun setBorderColor(borderColor: Int) {
        this.borderColor = borderColor
        // The paint must be updated too, because it copied the colour only once in init.
        borderPaint.color = borderColor
        invalidate()
    }

    /**
     * 设置边框宽度
     */
    fun setBorderWidth(borderWidth: Float) {
        this.borderWidth = borderWidth
        // onDraw reads the field for the unchecked inset, so both the stroke and the inset follow
        // the new width.
        borderPaint.strokeWidth = borderWidth
        invalidate()
    }

    /**
     * 设置选中时背景颜色
     */
    fun setCheckedColor(checkedColor: Int) {
        this.checkedColor = checkedColor
        // No paint update is needed, because onDraw sets the fill colour from this field each
        // time.
        invalidate()
    }

    /**
     * 设置未选中背景颜色
     */
    fun setUnCheckedColor(unCheckedColor: Int) {
        this.unCheckedColor = unCheckedColor
        invalidate()
    }

    /**
     * 设置选中的图片颜色 （染色）
     */
    fun setCheckDrawableColor(checkDrawableColor: Int) {
        // Does nothing when no drawable is set; the colour is not stored, so it tints only the
        // current drawable.
        checkDrawable?.setTint(checkDrawableColor)
        invalidate()
    }

    /**
     * 设置选中的图片
     */
    fun setCheckDrawable(checkDrawable: Drawable) {
        this.checkDrawable = checkDrawable
        // If both sizes are already positive, updateCheckDrawableSize returns early, so the new
        // drawable keeps the stored size.
        updateCheckDrawableSize()
        invalidate()
    }

    /**
     * 设置是否选中
     */
    override fun setChecked(checked: Boolean) {
        // Redraws only on an actual change; setting the same state again does nothing.
        if (this.checked != checked) {
            this.checked = checked
            invalidate()
        }
    }

    /**
     * 获取是否已选中
     */
    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        // The property syntax goes through isChecked() and setChecked(), so the flip uses the same
        // change check.
        isChecked = !isChecked
    }
}
