/*
 * Hosts the live record screen with a layout id defaulting to activity_live_record, and sets a
 * white status bar on Lollipop and later, where statusBarColor exists.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseActivity

class LiveRecordActivity(
    private val layoutId: Int = R.layout.activity_live_record
) : BaseActivity() {
    override fun getLayoutId() = layoutId

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // 修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.WHITE
        }
    }
}
