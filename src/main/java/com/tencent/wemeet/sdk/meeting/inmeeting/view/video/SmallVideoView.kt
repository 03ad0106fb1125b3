package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.AvatarView

/**
 * A small video over the speaker's big view: the member's name, and the avatar while the member
 * sends no video.
 */
class SmallVideoView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTileItemView(ctx, attrs, defStyleAttr) {

    override fun getViewItemType() = 3

    override fun onUserChanged(item: Variant.Map) {
        findViewById<TextView>(R.id.smallVideoNickname)?.text =
            if (item.has("nickname")) item.getString("nickname") else ""
        val video = item.has("video_stream") && item.getBoolean("video_stream")
        findViewById<AvatarView>(R.id.smallVideoAvatar)?.apply {
            visibility = if (video) View.GONE else View.VISIBLE
            if (!video) setUser(item)
        }
    }
}
