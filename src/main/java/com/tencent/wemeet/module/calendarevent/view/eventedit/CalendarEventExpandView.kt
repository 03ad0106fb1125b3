/*
 * Wraps an expand button that forwards taps to a listener set by the owning code. Its root layout
 * is shown or hidden by the flag under key 650069 in a Variant.Map. The listener must be set
 * before the first tap, since the click handler reads it directly.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.synthetic.main.calendar_event_edit_expand_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarEventExpandView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // This is lateinit, so a tap before setHandleActionCalendarEventExpand is called throws
    // UninitializedPropertyAccessException.
    private lateinit var handleActionCalendarEventExpand: ExpandListener

    fun setHandleActionCalendarEventExpand(handleActionCalendarEventExpand: ExpandListener) {
        this.handleActionCalendarEventExpand = handleActionCalendarEventExpand
    }

    init {
        View.inflate(context, R.layout.calendar_event_edit_expand_view, this)
        ivExpand.setOnClickListener {
            // The listener is read at tap time, so setting it after inflation still takes effect.
            handleActionCalendarEventExpand.onExpand()
        }
    }

    fun bindVisibility(data: Variant.Map){
        // This hides the inflated root layout, not this view itself; with GONE the content takes
        // no space.
        clRootView.visibility = if (data.get(650069L).asBoolean()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    interface ExpandListener {
        fun onExpand()
    }
}
