/*
 * Clips a ConstraintLayout to a speech-bubble shape: a rounded body plus a triangular pointer on
 * one side. Padding is widened by triangleHeight on the pointer side, so children stay inside the
 * body. On each size change, roundRect becomes the view minus that strip. updatePath then unions
 * the body with the triangle and stores the rest of the view in indicatorPath. draw renders into
 * an offscreen layer and erases indicatorPath with a DST_OUT paint, so only the bubble stays
 * visible. The setters rebuild the path and invalidate.
 */
package com.tencent.wemeet.uicomponent.tooltip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.uicomponent.R

@Suppress("MemberVisibilityCanBePrivate")
class WCATooltipLayout : ConstraintLayout {

    /**
     * Everything inside bounds but outside the bubble; it is erased after background and children
     * are drawn.
     */
    private val indicatorPath = Path()
    private val bounds = RectF()
    private var roundRect = RectF()
    /**
     * When true, every corner radius is replaced on each size change by half the shorter side of
     * roundRect.
     */
    private var allRounded: Boolean = false
    private var leftTopRadius: Float = 0f
    private var leftBottomRadius: Float = 0f
    private var rightTopRadius: Float = 0f
    private var rightBottomRadius: Float = 0f
    private var indicatorPosition = IndicatorPosition.BOTTOM
    private var indicatorAxis = IndicatorAxis.CENTER
    /**
     * Shift of the triangle along its side from the anchor chosen by indicatorAxis, in pixels.
     * Positive values move it right or down.
     */
    private var indicatorOffset = 0f
    private var triangleWidth = 0f //长度
    private var triangleHeight = 0f //高
    private var clearPaint: Paint


    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes){
        val array = context.obtainStyledAttributes(attrs, R.styleable.WCATooltipLayout, defStyleAttr, defStyleRes)
        allRounded = array.getBoolean(R.styleable.WCATooltipLayout_rlAllRounded, false)
        val radius = array.getDimension(R.styleable.WCATooltipLayout_rlRadius, 0f)
        leftTopRadius = array.getDimension(R.styleable.WCATooltipLayout_rlLeftTopRadius, radius)
        leftBottomRadius = array.getDimension(R.styleable.WCATooltipLayout_rlLeftBottomRadius, radius)
        rightTopRadius = array.getDimension(R.styleable.WCATooltipLayout_rlRightTopRadius, radius)
        rightBottomRadius = array.getDimension(R.styleable.WCATooltipLayout_rlRightBottomRadius, radius)
        // The attribute's integer is used as an enum ordinal, so a value outside the declared
        // constants throws.
        indicatorPosition = IndicatorPosition.factory.fromOrdinal(array.getInt(
            R.styleable.WCATooltipLayout_tlIndicatorPosition,
            IndicatorPosition.BOTTOM.ordinal
        ))
        indicatorAxis = IndicatorAxis.factory.fromOrdinal(array.getInt(
            R.styleable.WCATooltipLayout_tlIndicatorAxis,
            IndicatorAxis.CENTER.ordinal
        ))
        indicatorOffset = array.getDimension(R.styleable.WCATooltipLayout_tlIndicatorOffset, 0f)
        //默认宽8.485dp，高4.243dp，等腰三角形
        triangleWidth = array.getDimension(R.styleable.WCATooltipLayout_tlTriangleWidth, DensityUtil.dpToPx(8.485f, context))
        triangleHeight = array.getDimension(R.styleable.WCATooltipLayout_tlTriangleHeight, DensityUtil.dpToPx(4.243f, context))

        array.recycle()

        clearPaint = Paint().also {
            it.isAntiAlias = true
            it.isDither = true
            it.style = Paint.Style.FILL
            // With DST_OUT only the source alpha counts, so opaque black removes the destination
            // completely wherever the path is drawn.
            it.color = 0xFF000000L.toInt()
            it.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }
        // Together with saveLayer in draw, this keeps the DST_OUT erase on this view's own pixels
        // rather than on what lies behind it.
        setLayerType(View.LAYER_TYPE_HARDWARE,null)

        // Re-applies the inflated padding through the override below, adding triangleHeight on the
        // pointer side. For example, BOTTOM with 8 px padding and a 4.243 px triangle gives
        // int(12.243) = 12.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)


    /**
     * Callers pass the padding they want inside the body. triangleHeight is added on the indicator
     * side and the sum is truncated to an int.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        when (indicatorPosition) {
            IndicatorPosition.LEFT -> super.setPadding((left + triangleHeight).toInt(), top, right, bottom)
            IndicatorPosition.TOP -> super.setPadding(left, (top + triangleHeight).toInt(), right, bottom)
            IndicatorPosition.RIGHT -> super.setPadding(left, top, (right + triangleHeight).toInt(), bottom)
            IndicatorPosition.BOTTOM -> super.setPadding(left, top, right, (bottom + triangleHeight).toInt())
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        // roundRect is rebuilt before the radii, because allRounded measures it.
        roundRect = getRoundRectF()
        if(allRounded){
            (if(roundRect.width() > roundRect.height()) roundRect.height() else roundRect.width()).div(2).also {
                leftTopRadius = it
                leftBottomRadius = it
                rightTopRadius = it
                rightBottomRadius = it
            }
        }
        updatePath()
    }

    /**
     * Unions the rounded body with the triangle, then keeps only the complement within bounds,
     * which is the region draw erases.
     */
    private fun updatePath() {
        val path = Path()
        path.addRoundRect(
            roundRect,
            floatArrayOf(leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius),
            Path.Direction.CCW
        )
        path.op(getTrianglePath(), Path.Op.UNION)
        indicatorPath.reset()
        indicatorPath.addRect(bounds,Path.Direction.CCW)
        indicatorPath.op(path,Path.Op.DIFFERENCE)
    }

    override fun draw(canvas: Canvas?) {
        // super.draw paints the background and children into this layer first. The erase then
        // removes only the view's own content outside the bubble.
        val layer = canvas?.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
        super.draw(canvas)
        canvas?.drawPath(indicatorPath,clearPaint)
        canvas?.restoreToCount(layer ?: 0)
    }

    /**
     * Each branch starts at an anchor on the body's edge and shifts by indicatorOffset. It then
     * traces half the base, the apex triangleHeight outside roundRect and the other base end, and
     * close returns to the anchor. For example, BOTTOM, CENTER, width 200 and triangleWidth 8.5
     * span the base from 95.75 to 104.25.
     */
    private fun getTrianglePath(): Path {
        val path = Path()
        when (indicatorPosition) {
            IndicatorPosition.LEFT ->{
                when(indicatorAxis){
                    // START and END place the near end of the base exactly on the body's top or
                    // bottom edge (left or right edge for TOP and BOTTOM).
                    IndicatorAxis.START -> path.moveTo(roundRect.left,roundRect.top + triangleWidth / 2)
                    IndicatorAxis.CENTER -> path.moveTo(roundRect.left,roundRect.top + roundRect.height() / 2)
                    IndicatorAxis.END -> path.moveTo(roundRect.left,roundRect.bottom - triangleWidth / 2)
                }
                path.rMoveTo(0f,indicatorOffset)
                path.rLineTo(0f, triangleWidth / 2)
                path.rLineTo(-triangleHeight,-triangleWidth / 2)
                path.rLineTo(triangleHeight,-triangleWidth / 2)
            }
            IndicatorPosition.TOP ->{
                when(indicatorAxis){
                    IndicatorAxis.START -> path.moveTo(roundRect.left + triangleWidth / 2,roundRect.top)
                    IndicatorAxis.CENTER -> path.moveTo(roundRect.left + roundRect.width() / 2,roundRect.top)
                    IndicatorAxis.END -> path.moveTo(roundRect.right - triangleWidth / 2,roundRect.top)
                }
                path.rMoveTo(indicatorOffset,0f)
                path.rLineTo(-triangleWidth / 2, 0f)
                path.rLineTo(triangleWidth / 2,-triangleHeight)
                path.rLineTo(triangleWidth / 2,triangleHeight)
            }
            IndicatorPosition.RIGHT -> {
                when(indicatorAxis){
                    IndicatorAxis.START -> path.moveTo(roundRect.right,roundRect.top + triangleWidth / 2)
                    IndicatorAxis.CENTER -> path.moveTo(roundRect.right,roundRect.top + roundRect.height() / 2)
                    IndicatorAxis.END -> path.moveTo(roundRect.right,roundRect.bottom - triangleWidth / 2)
                }
                path.rMoveTo(0f,indicatorOffset)
                path.rLineTo(0f,triangleWidth / 2)
                path.rLineTo(triangleHeight,-triangleWidth / 2)
                path.rLineTo(-triangleHeight,-triangleWidth / 2)
            }
            IndicatorPosition.BOTTOM ->{
                when(indicatorAxis){
                    IndicatorAxis.START -> path.moveTo(roundRect.left + triangleWidth / 2,roundRect.bottom)
                    IndicatorAxis.CENTER -> path.moveTo(roundRect.left + roundRect.width() / 2,roundRect.bottom)
                    IndicatorAxis.END -> path.moveTo(roundRect.right - triangleWidth / 2,roundRect.bottom)
                }
                path.rMoveTo(indicatorOffset,0f)
                path.rLineTo(-triangleWidth / 2,0f) //左
                path.rLineTo(triangleWidth / 2,triangleHeight) //底
                path.rLineTo(triangleWidth / 2,-triangleHeight) //右

            }
        }
        path.close()
        return path
    }

    /**
     * The body is the full view minus a triangleHeight strip on the indicator side. For example, a
     * 100 px tall view with BOTTOM and height 4 gives a body from 0 to 96.
     */
    private fun getRoundRectF(): RectF {
        return when (indicatorPosition) {
            IndicatorPosition.LEFT -> RectF(triangleHeight, 0f, width.toFloat(), height.toFloat())
            IndicatorPosition.TOP -> RectF(0f, triangleHeight, width.toFloat(), height.toFloat())
            IndicatorPosition.RIGHT -> RectF(0f, 0f, width - triangleHeight, height.toFloat())
            IndicatorPosition.BOTTOM -> RectF(0f, 0f, width.toFloat(), height - triangleHeight)
        }
    }


    /**
     * Sets one radius on all corners and rebuilds the path immediately. allRounded is left as it
     * is, so when it is true the next size change replaces these radii.
     */
    fun setCornerRadius(radius: Int){
        leftTopRadius = radius.toFloat()
        rightTopRadius = radius.toFloat()
        leftBottomRadius = radius.toFloat()
        rightBottomRadius = radius.toFloat()
        updatePath()
        invalidate()
    }

    /**
     * Moves the reserved padding strip to the new side and rebuilds roundRect and the path.
     */
    fun setIndicatorPosition(indicatorPosition: IndicatorPosition){
        // Removes the old side's strip from the current padding before switching, so the new side
        // receives it exactly once. For example, BOTTOM 12 with a strip of 4 returns to 8, and
        // setPadding then adds 4 to the new side.
        val strip = triangleHeight.toInt()
        val left = paddingLeft - if (this.indicatorPosition == IndicatorPosition.LEFT) strip else 0
        val top = paddingTop - if (this.indicatorPosition == IndicatorPosition.TOP) strip else 0
        val right = paddingRight - if (this.indicatorPosition == IndicatorPosition.RIGHT) strip else 0
        val bottom = paddingBottom - if (this.indicatorPosition == IndicatorPosition.BOTTOM) strip else 0
        this.indicatorPosition = indicatorPosition
        setPadding(left, top, right, bottom)
        // roundRect has to follow the new side before updatePath, because the triangle is anchored
        // on it.
        roundRect = getRoundRectF()
        updatePath()
        invalidate()
    }

    /**
     * Axis and offset move only the triangle; roundRect stays unchanged.
     */
    fun setIndicatorAxis(indicatorAxis: IndicatorAxis){
        this.indicatorAxis = indicatorAxis
        updatePath()
        invalidate()
    }

    fun setIndicatorOffset(indicatorOffset: Float){
        this.indicatorOffset = indicatorOffset
        updatePath()
        invalidate()
    }
}
