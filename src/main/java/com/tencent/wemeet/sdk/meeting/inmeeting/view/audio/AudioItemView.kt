package com.tencent.wemeet.sdk.meeting.inmeeting.view.audio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.AvatarView

/**
 * A member of the audio-only meeting grid: avatar, name and microphone. The member comes as the
 * list entry the audio view model sends (a map of the member).
 */
class AudioItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    fun setUserId(item: Variant) {
        if (item.type() != Variant.TYPE_MAP) {
            return
        }
        val user = item.asMap()
        findViewById<TextView>(R.id.tvAudioUserName).text =
            if (user.has("nickname")) user.getString("nickname") else ""
        findViewById<AvatarView>(R.id.ivAudioAvatar).setUser(user)
        findViewById<MicAnimatorView>(R.id.ivAudioMic).apply {
            visibility = if (user.has("has_audio_in_device") && !user.getBoolean("has_audio_in_device")) View.GONE else View.VISIBLE
            setUser(user)
        }
    }

    /** Lays the cell out again for the grid's new cell size (after a rotation). */
    fun resetLayout() {
        requestLayout()
    }
}
