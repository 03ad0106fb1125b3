/*
 * Reports each change in the password field to the view model as event 480044 with the full
 * current text, and shows the field bold while it holds any characters.
 */
package com.tencent.wemeet.module.calendar.view

import android.text.Editable
import android.text.TextPaint
import android.widget.EditText
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher

class PasswordTextWatcher(private val editText: EditText, private val view: CalendarEasAccountAddView) : SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        this.view.getViewModel().handle(480044, Variant.ofString(s.toString()))
    }

    override fun afterTextChanged(editable: Editable) {
        super.afterTextChanged(editable)

        val paint: TextPaint = editText.paint
        // The flag lives on the EditText's own paint, so clearing the field returns it to normal
        // weight.
        paint.isFakeBoldText = editable.isNotEmpty()
    }
}
