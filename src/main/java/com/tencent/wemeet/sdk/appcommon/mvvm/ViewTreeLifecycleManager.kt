/*
 * Per-tree bookkeeping that turns view add, remove, create and inflate events into view-model
 * calls for MVVMView instances. A removed MVVM view has its view model detached at once, but
 * destruction waits for one posted main-thread pass, which destroys only views still not in a
 * window. A view removed under a group that retains removed descendants is instead recorded in
 * detachedViews under an owner, and is destroyed only when that owner's destruction reaches it.
 * detachViewTreeLifecycle cancels the pending pass and drops all records.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.ktextensions.getViewTreeChildren
import com.tencent.wemeet.sdk.appcommon.mvvm.internal.DetachedViews

open class ViewTreeLifecycleManager<V : ViewGroup>(
    protected val viewModelLifecycle: ViewModelLifecycle,
    protected val rootView: V
) {

    private val detachedViews = DetachedViews()
    private val temporaryDetachedViews = LinkedHashSet<View>()
    private val processTemporaryDetachedViewMessage = ProcessTemporaryDetachedViewMessage()

    // region handleChildViewAdded
    internal open fun handleChildViewAdded(parent: View, child: View) {
        // Adding a view back attaches its view model and clears it from both the pending set and
        // the recorded set.
        if (child is MVVMView<*>) {
            viewModelLifecycle.attachViewModel(child, "view added")
            temporaryDetachedViews.remove(child)
            detachedViews.remove(child)
        }
    }
    // endregion

    // region handleChildViewRemoved
    internal open fun handleChildViewRemoved(event: ViewRemovedEvent, parent: View, child: View) {
        if (child is MVVMView<*>) {
            handleMVVMViewRemoved(event, child)
        } else if (detachedViews.hasOwner(child)) {
            temporaryDetachedViews.add(child)
            processTemporaryDetachedViewMessage.sendIfNeeded()
        }
    }

    private fun handleMVVMViewRemoved(event: ViewRemovedEvent, child: MVVMView<*>) {
        viewModelLifecycle.detachViewModel(child as View, "view removed")

        val retainRemovedDescendantViewGroup = event.getRetainRemovedDescendantViewGroup()
        // When the event's parent chain holds a retaining group, the child is recorded under that
        // group's owner and is not queued for the pass.
        if (retainRemovedDescendantViewGroup != null) {
            detachedViews.put(child, retainRemovedDescendantViewGroup.getDetachedDescendantViewOwner())
        }
        else {
            temporaryDetachedViews.add(child)
            processTemporaryDetachedViewMessage.sendIfNeeded()
        }
    }
    // endregion

    // region handleChildViewCreated
    internal fun handleChildViewCreated(child: View) {
        if (child is MVVMView<*>) {
            viewModelLifecycle.createViewModel(child)
        }
    }
    // endregion

    // region handleChildViewTreeInflated
    internal open fun handleChildViewTreeInflated(root: ViewGroup?, view: View) {
        // Every MVVMView in the inflated subtree is told the inflation finished.
        view.getViewTreeChildren().forEach { child ->
            if (child is MVVMView<*>) {
                child.onViewTreeInflated()
            }
        }
    }
    // endregion

    // region detachViewTreeLifecycle
    internal fun detachViewTreeLifecycle() {
        onViewTreeLifecycleDetached()
    }

    protected open fun onViewTreeLifecycleDetached() {
        // The pending post is cancelled before the sets are cleared, so no queued run works on
        // stale views.
        processTemporaryDetachedViewMessage.cancel()
        temporaryDetachedViews.clear()
        detachedViews.clear()
    }
    // endregion

    // region process temporary detached views

    private inner class ProcessTemporaryDetachedViewMessage : Runnable {
        /**
         * Coalesces removals: many removals before the main looper runs lead to one post. The flag
         * is reset when the pass starts.
         */
        private var sent = false
        private val handler = Handler(Looper.getMainLooper())

        fun sendIfNeeded() {
            if (!sent) {
                handler.post(this)
                sent = true
            }
        }

        fun cancel() {
            handler.removeCallbacks(this)
        }

        override fun run() {
            sent = false
            // A view that was re-attached in the meantime keeps its view model. The whole set is
            // cleared either way.
            temporaryDetachedViews.forEach { view ->
                if (!view.isAttachedToWindow) {
                    destroyViewModelOfViewTree(view, "temporary detached view destroyed")
                }
            }
            temporaryDetachedViews.clear()
        }
    }

    /**
     * Recursive: destroying a root removes its owner record and destroys each recorded child,
     * which may own records of its own. For example, if A owns B and B owns C, destroying A
     * destroys B and then C.
     */
    private fun destroyViewModelOfViewTree(root: View, reason: String) {
        if (root is MVVMView<*>) {
            viewModelLifecycle.destroyViewModel(root, reason)
        }

        detachedViews.removeByOwner(root)?.forEach { child ->
            destroyViewModelOfViewTree(child, "owner destroyed: $root")
        }
    }

    // endregion

}
