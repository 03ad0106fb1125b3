/*
 * Shows a row of up to three attendee avatars with nicknames, plus a summary text, and stays
 * hidden until the data says attendees exist. bindAttendees reads everything from one Variant.Map
 * and rebuilds the row on every call, so it can be called again when the data refreshes.
 */
package com.tencent.wemeet.module.calendarevent.view.eventdetails

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.view.eventparticipant.ParticipantRole
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.ImageLoaderProvider
import com.tencent.wemeet.sdk.util.ImageViewLoadTarget
import com.tencent.wemeet.sdk.view.setVisible
import kotlinx.android.synthetic.main.calendar_event_details_attendee_item.view.*
import kotlinx.android.synthetic.main.calendar_event_details_avatar_list_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarDetailsAvatarListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.calendar_event_details_avatar_list_view, this)
        // Hidden from construction until bindAttendees receives a true hasAttendees flag.
        visibility = View.GONE
    }

    fun bindAttendees(data: Variant.Map) {
        val hasAttendees = data.getBoolean(600052L)
        if (hasAttendees) {
            visibility = View.VISIBLE

            val attendeeDisplayStr = data.getString(600053L)
            val displayDataList = data.get(600055L).asList()

            tvMoreTips.text = attendeeDisplayStr
            // The summary appears only when some attendees get no avatar item. For example, 5
            // entries give 3 items and visible tips, while exactly 3 entries give 3 items and
            // hidden tips.
            tvMoreTips.setVisible(displayDataList.sizeDeprecated() > 3)

            // Only the first three attendees get an avatar item
            llAvatarsContainer.removeAllViews()
            // Because the container is cleared first, a repeated bind replaces items instead of
            // appending to them. Fewer than three entries yield fewer items, and an empty list
            // yields none.
            displayDataList.take(3).map { it.asMap() }.forEach {
                val avatar = it["avatar"].asString()
                val nickname = it["nickname"].asString()
                val role = ParticipantRole.fromValue(it["role"].asInt())
                // Inflated with attachToRoot false so the container's layout params apply, then
                // added explicitly below.
                val itemView = LayoutInflater.from(context).inflate(R.layout.calendar_event_details_attendee_item, llAvatarsContainer, false)
                itemView.tvNickname.text = nickname
                // The role badge is shown only for the creator role.
                itemView.ivRole.setVisible(role == ParticipantRole.Creator)
                ImageLoaderProvider.getLoader().loadImage(context, avatar, ImageViewLoadTarget(itemView.ivAvatar, R.drawable.default_avatar_voip), true, false)
                llAvatarsContainer.addView(itemView)
            }

        } else {
            // Avatar items from an earlier bind stay in the container while it is hidden.
            visibility = View.GONE
        }
    }

    companion object
}
