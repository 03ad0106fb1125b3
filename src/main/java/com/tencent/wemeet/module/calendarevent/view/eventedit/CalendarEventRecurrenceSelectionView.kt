/*
 * Shows an event's recurrence value, an optional description and a label, all read from view-model
 * maps, and passes taps to a RecurrenceSelectionAction callback. bindRecurrenceData also controls
 * the visibility of the whole row. When a description is present, the corners are square and a
 * divider appears; otherwise two corners are rounded by 8 dp and the divider is hidden. The
 * callback must be set before the first tap, or the lateinit access throws.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import kotlinx.android.synthetic.main.calendar_event_edit_event_recurrence_selection_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarEventRecurrenceSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    // Interval in milliseconds passed to the throttled click listener.
    private val clickThrottleMs = 1000

    private lateinit var handleActionCalendarEventRecurrenceSelection: RecurrenceSelectionAction

    init {
        View.inflate(context, R.layout.calendar_event_edit_event_recurrence_selection_view, this)
        // rootView is taken during construction, before this view has a parent, so it resolves to
        // this view.
        rootView.setOnThrottleClickListener(clickThrottleMs) {
            handleActionCalendarEventRecurrenceSelection.onSelectionClicked()
        }
    }

    fun setHandleActionCalendarEventRecurrenceSelection(handleActionCalendarEventRecurrenceSelection: RecurrenceSelectionAction) {
        this.handleActionCalendarEventRecurrenceSelection = handleActionCalendarEventRecurrenceSelection
    }

    fun bindRecurrenceData(data: Variant.Map) {
        tvRecurrenceValue.text = data.getString(1000099L)
        val recurrenceDesc = data.getString(1000100L)
        tvRecurrenceDesc.text = recurrenceDesc
        // The boolean at key 1000094 decides whether the row is shown at all; GONE also frees its
        // space.
        visibility = if (data[1000094L].asBoolean()) VISIBLE else GONE
        layoutRecurrenceDesc.setVisible(recurrenceDesc.isNotEmpty())
        // This reflects the call just above, so it is true exactly when the description is
        // non-empty.
        if (layoutRecurrenceDesc.isVisible) {
            (clRecurrenceRoot as RoundCornerConstraintLayout).setCornerRadius(0f)
            deLine.visibility = VISIBLE
        } else {
            (clRecurrenceRoot as RoundCornerConstraintLayout).setCornerRadii(0f, 0f, DensityUtil.dpToPx(8f).toFloat(), DensityUtil.dpToPx(8f).toFloat())
            deLine.visibility = GONE
        }
    }

    // The label is bound separately from the recurrence data, from key 1000053.
    fun bindRecurrenceLabel(data: Variant.Map) {
        tvRecurrenceLabel.text = data.getString(1000053L)
    }

    interface RecurrenceSelectionAction {
        fun onSelectionClicked()
    }
}
