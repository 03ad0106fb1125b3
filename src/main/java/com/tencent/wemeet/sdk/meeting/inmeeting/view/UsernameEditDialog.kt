package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.tencent.wemeet.sdk.R

/**
 * Asks for a member's new display name, starting from the current one; the name confirmed is
 * handed to the [InputCallback].
 */
class UsernameEditDialog(private val context: Context) {

    interface InputCallback {
        fun onInput(userName: String)
    }

    private val input = EditText(context).apply { setSingleLine() }
    private var callback: InputCallback? = null
    private var dialog: AlertDialog? = null

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun initialValue(value: String) {
        input.setText(value)
        input.setSelection(value.length)
    }

    fun inputCallback(callback: InputCallback) {
        this.callback = callback
    }

    fun show() {
        (input.parent as? ViewGroup)?.removeView(input)
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.username_edit_title)
            .setView(input)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.username_edit_confirm) { _, _ ->
                val name = input.text.toString().trim()
                if (name.isNotEmpty()) {
                    callback?.onInput(name)
                }
            }
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
