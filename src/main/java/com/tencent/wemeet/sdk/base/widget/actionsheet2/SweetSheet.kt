package com.tencent.wemeet.sdk.base.widget.actionsheet2

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

/**
 * A drawer that opens above a bar (the meeting toolbar) inside the bar's RelativeLayout parent,
 * holding the bar's items that don't fit on it. [toggle] opens and folds it; the listener hears
 * of both.
 */
class SweetSheet(private val parent: RelativeLayout) {

    interface ActionSheetListener {
        fun onExpanded()
        fun onFolded()
    }

    private val container = LinearLayout(parent.context).apply {
        orientation = LinearLayout.HORIZONTAL
        visibility = View.GONE
        isClickable = true
    }
    private var params: ActionSheetParams? = null
    private var listener: ActionSheetListener? = null

    val isExpanded: Boolean
        get() = container.visibility == View.VISIBLE

    fun setConfig(params: ActionSheetParams) {
        this.params = params
    }

    fun setListener(listener: ActionSheetListener) {
        this.listener = listener
    }

    /** Puts the (folded) drawer above the bar. */
    fun show() {
        if (container.parent != null) {
            return
        }
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params?.anchor?.let { anchor ->
            if (anchor.id != View.NO_ID) {
                lp.addRule(RelativeLayout.ABOVE, anchor.id)
            }
        }
        parent.addView(container, lp)
    }

    fun setItems(items: List<View>) {
        container.removeAllViews()
        items.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
            container.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun toggle() {
        if (isExpanded) dismiss() else expand()
    }

    fun expand() {
        if (isExpanded) {
            return
        }
        container.visibility = View.VISIBLE
        listener?.onExpanded()
    }

    /** Folds the drawer. */
    fun dismiss() {
        if (!isExpanded) {
            return
        }
        container.visibility = View.GONE
        listener?.onFolded()
    }

    fun clear() {
        container.removeAllViews()
    }

    /**
     * Hides the drawer and takes it off the parent after the current pass: the bar releases it while its parent
     * detaches its children, when a child removed from under the loop would throw.
     */
    fun release() {
        container.visibility = View.GONE
        parent.post { parent.removeView(container) }
        listener = null
    }
}
