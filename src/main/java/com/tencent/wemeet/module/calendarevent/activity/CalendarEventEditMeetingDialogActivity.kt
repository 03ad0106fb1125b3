/*
 * Shows the dialog-style meeting edit layout as a bottom sheet that leaves the status bar
 * uncovered and dims as it slides.
 */
package com.tencent.wemeet.module.calendarevent.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.base.BaseBottomSheetActivity
import com.tencent.wemeet.sdk.util.DeviceUtil

class CalendarEventEditMeetingDialogActivity : BaseBottomSheetActivity() {

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.calendar_event_activity_dialog_meeting_edit, parent, false)
    }

    /**
     * The height is the default minus the status bar, e.g. 2200 - 90 = 2110 px.
     */
    override fun getSheetHeightPx(context: Context, defaultHeight: Int): Int {
        return defaultHeight - DeviceUtil.instance.getStatusBarHeight(context)
    }

    /**
     * Returning true turns on the base sheet's dimming while the sheet slides.
     */
    override fun shouldDimOnSlide(): Boolean {
        return true
    }
}
