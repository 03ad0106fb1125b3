package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * How an entry of the video list is drawn: a member's tile of the grid, the page of two members
 * (big view and one small view), or the speaker's page (big view and the small views). The
 * ordinal is the list's view type.
 */
enum class VideoItemRenderer {
    Tile,
    SecondBigSmall,
    BigSmall;

    /**
     * Adds the streams that [view], showing [item], puts on screen to [result]: a tile its member,
     * a speaker or two-member page its big view and its small views.
     */
    fun collectVisible(result: Variant.List, item: Variant, view: View) {
        if (item.type() != Variant.TYPE_MAP) {
            return
        }
        val map = item.asMap()
        when (this) {
            Tile -> addStream(result, map)
            SecondBigSmall, BigSmall -> {
                map.getMap(KEY_BIG_VIEW)?.let { addStream(result, it) }
                map.getOrNull(KEY_SMALL_VIEWS)?.asList()?.forEach { small ->
                    if (small.type() == Variant.TYPE_MAP) {
                        addStream(result, small.asMap())
                    }
                }
            }
        }
    }

    private fun addStream(result: Variant.List, user: Variant.Map) {
        if (user.has(KEY_STREAM_ID)) {
            result.add(user[KEY_STREAM_ID].copy())
        }
    }

    companion object {
        /** The key of an entry that names its renderer (the ordinal). */
        const val KEY_RENDERER = "video_item_renderer"
        const val KEY_BIG_VIEW = "big_view"
        const val KEY_SMALL_VIEWS = "small_views"
        const val KEY_STREAM_ID = "stream_id"

        fun of(viewType: Int): VideoItemRenderer = values().getOrElse(viewType) { Tile }

        fun of(item: Variant.Map): VideoItemRenderer =
            if (item.has(KEY_RENDERER)) of(item.getInt(KEY_RENDERER)) else Tile
    }
}
