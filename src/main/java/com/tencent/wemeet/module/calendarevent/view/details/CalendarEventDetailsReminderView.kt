/*
 * Shows an event's reminder line. It is hidden until bindReminder runs, then shown or removed
 * (GONE) by the boolean at key 920064 and filled with the string at key 920063.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.uicomponent.WCATextView

@WemeetModule(name = "calendar_event")
class CalendarEventDetailsReminderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        visibility = if (isInEditMode) View.VISIBLE else View.GONE
        inflate(context, R.layout.calendar_event_details_reminder_view, this)
    }

    fun bindReminder(data: Variant.Map) {
        visibility =
            if (data.getBoolean(920064L)) View.VISIBLE else View.GONE
        val tvReminderText = findViewById<WCATextView>(R.id.tvReminderText)
        // The text is written whatever the flag says, so a hidden view still holds the last bound
        // string and has it ready if it becomes visible.
        tvReminderText.text = data.getString(920063L)
    }

    fun bindExtras(data: Variant.Map) {

    }
}
