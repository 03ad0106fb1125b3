/*
 * Shows a recurrence row on an event details screen. Its layout is inflated into this
 * ConstraintLayout once, at construction. Callers then push Variant.Map data that sets the row's
 * visibility, text and label. Neither method keeps a reference to its views; each one looks up its
 * TextView again on every call.
 */
package com.tencent.wemeet.module.calendarevent.view.eventdetails

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 会议详情-重复性会议信息展示布局
 */
@WemeetModule(name = "calendar_event")
class CalendarDetailsRecurrenceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.calendar_event_details_recurrence_view, this)
    }

    fun showRecurrence(data: Variant.Map) {
        // The boolean at key 700072 chooses VISIBLE or GONE, and GONE also gives the row's space
        // back to the parent layout; the text below is written in both cases.
        visibility = if (data[700072L].asBoolean()) View.VISIBLE else View.GONE
        val tvRecurrenceText = findViewById<TextView>(R.id.tvRecurrenceText)
        tvRecurrenceText.text = data.getString(700073L)
    }

    /**
     * Sets only the label and leaves visibility alone, so a row hidden by showRecurrence stays
     * hidden.
     */
    fun showRecurrenceLabel(data: Variant.Map) {
        val tvRecurrenceLabel = findViewById<TextView>(R.id.tvRecurrenceLabel)
        tvRecurrenceLabel.text = data.getString(700037L)
    }
}
