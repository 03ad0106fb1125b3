/*
 * Exposes a ViewGroup's children as an Iterable, with each iterator() call creating a new
 * ViewGroupChildrenIterator. It also lists a view's ancestors from outermost to innermost, and
 * gives View-only versions and JvmName-renamed getter functions that avoid clashing with the
 * property getters.
 */
package com.tencent.wemeet.ktextensions

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import java.util.LinkedList

val ViewGroup.children: Iterable<View>
    get() = object : Iterable<View> {
        override fun iterator(): Iterator<View> {
            return ViewGroupChildrenIterator(this@children)
        }
    }

/** 从最外层到最内层排列的父节点 */
val View.parents: List<ViewParent>
    get() {
        val parents = LinkedList<ViewParent>()
        var p = parent
        while (p != null) {
            // Prepending while walking upward puts the outermost ancestor first.
            parents.addFirst(p)
            p = p.parent
        }
        return parents
    }

val View.viewParents: List<View>
    get() = parents.mapNotNull { it as? View }

// Getter-style names of children and viewParents, as the callers call them.
@JvmName("childrenOf")
fun ViewGroup.getChildren(): Iterable<View> = children

@JvmName("viewParentsOf")
fun View.getViewParents(): List<View> = viewParents
