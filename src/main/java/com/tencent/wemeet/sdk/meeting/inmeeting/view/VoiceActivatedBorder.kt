package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * The frame drawn around a member's video tile while the member speaks ("is_speaking").
 */
class VoiceActivatedBorder @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.rgb(0x0A, 0xB8, 0x5E)
        strokeWidth = 3 * resources.displayMetrics.density
    }

    var speaking = false
        private set

    fun setTileItem(item: Variant.Map) {
        val now = item.has("is_speaking") && item.getBoolean("is_speaking")
        if (now != speaking) {
            speaking = now
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (speaking) {
            val half = paint.strokeWidth / 2
            canvas.drawRect(half, half, width - half, height - half, paint)
        }
    }
}
