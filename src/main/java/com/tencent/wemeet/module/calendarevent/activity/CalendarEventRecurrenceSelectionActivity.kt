/*
 * Shows the recurrence choice layout in a bottom sheet that dims the screen behind it as the sheet
 * slides.
 */
package com.tencent.wemeet.module.calendarevent.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.base.BaseBottomSheetActivity
import com.tencent.wemeet.sdk.util.DeviceUtil

class CalendarEventRecurrenceSelectionActivity : BaseBottomSheetActivity() {

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.calendar_event_fragment_recurrence, parent, false)

    /**
     * The sheet stops below the status bar. With a maxHeight of 2000 px and an 80 px status bar,
     * the sheet is 1920 px tall.
     */
    override fun getSheetHeightPx(context: Context, maxHeight: Int): Int =
        maxHeight - DeviceUtil.getStatusBarHeight(context)

    override fun shouldDimOnSlide(): Boolean = true
}
