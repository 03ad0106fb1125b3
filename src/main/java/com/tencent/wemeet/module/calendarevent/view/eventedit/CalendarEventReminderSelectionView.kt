/*
 * Inflates a reminder row layout into itself, sets its value and label text, visibility and corner
 * rounding from Variant.Map entries, and forwards throttled clicks to a registered handler. The
 * handler must be set before the first click, because the click lambda reads the lateinit field
 * directly.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView

@WemeetModule(name = "calendar_event")
class CalendarEventReminderSelectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface ReminderSelectionHandler {
        fun onRootClick()
    }

    private val clickThrottleMs: Int = 1000

    /**
     * A click that arrives before setHandleActionCalendarEventReminderSelection has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var actionHandler: ReminderSelectionHandler


    init {
        View.inflate(context, R.layout.calendar_event_edit_event_reminder_view, this)
        // During init the view has no parent yet, so rootView resolves to this view itself and the
        // listener is attached here.
        rootView.setOnThrottleClickListener(clickThrottleMs) {
            actionHandler.onRootClick()
        }
    }

    fun setHandleActionCalendarEventReminderSelection(handleActionCalendarEventReminderSelection: ReminderSelectionHandler) {
        actionHandler = handleActionCalendarEventReminderSelection
    }

    fun bindReminder(data: Variant.Map) {
        findViewById<WCATextView>(R.id.tvReminderValue).let {
            it.text = data.getString(1000092L)
        }

        findViewById<RoundCornerConstraintLayout>(R.id.clRootView).let {
            // GONE, unlike INVISIBLE, also frees the row's space in the layout.
            it.visibility = if (data.get(1000093L).asBoolean()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        
        // When key 1000094 is true, the last two radii are 0, so only the first two corners keep
        // the 8dp rounding.
        if (data.get(1000094L).asBoolean()) {
            findViewById<RoundCornerConstraintLayout>(R.id.clRootView).let {
                it.setCornerRadii(DensityUtil.dp(8f), DensityUtil.dp(8f), 0f, 0f)
            }
        } else {
            findViewById<RoundCornerConstraintLayout>(R.id.clRootView).let {
                it.setCornerRadii(DensityUtil.dp(8f), DensityUtil.dp(8f), DensityUtil.dp(8f), DensityUtil.dp(8f))
            }
        }
    }

    /**
     * Only the label is set here, so it can be updated apart from bindReminder.
     */
    fun bindReminderLabel(data: Variant.Map) {
        findViewById<WCATextView>(R.id.tvReminderLabel).let {
            it.text = data.getString(1000052L)
        }

    }

}
