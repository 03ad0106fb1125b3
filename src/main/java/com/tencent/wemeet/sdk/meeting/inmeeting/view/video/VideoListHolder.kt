package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import androidx.recyclerview.widget.DiffUtil
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.PageLayoutManager

/**
 * The list that shows what a [VideoListBuilder] builds.
 */
interface VideoListHolder {
    val currentList: VideoList<Variant>

    /** Whether the list is laying out now; a new list then waits for the next frame. */
    fun isLayoutComputing(): Boolean

    fun updateList(newList: VideoList<Variant>, diffResult: DiffUtil.DiffResult)

    /** The list scrolled or was laid out: the streams in view may have changed. */
    fun updateVisible(layoutManager: PageLayoutManager)
}
