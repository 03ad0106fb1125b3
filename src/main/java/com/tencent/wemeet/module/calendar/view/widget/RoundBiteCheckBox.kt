/*
 * A check-mark layout that inflates its own content and shows the "bite" child only while checked.
 * The checked flag lives in one field, and toggle routes through setChecked, so the bite
 * visibility always follows the flag.
 */
package com.tencent.wemeet.module.calendar.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout

@WemeetModule(name = "calendar")
class RoundBiteCheckBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    /**
     * Starts false, but the bite's visibility is only set by setChecked, so until the first call
     * it shows whatever the layout declares.
     */
    private var checked = false

    init {
        inflate(context, R.layout.calendar_round_bit_checkbox, this)
    }

    // 当选中状态为打勾的时候咬合部分才显示
    override fun setChecked(checked: Boolean) {
        this.checked = checked

        findViewById<RoundCornerConstraintLayout>(R.id.bite).setVisible(this.checked)
    }

    override fun isChecked(): Boolean = checked

    override fun toggle() {
        // Assigning isChecked calls setChecked, so toggling also refreshes the bite visibility.
        isChecked = !checked
    }

    // 分别设置背景色的颜色和打钩的颜色
    fun setColor(color: Int) {
        findViewById<RoundCornerConstraintLayout>(R.id.biteSpan).setBackgroundColor(color)
        findViewById<RoundCornerConstraintLayout>(R.id.biteCheck).setBackgroundColor(color)
    }
}
