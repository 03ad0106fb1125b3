/*
 * Routes month-widget date selections to CalendarHomeMonthView. Every selection first updates the
 * home view's selected date. A time-only selection then opens the month-view dialog, shows the
 * mask and notifies the view model; any other selection is forwarded as a day selection.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar

import com.tencent.wemeet.module.calendar.activity.CalendarHomeActivity
import com.tencent.wemeet.module.calendar.view.widget.monthview.MonthViewDialogs
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import org.greenrobot.eventbus.EventBus

class CalendarSelectListener(
    private val monthEventView: WMCalendarMonthEventView,
    private val homeView: CalendarHomeMonthView
) : WMCalendarView.OnCalendarSelectListener {
    /**
     * Out-of-range selections are intentionally ignored.
     */
    override fun onCalendarOutOfRange(calendarBaseData: CalendarDay) {
    }

    override fun onCalendarSelect(calendarBaseData: CalendarDay, timeOnly: Boolean) {
        CalendarHomeMonthView.dispatchDateChange(
            homeView,
            calendarBaseData.year,
            calendarBaseData.month,
            calendarBaseData.day
        )
        // The dialog and SHOW_MASK_VIEW are undone by the view's onCloseDialog; the context must
        // be a CalendarHomeActivity.
        if (timeOnly) {
            MonthViewDialogs.show(monthEventView.context as CalendarHomeActivity, calendarBaseData)
            EventBus.getDefault().post("SHOW_MASK_VIEW")
            homeView.getViewModel().handle(450091)
        } else {
            // In this branch timeOnly is always false.
            CalendarHomeMonthView.dispatchCalendarSelect(homeView, calendarBaseData, timeOnly)
        }
    }
}
