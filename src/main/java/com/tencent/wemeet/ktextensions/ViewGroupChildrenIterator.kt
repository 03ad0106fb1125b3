/*
 * Iterates a ViewGroup's children by index against the live childCount, and can remove the last
 * returned child.
 */
package com.tencent.wemeet.ktextensions

import android.view.View
import android.view.ViewGroup

class ViewGroupChildrenIterator(
    private val viewGroup: ViewGroup
) : MutableIterator<View> {
    private var index = 0

    override fun hasNext(): Boolean = index < viewGroup.childCount

    override fun next(): View {
        if (!hasNext()) throw NoSuchElementException()
        return viewGroup.getChildAt(index++)
    }

    /**
     * Decrementing index keeps next on the child that shifted into the freed slot.
     */
    override fun remove() {
        // removes the child last returned by next()
        viewGroup.removeViewAt(--index)
    }
}
