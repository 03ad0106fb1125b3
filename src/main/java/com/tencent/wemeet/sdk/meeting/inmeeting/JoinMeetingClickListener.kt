/*
 * Click handler that disables the dialog's positive button, then sends a join request. The request
 * is built from the dialog's nickname, password and camera, mic and speaker switches, plus the
 * meeting code held by the view.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.dialog.InMeetingInputParamsDialog

internal class JoinMeetingClickListener(private val dialog: InMeetingInputParamsDialog,
                                        private val view: InMeetingView,
                                        private val params: Variant.Map,
                                        private val code: Int,
                                        private val flag: Boolean,
                                        private val text: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Disabling the button first keeps repeated taps from sending the same join request again.
        dialog.enablePositiveButton(false)
        InMeetingView.sendJoinRequest(
            view,
            dialog.nickname,
            view.meetingCode,
            dialog.password,
            dialog.cameraSwitch,
            dialog.micSwitch,
            dialog.speakerSwitch,
        )
    }
}
