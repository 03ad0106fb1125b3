/*
 * Draws its image and, while the mask is on, fills the whole canvas with a colour on top of it.
 * The default colour is translucent. showMask and hideMask toggle the flag and request a redraw.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.im

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
@SuppressLint("AppCompatCustomView")
class MaskImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ImageView(context, attrs) {
    private var mask: Boolean = false

    private var maskColor = "#81FFFFFF".toColorOrDefault()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mask)
            // Runs after super.onDraw, so the fill covers the image rather than sitting under it.
            canvas.drawColor(maskColor)
    }


    /**
     * Does not invalidate, so a new colour appears only on the next draw. Returns this so calls
     * can be chained.
     */
    fun setMaskColor(color: Int): MaskImageView {
        maskColor = color
        return this
    }

    fun showMask() {
        mask = true
        invalidate()
    }

    fun hideMask() {
        mask = false
        invalidate()
    }
}
