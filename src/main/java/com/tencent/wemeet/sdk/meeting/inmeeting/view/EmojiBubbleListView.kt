/*
 * Configures an emoji-bubble list on top of a base action-sheet list view by supplying a paged
 * layout manager, a four-column grid layout manager and the item layout, while leaving each item's
 * image params untouched. On a click it reads the item's index, forwards it to the view model,
 * then tells the click listener. The item count is only stored here and read back through
 * getItemCount.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.list.PageLayoutManager
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class EmojiBubbleListView(context: Context, attrs: AttributeSet) : BaseEmojiActionSheetListView(context, attrs) {

    /**
     * Starts at 0 and holds the last value given to setItemCount.
     */
    var mEmojiCount: Int = 0

    override fun getRecyclerPageViewLayoutManager(): PageLayoutManager {
        return PageLayoutManager(3, 6)
    }

    override fun getRecyclerViewLayoutManager(): LinearLayoutManager {
        // Four spans per row; GridLayoutManager extends LinearLayoutManager, so it satisfies the
        // return type.
        return GridLayoutManager(context, 4)
    }

    override fun getItemLayout(): Int {
        return com.tencent.wemeet.sdk.R.layout.item_emoji_bubble
    }

    override fun setItemLayoutLayoutParams(ivBubbleEmoji: ImageView) {
        // Bubble emoji items keep the layout's own params
    }

    override fun onViewItemClick(item: Variant.Map) {
        val iconIndex = item[860012L].asInt()
        Logger.log(7, "Log", "EmojiBubbleListView item onclick index : $iconIndex", null,
            "EmojiBubbleListView.kt", "onViewItemClick", 34)
        // The view model gets the clicked index under the same key the item carried, plus a true
        // flag, and only then is the listener told.
        this@EmojiBubbleListView.viewModel.handle(1,
            Variant.CREATOR.newMap().apply {
                this[860012L] = iconIndex
                this[860015L] = true
            })
        mOnItemClickListener?.onItemClick(iconIndex)
    }

    override fun setItemCount(count: Int) {
        mEmojiCount = count
        Logger.log(6, "Log", "get emoji count = $mEmojiCount", null, "EmojiBubbleListView.kt",
            "setItemCount", 51)
    }

    fun getItemCount(): Int {
        return mEmojiCount
    }

    /**
     * Reports horizontal scrolling as possible for every direction, even at either edge or with no
     * items.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        return true
    }

    companion object
}
