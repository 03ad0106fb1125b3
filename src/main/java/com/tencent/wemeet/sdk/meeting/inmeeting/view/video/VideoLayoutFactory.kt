package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.PageLayoutManager

/**
 * The paging of the video list: the speaker's page and the two-member page fill a page each, the
 * tiles come four (2 x 2) to a page, or nine (3 x 3) with the larger grid on. After each layout
 * the list is told which streams are in view.
 */
class VideoLayoutFactory private constructor(private val grid: Int) {

    companion object {
        fun create(gridEnabled: Boolean) = VideoLayoutFactory(if (gridEnabled) 3 else 2)
    }

    fun createLayoutManager(recyclerView: RecyclerView): PageLayoutManager {
        val layoutManager = object : PageLayoutManager(grid, grid) {
            override fun onPageChanged(currentPage: Int, totalCount: Int, maxCount: Int) {
                // After each layout the list works out which streams are in view.
                (recyclerView as? VideoListHolder)?.updateVisible(this)
            }
        }
        layoutManager.setSpanSizeLookup(object : PageLayoutManager.SpanSizeLookup {
            override fun getSpanSize(position: Int): PageLayoutManager.SpanSize? {
                val item = (recyclerView.layoutManager as? PageLayoutManager)?.let { itemAt(recyclerView, position) }
                    ?: return null
                return if (VideoItemRenderer.of(item) == VideoItemRenderer.Tile) null else PageLayoutManager.SpanSize(grid)
            }
        })
        return layoutManager
    }

    fun createBuilder(holder: VideoListHolder, recyclerView: RecyclerView) = VideoListBuilder(holder, recyclerView)

    private fun itemAt(recyclerView: RecyclerView, position: Int): Variant.Map? {
        val list = (recyclerView as? VideoListHolder)?.currentList ?: return null
        return list.getOrNull(position)?.takeIf { it.type() == Variant.TYPE_MAP }?.asMap()
    }
}
