/*
 * Keeps each managed view's stateful view model in a map and takes it through create, attach,
 * detach and destroy, reporting each step to registered listeners. createViewModel must run first
 * for a view. The single-view calls find the model through withViewAndViewModel, which throws for
 * a view that has none. Each bulk call walks the map in creation order.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.StatefulViewAnnotationProcessor
import com.tencent.wemeet.sdk.appcommon.mvvm.internal.createViewModelOf
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.concurrent.CopyOnWriteArrayList

class ViewModelLifecycle(
    private val viewModelInitializer: ((View, StatefulViewModel) -> Unit)?
) {
    /**
     * Holds the views in creation order. Destroying a single view removes its entry; the bulk
     * teardown clears the map after its loop.
     */
    private val mvvmViews = LinkedHashMap<MVVMView<*>, StatefulViewModel>()
    /**
     * Listeners are iterated over a snapshot, so a listener may add or remove listeners during
     * dispatch without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<ViewModelLifecycleListener>()

    @Suppress("UNCHECKED_CAST")
    fun <T : MVVMView<VM>, VM> getViewModel(view: T): VM {
        // The cast is unchecked: the stored model is returned typed as the view's declared VM.
        return mvvmViews[view] as VM
    }

    internal fun createViewModel(view: View) {
        val mvvmView = view as MVVMView<*>
        // Creating twice for the same view throws IllegalStateException before a second model is
        // built.
        check(!mvvmViews.containsKey(mvvmView)) { "a view model already attached to view: $mvvmView" }
        val viewModel = createViewModelOf(mvvmView)

        // The model is stored before any callback runs, so listeners and the initializer can
        // already reach it through getViewModel.
        mvvmViews[mvvmView] = viewModel

        dispatchViewModelLifecycleEvent(ViewModelLifecycleEvent.PRE_CREATE, view, viewModel)

        // The initializer runs after PRE_CREATE and before state changes are bound, so it sees the
        // model unbound.
        viewModelInitializer?.invoke(view, viewModel)

        // 产生属性变化，调用onStateChange回调
        viewModel.bindStateful(StatefulViewModel.MapPropChangedHandler { newValue, _ ->
            mvvmView.onStateChange(newValue)
        })

        // Annotation processing runs after binding and before CREATED, so CREATED listeners see a
        // fully wired model.
        StatefulViewAnnotationProcessor.process(view, viewModel)

        dispatchViewModelLifecycleEvent(ViewModelLifecycleEvent.CREATED, view, viewModel)

        (mvvmView as MVVMView<StatefulViewModel>).onViewModelCreated(viewModel)
    }

    /**
     * Passes the view's navigator context, extended with its params and reference, to the model.
     * If the model rejects the attach, the exception is rethrown with the view class and model
     * type.
     */
    internal fun attachViewModel(view: View, reason: String) {
        withViewAndViewModel(view) { mvvmView: MVVMView<StatefulViewModel>, viewModel: StatefulViewModel ->
            try {
                // Navigator context extended with this view's params and reference
                val navigatorContext = mvvmView.mvvmContext.navigatorContext.asMap()
                // The view's params go in under "view_params".
                navigatorContext["view_params"] = mvvmView.viewParams
                // The view's global reference goes in under "view_context".
                navigatorContext["view_context"] = GlobalViewRefTable.getRef(view)
                viewModel.attached(navigatorContext.variant)
            } catch (e: StatefulViewModel.IllegalAttachStateException) {
                throw StatefulViewModel.IllegalAttachStateException(
                    "Call attach on a attached view model: view = " + view.javaClass +
                    ", view model type = " + viewModel.viewModelType
                )
            }
            // The event and the view callback fire only after attached() has returned without
            // throwing.
            dispatchViewModelLifecycleEvent(ViewModelLifecycleEvent.ATTACHED(reason), view, viewModel)
            mvvmView.onViewModelAttached(viewModel)
        }
    }

    internal fun detachViewModel(view: View, reason: String) {
        withViewAndViewModel(view) { mvvmView: MVVMView<StatefulViewModel>, viewModel: StatefulViewModel ->
            detachViewModel(mvvmView, viewModel, reason)
        }
    }

    internal fun destroyViewModel(
        view: View,
        reason: String
    ) {
        withViewAndViewModel(view) { mvvmView: MVVMView<StatefulViewModel>, viewModel: StatefulViewModel ->
            destroyViewModel(mvvmView, viewModel, reason)
        }
    }

    /**
     * Logs, detaches, then sends DETACHED to listeners before notifying the view. A detach the
     * model rejects is rethrown naming the view and model.
     */
    private fun detachViewModel(
        view: MVVMView<*>,
        viewModel: StatefulViewModel,
        reason: String
    ) {
        try {
            LogRouter.log(
                6,
                LogTag.defaults.name,
                "controller:${view.getActivity().javaClass.simpleName} " +
                    "view:${view.javaClass.simpleName} state:detach",
                null,
                "ViewModelLifecycle.kt",
                "detachViewModel",
                80
            )
            viewModel.detached()
        } catch (e: StatefulViewModel.IllegalAttachStateException) {
            throw StatefulViewModel.IllegalAttachStateException(
                "Call detach on a detached" +
                    " view model: view = $view, view model = $viewModel"
            )
        }
        dispatchViewModelLifecycleEvent(ViewModelLifecycleEvent.DETACHED(reason), view as View, viewModel)
        view.onViewModelDetached()
    }

    /**
     * Destroys without detaching first. removeFromMap is false only from
     * detachAndDestroyAllViewModels, which is looping over the map.
     */
    private fun destroyViewModel(
        mvvmView: MVVMView<*>,
        viewModel: StatefulViewModel,
        reason: String,
        removeFromMap: Boolean = true
    ) {
        LogRouter.log(
            6,
            LogTag.defaults.name,
            "controller:${mvvmView.getActivity().javaClass.simpleName} " +
                "view:${mvvmView.javaClass.simpleName} state:dispose",
            null,
            "ViewModelLifecycle.kt",
            "destroyViewModel",
            94
        )
        viewModel.destroy()

        // Removing entries while forEach walks the LinkedHashMap would throw
        // ConcurrentModificationException, so the bulk path skips this step and clears afterwards.
        if (removeFromMap) {
            mvvmViews.remove(mvvmView)
        }

        dispatchViewModelLifecycleEvent(ViewModelLifecycleEvent.DESTROYED(reason), mvvmView as View, viewModel)
    }

    /**
     * Walks the live map, so the action must not add or remove entries.
     */
    internal fun forEachViewAndViewModel(action: (View, StatefulViewModel) -> Unit) {
        mvvmViews.forEach {
            action(it.key as View, it.value)
        }
    }

    private fun forEachAttachedViewAndViewModel(action: (View, StatefulViewModel) -> Unit) {
        forEachViewAndViewModel { v, vm ->
            if (vm.attached) action(v, vm)
        }
    }

    /**
     * Throws IllegalArgumentException if the view has no model.
     */
    internal fun setVisible(view: View, visible: Boolean) {
        withViewAndViewModel(view) { _: MVVMView<StatefulViewModel>, viewModel: StatefulViewModel ->
            viewModel.setVisible(visible)
        }
    }

    internal fun addLifecycleListener(listener: ViewModelLifecycleListener) {
        listeners.add(listener)
    }

    internal fun removeLifecycleListener(listener: ViewModelLifecycleListener) {
        listeners.remove(listener)
    }

    /**
     * Detaches only the attached models, destroys every model, and then empties the map in one
     * step.
     */
    internal fun detachAndDestroyAllViewModels(reason: String) {
        forEachViewAndViewModel { view, vm ->
            val mvvmView = view as MVVMView<*>
            if (vm.attached) {
                detachViewModel(mvvmView, vm, reason)
            }
            destroyViewModel(mvvmView, vm, reason, false)
        }

        mvvmViews.clear()
    }

    internal fun detachAllViewModels(reason: String) {
        forEachViewAndViewModel { view, vm ->
            val mvvmView = view as MVVMView<*>
            if (vm.attached) {
                detachViewModel(mvvmView, vm, reason)
            }
        }
    }

    /**
     * Attaches only models that are not yet attached. Each attach looks its model up again by
     * view.
     */
    internal fun attachAllViewModels(reason: String) {
        forEachViewAndViewModel { view, vm ->
            if (!vm.attached) attachViewModel(view, reason)
        }
    }

    /**
     * Logs the event, then notifies each listener in the order it was registered.
     */
    private fun dispatchViewModelLifecycleEvent(
        event: ViewModelLifecycleEvent,
        view: View,
        viewModel: StatefulViewModel
    ) {
        LogRouter.log(
            6,
            LogTag.defaults.name,
            "${event.name}: reason = ${event.reason}, vm = $viewModel, view = $view",
            null,
            "ViewModelLifecycle.kt",
            "dispatchViewModelLifecycleEvent",
            158
        )
        listeners.forEach {
            it.onViewModelLifecycleEvent(event, view, viewModel)
        }
    }

    /**
     * A view that is not an MVVMView fails the cast with ClassCastException. A view with no stored
     * model throws IllegalArgumentException.
     */
    private fun <R> withViewAndViewModel(
        view: View,
        func: (mvvmView: MVVMView<StatefulViewModel>, viewModel: StatefulViewModel) -> R
    ): R {
        val mvvmView = view as MVVMView<StatefulViewModel>
        val viewModel = mvvmViews[view] ?: throw IllegalArgumentException("No view model attached to view: $view")
        return func(mvvmView, viewModel)
    }

    /**
     * Only attached models receive the view's current navigator context.
     */
    internal fun updateRouterParams() {
        forEachAttachedViewAndViewModel { view, vm ->
            vm.setUpdateRouterParams((view as MVVMView<*>).mvvmContext.navigatorContext)
        }
    }
}
