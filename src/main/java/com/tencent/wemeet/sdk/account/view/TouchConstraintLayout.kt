/*
 * Hides the soft keyboard when a touch lands on this layout and its own touch handling does not
 * consume it, for example a tap on empty background.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.util.KeyboardHelper

open class TouchConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val ret = super.onTouchEvent(event)
        // Only the down event is checked, so the keyboard hides once per gesture.
        if (event?.action == MotionEvent.ACTION_DOWN && !ret) {
            KeyboardHelper.hideKeyboard(this)
        }
        return ret
    }
}
