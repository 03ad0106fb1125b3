/*
 * Forwards a FragmentActivity's lifecycle to the MVVM views and view models registered in the
 * activity's ViewModelLifecycle. Constructing it registers it both as a lifecycle observer and as
 * a recursive fragment-lifecycle callback, and ON_DESTROY removes both. Start, stop and fragment
 * visibility changes become setVisible calls on views, while resume, pause and stop drive the view
 * models directly. On start, each view's visibility comes from walking the decor view tree and
 * pairing every view with the nearest fragment whose root view contains it. Every lifecycle event
 * is also relayed to each registered view.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm.component

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.wemeet.ktextensions.children
import com.tencent.wemeet.ktextensions.viewTreeChildren
import com.tencent.wemeet.ktextensions.visibleToUser
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycleOwner
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelLifecycle
import com.tencent.wemeet.sdk.fragment.FragmentObservable
import com.tencent.wemeet.sdk.fragment.FragmentVisibilityListener
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * 将Activity的生命周期分发给其MVVMView及对应的ViewModel
 */
class ActivityLifecycle<A>(private val activity: A) : LifecycleObserver,
    FragmentVisibilityListener where A : FragmentActivity, A : MVVMLifecycleOwner {

    /**
     * Read once at construction, so activity.mvvmLifecycle must already be usable when this object
     * is built.
     */
    private val viewModelLifecycle: ViewModelLifecycle = activity.mvvmLifecycle.viewModelLifecycle

    /**
     * Registered with recursive set to true, so fragments nested inside other fragments also reach
     * these callbacks.
     */
    private val fragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            // Each time a fragment starts, its current visibleToUser is applied to the views in
            // its tree, even if the fragment does not implement FragmentObservable.
            onFragmentVisibilityChanged(f, f.visibleToUser)
        }

        // Only fragments that implement FragmentObservable report their visibility changes.
        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            (f as? FragmentObservable)?.addObserver(this@ActivityLifecycle)
        }

        // Pairs with the addObserver in onFragmentCreated, so a destroyed fragment stops holding
        // this listener.
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            (f as? FragmentObservable)?.removeObserver(this@ActivityLifecycle)
        }
    }

    /**
     * An androidx Lifecycle replays earlier events to a newly added observer, so a late
     * construction still receives onActivityCreate and onActivityStart.
     */
    init {
        activity.lifecycle.addObserver(this)
        observeFragmentLifecycle()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        LogRouter.log(7, LogTag.default.name, "activity = $activity", null, "MVVMActivity.kt", "onActivityCreate", 147)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    fun onActivityStart() {
        LogRouter.log(7, LogTag.default.name, "activity = $activity", null, "MVVMActivity.kt", "onActivityStart", 155)
        // A view outside every fragment gets a null fragment and counts as visible. A view inside
        // a fragment takes that fragment's visibleToUser.
        iterateViewTree { view, fragment ->
            if (view is MVVMView<*>) {
                viewModelLifecycle.setVisible(view, fragment?.visibleToUser ?: true)
            }
        }
    }

    /**
     * Only fragments directly in supportFragmentManager are mapped, and fragments without a view
     * are skipped. Views of nested child fragments therefore inherit the enclosing top-level
     * fragment.
     */
    private fun iterateViewTree(action: (View, Fragment?) -> Unit) {
        val supportFragmentManager = activity.supportFragmentManager
        val fragments = supportFragmentManager.fragments
        val viewFragmentMap = HashMap<View, Fragment>()
        for (f in fragments) {
            f.view?.let {
                viewFragmentMap[it] = f
            }
        }
        iterateViewTree(
            activity.window.decorView,
            null,
            viewFragmentMap,
            action
        )
    }

    /**
     * A depth-first walk where each view is visited before its children. The fragment is handed
     * down until a child matches a mapped root view. For decor, then container (root of fragment
     * A), then button: decor gets null, while container and button both get A.
     */
    private fun iterateViewTree(
        view: View,
        fragment: Fragment?,
        viewFragmentMap: HashMap<View, Fragment>,
        action: (View, Fragment?) -> Unit
    ) {
        action(view, fragment)
        if (view !is ViewGroup) {
            return
        }
        for (child in view.children) {
            val childFragment = viewFragmentMap[child] ?: fragment
            if (child is ViewGroup) {
                iterateViewTree(child, childFragment, viewFragmentMap, action)
            } else {
                // A leaf is handled in place instead of recursing, which gives the same result
                // because a non-ViewGroup would only run the action and return.
                action(child, childFragment)
            }
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        LogRouter.log(7, LogTag.default.name, "activity = $activity", null, "MVVMActivity.kt", "onActivityResume", 192)
        // Runs over the view and view model pairs currently held by viewModelLifecycle, resuming
        // each view model.
        viewModelLifecycle.forEachViewAndViewModel { view: View, viewModel: StatefulViewModel ->
            LogRouter.log(
                6, LogTag.default.name,
                "controller:${activity.javaClass.simpleName} view:${view.javaClass.simpleName} state:resume",
                null, "MVVMActivity.kt", "invoke", 194
            )
            viewModel.resume()
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        LogRouter.log(7, LogTag.default.name, "activity = $activity", null, "MVVMActivity.kt", "onActivityPause", 201)
        viewModelLifecycle.forEachViewAndViewModel { view: View, viewModel: StatefulViewModel ->
            LogRouter.log(
                6, LogTag.default.name,
                "controller:${activity.javaClass.simpleName} view:${view.javaClass.simpleName} state:pause",
                null, "MVVMActivity.kt", "invoke", 203
            )
            viewModel.pause()
        }
    }

    /**
     * Carries no lifecycle annotation, so it runs only when called directly. It hands the same
     * param to every registered view model.
     */
    fun onActivityBringToFront(param: Variant) {
        viewModelLifecycle.forEachViewAndViewModel { _: View, viewModel: StatefulViewModel ->
            viewModel.setUpdateRouterParams(param)
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
        LogRouter.log(7, LogTag.default.name, "activity = $activity", null, "MVVMActivity.kt", "onActivityStop", 222)
        // Read once before the loop. When AppGlobals.foregroundActivity is null, the view models
        // are still stopped, but no view is marked invisible.
        val currentActivityExist = AppGlobals.foregroundActivity != null
        viewModelLifecycle.forEachViewAndViewModel { view: View, viewModel: StatefulViewModel ->
            LogRouter.log(
                6, LogTag.default.name,
                "controller:${activity.javaClass.simpleName} view:${view.javaClass.simpleName} state:stop",
                null, "MVVMActivity.kt", "invoke", 225
            )
            viewModel.stop()
            // Smart-casts view for setVisible. A registered view that is not an MVVMView throws
            // ClassCastException here.
            view as MVVMView<*>
            if (currentActivityExist) {
                viewModelLifecycle.setVisible(view, false)
            }
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        LogRouter.log(7, LogTag.default.name, "activity = $activity", null, "MVVMActivity.kt", "onActivityDestroy", 239)
        // Teardown order: views are detached first, then the fragment callbacks and this observer
        // are removed, and finally the navigator is told the page popped.
        activity.mvvmLifecycle.viewLifecycle.detachViewTreeIfViewTreeNeverAttached()
        activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
        activity.lifecycle.removeObserver(this)
        // When the app module runtime is not set, pageDidPop is skipped.
        if (ModuleRuntime.isAppModuleRuntimeSet()) {
            ModuleRuntime.app.getNavigatorService().pageDidPop(activity.navigatorContext.asMap())
        }
    }

    /**
     * Runs for every event, including those handled above, and passes the event to each registered
     * view.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_ANY)
    fun onLifecycleEvent(owner: LifecycleOwner, event: Lifecycle.Event) {
        viewModelLifecycle.forEachViewAndViewModel { view: View, _: StatefulViewModel ->
            (view as MVVMView<*>).onActivityLifecycleEvent(event)
        }
    }

    private fun observeFragmentLifecycle() {
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)
    }

    /**
     * Reached both from FragmentObservable notifications and from onFragmentStarted, with the
     * visibility value each caller supplies.
     */
    override fun onFragmentVisibilityChanged(fragment: Fragment, visible: Boolean) {
        LogRouter.log(
            7, LogTag.default.name, "fragment = $fragment, visible = $visible",
            null, "MVVMActivity.kt", "onFragmentVisibilityChanged", 271
        )
        // This walks the whole subtree of the fragment's root view. A fragment with no view
        // changes nothing, and views without a view model in this activity's lifecycle (a dialog's
        // views have their own) are skipped.
        fragment.view?.viewTreeChildren?.forEach { view ->
            if (view is MVVMView<*> && viewModelLifecycle.getViewModel(view as MVVMView<StatefulViewModel>) as StatefulViewModel? != null) {
                viewModelLifecycle.setVisible(view, visible)
            }
        }
    }
}
