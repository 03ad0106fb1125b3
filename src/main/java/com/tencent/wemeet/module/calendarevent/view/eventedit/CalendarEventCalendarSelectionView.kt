/*
 * A tappable row showing which calendar an event belongs to, with a label, a colour swatch and the
 * calendar's name, all read from a Variant.Map by numeric keys. Taps are forwarded to a
 * CalendarSelectionListener, which must be set before the first tap because the field is lateinit.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.ColorUtil
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView

@WemeetModule(name = "calendar_event")
class CalendarEventCalendarSelectionView : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.calendar_event_edit_event_calendar_selection_view, this)

        // Inside the constructor this view has no parent yet, so rootView is the view itself and
        // the listener is registered on it with a 1000 ms throttle.
        rootView.setOnThrottleClickListener(1000) {
            handleActionCalendarEventCalendarSelection.onCalendarSelectionClick()
        }
    }

    private lateinit var handleActionCalendarEventCalendarSelection: CalendarSelectionListener

    private val throttleInterval = 1000

    fun setHandleActionCalendarEventCalendarSelection(handleActionCalendarEventCalendarSelection: CalendarSelectionListener) {
        this.handleActionCalendarEventCalendarSelection = handleActionCalendarEventCalendarSelection
    }

    fun bindCalendarLabel(data: Variant.Map) {
        findViewById<WCATextView>(R.id.tvCalendarLabel).text = data.getString(1000042L)
    }

    fun bindCalendarColor(data: Variant.Map) {
        // An empty colour string leaves the previous swatch colour in place. A non-empty one goes
        // to Color.parseColor, which throws on a string it cannot parse.
        if (data.getString(1000087L).isNotEmpty()) {
            findViewById<RoundCornerConstraintLayout>(R.id.ivCalendarColor).setBackgroundColor(
                android.graphics.Color.parseColor(data.getString(1000087L))
            )
        }
        findViewById<WCATextView>(R.id.tvCalendarValue).text = data.getString(1000086L)
        // The row hides itself entirely when that flag is false, so one bind call also decides its
        // visibility.
        visibility = if(!data.get(1000089L).asBoolean()){
            GONE
        } else {
            VISIBLE
        }
    }

    interface CalendarSelectionListener {
        fun onCalendarSelectionClick()
    }
}
