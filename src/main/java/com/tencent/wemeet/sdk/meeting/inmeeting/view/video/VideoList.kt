package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

/**
 * The entries of the video list: the first page (the speaker's page) then the second page and
 * after (the two-member page or the grid of tiles), which starts at [secondPageIndex] and holds
 * [secondPageCount] entries.
 */
class VideoList<T>(
    private val entries: List<T>,
    val secondPageIndex: Int,
    val secondPageCount: Int
) : List<T> by entries {
    override fun toString() = "VideoList(size=$size, secondPageIndex=$secondPageIndex, secondPageCount=$secondPageCount)"
}
