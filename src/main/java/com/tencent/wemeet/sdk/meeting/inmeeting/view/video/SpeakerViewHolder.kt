package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder

/**
 * The speaker's page of the video list: the big view shows the entry's big view and the small
 * list its small views.
 */
class SpeakerViewHolder(itemView: View) : ListViewHolder<Variant>(itemView) {
    override fun isClickable() = false

    override fun onBind(position: Int, item: Variant) {
        val speaker = itemView as? InMeetingVideosSpeakerView ?: return
        val map = item.asMap()
        map.getMap(VideoItemRenderer.KEY_BIG_VIEW)?.let { speaker.setUserInfo(it) }
        map.getOrNull(VideoItemRenderer.KEY_SMALL_VIEWS)?.let { speaker.submitList(it.asList()) }
    }
}
