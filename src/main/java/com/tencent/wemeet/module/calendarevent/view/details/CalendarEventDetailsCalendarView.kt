/*
 * Shows the event's calendar as a colour swatch and a name. Visibility comes only from the boolean
 * under key 920087L. The colour and the name are each set only when their key is present, so a
 * missing key leaves whatever was shown before. updateData changes nothing.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView

@WemeetModule(name = "calendar_event")
class CalendarEventDetailsCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        visibility = if (isInEditMode) View.VISIBLE else View.GONE
        inflate(context, R.layout.calendar_event_details_calendar_view, this)
    }

    fun bindData(data: Variant.Map) {
        // The flag alone decides visibility, even when neither the colour nor the name is
        // supplied.
        visibility = if (data.getBoolean(920087L)) VISIBLE else GONE
        if (data.has(920051L)) {
            // ColorUtil2 parses this hex string into the colour int used as the swatch background.
            val calendarColorHex = data.getString(920051L)
            findViewById<RoundCornerConstraintLayout>(R.id.ivCalendarColor).apply {
                setBackgroundColor(ColorUtil2.parseColor(calendarColorHex))
            }
        }
        if (data.has(920050L)) {
            findViewById<WCATextView>(R.id.tvCalendarName).apply {
                text = data.getString(920050L)
            }
        }
    }

    // Nothing to update here.
    fun updateData(data: Variant.Map) {
    }
}
