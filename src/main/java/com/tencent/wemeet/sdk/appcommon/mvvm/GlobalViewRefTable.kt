/*
 * Hands out long references to views from a weak-reference table and records each view's reference
 * in a view tag. getRef finds that reference later, and get resolves it back to the view.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import com.tencent.wemeet.sdk.appcommon.reference.IndirectWeakRefTable
import com.tencent.wemeet.sdk.appcommon.reference.getOrThrow
import com.tencent.wemeet.sdk.wmp.R

/**
 * 管理View的引用
 *
 * 目前用于存储可插拔视图（MVVMViewGroup）的引用，其它类型的View不需要存储。
 */
object GlobalViewRefTable {
    private val table = IndirectWeakRefTable<View>()

    fun addRef(view: View) {
        // Adding the same view twice fails this check with IllegalStateException.
        check(getRef(view) == NO_REF)
        view.setTag(R.id.tag_view_indirect_ref, table.add(view))
    }

    fun removeRef(view: View) {
        val ref = getRef(view)
        // Views that were never added, or were already removed, are ignored.
        if (ref == NO_REF) {
            return
        }
        table.remove(ref)
        view.setTag(R.id.tag_view_indirect_ref, null)
    }

    operator fun get(ref: Long): View {
        return table.getOrThrow(ref)
    }

    /**
     * Get [Long] reference of the given [View].
     */
    fun getRef(view: View): Long = (view.getTag(R.id.tag_view_indirect_ref) as Long?) ?: NO_REF

    const val NO_REF = 0L
}
