package com.tencent.wemeet.module.calendarevent.view.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.display.DensityUtil

/**
 * A small filleted (round-cornered) block of colour, e.g. the calendar's colour mark in the
 * calendar selection list. setBackgroundColor keeps the rounded shape instead of painting a plain
 * rectangle.
 */
class FilletView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val shape = GradientDrawable().apply {
        cornerRadius = DensityUtil.dpToPx(4).toFloat()
    }

    override fun setBackgroundColor(color: Int) {
        shape.setColor(color)
        background = shape
    }
}
