/*
 * Turns the card's Boolean callback into view-model events: true sends 1060075 and false sends
 * 1060077. Either way, the dialog is dismissed afterwards.
 */
package com.tencent.wemeet.module.calendarevent.view.details

internal class DateSelectCallback(private val dialog: CalendarTaskDateSelectDialog) : ((Boolean) -> Unit) {
    override fun invoke(p1: Boolean) {
        onDateSelected(p1)
    }

    private fun onDateSelected(showDateSelectDialog: Boolean) {
        if (showDateSelectDialog) {
            dialog.getViewModel().handle(1060075)
        } else {
            dialog.getViewModel().handle(1060077)
        }
        dialog.dismiss()
    }
}
