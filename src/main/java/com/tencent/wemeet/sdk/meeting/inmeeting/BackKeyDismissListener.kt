/*
 * Handles key presses for the in-meeting input-params dialog. Back dismisses the dialog, finishes
 * the activity behind the given view and consumes the event. Any other key is passed on.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.DialogInterface
import android.view.KeyEvent
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.base.widget.dialog.InMeetingInputParamsDialog

internal class BackKeyDismissListener(private val dialog: InMeetingInputParamsDialog,
                                      private val view: InMeetingView,
                                      private val params: Variant.Map,
                                      private val code: Int,
                                      private val flag: Boolean,
                                      private val text: String)
    : DialogInterface.OnKeyListener {

    /**
     * Returning true marks Back as handled, so the dialog's own default cancel does not also run.
     * False leaves other keys to normal processing.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The stored dialog is dismissed; the DialogInterface argument is not used.
            this.dialog.dismiss()
            view.activity.finish()
            true
        } else {
            false
        }
    }
}
