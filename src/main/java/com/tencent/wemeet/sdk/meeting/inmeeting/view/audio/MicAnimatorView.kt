package com.tencent.wemeet.sdk.meeting.inmeeting.view.audio

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * The microphone icon of a member: on or off as the member's "mic_on" says, drawn with the
 * member's [AudioDrawables] (the default ones until others are set).
 */
class MicAnimatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** The icons of the two microphone states. */
    data class AudioDrawables(val micOn: Int, val micOff: Int) {
        companion object {
            fun defaultDrawables() = AudioDrawables(R.drawable.in_meeting_mic_on, R.drawable.in_meeting_mic_off)
        }
    }

    companion object {
        fun createAudioDrawables() = AudioDrawables.defaultDrawables()
    }

    var mAudioDrawables: AudioDrawables? = null

    fun setUser(user: Variant.Map) {
        val drawables = mAudioDrawables ?: AudioDrawables.defaultDrawables()
        val micOn = user.has("mic_on") && user.getBoolean("mic_on")
        setImageResource(if (micOn) drawables.micOn else drawables.micOff)
    }
}
