/*
 * Dialog button callback that sends the password typed into the join-password dialog to the
 * in-meeting view model as a string variant.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.DialogInterface
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.meeting.premeeting.join.view.JoinPwdInputDialog

internal class PasswordConfirmAction(private val dialog: JoinPwdInputDialog,
                                     private val view: InMeetingView,
                                     private val params: Variant.Map) : (DialogInterface, Int) -> Unit{
    override fun invoke(dialog: DialogInterface, which: Int) {
        // Reads from the stored JoinPwdInputDialog; the DialogInterface argument and the button
        // index are ignored.
        view.viewModel.handle(24, Variant.ofString(this.dialog.password))
    }
}
