package com.tencent.wemeet.module.calendarevent.view.eventedit.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.widget.BasePopDialog

/**
 * The calendar list (CalendarSelectListView) over the quick-new panel. It closes when the list's
 * view model closes the selection, when the user cancels, or on a tap outside.
 */
class CalendarSelectDialog(context: Context) : BasePopDialog(context) {

    override val contentGravity: Int = Gravity.BOTTOM

    override fun getContentLayout(): Int = R.layout.calendar_event_fragment_calendar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<CalendarSelectListView>(R.id.calendarSelectListView)!!.setOnCloseListener { dismiss() }
    }

    companion object {
        fun show(activity: Activity, onDismiss: () -> Unit) {
            CalendarSelectDialog(activity).apply {
                setOnDismissListener { onDismiss() }
            }.show()
        }
    }
}
