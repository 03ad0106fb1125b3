/*
 * Fills an event's date-time line and recurrence description from a Variant.Map, showing the
 * recurrence line only when the flag under key 600056 is true.
 */
package com.tencent.wemeet.module.calendarevent.view.eventdetails

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.synthetic.main.calendar_event_details_time_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarDetailsTimeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.calendar_event_details_time_view, this)
    }

    fun bindData(data: Variant.Map){
        tvDateTimeText.text = data.getString(600040L)
        // GONE rather than INVISIBLE, so an event without the flag leaves no empty gap for the
        // line.
        tvRecurrenceDesc.visibility = if (data.get(600056L).asBoolean()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The text is set even when the line is hidden, so it is current if a later bind shows it.
        tvRecurrenceDesc.text = data.getString(600057L)
    }
}
