/*
 * Picks the ViewTreeLifecycleManager for each view and caches the choice per view. Views under a
 * RecyclerView share one RecyclerViewTreeLifecycle per RecyclerView. Other views take the manager
 * cached for their nearest ancestor, or fall back to the root manager. Both maps are WeakHashMaps
 * keyed by view, so an entry goes away once its view is collected.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.recyclerview.widget.RecyclerView
import java.util.WeakHashMap

internal open class ViewTreeLifecycleDefaultProvider(rootView: ViewGroup,
                                                     private val viewModelLifecycle: ViewModelLifecycle) : ViewTreeLifecycleProvider {

    private val viewTreeLifecycleManagerCaches = WeakHashMap<View, ViewTreeLifecycleManager<*>>()
    private val recyclerViewTreeLifecycleManagers = WeakHashMap<RecyclerView, ViewTreeLifecycleManager<*>>()

    override val rootViewTreeLifecycleManager: ViewTreeLifecycleManager<ViewGroup> =
            ViewTreeLifecycleManager(viewModelLifecycle, rootView)

    override val allViewTreeLifecycleManagers: Iterable<ViewTreeLifecycleManager<ViewGroup>>
        get() {
            // A new list is built on each read from the cache values. The same manager can appear
            // many times, and the root manager appears only if some view was cached to it.
            val list = arrayListOf<ViewTreeLifecycleManager<ViewGroup>>()
            viewTreeLifecycleManagerCaches.values.forEach {
                @Suppress("UNCHECKED_CAST")
                list.add(it as ViewTreeLifecycleManager<ViewGroup>)
            }
            return list
        }

    override fun getViewTreeLifecycleManager(view: View, parent: ViewParent?): ViewTreeLifecycleManager<ViewGroup> {
        // The first lookup for a view fixes its manager. Later calls with a different parent
        // return the cached one.
        var viewTreeLifecycleManager = viewTreeLifecycleManagerCaches[view]

        if (viewTreeLifecycleManager == null) {
            val ownerRecyclerView = getOwnerRecyclerView(parent)

            // The RecyclerView check comes first, so a view anywhere under a RecyclerView uses
            // that RecyclerView's manager, even if a nearer ancestor has a cached manager.
            viewTreeLifecycleManager = if (ownerRecyclerView != null) {
                var value = recyclerViewTreeLifecycleManagers[ownerRecyclerView]
                if (value == null) {
                    value = RecyclerViewTreeLifecycle(viewModelLifecycle, ownerRecyclerView)
                    recyclerViewTreeLifecycleManagers[ownerRecyclerView] = value
                }
                value
            } else {
                getParentViewTreeLifecycleManager(parent) ?: rootViewTreeLifecycleManager
            }

            viewTreeLifecycleManagerCaches[view] = viewTreeLifecycleManager
        }

        @Suppress("UNCHECKED_CAST")
        return viewTreeLifecycleManager as ViewTreeLifecycleManager<ViewGroup>
    }

    private fun getOwnerRecyclerView(parent: ViewParent?): RecyclerView? {
        var parent = parent
        // The walk goes up through View parents and stops at the first RecyclerView. It returns
        // null if it reaches a parent that is not a View, or null.
        while (parent != null && parent !is RecyclerView) {
            parent = (parent as? View)?.parent
        }
        return parent as? RecyclerView
    }

    private fun getParentViewTreeLifecycleManager(parent: ViewParent?): ViewTreeLifecycleManager<*>? {
        var parent = parent
        // The parent itself is checked first, so the nearest cached ancestor wins. The walk ends
        // at the first parent that is not a View.
        while (parent != null && parent is View) {
            val viewTreeLifecycleManager = viewTreeLifecycleManagerCaches[parent]
            if(viewTreeLifecycleManager != null){
                return viewTreeLifecycleManager
            }
            parent = (parent as View).parent
        }
        return null
    }

}
