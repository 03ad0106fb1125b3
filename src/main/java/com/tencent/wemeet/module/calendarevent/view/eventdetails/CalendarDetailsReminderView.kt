/*
 * Shows the event reminder text, and bindReminder sets both the text and whether the view is shown
 * from one Variant.Map.
 */
package com.tencent.wemeet.module.calendarevent.view.eventdetails

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.synthetic.main.calendar_event_details_reminder_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarDetailsReminderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.calendar_event_details_reminder_view, this)
    }

    fun bindReminder(data: Variant.Map) {
        // Visibility and text are read separately, so the text is updated even while the view is
        // hidden.
        visibility = if (data.getBoolean(600047L)) View.VISIBLE else View.GONE
        tvReminderText.text = data.getString(600046L)
    }
}
