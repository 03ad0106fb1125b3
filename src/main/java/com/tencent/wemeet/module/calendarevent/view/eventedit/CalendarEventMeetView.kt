/*
 * Shows a meeting toggle row whose switch clicks go to a MeetActions listener. bindTitles sets the
 * fixed texts. applyMeetingState sets row visibility, the tips row, icons and texts from a state
 * map. setHandleActionCalendarEventMeet must be called before any user click.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.view.visible
import kotlinx.android.synthetic.main.calendar_event_edit_event_meet_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarEventMeetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    interface MeetActions {
        fun onMeetSwitched()
    }

    // A click that arrives before this is set throws UninitializedPropertyAccessException.
    private lateinit var handleActionCalendarEventMeet: MeetActions

    init {
        inflate(context, R.layout.calendar_event_edit_event_meet_view, this)

        swMeet.setOnClickListener {
            handleActionCalendarEventMeet.onMeetSwitched()
        }

        clMeetLabel.setOnClickListener {
            // The placeholder is visible only while the meeting is off (see applyMeetingState), so
            // tapping the label toggles only from the off state.
            if (tvMeetPlaceholder.visible) {
                // performClick runs swMeet's listener, so label taps take the same onMeetSwitched
                // path.
                swMeet.performClick()
            }
        }
    }

    fun setHandleActionCalendarEventMeet(handleActionCalendarEventMeet: MeetActions) {
        this.handleActionCalendarEventMeet = handleActionCalendarEventMeet
    }

    fun bindTitles(data: Variant.Map) {
        tvMeetTitle.text = data.getString(1000043L)
        calendar_event_meeting_account_tips.text = data.getString(1000044L)
        tvMeetPlaceholder.text = data.getString(1000045L)
    }

    fun applyMeetingState(data: Variant.Map) {
        // Hides the whole row when the flag is false. This is the same key the location view reads
        // in updateLayoutStyle.
        visible = data.getBoolean(1000082L)
        if (data.getBoolean(1000079L)) {
            llMeetingTips.visible = true
        } else {
            llMeetingTips.visible = false
        }

        // isOn picks the operate icon and shows exactly one of the placeholder and the meeting
        // text.
        val isOn = data[1000075L].asBoolean()
        ivMeetingOperate.setIcon(if (isOn) 29 else 216)
        tvMeetPlaceholder.visible = !isOn
        layoutMeetingText.visible = isOn
        // Falls back to an empty string when the key is absent, so earlier text is cleared.
        tvMeetText.text =
            if (data.has(1000080L)) data.getString(1000080L) else ""

        // icon for the meeting type
        when (data.getInteger(1000081L).toInt()) {
            // Values 1 to 5 each get their own icon; any other value falls back to icon 81.
            1 -> ivMeetIcon.setIcon(80)
            2 -> ivMeetIcon.setIcon(74)
            3 -> ivMeetIcon.setIcon(76)
            4 -> ivMeetIcon.setIcon(78)
            5 -> ivMeetIcon.setIcon(82)
            else -> ivMeetIcon.setIcon(81)
        }
    }
}
