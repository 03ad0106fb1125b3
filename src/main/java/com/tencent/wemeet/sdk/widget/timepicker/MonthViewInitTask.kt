/*
 * Runnable that scrolls the container's calendar view to the stored year, month and day.
 */
package com.tencent.wemeet.sdk.widget.timepicker

internal class MonthViewInitTask(
    private val view: TimePickerContainerView,
    val year: Int,
    val month: Int,
    val day: Int
) : Runnable {
    override fun run() {
        view.view?.scrollToCalendar(year, month, day)
    }
}
