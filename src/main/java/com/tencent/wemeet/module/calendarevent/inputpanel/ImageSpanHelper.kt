/*
 * Builds SpannableStrings that show an icon after a piece of text, with an optional click target
 * on that icon. buildImageText appends one space and covers it with a TintedImageSpan.
 * buildClickableImageText builds on that result and puts the ClickableSpan over the same last
 * character. TintedImageSpan does its work in two stages: getSize takes the tint and, when
 * requested, the size from the text Paint, and draw then centres the drawable vertically on the
 * text line.
 */
package com.tencent.wemeet.module.calendarevent.inputpanel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.uicomponent.DrawableResIdProvider
import com.tencent.wemeet.uicomponent.getDrawable

/**
 * 图片 Span 构建工具类，统一构建文本+尾部图标和可点击的图片文本 [SpannableString]。
 */
object ImageSpanHelper {

    /** 构建带尾部图标的文本 SpannableString */
    fun buildImageText(
        context: Context,
        text: CharSequence,
        imageID: Int,
        tintColorID: Int,
        tintColorSize: Int,
        scale: Float,
        marginDP: Int
    ): SpannableString {
        // If the provider returns no drawable, no span is built and the text is returned without a
        // placeholder.
        val imageSpan = DrawableResIdProvider.getDrawable(context, imageID, tintColorID, tintColorSize, tintColorSize)?.let {
            TintedImageSpan(marginDP, tintColorID, tintColorSize, scale, it)
        }
        return if (imageSpan != null) {
            // The extra space is the character the image replaces. For example, "Add" becomes "Add
            // " with the span over index 3 to 4.
            val spannableString = SpannableString("$text ")
            spannableString.setSpan(
                imageSpan,
                spannableString.length - 1,
                spannableString.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString
        } else {
            SpannableString(text)
        }
    }

    /** 构建带点击事件的图片文本 SpannableString */
    fun buildClickableImageText(
        context: Context,
        text: CharSequence,
        imageID: Int,
        clickableSpan: ClickableSpan,
        tintColorID: Int = -1,
        tintColorSize: Int = 0,
        scale: Float = 1.0f,
        marginDP: Int = DensityUtil.dp(4)
    ): SpannableString {
        // If no drawable was found there is no placeholder, so the click target becomes the last
        // character of the text itself.
        val spannableString = buildImageText(context, text, imageID, tintColorID, tintColorSize, scale, marginDP)
        spannableString.setSpan(
            clickableSpan,
            spannableString.length - 1,
            spannableString.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /** 支持着色和缩放的 ImageSpan */
    class TintedImageSpan(
        private val margin: Int,
        private val tintColorID: Int,
        private val tintColorSize: Int,
        private val scale: Float,
        drawable: Drawable
    ) : ImageSpan(drawable) {
        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // transY moves the drawable's vertical centre onto the text's centre. For example,
            // with baseline y=40, ascent=-30 and descent=8, the text centre is (80-22)/2=29.
            // Bounds 0..24 have a centre of 12, so transY=17 and the icon spans 17..41.
            val drawable = getDrawable()
            val fontMetricsInt = paint.fontMetricsInt
            val transY = (y + y + fontMetricsInt.descent + fontMetricsInt.ascent) / 2f -
                    (drawable.getBounds().bottom + drawable.getBounds().top) / 2f
            // save and restore keep the translation from reaching later spans drawn on the same
            // canvas.
            canvas.save()
            // The horizontal offset is margin, matching the extra width reported by
            // getSize.
            canvas.translate(x + margin, transY)
            drawable.draw(canvas)
            canvas.restore()
        }

        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            adjustToPaint(paint)
            // super.getSize measures from the drawable bounds, so adjustToPaint must run first.
            // The margin adds to the reported width, and draw shifts by the same amount.
            return super.getSize(paint, text, start, end, fm) + margin
        }

        private fun adjustToPaint(paint: Paint) {
            val drawable = getDrawable()
            // -1 is the default in buildClickableImageText and leaves the tint alone. Any other
            // value tints with the paint's current colour, not with the resource itself.
            if (tintColorID != -1) {
                drawable.setTint(paint.getColor())
            }
            val fontMetrics = paint.getFontMetrics()
            // A tintColorSize of 0 (the default) sizes the icon from the font. Any other value
            // keeps the bounds the provider set.
            if (fontMetrics != null && tintColorSize == 0) {
                val rawFontHeight = (fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading)
                // For example, a font height of 20px with scale 1.2 gives a 24x24 square. toInt
                // truncates fractions.
                val scaledFontHeight = (rawFontHeight * scale).toInt()
                drawable.setBounds(
                    0,
                    0,
                    scaledFontHeight,
                    scaledFontHeight
                )
            }
        }
    }
}
