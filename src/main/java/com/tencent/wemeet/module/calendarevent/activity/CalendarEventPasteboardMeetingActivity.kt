/*
 * Hosts the pasted-meeting layout in a full activity and, once initialization finishes, makes the
 * status bar see-through.
 */
package com.tencent.wemeet.module.calendarevent.activity

import android.graphics.Color
import android.os.Bundle
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.ScreenUtil

class CalendarEventPasteboardMeetingActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.calendar_event_activity_pasteboard_meeting

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)

        ScreenUtil.setStatusBarDarkMode(this, false)

        // This runs after the ScreenUtil call, so the window's status bar color ends up fully
        // transparent.
        getWindow().statusBarColor = Color.TRANSPARENT
    }
}
