/*
 * Reports each edit of the account field to the view model and shows the field's text bold
 * whenever it holds any characters. The watcher styles the EditText it was built with, so that
 * should be the same field it is attached to.
 */
package com.tencent.wemeet.module.calendar.view

import android.text.Editable
import android.text.TextPaint
import android.widget.EditText
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher

class AccountTextWatcher(private val editText: EditText, private val view: CalendarEasAccountAddView) : SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        // Sends the whole current text, not just the changed range. A programmatic setText also
        // arrives here.
        this.view.getViewModel().handle(480043,Variant.ofString(s.toString()))
    }

    override fun afterTextChanged(editable: Editable) {
        super.afterTextChanged(editable)

        val paint: TextPaint = editText.paint
        paint.isFakeBoldText = editable.isNotEmpty()
    }
}
