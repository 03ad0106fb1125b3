/*
 * Records views detached from the tree in two maps, owner to its detached views and detached view
 * to owner, so a lookup can start from either side. The put method writes both maps.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm.internal

import android.view.View

internal class DetachedViews {

    private val ownerToDetachedViewsMap = mutableMapOf<View, ArrayList<View>>()

    private val viewToOwnerMap = mutableMapOf<View, View>()

    fun put(detachedView: View, owner: View) {
        viewToOwnerMap[detachedView] = owner
        // Putting the same view twice adds it twice to the owner's list.
        ownerToDetachedViewsMap.getOrPut(owner, { ArrayList() }).add(detachedView)
    }

    /**
     * Only drops the view from its owner's list; the reverse entry stays, so hasOwner can stay
     * true for an owner whose list is now empty.
     */
    fun remove(detachedView: View): Boolean {
        val owner = viewToOwnerMap[detachedView] ?: return false
        val detachedViewsOfOwner = ownerToDetachedViewsMap[owner] ?: return false
        detachedViewsOfOwner.remove(detachedView)
        return true
    }

    /**
     * Returns null for an unknown owner. Otherwise it removes and returns that owner's list.
     */
    fun removeByOwner(owner: View): List<View>? {
        val detachedViews = ownerToDetachedViewsMap.remove(owner) ?: return null
        for (view in detachedViews) {
            viewToOwnerMap.remove(view)
        }
        return detachedViews
    }

    fun clear() {
        ownerToDetachedViewsMap.clear()
        viewToOwnerMap.clear()
    }

    fun hasOwner(view: View) = ownerToDetachedViewsMap.containsKey(view)

}
