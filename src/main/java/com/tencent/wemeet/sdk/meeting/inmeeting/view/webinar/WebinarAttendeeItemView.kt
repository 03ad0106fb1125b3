/*
 * Renders one webinar attendee row from a Variant.Map of attendee fields. onReceiveAttendeeInfo
 * reads keys for audio, name, hand-raise, chat ban, sharing, recording, camera and network state,
 * and sets the visibility and image of each child view in the synthetic layout. A missing optional
 * key counts as false or zero. Each call rewrites almost every indicator, so a recycled row does
 * not keep the previous attendee's visibility. bindIndex passes the row's index Variant to the
 * AttendeeController, and the two annotated callbacks only call the inherited WebinarAttendee
 * behaviour.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.util.logging.Logger
import kotlinx.android.synthetic.main.webinar_attendee_item.view.*

@WemeetModule(name = "app")
open class WebinarAttendeeItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), WebinarAttendee {
    override val viewModelType: Int = 188

    // Adds nothing beyond the VMProperty binding; the call goes straight to the inherited
    // implementation.
    @VMProperty(name = 240074)
    override fun onClickableChanged(clickable: Boolean) {
        super.onClickableChanged(clickable)
    }

    @VMProperty(name = 1580009)
    override fun onUserInfoChanged(item: Variant.Map) {
        super.onUserInfoChanged(item)
    }

    override fun bindIndex(controller: AttendeeController, index: Variant) {
        controller.setIndex(index)
    }

    override var userItemClickable: Boolean = false

    override fun onReceiveAttendeeInfo(item: Variant.Map) {

        // The speaking icon needs both has_audio_in_device and is_allow_speak. audio_connect_type
        // 1 picks the local animation and 2 the pstn one. Any other type leaves whatever drawable
        // the view already had.
        if (item.getBoolean("has_audio_in_device") && item.getBoolean("is_allow_speak")) {
            val connectType = item.getInt("audio_connect_type")
            iv_speaking.visibility = View.VISIBLE
            if (connectType == 1) {
                iv_speaking.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        com.tencent.wemeet.sdk.R.drawable.btn_in_meeting_mic_blue_anim_userlist_local
                    )
                )
            } else if (connectType == 2) {
                iv_speaking.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        com.tencent.wemeet.sdk.R.drawable.btn_in_meeting_mic_blue_anim_userlist_pstn
                    )
                )
            }

            iv_speaking.setUser(item)
        } else {
            iv_speaking.visibility = View.GONE
        }

        // The more button is hidden on every bind, whatever the item holds.
        iv_more.visibility = View.GONE

        // A missing nickname becomes an empty string. When show_org_info is true, the remark is
        // appended after a space, so nickname "Ann" with remark "Sales" shows "Ann Sales".
        var showName = if (item.has("nickname")) {
            item.getString("nickname")
        } else {
            ""
        }

        if (item.has("show_org_info") && item.getBoolean("show_org_info")) {
            val remark = item.getString("remark")
            showName = "$showName $remark"
            Logger.log(6, "Log", "nickname = $showName", null, "WebinarAttendeeItemView.kt", "onReceiveAttendeeInfo", 47)
        } else {
            Logger.log(6, "Log", "nickname = $showName", null, "WebinarAttendeeItemView.kt", "onReceiveAttendeeInfo", 49)
        }

        tvUserName.text = showName

        // The host check comes first, so a host whose is_raise_hand is true still gets no hand
        // icon.
        if (item.getBoolean("host")) {
            iv_raise.visibility = View.GONE
        } else if (item.getBoolean("is_raise_hand")) {
            iv_raise.visibility = View.VISIBLE
            iv_raise.setImageResource(com.tencent.wemeet.sdk.R.drawable.handup_tips_pic)
        } else {
            iv_raise.visibility = View.GONE
        }

        if (item.has("is_forbid_chat") && item.getBoolean("is_forbid_chat")) {
            iv_forbid_chat.visibility = View.VISIBLE
        } else {
            iv_forbid_chat.visibility = View.GONE
        }


        // One icon covers both kinds of sharing and is shown when either flag is true. An absent
        // key counts as not sharing.
        val isVideoSharing = if (item.has("screen")) {
            item.getBoolean("screen")
        } else {
            false
        }

        val isAudioSharing = if (item.has("up_audio_share_on")) {
            item.getBoolean("up_audio_share_on")
        } else {
            false
        }
        ivScreenSharing.isVisible = isVideoSharing || isAudioSharing

        //录制的状态
        if (item.has("record_type") && item.getInt("record_type") == 1) {
            // A record_type of 1 selects the cloud icon, and a missing key or any other value
            // selects the local one. The image is set even when the icon ends up hidden below.
            ivRecord.setImageResource(R.drawable.memberlist_icon_cloudrec)
        } else {
            ivRecord.setImageResource(R.drawable.memberlist_icon_recording)
        }

        val isRecording = if (item.has("record")) {
            item.getBoolean("record")
        } else {
            false
        }
        // Visibility comes only from the record flag, independent of record_type.
        ivRecord.isVisible = isRecording

        // When video and audio sharing are both on, the video share icon wins.
        val sharingIcon =
            if (isVideoSharing) {
                R.drawable.memberlist_icon_share_default
            } else {
                R.drawable.memberlist_icon_audio_share_default
            }
        ivScreenSharing.setImageResource(sharingIcon)

        ivAvatar.setUser(item)
        ivAvatar.disableAvatarGrayScale()

        // The camera icon follows the same device-plus-permission rule as the speaking icon. The
        // video flag only chooses between the on and off images.
        if (item.getBoolean("has_video_in_device") && item.getBoolean("is_allow_speak")) {
            ivVideo.visibility = View.VISIBLE

            if (item.getBoolean("video")) {
                ivVideo.setImageResource(R.drawable.memberlist_icon_camera_on_default)
            } else {
                ivVideo.setImageResource(R.drawable.memberlist_icon_camera_off_default)
            }
        } else {
            ivVideo.visibility = View.GONE
        }

        // A missing network_display_state becomes 0, which hides the icon. Values 1 to 4 map to
        // the great, normal, bad and disconnect images. Any other value, such as 5, falls to the
        // else branch and is also hidden.
        val netWorkResId = if (item.has("network_display_state")) {
            item.getInt("network_display_state")
        } else {
            0
        }

        if (netWorkResId != 0) {
            ivNetworkQuality.visibility = View.VISIBLE
        }

        when (netWorkResId) {
            1 -> {
                ivNetworkQuality.setImageResource(R.drawable.memberlist_network_quality_signal_great)
            }
            2 -> {
                ivNetworkQuality.setImageResource(R.drawable.memberlist_network_quality_signal_normal)
            }
            3 -> {
                ivNetworkQuality.setImageResource(R.drawable.memberlist_network_quality_signal_bad)
            }
            4 -> {
                ivNetworkQuality.setImageResource(R.drawable.memberlist_network_quality_signal_disconnect)
            }
            else -> {
                ivNetworkQuality.visibility = View.GONE
            }
        }

    }
}
