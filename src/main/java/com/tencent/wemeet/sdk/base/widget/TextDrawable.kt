/*
 * Draws a text label, uppercased by default, on a filled oval, rectangle or rounded rectangle with
 * an optional border. The private constructor reads every builder setting once, so reassigning
 * builder fields later does not change a drawable that is already built. draw fills the shape
 * through ShapeDrawable, strokes the border when its width is positive, then centers the text.
 * Sizes left at -1 are taken from the bounds at draw time.
 */
package com.tencent.wemeet.sdk.base.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.tencent.wemeet.sdk.app.AppGlobals
import java.util.Locale

class TextDrawable : ShapeDrawable {

    private val width: Int
    private val height: Int
    private val shape: RectShape
    private val text: String
    private val textPaint: Paint
    private val borderPaint: Paint
    private val fontSize: Int
    private val borderWidth: Int
    private val radius: Float
    private val fillColor: Int

    private constructor(builder: AvatarDrawableBuilder) : super(builder.shape) {
        shape = builder.shape
        height = builder.height
        width = builder.width
        radius = builder.radius
        // Locale.ROOT makes the case change the same in every device locale.
        text = if (builder.upperCase) builder.text.uppercase(Locale.ROOT) else builder.text
        fontSize = builder.fontSize
        fillColor = builder.fillColor
        borderWidth = builder.borderWidth

        textPaint = Paint().apply {
            color = builder.textColor
            isAntiAlias = true
            isFakeBoldText = builder.bold
            style = Paint.Style.FILL
            builder.typeface?.let { typeface = it }
            textAlign = Paint.Align.CENTER
            strokeWidth = builder.borderWidth.toFloat()
        }

        borderPaint = Paint().apply {
            color = builder.borderColor
            style = Paint.Style.STROKE
            strokeWidth = borderWidth.toFloat()
        }
        // ShapeDrawable's own paint is what fills the shape in super.draw.
        paint.color = builder.fillColor
    }

    override fun draw(canvas: Canvas) {
        // The order matters: fill first, then the border over it, then the text on top.
        super.draw(canvas)
        val r = bounds
        if (borderWidth > 0) {
            drawBorder(canvas)
        }
        val count = canvas.save()
        canvas.translate(r.left.toFloat(), r.top.toFloat())

        // draw text
        val width = if (this.width < 0) r.width() else this.width
        val height = if (this.height < 0) r.height() else this.height
        // With -1 the size is half the smaller side, so bounds of 96 by 80 give 40 px text.
        val fontSize = if (this.fontSize < 0) width.coerceAtMost(height) / 2 else this.fontSize
        textPaint.textSize = fontSize.toFloat()
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to center the glyphs vertically.
        val textBaseline = (height / 2).toFloat() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, (width / 2).toFloat(), textBaseline, textPaint)
        canvas.restoreToCount(count)
    }

    private fun drawBorder(canvas: Canvas) {
        val rect = RectF(bounds)
        // A stroke is centered on its path, so insetting by half the width keeps it inside the
        // bounds; a width of 4 insets by 2, and a width of 3 rounds down to 1.
        rect.inset((borderWidth / 2).toFloat(), (borderWidth / 2).toFloat())
        when (shape) {
            is OvalShape -> {
                canvas.drawOval(rect, borderPaint)
            }
            is RoundRectShape -> {
                canvas.drawRoundRect(rect, radius, radius, borderPaint)
            }
            else -> {
                canvas.drawRect(rect, borderPaint)
            }
        }
    }

    /**
     * Alpha and the color filter reach only the text paint, so the fill and the border stay
     * unchanged.
     */
    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        textPaint.colorFilter = cf
    }

    /**
     * This stays -1 unless a width was set, which Drawable treats as having no intrinsic size.
     */
    override fun getIntrinsicWidth(): Int {
        return width
    }

    override fun getIntrinsicHeight(): Int {
        return height
    }

    class AvatarDrawableBuilder internal constructor() {
        var text = ""
        var textColor = Color.WHITE
        var fillColor = Color.parseColor("#C0C1C3")
        var borderColor = Color.DKGRAY
        var borderWidth = 0
        var width = -1 // 默认为视图的大小
        var height = -1 // 默认为视图的大小
        var typeface: Typeface? = null // 字体
        var shape: RectShape = OvalShape() // 默认为圆形 OvalShape, 支持 RecShape, RoundRectShape
        var fontSize = -1 // 根据控件大小自适应, 也可用手动指定大小
        var bold = true // 是否加粗
        var upperCase = true // 是否将英文大写
        var radius = 0f // 圆角, 仅在指定 shape 为 RoundRectShape 时生效

        fun fontSize(fontSize: Int) = apply { this.fontSize = fontSize }

        /**
         * Null or blank text returns the fallback resource from the application resources, which
         * may be null; any other text goes to build.
         */
        fun buildWithFallback(text: String?, @DrawableRes fallbackRes: Int): Drawable? {
            return if (text.isNullOrBlank()) {
                ResourcesCompat.getDrawable(
                    AppGlobals.application.resources,
                    fallbackRes,
                    null
                )
            } else build(text)
        }

        fun build(text: String?): TextDrawable {
            // The text is stored on the builder, so a reused builder keeps the last text; null
            // becomes an empty string.
            this.text = text ?: ""
            return TextDrawable(this)
        }
    }

    companion object DrawableFactory {
        fun newBuilder() = AvatarDrawableBuilder()
    }
}
