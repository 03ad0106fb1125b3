/*
 * Shows a popup with a month calendar set up from the params map (year, month, day and first day
 * of the week) and remembers the last date the calendar reports as selected. Submit sends that
 * date to onSettingsChanged as a Variant map of year, month and day, then dismisses. A tap on the
 * root view sends the same map to onPickerUpdated instead, then dismisses. Cancel buttons and
 * cancel() both go through performCancel, which dismisses and calls onReset. If no date was ever
 * selected, submit and root taps send nothing but still close the dialog.
 */
package com.tencent.wemeet.sdk.widget.timepicker

import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.widget.BasePopDialog
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate
import com.tencent.wemeet.sdk.widget.calendar.CalendarView
import com.tencent.wemeet.uicomponent.WCATextView

/**
 * Dialog for picking a date from a month calendar view.
 */
class CalendarEventDatePickerDialog constructor(
    context: Context,
    private val params: Variant,
    private val datePickerUIInterface: TimePickerListener? = null,
) : BasePopDialog(context) {

    override fun getContentLayout(): Int = R.layout.calendar_event_date_picker_dialog

    /**
     * Stays null until the calendar's select listener fires, and while it is null
     * onPerformSelectDate returns null.
     */
    private var selectDate: CalendarDate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        btnSubmit().setOnClickListener {
            performOk()
        }
        btnCancel().setOnClickListener {
            performCancel()
        }
        // Keys: year, month, day and first day of the week
        initMonthView(
            params.asMap().getInt(220060L),
            params.asMap().getInt(220061L),
            params.asMap().getInt(220062L),
            params.asMap().getInt(220063L)
        )

        timePicker()?.setInitParams(params)
        // Works like submit but reports through onPickerUpdated rather than onSettingsChanged.
        this.rootView.setOnClickListener {
            this.onPerformSelectDate()?.let {
                this.datePickerUIInterface?.onPickerUpdated(it)
            }
            dismiss()
        }
    }

    private fun initMonthView(year: Int, month: Int, day: Int, firstDayOfWeek: Int) {

        timePicker()?.view?.setOnCalendarSelectListener(object : CalendarView.OnDateSelectListener {
            override fun onDateSelected(calendar: CalendarDate, fromClick: Boolean) {
                selectDate = calendar
            }

            override fun onDateClick(calendar: CalendarDate) {
            }
        })

        timePicker()?.view?.mDelegate?.selectionLocked = true

        timePicker()?.view?.setWeekStart(firstDayOfWeek)
        // The scroll is posted to the view's message queue, so it runs after onCreate returns
        // rather than inline.
        timePicker()?.let { picker -> picker.view?.post(MonthViewInitTask(picker, year, month, day)) }

    }

    private fun performOk() {
        onPerformSelectDate()?.let {
            datePickerUIInterface?.onSettingsChanged(it)
        }
        dismiss()
    }

    private fun onPerformSelectDate(): Variant.Map? {
        // Keys: selected year, month and day
        return selectDate?.let { calendarDate ->
            Variant.CREATOR.ofLongMap(
                220118L to calendarDate.year,
                220119L to calendarDate.month,
                220120L to calendarDate.day
            )
        }
    }

    private fun performCancel() {
        // Guards against a second dismiss and a second onReset when cancel is triggered again
        // while the dialog is already closing.
        if (isDismissing) return
        dismiss()
        datePickerUIInterface?.onReset()
    }

    /**
     * Routing the framework cancel through performCancel means it also calls onReset, not just
     * dismiss.
     */
    override fun cancel() {
        performCancel()
    }

    /**
     * The !! throws if the content layout has no view with this id.
     */
    private fun btnSubmit() =
        findViewById<WCATextView>(R.id.btnSubmit)!!

    private fun btnCancel() =
        findViewById<WCATextView>(R.id.btnCancel)!!

    /**
     * The result is nullable, so every caller uses safe calls and skips its work when the view is
     * absent.
     */
    private fun timePicker() =
        findViewById<TimePickerContainerView?>(R.id.datePickerView)

}
