/*
 * Single-layout adapter that turns inflated views into holders through one function and can
 * pre-inflate views during idle time. scheduleViewPrefetch fills a soft-referenced cache, and
 * viewCreator takes from that cache before inflating anew. Creating any holder resets
 * pendingCount, which ends prefetching.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.os.Looper
import android.os.MessageQueue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.lang.ref.SoftReference

open class SimpleBindableAdapter<T : Any>(
    viewHolderCreator: (View) -> BindableViewHolder<T>,
    private val layoutId: Int,
    data: MutableList<T> = mutableListOf()
) : BindableAdapter<T>(data) {

    override fun createViewHolderInternal(parent: ViewGroup, viewType: Int): BindableViewHolder<T> {
        LogRouter.log(
            7, LogTag.getDefault().getName(), "viewHolderCreator = $viewCreator, parent = $parent", null,
            "BindableAdapter.kt", "createViewHolderInternal", 284
        )
        return viewCreator.create(parent, viewType)
    }

    private val cachedViews = mutableListOf<SoftReference<View>>()

    private var pendingCount = 0

    /**
     * Inflates one view per idle pass. With count 2, passes one and two inflate, then pass three
     * takes pendingCount to -1 and the handler removes itself. A layoutId of 0 removes the handler
     * at once.
     */
    fun scheduleViewPrefetch(parent: ViewGroup, count: Int) {
        pendingCount = count
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                pendingCount -= 1
                return if (pendingCount < 0 || layoutId == 0) {
                    false
                } else {
                    val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                    cachedViews.add(SoftReference<View>(view))
                    true
                }
            }

        })
    }

    /**
     * viewType is ignored, and layoutId is always used. Zeroing pendingCount makes the next idle
     * pass remove the prefetch handler. Views are taken oldest first, and a view already cleared
     * by the garbage collector is inflated again.
     */
    private val viewCreator = object : ViewCreator<T> {
        override fun create(parent: ViewGroup, viewType: Int): BindableViewHolder<T> {
            pendingCount = 0
            return if (cachedViews.isEmpty()) {
                viewHolderCreator(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
            } else {
                val view = cachedViews.removeFirst()
                val v = view.get()
                if (v == null) {
                    viewHolderCreator(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
                } else {
                    viewHolderCreator(v)
                }
            }
        }
    }

    interface ViewCreator<T : Any> {
        fun create(parent: ViewGroup, viewType: Int): BindableViewHolder<T>
    }
}
