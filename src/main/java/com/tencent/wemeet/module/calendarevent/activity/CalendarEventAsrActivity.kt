/*
 * Runs the full-screen voice-input page for calendar events, which holds a CalendarEventAsrView
 * and lets that view decide when the page closes through a delegate that finishes the activity.
 */
package com.tencent.wemeet.module.calendarevent.activity

import android.os.Bundle
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.view.asr.CalendarEventAsrView
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.ScreenUtil

class CalendarEventAsrActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.calendar_event_activity_event_asr

    override fun hasCustomStatusBar(): Boolean = false

    override fun isStatusBarTransparent(): Boolean = true

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)

        ScreenUtil.statusBar.setLightStatusBar(this@CalendarEventAsrActivity, false)
        val contentView = findViewById<CalendarEventAsrView>(R.id.calendarEventAsrView)

        // The delegate finishes the page first, turns off the exit animation, and only then runs
        // the view's after callback.
        contentView.setCalendarEventAsrUIDelegate(object : CalendarEventAsrView.UiDelegate {
            override fun closePage(after: () -> Unit) {
                this@CalendarEventAsrActivity.finish()
                // Passing 0 for both animations makes the page disappear with no transition.
                this@CalendarEventAsrActivity.overridePendingTransition(0, 0)
                after()
            }
        })
    }

    /**
     * Back does not finish the activity here; it goes to the view's closePage.
     */
    override fun onBackPressed() {
        val view = findViewById<CalendarEventAsrView>(R.id.calendarEventAsrView)
        view.closePage()
    }
}
