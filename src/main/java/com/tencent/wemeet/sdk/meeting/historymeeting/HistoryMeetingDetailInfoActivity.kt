/*
 * Hosts the history meeting detail screen with a layout id the constructor can replace, whitens
 * the status bar on Lollipop and later, and passes activity results on to the
 * historyMeetingDetailInfo view.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity
import kotlinx.android.synthetic.main.activity_history_meeting_detail_info.*

class HistoryMeetingDetailInfoActivity(
    private val layoutId: Int = R.layout.activity_history_meeting_detail_info
) : BaseActivity() {
    // Because layoutId has a default, Kotlin also emits the no-argument constructor that the
    // framework needs to create the activity.
    override fun getLayoutId() = layoutId

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // 修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.WHITE
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only requestCode and resultCode reach the view; the result Intent is not passed on.
        historyMeetingDetailInfo.onActivityResult(requestCode, resultCode)
    }
}
