/*
 * Shows the meeting value and a launch-app text and forwards taps on either one to an
 * ActionListener the host supplies. bindLaunchApp wires both click handlers, and bindMeetValue
 * decides whether the view shows. setHandleActionCalendarDetailsMeet also hides the view, so
 * calling it after bindMeetValue undoes that method's visibility.
 */
package com.tencent.wemeet.module.calendarevent.view.eventdetails

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.synthetic.main.calendar_event_details_meet_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarDetailsMeetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Unset until setHandleActionCalendarDetailsMeet runs, and a tap before then throws
    // UninitializedPropertyAccessException.
    private lateinit var handleActionCalendarDetailsMeet: ActionListener

    init {
        inflate(context, R.layout.calendar_event_details_meet_view, this)
    }

    fun setHandleActionCalendarDetailsMeet(handleActionCalendarDetailsMeet: ActionListener) {
        this.handleActionCalendarDetailsMeet = handleActionCalendarDetailsMeet
        visibility = View.GONE
    }

    fun bindLaunchApp(data: Variant.Map) {
        tvMeetLaunchApp.text = data.getString(600029L)

        tvMeetLaunchApp.setOnClickListener { handleActionCalendarDetailsMeet.onLaunchAppClick() }
        tvMeetValue.setOnClickListener { handleActionCalendarDetailsMeet.onMeetValueClick() }
    }

    fun bindMeetValue(data: Variant.Map) {
        tvMeetValue.text = data.getString(600048L)
        visibility = if (data.getBoolean(600049L)) View.VISIBLE else View.GONE
    }

    // The two callbacks the host implements, one for each tappable text.
    interface ActionListener {
        fun onMeetValueClick()
        fun onLaunchAppClick()
    }
}
