/*
 * Renders one participant's tile in the in-meeting video grid from a Variant.Map. onUserChanged
 * sets the nickname and the language tag. It shows or hides the network, host, mic, loading and
 * phone-call views, and it switches between a transparent background for video and a dark
 * background with an avatar. After inflation, a global layout listener on the mask row calls
 * updateNicknameWidth after each layout pass. That caps the nickname at the width left beside the
 * visible icons, so when onUserChanged changes icon visibility, the next layout resizes the name.
 * The video field keeps the stream flag from the latest update.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.getWidthWithMargin
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.AvatarView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.VoiceActivatedBorder
import com.tencent.wemeet.sdk.meeting.inmeeting.view.audio.MicAnimatorView
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.view.getMarginLeft
import com.tencent.wemeet.sdk.view.getMarginRight

@WemeetModule(name = "app")
class VideoTileItemView : BaseTileItemView {
    /**
     * Only the XML-inflation form is offered, so attrs must be non-null.
     */
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {}

    override fun getViewItemType(): Int {
        return 1
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<LinearLayout>(R.id.llInMeetingTileMask).apply {
            // The listener is not tied to this tile's own layout, so it may run on any layout pass
            // of the window.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    updateNicknameWidth()
                }
            })
        }
    }

    /**
     * Example: with a tile width of 300 px and icons plus nickname margins of 120 px, a name
     * measuring 200 px gives 320 > 300, so its width becomes 180 and the text is clipped; a 150 px
     * name fits (270 <= 300) and gets exactly 150.
     */
    private fun updateNicknameWidth() {
        // 这里为了需要处理好以下关系
        // nickname宽度不能超过扣除其余图标宽度后的剩余宽度，超出的部分需要裁剪掉
        var hostIconWidth: Int = findViewById<ImageView>(R.id.tvInMeetingHostIcon).getWidthWithMargin()
        hostIconWidth += findViewById<TextView>(R.id.tvUserLangType).getWidthWithMargin()
        hostIconWidth += findViewById<FrameLayout>(R.id.micLayout).getWidthWithMargin()
        hostIconWidth += findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).getWidthWithMargin()
        hostIconWidth += findViewById<TextView>(R.id.inMeetingNickname).getMarginLeft() + findViewById<TextView>(R.id.inMeetingNickname).getMarginRight()

        val textPaint: TextPaint = findViewById<TextView>(R.id.inMeetingNickname).paint
        // The comparison is done in float, and width is this tile's current width.
        val canUseFullWidth = textPaint.measureText(findViewById<TextView>(R.id.inMeetingNickname).text.toString()) + hostIconWidth <= width
        var targetWidth = if (!canUseFullWidth) {
            (width - hostIconWidth)
        } else {
            textPaint.measureText(findViewById<TextView>(R.id.inMeetingNickname).text.toString()).toInt()
        }
        // Width is set only on change because setting it requests another layout, which would run
        // this listener again.
        if (findViewById<TextView>(R.id.inMeetingNickname).width != targetWidth) {
            findViewById<TextView>(R.id.inMeetingNickname).width = targetWidth
        }
    }

    override fun onUserChanged(item: Variant.Map) {
        // The language tag appears only for simultaneous-interpretation users, and its text comes
        // from "remark".
        if (item.getBoolean("is_simultaneous")) {
            findViewById<TextView>(R.id.tvUserLangType).run {
                text = item.getString("remark")
                visibility = VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.tvUserLangType).visibility = GONE
        }

        findViewById<TextView>(R.id.inMeetingNickname).text = item.getString("nickname")

        val networkQuality = item.getInt("network_display_state_video")
        run {
            // Values 1 to 4 show an icon; 0 and any other value fall to the else branch and hide
            // the view.
            if (networkQuality != 0) {
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).visibility = VISIBLE
            }
            when (networkQuality) {
                1 -> {
                    findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).setImageResource(R.drawable.network_quality_signal_great)
                }
                2 -> {
                    findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).setImageResource(R.drawable.network_quality_signal_normal)
                }
                3 -> {
                    findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).setImageResource(R.drawable.network_quality_signal_bad)
                }
                4 -> {
                    findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).setImageResource(R.drawable.network_quality_signal_disconnect)
                }
                else -> {
                    findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).visibility = GONE
                }
            }
        }

        // 联席主持人
        if (item.getBoolean("co_host")) {
            findViewById<ImageView>(R.id.tvInMeetingHostIcon).run {
                visibility = VISIBLE
                setImageResource(R.drawable.vedio_icon_cohost_l_default)
            }
        } else if (item.getBoolean("host")) {
            findViewById<ImageView>(R.id.tvInMeetingHostIcon).run {
                visibility = VISIBLE
                setImageResource(R.drawable.vedio_icon_host_l_default)
            }
        } else {
            findViewById<ImageView>(R.id.tvInMeetingHostIcon).visibility = GONE
        }

        if (item.getBoolean("has_audio_in_device")) {
            findViewById<MicAnimatorView>(R.id.ivInMeetingTileMicOn).run {
                visibility = VISIBLE
                // The drawables are reset to the defaults on every update before the mic view
                // reads the user.
                mAudioDrawables = MicAnimatorView.AudioDrawables.defaultDrawables()
                setUser(item)
            }
        } else {
            findViewById<MicAnimatorView>(R.id.ivInMeetingTileMicOn).visibility = GONE
        }

        video = item.getBoolean("video_stream")
        findViewById<AvatarView>(R.id.iv_audience_avatar).visibility = if (video) GONE else VISIBLE
        // With video the background is transparent; otherwise a dark background and the avatar are
        // shown.
        if (video) {
            setBackgroundColor(Color.TRANSPARENT)
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.wm_bg_dark))
            findViewById<AvatarView>(R.id.iv_audience_avatar).setUser(item)
        }

        // The loading overlay stays visible until stream_active is true.
        findViewById<FrameLayout>(R.id.flLoadingProgress).visibility = if (item.getBoolean("stream_active")) GONE else VISIBLE

        val isPhoneCalling = item.getBoolean("is_phone_calling")
        // 显示呼入电话文案
        findViewById<TextView>(R.id.inMeetingPhoneCallingText).visibility = if (isPhoneCalling) VISIBLE else GONE
        // The text is cleared when not calling, so an earlier call's text does not remain.
        findViewById<TextView>(R.id.inMeetingPhoneCallingText).text = if (isPhoneCalling) item.getString("phone_calling_text") else ""
        findViewById<FrameLayout>(R.id.inMeetingVideoAvatarCover).visibility = if (isPhoneCalling) VISIBLE else GONE

        findViewById<VoiceActivatedBorder>(R.id.voice_activated_foreground).setTileItem(item)

        Logger.log(6, "Log", "TileItemChanged $item", null, "VideoTileItemView.kt", "onUserChanged", 94)
    }

    override fun onVisibilityChanged(visible: Boolean) {
    }

    /**
     * Set only in onUserChanged, so it reflects the most recent item.
     */
    var video: Boolean = false
}
