/*
 * Action for a calendar info row that drops focus from its calendar name field and then hides the
 * soft keyboard for that field.
 */
package com.tencent.wemeet.module.calendar.view

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.uicomponent.WCAEdittextView

class ClearFocusAction(private val holder: CalendarEditView.CalendarInfoViewHolder) : () -> Unit {
    override fun invoke() {
        // Focus is cleared before hiding the keyboard, so the field cannot keep the keyboard open.
        holder.itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).clearFocus()
        val etCalendarName = holder.itemView.findViewById<WCAEdittextView>(R.id.etCalendarName)
        KeyboardHelper.hideKeyboard(etCalendarName)
    }
}
