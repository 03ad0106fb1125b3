/*
 * Shows the reaction emojis in a RecyclerView. The subclass supplies the layout manager, the row
 * layout, the image sizing and what a tap does, through abstract hooks. The view model pushes the
 * list into onEmojiListChanged, which reports the count to the subclass and then hands the entries
 * to the adapter. Each bound row loads its picture on the main thread from the entry's path. A tap
 * passes the entry's map to onViewItemClick, and subclasses decide what to send through
 * mOnItemClickListener.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.base.widget.list.PageLayoutManager
import com.tencent.wemeet.sdk.util.ImageLoader
import com.tencent.wemeet.sdk.view.asAutoDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The emojis that can be sent as a reaction in a meeting, as the emoji view model lists them:
 * each entry holds its index (860012) and the path of its picture (860013). Subclasses choose the
 * arrangement and the row layout, and what a tap sends.
 */
abstract class BaseEmojiActionSheetListView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs), MVVMView<StatefulViewModel> {

    interface OnItemClickListener {
        fun onItemClick(action: Int)
    }

    companion object {
        const val KEY_INDEX = 860012L
        const val KEY_IMAGE_PATH = 860013L
    }

    protected var mOnItemClickListener: OnItemClickListener? = null

    /**
     * getItemLayout is an abstract call made while the base class is still being constructed,
     * before any subclass field is initialised, so its result must not depend on subclass state.
     */
    private val emojiAdapter = ListAdapter2({ EmojiHolder(it) }, getItemLayout(), mutableListOf<Variant>())

    init {
        // The same construction-time rule holds for getRecyclerViewLayoutManager.
        layoutManager = getRecyclerViewLayoutManager()
        itemAnimator = null
        adapter = emojiAdapter
    }

    /** The emoji reply view model. */
    override val viewModelType: Int
        get() = 211

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    /** The emojis arranged in pages (rows x columns). */
    abstract fun getRecyclerPageViewLayoutManager(): PageLayoutManager

    abstract fun getRecyclerViewLayoutManager(): LinearLayoutManager

    abstract fun getItemLayout(): Int

    abstract fun setItemLayoutLayoutParams(ivBubbleEmoji: ImageView)

    abstract fun onViewItemClick(item: Variant.Map)

    abstract fun setItemCount(count: Int)

    @VMProperty(name = 2110010)
    fun onEmojiListChanged(list: Variant.List) {
        val emojis = list.copy()
        // setItemCount runs before the adapter receives the entries, so the subclass has the new
        // count before any row binds.
        setItemCount(emojis.size)
        emojiAdapter.setItems(emojis)
    }

    private inner class EmojiHolder(itemView: View) : ListViewHolder<Variant>(itemView) {
        override fun onBind(position: Int, item: Variant) {
            val emoji = itemView.findViewById<ImageView>(R.id.ivEmoji)
            // The subclass sizes the image on every bind, not once per holder.
            setItemLayoutLayoutParams(emoji)
            val map = item.asMap()
            val path = if (map.has(KEY_IMAGE_PATH)) map.getString(KEY_IMAGE_PATH) else ""
            GlobalScope.launch(Dispatchers.Main) {
                // When loadBitmap yields null, the ImageView keeps whatever it showed before.
                ImageLoader.loadBitmap(path)?.let { emoji.setImageBitmap(it) }
            }.asAutoDisposable(emoji)
        }

        override fun onItemClick(position: Int, item: Variant) {
            // Only the map form of the entry reaches the subclass; it reads the index and path
            // keys from there.
            onViewItemClick(item.asMap())
        }
    }
}
