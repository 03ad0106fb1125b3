/*
 * Reports each change in the server address field as event 480045 carrying the whole current text,
 * including changes made by setText in updateServerAddressText. It also makes the field bold
 * whenever it is not empty.
 */
package com.tencent.wemeet.module.calendar.view

import android.text.Editable
import android.text.TextPaint
import android.widget.EditText
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher

class ServerAddressTextWatcher(private val editText: EditText, private val view: CalendarEasAccountAddView) : SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        this.view.getViewModel().handle(480045, Variant.ofString(s.toString()))
    }

    override fun afterTextChanged(editable: Editable) {
        super.afterTextChanged(editable)

        val paint: TextPaint = editText.paint
        // Example: typing "a" turns bold on, and deleting back to "" turns it off.
        paint.isFakeBoldText = editable.isNotEmpty()
    }
}
