/*
 * Keeps the latest big view, small views and tiles sent by the videos view model, and turns them
 * into the flat entry list the video list shows. Each setter stores a copy and calls publish.
 * publish rebuilds the whole list with build, diffs it against the holder's current list, and
 * passes both to the holder. While the holder is laying out, publishing waits for the next frame.
 * transferTo copies the state into another builder without publishing.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * Builds the video list from what the videos view model sends: the speaker's page (the big view
 * with the small views, unless they are hidden), then the second page: the two-member page
 * ([setSecondPageType] 1) or one tile per member of the tile list. Each change hands the new list
 * to the [holder] with the difference to the old one.
 */
open class VideoListBuilder(private val holder: VideoListHolder, private val view: View) {

    companion object {
        const val SECOND_PAGE_TWO_MEMBERS = 1
    }

    private var bigView: Variant.Map = Variant.newMap()
    private var smallViews: Variant.List = Variant.newList()
    private var tileViews: Variant.List = Variant.newList()
    /**
     * -1 matches no tile index, so no tile is marked as self.
     */
    private var selfIndex = -1
    private var secondPageType = 0
    private var smallViewHidden = false

    fun getBigView(): Variant.Map = bigView.copy()

    fun setBigView(data: Variant.Map) {
        bigView = data.copy()
        publish()
    }

    fun setSmallViews(list: Variant.List) {
        smallViews = list.copy()
        publish()
    }

    fun setTileViews(list: Variant.List) {
        tileViews = list.copy()
        publish()
    }

    fun setSelfIndex(index: Int) {
        selfIndex = index
        publish()
    }

    fun setSecondPageType(type: Int) {
        secondPageType = type
        publish()
    }

    fun setSmallViewHidden(hidden: Boolean) {
        smallViewHidden = hidden
        publish()
    }

    /** Hands this builder's state to [other] (the builder of a new layout). */
    fun transferTo(other: VideoListBuilder) {
        // Nothing is published here, so other shows this state only after its next setter call.
        other.bigView = bigView.copy()
        other.smallViews = smallViews.copy()
        other.tileViews = tileViews.copy()
        other.selfIndex = selfIndex
        other.secondPageType = secondPageType
        other.smallViewHidden = smallViewHidden
    }

    fun build(): VideoList<Variant> {
        val entries = ArrayList<Variant>()
        // The speaker's page appears only when the big view has entries. Its small views go in
        // empty while they are hidden.
        if (bigView.size() > 0) {
            entries.add(pageEntry(VideoItemRenderer.BigSmall, bigView, if (smallViewHidden) Variant.newList() else smallViews))
        }
        // The second page starts at 1 after a speaker's page, else at 0. Example: a big view and
        // three map tiles give four entries, secondPageIndex 1 and secondPageCount 3.
        val secondPageIndex = entries.size
        if (secondPageType == SECOND_PAGE_TWO_MEMBERS) {
            // The two-member page always gets the small views, even while they are hidden on the
            // speaker's page.
            entries.add(pageEntry(VideoItemRenderer.SecondBigSmall, bigView, smallViews))
        } else {
            tileViews.forEachIndexed { index, tile ->
                if (tile.type() == Variant.TYPE_MAP) {
                    val map = tile.asMap().copy()
                    map[VideoItemRenderer.KEY_RENDERER] = VideoItemRenderer.Tile.ordinal
                    // index counts every entry of tileViews, skipped non-map ones included, so
                    // selfIndex is an index into tileViews.
                    map["is_self"] = index == selfIndex
                    entries.add(map.variant)
                }
            }
        }
        return VideoList(entries, secondPageIndex, entries.size - secondPageIndex)
    }

    private fun pageEntry(renderer: VideoItemRenderer, big: Variant.Map, small: Variant.List): Variant {
        val map = Variant.newMap()
        map[VideoItemRenderer.KEY_RENDERER] = renderer.ordinal
        map[VideoItemRenderer.KEY_BIG_VIEW] = big.copy()
        map[VideoItemRenderer.KEY_SMALL_VIEWS] = small.copy()
        return map.variant
    }

    private fun publish() {
        if (holder.isLayoutComputing()) {
            // The posted call rebuilds from the state current when it runs, so changes made
            // meanwhile are included.
            view.post { publish() }
            return
        }
        val old = holder.currentList
        val new = build()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            // A missing user_id counts as empty. Page entries carry none, so they match any entry
            // of the same renderer that also has none.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                VideoItemRenderer.of(old[oldItemPosition].asMap()) == VideoItemRenderer.of(new[newItemPosition].asMap()) &&
                    old[oldItemPosition].asMap().let { if (it.has("user_id")) it.getString("user_id") else "" } ==
                    new[newItemPosition].asMap().let { if (it.has("user_id")) it.getString("user_id") else "" }
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                old[oldItemPosition] == new[newItemPosition]
        })
        holder.updateList(new, diff)
    }
}
