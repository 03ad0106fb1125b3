/*
 * Shows the calendar picker layout as a bottom sheet that stops short of the status bar.
 */
package com.tencent.wemeet.module.calendarevent.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.base.BaseBottomSheetActivity
import com.tencent.wemeet.sdk.util.DeviceUtil

class CalendarEventCalendarSelectActivity : BaseBottomSheetActivity() {

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.calendar_event_fragment_calendar, parent, false)
    }

    /**
     * The sheet is the default height minus the status bar, e.g. 2000 - 80 = 1920 px.
     */
    override fun getSheetHeightPx(context: Context, defaultHeight: Int): Int {
        return defaultHeight - DeviceUtil.getStatusBarHeight(context)
    }
}
