/*
 * Hosts the event participant list layout and tells BaseActivity that the status bar is
 * transparent and not custom.
 */
package com.tencent.wemeet.module.calendarevent.activity

import android.os.Bundle
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.ScreenUtil

/**
 * The default layout keeps a no-argument JVM constructor, which Android needs in order to launch
 * the activity.
 */
class CalendarEventParticipantListActivity constructor(
    private val layoutId: Int = R.layout.calendar_event_participant_list_view
) : BaseActivity() {

    override fun getLayoutId() = layoutId

    /**
     * 初始化
     */
    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        ScreenUtil.setStatusBarDarkMode(this, false)
    }

    override fun hasCustomStatusBar(): Boolean {
        return false
    }

    override fun isStatusBarTransparent(): Boolean {
        return true
    }

}
