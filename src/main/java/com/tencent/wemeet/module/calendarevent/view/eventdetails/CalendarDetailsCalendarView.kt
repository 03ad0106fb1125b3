/*
 * Shows the event's calendar name and a color swatch, both read from a Variant.Map in
 * bindCalendar.
 */
package com.tencent.wemeet.module.calendarevent.view.eventdetails

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.synthetic.main.calendar_event_details_calendar_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarDetailsCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.calendar_event_details_calendar_view, this)
    }

    fun bindCalendar(data: Variant.Map) {
        val color = data.getString(600037L)
        // An empty color string leaves the swatch's previous background unchanged. A non-empty one
        // must be a format Color.parseColor accepts, such as "#RRGGBB".
        if (color.length > 0) {
            ivCalendarColor.setBackgroundColor(Color.parseColor(color))
        }
        tvCalendarName.text = data.getString(600036L)
    }
}
