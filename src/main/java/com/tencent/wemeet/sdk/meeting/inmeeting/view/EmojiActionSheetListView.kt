/*
 * Supplies BaseEmojiActionSheetListView with its layout managers, item layout, item sizes and
 * click handling. The side margin of each item is derived from the screen width so that five and a
 * half items span it. A click both notifies the view model and passes the emoji index to the outer
 * listener.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.list.PageLayoutManager
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class EmojiActionSheetListView(context: Context, attrs: AttributeSet) : BaseEmojiActionSheetListView(context, attrs) {

    private val itemWidth = resources.getDimension(R.dimen.emoji_action_sheet_item_width).toInt()
    private val itemHeight = resources.getDimension(R.dimen.emoji_action_sheet_item_height).toInt()
    private var itemMargin: Int

    init {
        val dm = context.resources.displayMetrics
        // Each item takes itemWidth plus two margins. Example: a 1080 px screen and itemWidth 150
        // give (1080 - 825) / 11 = 23, and 1080 / 196 = 5.5 items. Screens narrower than 5.5 item
        // widths give a negative value, which is clamped to 0 below.
        itemMargin = ((dm.widthPixels - itemWidth * 5.5) / (2 * 5.5)).toInt()
        if (itemMargin < 0) {
            itemMargin = 0
        }
    }

    override fun getRecyclerPageViewLayoutManager(): PageLayoutManager {
        return PageLayoutManager(3, 6)
    }

    override fun getRecyclerViewLayoutManager(): LinearLayoutManager {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        return linearLayoutManager
    }

    override fun getItemLayout(): Int {
        return R.layout.item_emoji_action_sheet
    }

    override fun setItemCount(count: Int) {

    }

    override fun onViewItemClick(item: Variant.Map) {
        // The same key is read here as the index and written back into the map sent to the view
        // model.
        val index = item.get(860012L).asInt()
        Logger.log(7, "Log", "EmojiActionSheetListView item onclick index : $index", null,
            "EmojiActionSheetListView.kt", "onViewItemClick", 46)
        // 告诉store，我点击了
        getViewModel().handle(
            1,
            Variant.CREATOR.newMap().apply {
                // 点击的是哪个emoji
                set(860012L, index)
                // 是来自actionsheet选择的emoji
                set(860016L, true)
            }
        )
        // 告诉外部，我点击了哪个emoji
        mOnItemClickListener?.onItemClick(index)
    }

    override fun setItemLayoutLayoutParams(ivBubbleEmoji: ImageView) {
        // The cast requires the image's layout params to be LinearLayout.LayoutParams, or it
        // throws ClassCastException.
        val layoutParams: LinearLayout.LayoutParams = ivBubbleEmoji.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = itemWidth
        layoutParams.height = itemHeight
        layoutParams.marginStart = itemMargin
        layoutParams.marginEnd = itemMargin
    }
}
