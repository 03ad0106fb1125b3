/*
 * Action for a calendar info row that hides the soft keyboard for its calendar name field without
 * changing which view has focus.
 */
package com.tencent.wemeet.module.calendar.view

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.uicomponent.WCAEdittextView

class HideKeyboardAction(private val holder: CalendarEditView.CalendarInfoViewHolder) : () -> Unit {
    override fun invoke() {
        val etCalendarName = holder.itemView.findViewById<WCAEdittextView>(R.id.etCalendarName)
        KeyboardHelper.hideKeyboard(etCalendarName)
    }
}
