/*
 * A horizontal RecyclerView that pages through guide images stored as local files. updateData
 * replaces the adapter's items, each a map whose "path" names an image file that PageViewHolder
 * loads into its ImageView with Glide. A scroll listener tracks the current page and calls
 * PageChangeListener when it changes; a click on a page reports its position to ItemClickListener.
 * Both listeners are public fields set by the host and may stay null.
 */
package com.tencent.wemeet.sdk.splash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.o
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.glide.GlideApp
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class NewUserGuideRecycleView(
    ctx: Context,
    attr: AttributeSet
) : RecyclerView(ctx, attr) {
    var mPageChangeListener: PageChangeListener? = null
    var mItemCLickListener: ItemClickListener? = null
    private val adapter: ListAdapter2<Variant.Map>
    /**
     * Starts at 0, so showing the first page never fires a page-change callback; only a scroll
     * onto a different first-visible index does.
     */
    private var currentPage = 0
    private val snapHelper = o()

    init {
        // Horizontal and not reversed, so position 0 is the leftmost page.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        // PageViewHolder casts itemView to ImageView, so this item layout's root must be an
        // ImageView or binding throws ClassCastException.
        adapter = ListAdapter2<Variant.Map>(
            { itemView: View -> PageViewHolder(itemView) },
            R.layout.item_page_new_user_guide
        )
        setAdapter(adapter)
        snapHelper.a(this)

        a(object : RecyclerView.OnScrollListener() {
            // Runs on every scroll state change, not only when scrolling stops; comparing with
            // currentPage makes moving from page 0 to 1 report once, and further state changes on
            // page 1 report nothing.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val firstVisibleItemPosition =
                    (recyclerView.layoutManager as LinearLayoutManager).p()
                Logger.log(
                    7, "Log", "userGuide pageScroll, firstVisibleItemPosition=$firstVisibleItemPosition", null,
                    "NewUserGuideRecycleView.kt", "onScrollStateChanged", 36
                )
                if (currentPage != firstVisibleItemPosition) {
                    currentPage = firstVisibleItemPosition
                    Logger.log(
                        6, "Log", "userGuide pageChange, index=$currentPage", null,
                        "NewUserGuideRecycleView.kt", "onScrollStateChanged", 39
                    )
                    // The value of adapter.a() is passed as the count argument.
                    mPageChangeListener?.onPageChanged(currentPage, adapter.a())
                }
            }
        })
    }

    fun updateData(data: ArrayList<Variant.Map>) {
        // Replaces all items rather than appending; currentPage is not reset here.
        adapter.items.clear()
        adapter.items.addAll(data)
        adapter.d()
    }

    inner class PageViewHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView) {

        override fun onBind(position: Int, item: Variant.Map) {
            val path = item.getString("path")
            Logger.log(6, "Log", "userGuide path=$path", null, "NewUserGuideRecycleView.kt", "onBind", 62)
            // A missing file is only logged, and no image load is started for that page.
            if (FileUtil.isExist(path)) {
                val retBuilder = GlideApp.with(itemView.context).load("file://$path")
                retBuilder.into(itemView as ImageView)
            } else {
                Logger.log(3, "Log", "userGuide path invalid", null, "NewUserGuideRecycleView.kt", "onBind", 68)
            }
            // The listener is set again on each bind and captures that bind's position, which is
            // what a click reports.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    QAPMActionInstrumentation.onClickEventEnter(view, this)
                    mItemCLickListener?.onItemClick(position)
                    QAPMActionInstrumentation.onClickEventExit()
                }
            })
        }
    }

    interface PageChangeListener {
        fun onPageChanged(position: Int, count: Int)
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
