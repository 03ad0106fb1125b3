package com.tencent.wemeet.sdk.base.widget.wheel

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.Gravity

import androidx.core.view.GravityCompat

/**
 * A [Drawable] that draws a bitmap as a circle.
 *
 * @property mBitmap The bitmap to use in drawing the circle
 * @property withBorder If true black border will be drawn around the circle
 */
class CircleBitmapDrawable(res: Resources, private var mBitmap: Bitmap?, private var withBorder: Boolean) : Drawable() {

    // the paint to use for drawing the bitmap
    private val mPaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)

    // the shader to use for drawing the bitmap
    private val mBitmapShader: BitmapShader? =
        mBitmap?.let { BitmapShader(it, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }

    // bitmap dimensions
    private var mBitmapWidth: Int = 0

    private var mBitmapHeight: Int = 0

    // the matrix to use for drawing the bitmap
    private val mShaderMatrix = Matrix()

    // whether the drawable is dirty (needs to update shader and paint or not)
    private var mDrawableDirty = true

    // gravity used to place the shape inside the drawable's bounds
    private val mGravity = Gravity.FILL

    // rects used for generating gravity-aware paint
    private val mClipRect = Rect()

    private val mDstRect = RectF()

    // border dimensions & paint
    private var mBorderWidth: Float = 0.toFloat()

    private var mBorderRadius: Float = 0.toFloat()

    private var mBorderPaint: Paint? = null

    private val mDensity: Int

    /**
     * Only has an effect when built with withBorder and a non-null bitmap; otherwise mBorderPaint
     * stays null and the call does nothing.
     */
    fun setBorderColor(color: Int) {
        mBorderPaint?.apply {
            mBorderPaint!!.color = color
        }
    }

    init {
        mDensity = res.displayMetrics.densityDpi

        // get bitmap dimensions
        mBitmap?.apply {
            // Scaled to the display density, so the intrinsic size is in device pixels; e.g. a
            // 96px bitmap at 160dpi on a 320dpi screen gives 192.
            mBitmapWidth = getScaledWidth(mDensity)
            mBitmapHeight = getScaledHeight(mDensity)

            // Half the smaller side turns the round rect into a circle when the drawn rect is
            // square.
            mBorderRadius = Math.min(mBitmapWidth, mBitmapHeight) * 0.5f

            if (withBorder) {
                // create a new border paint and set #mBorderWidth
                mBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    // the border width is 1/32 of the smaller bitmap side
                    mBorderWidth = (Math.min(mBitmapWidth, mBitmapHeight) / 32).toFloat()

                    // configure border paint
                    style = Paint.Style.STROKE
                    strokeWidth = mBorderWidth
                    color = Color.BLACK
                }
            }

        }
    }

    /**
     * Updates shader matrix and paint, if necessary
     */
    private fun updateShaderMatrix() {
        // onBoundsChange sets mDrawableDirty back to true, so the matrix follows the current bounds.
        if (!mDrawableDirty) return

        val smallSize = Math.min(mBitmapWidth, mBitmapHeight)

        // compute gravity-aware clip rect
        GravityCompat.apply(mGravity, smallSize, smallSize, bounds, mClipRect, 0)

        // shrink the clip rect to a centered square
        val side = Math.min(mClipRect.width(), mClipRect.height())
        // Example: a 200x120 clip rect gives side 120, dx 40 and dy 0, leaving a centered 120x120
        // square.
        val dx: Int = Math.max(0, (mClipRect.width() - side) / 2)
        val dy: Int = Math.max(0, (mClipRect.height() - side) / 2)

        mClipRect.inset(dx, dy)
        mDstRect.set(mClipRect)
        mBorderRadius = side * 0.5f

        mBitmapShader?.apply {
            mShaderMatrix.setTranslate(mDstRect.left, mDstRect.top)
            // Uses the raw bitmap pixel size, not the density-scaled one; a 100x50 bitmap into a
            // 120 square scales by 1.2 and 2.4.
            mShaderMatrix.preScale(mDstRect.width() / mBitmap!!.width, mDstRect.height() / mBitmap!!.height)

            setLocalMatrix(mShaderMatrix)

            // update paint
            mPaint.shader = this
        }

        // dirty flag
        mDrawableDirty = false
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        mDrawableDirty = true
    }

    override fun draw(canvas: Canvas) {
        if (mBitmap == null) return

        // update shader and paint, if necessary
        updateShaderMatrix()

        // draw the bitmap
        canvas.drawRoundRect(mDstRect, mBorderRadius, mBorderRadius, mPaint)

        // draw the border
        if (withBorder) {
            val dstRoundCenterX = mDstRect.centerX()
            val dstRoundCenterY = mDstRect.centerY()
            // The stroke is centered on the path, so pulling in by half its width keeps the whole
            // border inside the circle.
            val radius = mBorderRadius - mBorderWidth / 2
            canvas.drawCircle(dstRoundCenterX, dstRoundCenterY, radius, mBorderPaint!!)
        }
    }

    /**
     * Skips invalidation when alpha is unchanged, avoiding a redundant redraw.
     */
    override fun setAlpha(alpha: Int) {
        if (alpha != mPaint.alpha) {
            mPaint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun getAlpha(): Int {
        return mPaint.alpha
    }

    override fun getIntrinsicWidth(): Int {
        return mBitmapWidth
    }

    override fun getIntrinsicHeight(): Int {
        return mBitmapHeight
    }

    override fun setColorFilter(cf: ColorFilter?) {
        mPaint.colorFilter = cf
        invalidateSelf()
    }

    override fun getColorFilter(): ColorFilter? {
        return mPaint.colorFilter
    }

    /**
     * Always translucent because the area outside the circle is left transparent.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
