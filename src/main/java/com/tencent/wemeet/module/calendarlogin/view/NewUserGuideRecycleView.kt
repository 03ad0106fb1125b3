/*
 * Shows a horizontal list of guide images, one page at a time, and reports the page the user lands
 * on. submitItems fills the adapter, and PagerSnapHelper snaps each swipe to a single page. The
 * scroll listener compares the first visible position with currentIndex and calls
 * mPageChangeListener only when they differ.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@WemeetModule(
    name = "calendar_login"
)
class NewUserGuideRecycleView  constructor(ctx: Context, attr: AttributeSet) : RecyclerView(ctx,attr) {
    interface PageChangeListener {
        fun onPageChanged(index: Int, totalSize: Int)
    }

    var mPageChangeListener: PageChangeListener? = null

    /**
     * Starts at 0, so showing the first page never triggers a callback; only a move to another
     * position does.
     */
    private var currentIndex = 0
    private val snapHelper = PagerSnapHelper()
    private val adapter =
        SimpleBindableAdapter<Variant.Map>({ GuideItemViewHolder(it) }, R.layout.item_page_new_user_guide)

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        setAdapter(this.adapter)
        // attach the snap helper to this list
        snapHelper.attachToRecyclerView(this)
        // report page changes while the user scrolls
        addOnScrollListener(object : OnScrollListener() {
            // Runs on each scroll state change, not on each scrolled pixel. During a drag the
            // first visible item is still the page being left, so the change shows once the snap
            // settles: moving from 0 to 1 calls onPageChanged(1, itemCount).
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val firstVisibleItemPosition =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                LogRouter.log(7, LogTag.DEFAULT.name, "userGuide pageScroll, firstVisibleItemPosition=$firstVisibleItemPosition",
                    null, "NewUserGuideRecycleView.kt", "onScrollStateChanged", 33)
                if (currentIndex != firstVisibleItemPosition) {
                    currentIndex = firstVisibleItemPosition

                    LogRouter.log(6, LogTag.DEFAULT.name, "userGuide pageChange, index=$currentIndex",
                        null, "NewUserGuideRecycleView.kt", "onScrollStateChanged", 36)
                    mPageChangeListener?.onPageChanged(currentIndex, adapter.itemCount)
                }
            }

        })
    }

    /**
     * Replaces all items and redraws the whole list. currentIndex keeps its old value, so the next
     * reported change is measured from the old page.
     */
    fun submitItems(data: ArrayList<Variant.Map>) {
        adapter.data.clear()
        adapter.data.addAll(data)
        adapter.notifyDataSetChanged()
    }

    inner class GuideItemViewHolder(itemView: View) : BindableViewHolder<Variant.Map>(itemView) {
        override fun onBindItem(position: Int, item: Variant.Map) {
            // The "path" entry holds an image resource id, which is set directly as the page's
            // background image.
            val resid = item.getInt("path")
            itemView.findViewById<ImageView>(R.id.iv_guide_background).setImageResource(resid)

        }
    }
}
