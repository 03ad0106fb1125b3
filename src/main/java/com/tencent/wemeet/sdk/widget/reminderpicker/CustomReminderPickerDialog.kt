/*
 * Shows the reminder picker view in a pop-up dialog. The view's dismiss signal closes the dialog,
 * and its confirm signal goes to the callback passed to show.
 */
package com.tencent.wemeet.sdk.widget.reminderpicker

import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.widget.BasePopDialog

class CustomReminderPickerDialog constructor(
    context: Context
) : BasePopDialog(context) {

    /**
     * Set only by show, so a confirm that arrives before show has been called is dropped.
     */
    private var onSelectReminder: ((Variant) -> Unit)? = null

    override fun getContentLayout(): Int {
        return R.layout.custom_reminder_picker_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<CustomReminderPickerView>(R.id.customReminderPicker)!!.onDismiss = {
            dismiss()
        }
        findViewById<CustomReminderPickerView>(R.id.customReminderPicker)!!.onConfirm = {
            onSelectReminder?.invoke(it)
        }
    }

    fun show(initData: Variant, onSelectReminder: (Variant) -> Unit) {
        // Showing first lets the dialog run onCreate, so the picker's listeners are in place
        // before it receives its data.
        super.show()
        findViewById<CustomReminderPickerView>(R.id.customReminderPicker)!!.setInitData(initData)
        this.onSelectReminder = onSelectReminder
    }
}
