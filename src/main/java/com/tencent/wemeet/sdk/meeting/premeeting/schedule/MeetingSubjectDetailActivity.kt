package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * The full subject of a meeting (extra "meeting_subject"), opened with a fade from the screens
 * that show it cut short; a tap on it closes it with a fade.
 */
class MeetingSubjectDetailActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_meeting_subject_detail

    override fun setupViews() {
        findViewById<TextView>(R.id.tvMeetingSubjectDetail).apply {
            text = intent.getCharSequenceExtra("meeting_subject")
            setOnClickListener { finish() }
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
