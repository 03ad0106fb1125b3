/*
 * Renders a fixed-size circular button from XML attributes: a radius, a background image or color,
 * an optional tinted icon and a drop shadow. init turns the background into a bitmap, onMeasure
 * sizes the view, onSizeChanged builds the shader that crops the image into the circle, and onDraw
 * paints the shadowed base, the image circle and the centered icon. The shadow offsets set in
 * onMeasure feed both the shader matrix and the draw center, so onMeasure must run before
 * onSizeChanged, as a normal layout pass ensures.
 */
package com.tencent.wemeet.module.calendarevent.view.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 图像大小可静态确定的圆形按钮
 * 绘制时，先画一个带阴影的底圆，再用 BitmapShader 画背景图圆，最后在圆心绘制图标
 * 根据半径，通过 shaderMatrix 设置使用 ScaleType.CENTER_CROP 的填充效果
 */
@WemeetModule("calendar_event")
class CircleImageButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : View(context, attrs) {

    private val backgroundPaint = Paint()
    private val imagePaint = Paint()

    /**
     * Maps bitmap pixels into view coordinates for the image shader; rebuilt by
     * updateShaderMatrix.
     */
    private val shaderMatrix = Matrix()

    /**
     * Null when the background cannot be rasterized; in that case imagePaint gets no shader.
     */
    private var bitmap: Bitmap? = null

    private var iconColor: Int
    private var iconWidth: Int
    private var iconHeight: Int
    private var icon: Drawable?

    private var background: Drawable?
    private var radius: Float
    private var backgroundColor: Int

    private var shadowColor: Int
    private var shadowDx: Float
    private var shadowDy: Float
    private var shadowRadius: Float

