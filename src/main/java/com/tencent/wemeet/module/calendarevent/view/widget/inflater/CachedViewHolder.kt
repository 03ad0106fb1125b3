/*
 * Caches findViewById results per id on the item view, so each id is searched only once; an id
 * with no matching view throws.
 */
package com.tencent.wemeet.module.calendarevent.view.widget.inflater

import android.view.View

open class CachedViewHolder(itemView: View) : SectionViewHolder(itemView) {
    private val viewCache = mutableMapOf<Int, View>()

    fun <T : View> findView(id: Int): T {
        @Suppress("UNCHECKED_CAST")
        return (viewCache[id] ?: itemView.findViewById<View>(id).also {
            viewCache[id] = it!!
        }) as T
    }
}
