/*
 * Shows an event's recurrence line on the details screen. The view starts hidden (GONE, so it
 * takes no layout space) except in the layout editor. bindRecurrence then shows or hides it from a
 * boolean in the map and fills its single text view.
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
class CalendarEventDetailsRecurrenceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        visibility = if (isInEditMode) View.VISIBLE else View.GONE
        inflate(context, R.layout.calendar_event_details_recurrence_view, this)
    }

    fun bindRecurrence(data: Variant.Map) {
        // Visibility comes only from key 920078 and is decided before any text is read, so a
        // hidden view still gets its text updated.
        visibility =
            if (data.get(920078L).asBoolean()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        val repeatText = data.getString(920079L)
        val reminderText = data.getString(920082L)
        val showReminderText = data.getBoolean(920081L)
        val tvRecurrenceText = findViewById<WCATextView>(R.id.tvRecurrenceText)
        // The two strings are joined by a full-width semicolon with no spaces, e.g. "Weekly" and
        // "15 min before" give "Weekly；15 min before". When the 920081 flag is false, only the
        // repeat text shows, even if a reminder string exists.
        tvRecurrenceText.text = if (showReminderText) {
            "$repeatText；$reminderText"
        } else {
            repeatText
        }
    }

    fun bindExtras(data: Variant.Map) {

    }
}
