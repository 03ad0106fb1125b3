/*
 * Tracks the ancestors of a removed view tree as it is walked. Beside the parents it keeps a
 * second stack of equal depth, holding the nearest RetainRemovedDescendantViewGroup at each level.
 * Every pushParent must be paired with a popParent.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import com.tencent.wemeet.sdk.bimap.Stack
import com.tencent.wemeet.sdk.bimap.create

class ViewRemovedEvent(
    val removedViewTreeRoot: View
) {
    /**
     * Holds one entry for each parent pushed. A null entry means no retaining group encloses that
     * depth.
     */
    private val retainRemovedDescendantViewGroups = create<RetainRemovedDescendantViewGroup?>()
    val parents: Stack<View> = create()

    fun pushParent(parent: View) {
        parents.push(parent)

        if (parent is RetainRemovedDescendantViewGroup) {
            retainRemovedDescendantViewGroups.push(parent)
        } else {
            // A plain parent repeats the enclosing entry, which keeps both stacks the same height
            // for popParent.
            retainRemovedDescendantViewGroups.push(retainRemovedDescendantViewGroups.peek())
        }
    }

    fun popParent() {
        parents.pop()
        retainRemovedDescendantViewGroups.pop()
    }

    /**
     * Returns the innermost retaining group above the current depth, or null if there is none.
     */
    fun getRetainRemovedDescendantViewGroup(): RetainRemovedDescendantViewGroup? {
        return retainRemovedDescendantViewGroups.peek()
    }
}
