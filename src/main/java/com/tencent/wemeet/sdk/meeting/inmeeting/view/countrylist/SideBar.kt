/*
 * A vertical index bar that draws its letters evenly down its height and maps touch positions to a
 * letter. While touched, it highlights that letter, tells the listener and shows the letter in an
 * optional TextView. On release it clears the highlight and hides that view. Text size and color
 * come from XML attributes, and the letter array is shared by all instances.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class SideBar(ctx: Context, attrs: AttributeSet?) : View(ctx, attrs) {
    /**
     * Stays 0 when there are no attrs or the attribute is missing, so the letters then draw at
     * size zero.
     */
    private var textSize = 0
    private var textColor = 0

    init {
        if (null != attrs) {
            val array = ctx.obtainStyledAttributes(attrs, R.styleable.SideBar)
            textSize = array.getDimensionPixelSize(R.styleable.SideBar_sidebar_text_size, textSize)
            // Without the attribute, the color falls back to a fixed opaque color.
            textColor = array.getColor(R.styleable.SideBar_sidebar_text_color, 0xFF007AFF.toInt())
            array.recycle()
        }
    }

    /**
     * Kept in the companion object, so setLetters replaces the letters for every SideBar instance, not
     * only this one.
     */
    companion object {
        // 侧边栏索引字母
        private var letters = arrayOf(
                "A", "B", "C", "D", "E", "F", "G", "H", "J", "K",
                "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X",
                "Y", "Z", "#"
        )
    }

    /**
     * -1 means no letter is selected, and it is set back to -1 on ACTION_UP.
     */
    private var selectedIndex = -1
    private val paint = Paint()
    private var textDialog: TextView? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = height
        val width = width
        // Each letter gets an equal slice minus one pixel; for example, a height of 460 with 23
        // letters gives 20 - 1 = 19.
        val singleHeight = height * 1.0f / letters.size - 1
        for (i in letters.indices) {
            paint.color = textColor
            paint.typeface = Typeface.DEFAULT_BOLD // 字体样式
            paint.isAntiAlias = true // 抗锯齿
            paint.textSize = textSize * 1f // 字体大小
            // 选中的状态
            if (i == selectedIndex) {
                paint.color = Color.BLUE
                paint.isFakeBoldText = true // 字体加粗
            }
            // x坐标等于中间-字符串宽度的一半.
            val xPos = width / 2 - paint.measureText(letters[i]) / 2
            // The baseline sits at the bottom of slice i, so with a slice of 19 the first letter
            // is drawn at y 19 and the second at y 38.
            val yPos = singleHeight * i + singleHeight
            canvas.drawText(letters[i], xPos, yPos, paint)
            // Clears the selected state's color and fake bold, so they do not carry over to the
            // next letter.
            paint.reset() // 重置画笔
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val y = event.y // 点击y坐标
        // The listener fires only when the index changes, so dragging within one letter does not
        // repeat the callback.
        val oldIndex = selectedIndex
        val listener: OnTouchingLetterChangedListener? = listener
        // For example, y 230 on a 460-pixel bar with 23 letters gives 11.5, which truncates to 11
        // ("M"); a touch slightly above the top truncates toward zero and maps to index 0.
        val letterIndex = (y / height * letters.size).toInt() // 点击y坐标所占总高度的比例 * letters数组的长度就等于点击letters中的个数.
        when (action) {
            // Only ACTION_UP clears the selection; ACTION_CANCEL falls into the other branch.
            MotionEvent.ACTION_UP -> {
                selectedIndex = -1
                invalidate()
                if (textDialog != null) {
                    textDialog!!.visibility = INVISIBLE
                }
            }

            else -> if (oldIndex != letterIndex) {
                // A touch below the bar gives an index past the end and is ignored.
                if (letterIndex in 0 until letters.size) {
                    listener?.onTouchingLetterChanged(letters[letterIndex])
                    if (textDialog != null) {
                        textDialog!!.text = letters[letterIndex]
                        textDialog!!.visibility = VISIBLE
                    }
                    selectedIndex = letterIndex
                    invalidate()
                }
            }
        }
        // Consumes every event, so the whole gesture stays with this view.
        return true
    }

    fun setTextView(mTextDialog: TextView) {
        textDialog = mTextDialog
    }

    fun setOnTouchingLetterChangedListener(onTouchingLetterChangedListener: OnTouchingLetterChangedListener) {
        listener = onTouchingLetterChangedListener
    }

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String?)
    }

    private var listener: OnTouchingLetterChangedListener? = null

    /**
     * Replaces the letters for every SideBar, but only this instance is invalidated.
     */
    fun setLetters(array: Array<String>) {
        letters = array
        invalidate()
    }
}
