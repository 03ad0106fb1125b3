/*
 * Draws a two-part rounded button as two drawables that meet at a vertical split line.
 * setSplitLayout stores the split ratio and optional fixed widths. onSizeChanged resolves each
 * part's width, using a share of the view width when no positive width was given. onDraw shifts
 * the canvas to the split line, then draws the left drawable ending there and the right one
 * starting there.
 */
package com.tencent.wemeet.module.calendarevent.view.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlin.math.roundToInt

@WemeetModule("calendar_event")
class AsrAnimButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : View(context, attrs) {

    private val leftDrawable = context.getDrawable(R.drawable.calendar_event_bg_round_button_blue_left)
    private val rightDrawable = context.getDrawable(R.drawable.calendar_event_bg_round_button_blue_right)

    private var splitRationWidth = 0.5f
    private var leftWidth = 0f
    private var rightWidth = 0f
    private var givenLeftWidth = 0f
    private var givenRightWidth = 0f

    fun setSplitLayout(splitRatio: Float, leftWidth: Float, rightWidth: Float) {
        this.splitRationWidth = splitRatio
        this.leftWidth = leftWidth
        this.rightWidth = rightWidth
        this.givenLeftWidth = leftWidth
        this.givenRightWidth = rightWidth
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero width passed to setSplitLayout is replaced here only; for example, width 200 with
        // ratio 0.3 gives left 60 and right 140.
        leftWidth = if (givenLeftWidth > 0f) givenLeftWidth else width * splitRationWidth
        rightWidth = if (givenRightWidth > 0f) givenRightWidth else width * (1 - splitRationWidth)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let { canvas ->
            val sliceX = (canvas.width * splitRationWidth).roundToInt() * 1f
            val slice = sliceX
            // left part is drawn to the left of the split line, right part to its right
            val saveCount = canvas.save()
            canvas.translate(slice, 0f)
            try {
                leftDrawable?.let { left ->
                    left.setBounds(-leftWidth.toInt(), 0, 0, canvas.height)
                    left.draw(canvas)
                }
                rightDrawable?.let { right ->
                    right.setBounds(0, 0, rightWidth.toInt(), canvas.height)
                    right.draw(canvas)
                }
            } finally {
                canvas.restoreToCount(saveCount)
            }
        }
    }
}