    /**
     * Space kept on each side for the shadow: its offset plus its blur radius.
     */
    private var shadowOffsetX: Float = 0f
    private var shadowOffsetY: Float = 0f

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.CircleImageButton
        )
        radius = typedArray.getDimension(R.styleable.CircleImageButton_cibRadius, 0f)
        backgroundColor = typedArray.getColor(
            R.styleable.CircleImageButton_cibBackgroundColor, 0xFF03DAC5.toInt()
        )

        background = typedArray.getDrawable(R.styleable.CircleImageButton_cibBackground)
        // A missing background falls back to the color, so a bitmap is still produced below
        // whenever the radius is positive.
        if (background == null) background = ColorDrawable(backgroundColor)

        iconWidth = typedArray.getDimension(R.styleable.CircleImageButton_cibIconWidth, 0f).toInt()
        iconHeight = typedArray.getDimension(R.styleable.CircleImageButton_cibIconHeight, 0f).toInt()
        icon = typedArray.getDrawable(R.styleable.CircleImageButton_cibIcon)
        // -1 means no tint attribute was given; only another value tints the icon.
        iconColor = typedArray.getColor(R.styleable.CircleImageButton_cibIconColor, -1)
        if (iconColor != -1) icon?.setTint(iconColor)

        shadowColor = typedArray.getColor(R.styleable.CircleImageButton_cibShadowColor, 0xCC000000.toInt())
        shadowDx = typedArray.getDimension(R.styleable.CircleImageButton_cibShadowDx, 0f)
        shadowDy = typedArray.getDimension(R.styleable.CircleImageButton_cibShadowDy, 0f)
        shadowRadius = typedArray.getDimension(R.styleable.CircleImageButton_cibShadowRadius, 0f)

        typedArray.recycle()

        backgroundPaint.isAntiAlias = true
        backgroundPaint.isDither = true
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = Color.WHITE
        // The base circle is white and exists only to cast the shadow under the image circle.
        backgroundPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)

        imagePaint.isAntiAlias = true
        imagePaint.isDither = true
        imagePaint.isFilterBitmap = true
        // Must run after radius is read, because drawables that are not bitmaps are rasterized at
        // twice the radius.
        bitmap = drawableToBitmap(background)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // fix shadow
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }

    /**
     * The measure specs are ignored, and size comes only from padding, radius and shadow. Example:
     * radius 20, shadowDx 2, shadowRadius 4 and no padding give width 40 + 6 * 2 = 52.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        shadowOffsetX = shadowDx + shadowRadius
        shadowOffsetY = shadowDy + shadowRadius
        setMeasuredDimension(
            (paddingStart + paddingEnd + radius * 2 + shadowOffsetX * 2).toInt(),
            (paddingTop + paddingBottom + radius * 2 + shadowOffsetY * 2).toInt()
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Icon size attributes left at zero fall back to the icon's intrinsic size.
        if (icon != null && (iconWidth <= 0 || iconHeight <= 0)) {
            iconWidth = icon!!.intrinsicWidth
            iconHeight = icon!!.intrinsicHeight
        }
        if (bitmap != null) {
            updateShaderMatrix()
            val bitmapShader = BitmapShader(bitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            bitmapShader.setLocalMatrix(shaderMatrix)
            imagePaint.shader = bitmapShader
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (radius <= 0) {
            return
        }
        val centerX = paddingLeft + shadowOffsetX + radius
        val centerY = paddingTop + shadowOffsetY + radius

        canvas?.let { canvas ->
            canvas.save()
            // The base is one pixel smaller, so its white edge stays hidden under the image circle
            // while its shadow still shows.
            canvas.drawCircle(centerX, centerY, radius - 1, backgroundPaint)
            canvas.drawCircle(centerX, centerY, radius, imagePaint)
            val saveCount = canvas.save()
            canvas.translate(centerX, centerY)
            try {
                icon?.let { icon ->
                    icon.setBounds(-iconWidth / 2, -iconHeight / 2, iconWidth / 2, iconHeight / 2)
                    icon.draw(canvas)
                }
            } finally {
                canvas.restoreToCount(saveCount)
            }
            canvas.restore()
        }
    }


    /**
     * A BitmapDrawable's own bitmap is reused. Any other drawable is drawn into a new ARGB bitmap
     * at its intrinsic size, or at twice the radius when it reports none, as a ColorDrawable does.
     * Returns null if that size is still zero.
     */
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        var intrinsicWidth = drawable.intrinsicWidth
        var intrinsicHeight = drawable.intrinsicHeight
        val size = (radius * 2).toInt()
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            intrinsicWidth = size
            intrinsicHeight = size
        }
        if (intrinsicWidth == 0 || intrinsicHeight == 0) {
            return null
        }
        val mBitmap = Bitmap.createBitmap(
            intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(mBitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return mBitmap
    }

    /**
     * Scales the bitmap by its shorter side so it covers the 2*radius square, centers the longer
     * side, then moves it to the circle's top-left corner. Example: a 200x100 bitmap with radius
     * 50 scales by 1 and shifts x by -50, which shows the middle 100 pixels.
     */
    private fun updateShaderMatrix() {
        val bitmap: Bitmap = bitmap ?: return
        shaderMatrix.set(null)
        val bitmapHeight = bitmap.height
        val bitmapWidth = bitmap.width
        val dstWidth = radius * 2
        val dstHeight = radius * 2

        val scaleX: Float
        val scaleY: Float
        var dx = 0f
        var dy = 0f

        if (bitmapWidth > bitmapHeight) {
            scaleX = dstWidth / bitmapHeight
            scaleY = scaleX
            dx = (dstWidth - bitmapWidth * scaleX) * 0.5f
        } else {
            scaleX = dstWidth / bitmapWidth
            scaleY = scaleX
            dy = (dstHeight - bitmapHeight * scaleY) * 0.5f
        }
        shaderMatrix.setScale(scaleX, scaleY)
        shaderMatrix.postTranslate(
            dx + paddingLeft + shadowOffsetX, dy + paddingTop + shadowOffsetY
        )
    }
}
