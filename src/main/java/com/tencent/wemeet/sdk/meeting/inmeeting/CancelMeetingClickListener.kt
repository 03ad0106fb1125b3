/*
 * On a click, closes the in-meeting input-params dialog and finishes the activity behind the given
 * view, the same exit that Back gives.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.base.widget.dialog.InMeetingInputParamsDialog

internal class CancelMeetingClickListener(private val dialog: InMeetingInputParamsDialog,
                                          private val view: InMeetingView,
                                          private val params: Variant.Map,
                                          private val code: Int,
                                          private val flag: Boolean,
                                          private val text: String)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog is dismissed before the activity finishes, so its window is not left attached
        // to a finishing activity.
        dialog.dismiss()
        view.activity.finish()
    }
}
