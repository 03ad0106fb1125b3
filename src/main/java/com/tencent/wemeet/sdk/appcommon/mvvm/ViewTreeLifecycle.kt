/*
 * Keeps view models in step with whether the decor view is in a window, and follows every child
 * added to or removed from the content tree. Construction puts a hierarchy listener on the content
 * view and on each nested ViewGroup, listens for inflater events and listens for window attach
 * changes on the decor view. Each hierarchy or inflate event goes to the ViewTreeLifecycleManager
 * that the provider picks for that view, and that manager does the per-view work. attachState
 * moves from CREATED to ATTACHED, then either moves between ATTACHED and DETACHED when the owner
 * allows reattach, or ends at DETACHED_PERMANENTLY.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import com.tencent.wemeet.ktextensions.getChildren
import com.tencent.wemeet.ktextensions.getViewParents
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal class ViewTreeLifecycle(
    private val mvvmLifecycle: MVVMLifecycle,
    private val decorView: ViewGroup,
    private val contentView: ViewGroup,
    private val viewTreeLifecycleProvider: ViewTreeLifecycleProvider = ViewTreeLifecycleDefaultProvider(
        decorView,
        mvvmLifecycle.viewModelLifecycle
    )
) :
    ViewGroup.OnHierarchyChangeListener, ObservableLayoutInflater.InflateListener {

    enum class AttachState { CREATED, ATTACHED, DETACHED, DETACHED_PERMANENTLY }

    /**
     * Readable inside the module, but only this class changes it, from the window callbacks and
     * the detach methods.
     */
    internal var attachState = AttachState.CREATED
        private set

    init {
        observeViewTree(contentView)
        mvvmLifecycle.owner.observableLayoutInflater.addListener(this)

        decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                LogRouter.log(6, LogTag.DEFAULT.name, "view: $v, attachState = $attachState, owner = ${mvvmLifecycle.owner}",
                    null, "ViewTreeLifecycle.kt", "onViewDetachedFromWindow", 44)
                // With reattach allowed, leaving the window only detaches view models and keeps
                // them for a later attach. Otherwise the first detach destroys them. The ATTACHED
                // check keeps a repeated detach callback from detaching twice.
                if (mvvmLifecycle.owner.allowReAttach) {
                    if (attachState == AttachState.ATTACHED) {
                        temporarilyDetachViewTree()
                    }
                } else {
                    // A wrong state is only logged. The permanent detach still runs.
                    expectAtState(AttachState.ATTACHED)
                    permanentlyDetachViewTree()
                }
            }

            override fun onViewAttachedToWindow(v: View) {
                LogRouter.log(6, LogTag.DEFAULT.name, "view: $v, attachState = $attachState, owner = ${mvvmLifecycle.owner}",
                    null, "ViewTreeLifecycle.kt", "onViewAttachedToWindow", 56)
                if (mvvmLifecycle.owner.allowReAttach) {
                    // View models are re-attached only after a temporary detach. The first attach
                    // from CREATED just changes the state, because views already had their view
                    // models attached as they were added.
                    if (attachState == AttachState.DETACHED) {
                        mvvmLifecycle.viewModelLifecycle.attachAllViewModels("decor view attached")
                    }
                } else {
                    expectAtState(AttachState.CREATED)
                }
                // Set to ATTACHED on every path. In the no-reattach branch, a state other than
                // CREATED is only logged.
                attachState = AttachState.ATTACHED
            }
        })

        // A listener added after the view is already in a window gets no callback for that
        // attachment, so the starting state is set here.
        if (decorView.isAttachedToWindow) {
            attachState = AttachState.ATTACHED
        }
    }

    /**
     * A tree that never reached a window never gets a detach callback. This lets the caller still
     * destroy its view models. It does nothing once the tree has attached.
     */
    internal fun detachViewTreeIfViewTreeNeverAttached() {
        LogRouter.log(6, LogTag.DEFAULT.name, "attachState = $attachState",
            null, "ViewTreeLifecycle.kt", "detachViewTreeIfViewTreeNeverAttached\$wmp_release", 73)

        if (attachState == AttachState.CREATED) {
            permanentlyDetachViewTree()
        }
    }

    private fun expectAtState(state: AttachState) {
        if (attachState != state) {
            LogRouter.log(1, LogTag.DEFAULT.name, "expect at state $state, actual state is $attachState",
                null, "ViewTreeLifecycle.kt", "expectAtState", 81)
        }
    }

    private fun temporarilyDetachViewTree() {
        LogRouter.log(6, LogTag.DEFAULT.name, "owner = ${mvvmLifecycle.owner}",
            null, "ViewTreeLifecycle.kt", "temporarilyDetachViewTree", 86)

        mvvmLifecycle.viewModelLifecycle.detachAllViewModels("view tree temporarily detached")
        attachState = AttachState.DETACHED
    }

    internal fun permanentlyDetachViewTree() {
        LogRouter.log(6, LogTag.DEFAULT.name, "owner = ${mvvmLifecycle.owner}",
            null, "ViewTreeLifecycle.kt", "permanentlyDetachViewTree\$wmp_release", 92)

        // View models are destroyed first. Then every cached manager cancels its pending destroy
        // pass and drops its records.
        mvvmLifecycle.viewModelLifecycle.detachAndDestroyAllViewModels("view tree permanently detached")
        viewTreeLifecycleProvider.allViewTreeLifecycleManagers.forEach { it.detachViewTreeLifecycle() }
        attachState = AttachState.DETACHED_PERMANENTLY
    }

    /**
     * Children that already exist are replayed as additions, so views present before construction
     * are handled too.
     */
    private fun observeViewTree(root: ViewGroup) {
        root.setOnHierarchyChangeListener(this)
        root.getChildren().forEach { child ->
            onChildViewAdded(decorView, child)
        }
    }

    override fun onViewCreated(child: View, root: ViewGroup?) {
        onChildViewCreated(child)
    }

    private fun onChildViewCreated(child: View) {
        viewTreeLifecycleProvider.rootViewTreeLifecycleManager.handleChildViewCreated(child)
    }

    override fun onViewTreeInflated(view: View, root: ViewGroup?, inflateOnViewCreating: Boolean) {
        // Inflations flagged as happening during view creation are skipped here.
        if (!inflateOnViewCreating) {
            onChildViewTreeInflated(view, root)
        }
    }

    private fun onChildViewTreeInflated(view: View, root: ViewGroup?) {
        getViewTreeLifecycleManager(view, root).handleChildViewTreeInflated(root, view)
    }

    override fun onChildViewAdded(parent: View, child: View) {
        getViewTreeLifecycleManager(child, parent as ViewParent).handleChildViewAdded(parent, child)

        // Android reports only direct children, so each nested ViewGroup gets this listener and
        // its current children are replayed. This covers a subtree that was added as one unit.
        if (child is ViewGroup) {
            child.setOnHierarchyChangeListener(this)
            child.getChildren().forEach { subChild ->
                onChildViewAdded(child, subChild)
            }
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        // generate ViewRemovedEvent
        val event = ViewRemovedEvent(child)
        // The parent's ancestors are pushed in reversed order, then the parent itself, so the
        // parent is the last entry pushed.
        parent.getViewParents().asReversed().forEach { event.pushParent(it) }
        event.pushParent(parent)
        onChildViewRemoved(event, parent, child)
    }

    private fun onChildViewRemoved(
        event: ViewRemovedEvent,
        parent: View,
        child: View,
    ) {
        getViewTreeLifecycleManager(child, parent as ViewParent).handleChildViewRemoved(event, parent, child)

        // The group stops reporting to this listener once it leaves the tree. The group is pushed
        // before its children are visited and popped after, so the event's parent chain matches
        // the current depth.
        if (child is ViewGroup) {
            child.setOnHierarchyChangeListener(null)
            event.pushParent(child)
            child.getChildren().forEach { subChild ->
                onChildViewRemoved(event, child, subChild)
            }
            event.popParent()
        }
    }

    private fun getViewTreeLifecycleManager(view: View, parent: ViewParent?): ViewTreeLifecycleManager<ViewGroup> {
        return viewTreeLifecycleProvider.getViewTreeLifecycleManager(view, parent)
    }

}
