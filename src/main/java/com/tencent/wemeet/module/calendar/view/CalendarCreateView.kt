/*
 * Form for creating a calendar that relays user input to its view model and applies what the view
 * model sends back. Back, submit and every name edit become view model events. The view model
 * supplies the hint, the name length limit and an initial colour, and the colour is passed on to
 * the embedded colour picker. The name field takes focus and the keyboard whenever the window
 * gains focus, and gives both up on detach.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendarevent.view.widget.MaxLengthInputFilter
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.uicomponent.appbar.WCAAppBar
import com.tencent.wemeet.uicomponent.input.WCATextFieldView

@WemeetModule(name = "calendar")
class CalendarCreateView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), MVVMStatefulView {

    override val viewModelMetadata get() = ViewModelMetadata(38)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // 返回
        findViewById<WCAAppBar>(R.id.headerLayout).setBackAction {
            getViewModel().handle(430024)
        }

        // 提交
        findViewById<WCAAppBar>(R.id.headerLayout).setSubmitAction {
            getViewModel().handle(430023)
        }

        // 更新日历名称
        findViewById<WCATextFieldView>(R.id.textCalendarName).setTextChangeListener {
            // Sent with the current text on every change, not only on submit.
            getViewModel().handle(430021, Variant.ofAny(it))
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Runs each time the window regains focus, so the field is refocused after another window
        // closes.
        if (hasWindowFocus) {
            findViewById<WCATextFieldView>(R.id.textCalendarName).getEditText().requestFocus()
            KeyboardHelper.showKeyboard(findViewById<WCATextFieldView>(R.id.textCalendarName).getEditText())
            // 布局完成后再显示一次键盘
            findViewById<WCATextFieldView>(R.id.textCalendarName).post {
                KeyboardHelper.showKeyboard(findViewById<WCATextFieldView>(R.id.textCalendarName).getEditText())
            }
        }
    }

    @VMProperty(name = 430010)
    fun updateUiData(data: Variant.Map) {
        // 更新输入框提示语
        findViewById<WCATextFieldView>(R.id.textCalendarName).setHint(data.getString(430013L))

        // 名称长度限制
        findViewById<WCATextFieldView>(R.id.textCalendarName).getEditText().filters = arrayOf(
            MaxLengthInputFilter(data.getInt(430014L)) {
                getViewModel().handle(430022)
            }
        )
    }

    @VMProperty(name = 430009)
    fun setInitCheckedColor(data: Variant) {
        // The picker defers this until its own view model is attached.
        findViewById<CalendarColorPickerView>(R.id.colorPickerView).setInitCheckedColor(data.asString())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // 处理键盘
        KeyboardHelper.hideKeyboard(findViewById<WCATextFieldView>(R.id.textCalendarName).getEditText())
        // Focus is cleared after the keyboard is hidden, so the field no longer holds focus once
        // the view is gone.
        findViewById<WCATextFieldView>(R.id.textCalendarName).getEditText().clearFocus()
    }
}
