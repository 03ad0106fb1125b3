/*
 * Bottom-sheet activity that shows the default-calendar layout and shortens the sheet so it stops
 * below the status bar.
 */
package com.tencent.wemeet.module.calendar.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseBottomSheetActivity
import com.tencent.wemeet.sdk.util.DeviceUtil

/// 默认日历
class CalendarDefaultCalendarActivity : BaseBottomSheetActivity() {
    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.activity_calendar_default_calendar, parent, false)
    }

    /**
     * Subtracts the status bar height from the given height; for example, 2000 px with a 60 px
     * status bar gives a 1940 px sheet.
     */
    override fun getSheetHeightPx(context: Context,height:Int): Int {
        return height - DeviceUtil.instance.getStatusBarHeight(context)
    }
}
