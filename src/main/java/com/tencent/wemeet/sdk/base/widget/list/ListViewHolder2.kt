package com.tencent.wemeet.sdk.base.widget.list

import android.util.SparseArray
import android.view.View

/**
 * Holds a view that is not a list row (a title drawn by ListItemDecoration, say) and finds its
 * children by id once.
 */
class ListViewHolder2(val itemView: View) {
    private val views = SparseArray<View>()

    fun getView(id: Int): View? = views.get(id) ?: itemView.findViewById<View>(id)?.also { views.put(id, it) }
}
