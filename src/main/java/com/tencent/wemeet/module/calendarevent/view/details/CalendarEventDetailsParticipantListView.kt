/*
 * Shows up to ten participants as avatar and nickname pairs, two per row, plus a "more" button.
 * `bindParticipants` hides the whole view unless its flag is true. When visible, it sets up the
 * button, clears the avatar container and inflates one row layout per pair. Avatars come from an
 * image URL, or from a letter drawable when the URL is empty. Clicking the container or the button
 * ends in `onAvatarsClick` on the current `ParticipantListUiInterface`, and children are cached by
 * id.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.view.eventparticipant.ParticipantRole
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.TextDrawable
import com.tencent.wemeet.sdk.util.DelegatingImageLoader
import com.tencent.wemeet.sdk.util.ImageTarget
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.uicomponent.button.WCAButton
import java.util.HashMap
import kotlin.collections.chunked
import kotlin.collections.getOrNull
import kotlin.collections.take
import kotlin.text.firstOrNull

@WemeetModule(name = "calendar_event")
class CalendarEventDetailsParticipantListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Receives clicks on the avatar area and on the "more" button.
     */
    interface ParticipantListUiInterface {
        fun onAvatarsClick()
    }

    init {
        // Hidden at runtime until a bind shows it. Listeners read `uiInterface` at click time, so
        // the callback can be set after construction.
        visibility = if (isInEditMode) View.VISIBLE else View.GONE
        inflate(context, R.layout.calendar_event_details_participant_list_view, this)
        getChildView<LinearLayout>(R.id.llAvatarsContainer).setOnThrottleClickListener {
            uiInterface?.onAvatarsClick()
        }
        // Reuses the container's click handling, so the button reaches the same `onAvatarsClick`
        // path as a tap on the avatars.
        getChildView<WCAButton>(R.id.btnMore).setOnClickListener {
            getChildView<LinearLayout>(R.id.llAvatarsContainer).performClick()
        }
    }

    /**
     * Accepts a map but does nothing with it.
     */
    fun bindData(data: Variant.Map) {}

    fun bindParticipants(data: Variant.Map) {
        visibility = if (data.getBoolean(920072L)) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // While hidden, none of the button or row state below is touched.
        if (visibility == View.GONE) {
            return
        }
        val moreButtonText = data.getString(920075L)
        val showMoreButton = data.getBoolean(920074L)
        // This count, not the size of the list, decides whether the "more" button appears.
        val numberParticipants = data.getInt(920073L)
        val participants = data.get(920077L).asList()

        getChildView<WCAButton>(R.id.btnMore).text = moreButtonText
        // Shown only for more than ten participants, e.g. a count of 12 shows it and a count of 10
        // hides it.
        getChildView<WCAButton>(R.id.btnMore).setVisible(numberParticipants > 10)
        // Passes icon code 175 when the flag is true and -1 otherwise.
        getChildView<WCAButton>(R.id.btnMore).setIcon(if (showMoreButton) 175 else -1)
        // Rows from the previous bind are removed, so rebinding replaces them instead of appending
        // duplicates.
        getChildView<LinearLayout>(R.id.llAvatarsContainer).removeAllViews()

        // At most 10 participants, two per row
        participants.take(10).map { it.asMap() }.chunked(2).forEach { row ->
            val rowView = LayoutInflater.from(this.context).inflate(
                R.layout.calendar_event_details_participant_list_item_view,
                getChildView<LinearLayout>(R.id.llAvatarsContainer),
                false
            )

            // These parallel arrays hold the two slots of a row at index 0 and 1. The row is
            // inflated with `attachToRoot` false and added only after both slots are filled.
            val ivAvatarList = arrayOf(
                rowView.findViewById<ImageView>(R.id.ivAvatar),
                rowView.findViewById<ImageView>(R.id.ivAvatar2)
            )
            val tvNicknameList = arrayOf(
                rowView.findViewById<TextView>(R.id.tvNickname),
                rowView.findViewById<TextView>(R.id.tvNickname2)
            )
            val ivRoleList = arrayOf(
                rowView.findViewById<ImageView>(R.id.ivRole),
                rowView.findViewById<ImageView>(R.id.ivRole2)
            )

            // Every slot is hidden first and shown only if the chunk holds a participant at that
            // index. E.g. with five participants the chunks are 2, 2 and 1, so the second slot of
            // the third row stays hidden.
            for (index in 0 until 2) {
                ivAvatarList[index].setVisible(false)
                tvNicknameList[index].setVisible(false)
                ivRoleList[index].setVisible(false)

                val participant = row.getOrNull(index)
                if (participant != null) {
                    // Each participant map is read by the string keys "avatar", "nickname" and
                    // "role".
                    val avatar = participant.get("avatar").asString()
                    val nickname = participant.get("nickname").asString()
                    val roleValue = participant.get("role").asInt()
                    // The role badge appears only when the role value maps to
                    // `ParticipantRole.Creator`.
                    val role = ParticipantRole.fromValue(roleValue)
                    ivAvatarList[index].setVisible(true)
                    tvNicknameList[index].setVisible(true)
                    tvNicknameList[index].text = nickname
                    ivRoleList[index].setVisible(role == ParticipantRole.Creator)
                    // With an empty nickname as well, firstOrNull gives null to
                    // buildWithFallback, which then uses the default avatar.
                    if (avatar.isEmpty()) {
                        // No avatar url: draw the first character of the nickname
                        ivAvatarList[index].setImageDrawable(
                            TextDrawable.newBuilder().buildWithFallback(
                                nickname.firstOrNull()?.toString(),
                                R.drawable.wca_icon_touxiang
                            )
                        )
                    } else {
                        // A non-empty URL is loaded into the slot's image view, with
                        // `wca_icon_touxiang` passed in the `ImageTarget` as its default drawable.
                        DelegatingImageLoader.engine.loadImage(
                            context, avatar,
                            ImageTarget(ivAvatarList[index], R.drawable.wca_icon_touxiang),
                            true, true
                        )
                    }
                }
            }

            // Each row is added to the container only after both of its slots are set up.
            getChildView<LinearLayout>(R.id.llAvatarsContainer).addView(rowView)
        }
    }

    /**
     * Replaced on each `setUIInterface` call and null until then.
     */
    private var uiInterface: ParticipantListUiInterface? = null
    fun setUIInterface(uiInterface: ParticipantListUiInterface) {
        this.uiInterface = uiInterface
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Looks the id up in the lazily created cache and falls back to `findViewById` once, storing
     * what it finds for the frequent lookups made during each bind.
     */
    fun <T : View> getChildView(id: Int): T {
        if (viewCache == null) viewCache = HashMap()
        var childView = viewCache!![id]
        if (childView == null) {
            childView = findViewById<T>(id)
            viewCache!![id] = childView
        }
        return childView as T
    }

    companion object {
    }
}
