/*
 * Lays children out in reverse order by flipping the child list just before LinearLayout measures
 * and flipping it back right after, so the stored child order stays the same outside measuring.
 */
package com.tencent.wemeet.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 方向反转的 LinearLayout
 */
class ReverseLinearLayout @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, style: Int = 0) :
    LinearLayout(ctx, attrs, style) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 反转各个子 View 的顺序
        reverseChildren()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 恢复各个子 View 的顺序
        reverseChildren()
    }

    // 将各个子 View 的 order 倒置
    private fun reverseChildren() {
        val lastIdx = childCount - 1
        // Moves each child from the second-last down to the end, which reverses the list: A,B,C
        // becomes A,C,B and then C,B,A. With zero or one child the loop does not run.
        for (i in lastIdx - 1 downTo 0) {
            val child = getChildAt(i)
            detachViewFromParent(i)
            attachViewToParent(child, lastIdx, child.layoutParams)
        }
    }
}
