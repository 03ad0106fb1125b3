/*
 * Hosts the history meeting screen built from activity_history_meeting, paints the status bar
 * white on Lollipop and later, and lets the viewHistoryMeeting view take back presses first.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity
import kotlinx.android.synthetic.main.activity_history_meeting.*

class HistoryMeetingActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_history_meeting

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // 修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.WHITE
        }
    }

    override fun onBackPressed() {
        // The default back handling runs only when the view returns false, meaning it did not
        // consume the press.
        if (!viewHistoryMeeting.handleBackPressed()) {
            super.onBackPressed()
        }
    }
}
