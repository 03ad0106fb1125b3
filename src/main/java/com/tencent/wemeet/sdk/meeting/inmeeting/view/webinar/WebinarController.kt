package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity

/**
 * Opens the pages of the webinar member panel on the in-meeting screen.
 */
class WebinarController(private val context: Context) {

    /** Opens the list of permission requests. */
    fun openList() {
        val intent = Intent(context, InMeetingActivity::class.java)
        intent.putExtra("child_view_page", "permissions")
        ContextCompat.startActivity(context, intent, null)
    }
}
