/*
 * Ties the ViewModels of MVVMView descendants inside RecyclerView item views to the ViewHolder
 * recycling cycle. The constructor installs an inner pool subclass. When the RecyclerView takes a
 * holder from that pool, its ViewModels are attached again. When a holder goes into the pool, they
 * are detached. When the pool refuses a holder or is cleared, they are destroyed. After
 * onViewTreeLifecycleDetached sets the detached flag, these pool hooks only log an error.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.viewTreeChildren
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class RecyclerViewTreeLifecycle(viewModelLifecycle: ViewModelLifecycle, rootView: RecyclerView) :
    ViewTreeLifecycleManager<RecyclerView>(viewModelLifecycle, rootView) {

    /**
     * Set once by onViewTreeLifecycleDetached and never reset.
     */
    private var detached = false

    init {
        // Throws IllegalStateException unless the current pool is exactly the stock class. A
        // second instance on the same RecyclerView therefore fails here, because the pool is
        // already the inner subclass.
        check(rootView.recycledViewPool.javaClass == RecyclerView.RecycledViewPool::class.java)

        val pool = RecycledViewPool()
        // 替换掉 view 复用池，使能手动控制 view 的复用、缓存和销毁。
        rootView.setRecycledViewPool(pool)
    }

    override fun handleChildViewAdded(parent: View, child: View) {
    }

    override fun handleChildViewTreeInflated(root: ViewGroup?, view: View) {
        // View Tree 被 inflate 之后可能因为被 recycle 导致跟 ViewModelLifecycle detach 之后又重新添加到 view hierarchy 中。
        for (child in view.viewTreeChildren) {
            if (child is MVVMView<*>) {
                // 不论如何，一旦该 view 被添加到 view hierarchy 中则就应该具有 ViewModel。
                if (!child.isViewModelAttached()) {
                    // The check keeps an already attached ViewModel from being attached a second
                    // time.
                    viewModelLifecycle.attachViewModel(child, "view tree inflated")
                }
                // Runs for every MVVMView found, whether or not it was attached just now.
                child.onViewTreeInflated()
            }
        }
    }

    override fun handleChildViewRemoved(event: ViewRemovedEvent, parent: View, child: View) {
    }

    override fun onViewTreeLifecycleDetached() {
        super.onViewTreeLifecycleDetached()
        detached = true
    }

    private fun reuseView(view: View) {
        if (detached) {
            LogRouter.log(6, LogTag.defaultTag().tagName(), "reuse view model of view $view failed", null, "ViewTreeLifecycle.kt", "reuseView", 310)
        } else {
            for (child in view.viewTreeChildren) {
                if (child is MVVMView<*>) {
                    viewModelLifecycle.attachViewModel(child, "item view reusued")
                }
            }
        }
    }

    private fun recycleView(view: View) {
        if (detached) {
            LogRouter.log(6, LogTag.defaultTag().tagName(), "recycle view model of view $view failed", null, "ViewTreeLifecycle.kt", "recycleView", 318)
        } else {
            for (child in view.viewTreeChildren) {
                // Only ViewModels whose attached flag is set are detached, so views that are
                // already detached are skipped.
                if (child is MVVMView<*> && viewModelLifecycle.getViewModel(child as MVVMView<StatefulViewModel>).attached) {
                    viewModelLifecycle.detachViewModel(child, "item view recycled")
                }
            }
        }
    }

    private fun destroyView(view: View) {
        if (detached) {
            LogRouter.log(6, LogTag.defaultTag().tagName(), "destroy view model of view $view failed", null, "ViewTreeLifecycle.kt", "destroyView", 326)
        } else {
            for (child in view.viewTreeChildren) {
                if (child is MVVMView<*>) {
                    // In both callers, recycleView has already run on these holders, so their
                    // ViewModels are destroyed from the detached state.
                    viewModelLifecycle.destroyViewModel(child, "item view destroyed")
                }
            }
        }
    }

    private fun runOnAttached(detachedMessage: () -> String, block: () -> Unit) {
        when (detached) {
            true -> LogRouter.log(6, LogTag.defaultTag().tagName(), detachedMessage(), null, "ViewTreeLifecycle.kt", "runOnAttached", 336)
            false -> block()
        }
    }

    private inner class RecycledViewPool : RecyclerView.RecycledViewPool() {

        /**
         * Holders kept by the pool whose ViewModels are detached but not destroyed. An entry
         * leaves when getRecycledView hands it out again or when clear destroys it.
         */
        val scraps = ArrayList<RecyclerView.ViewHolder>()

        /**
         * A null result means nothing is reattached, and the RecyclerView creates a fresh holder
         * instead.
         */
        override fun getRecycledView(i: Int): RecyclerView.ViewHolder? {
            return super.getRecycledView(i)?.also {
                // 被复用的 itemView 会被重新添加到 view hierarchy 中。此时应该恢复其 ViewModel 的 attach 状态。
                reuseView(it.itemView)
                scraps.remove(it)
            }
        }

        override fun putRecycledView(scrap: RecyclerView.ViewHolder) {
            // 此时已经从 view hierarchy 中脱离，可以 detach ViewModel
            recycleView(scrap.itemView)
            // 暂存状态，计算缓存是否成功了。
            val recycledViewCount = getRecycledViewCount(scrap.itemViewType)
            super.putRecycledView(scrap)
            // Example: with 2 holders of this type pooled and the type's limit at 2, the count
            // stays 2, so the holder is dropped and destroyed. With 1 pooled, the count rises to 2
            // and the holder is kept.
            if (getRecycledViewCount(scrap.itemViewType) > recycledViewCount) {
                // 缓存成功，意味着该 itemView 还可以复用，延缓其 ViewModel 的销毁
                scraps.add(scrap)
            } else {
                // 缓存失败，那么今生今世它都没机会复用了，可以销毁 ViewModel 了。
                destroyView(scrap.itemView)
            }
        }

        override fun clear() {
            // Runs first, so the pool no longer hands out these holders while their ViewModels are
            // destroyed.
            super.clear()
            // 此时可以销毁所有的缓存的 ViewModel 了。
            scraps.forEach { destroyView(it.itemView) }
            scraps.clear()
        }
    }
}
