/*
 * Shows the timepicker interval setting layout as a bottom sheet whose height is derived from the
 * screen height.
 */
package com.tencent.wemeet.module.calendar.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseBottomSheetActivity
import com.tencent.wemeet.sdk.util.DeviceUtil

class CalendarTimepickerIntervalSettingActivity: BaseBottomSheetActivity() {

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View {
        // attachToRoot is false, so parent only supplies layout params and the view is returned
        // unattached.
        return inflater.inflate(
            R.layout.activity_calendar_timepicker_interval_setting,
            parent,
            false
        )
    }

    /**
     * For example, a 2400 px screen with a 96 px status bar gives a 2304 px sheet.
     */
    override fun getSheetHeightPx(context: Context, screenHeightPx: Int): Int {
        return screenHeightPx - DeviceUtil.getStatusBarHeight(context)
    }
}
