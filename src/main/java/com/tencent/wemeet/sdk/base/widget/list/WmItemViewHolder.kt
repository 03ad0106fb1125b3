package com.tencent.wemeet.sdk.base.widget.list

import android.view.View

/**
 * A ListViewHolder whose row is one uikit item view (a WmMultiplyChoiceView, say): the row's root
 * is that view, and wmItemView hands it back with its own type.
 */
abstract class WmItemViewHolder<T : Any, V : View>(itemView: View) : ListViewHolder<T>(itemView) {

    /** The row's root; the cast is unchecked, so the layout's root must be a V. */
    @Suppress("UNCHECKED_CAST")
    val wmItemView: V = itemView as V
}
