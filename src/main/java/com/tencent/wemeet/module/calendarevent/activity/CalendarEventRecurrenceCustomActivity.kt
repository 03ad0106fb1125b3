package com.tencent.wemeet.module.calendarevent.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.base.BaseBottomSheetActivity
import com.tencent.wemeet.sdk.util.DeviceUtil

class CalendarEventRecurrenceCustomActivity : BaseBottomSheetActivity() {

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.calendar_event_activity_recurrence_custom, parent, false)

    /**
     * The sheet height is the allowed maximum minus the status bar height, e.g. 2340 - 80 = 2260
     * px.
     */
    override fun getSheetHeightPx(context: Context, maxHeight: Int): Int =
        maxHeight - DeviceUtil.getStatusBarHeight(context)

    /**
     * The background dims as the sheet is dragged.
     */
    override fun shouldDimOnSlide(): Boolean = true

    /**
     * A wheel being dragged inside the sheet turns the sheet's own dragging off, so the gesture
     * stays with the wheel; it is turned back on when the touch ends.
     */
    fun setScrollEnabled(enabled: Boolean) {
        BottomSheetBehavior.from(findViewById<View>(R.id.container)).isDraggable = enabled
    }
}
