package com.tencent.wemeet.sdk.view

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.Job

/*
 * View helpers: visibility, size and margins. Each one is an extension on View, and the ones the
 * callers also use as plain functions (setVisible(view, visible), gone(view)...) exist in both forms.
 */

/** VISIBLE when [visible], else GONE. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("setVisibleOf")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

fun View.visible() {
    visibility = View.VISIBLE
}

/** Whether the view is VISIBLE; setting false makes it GONE. */
var View.visible: Boolean
    @JvmName("getVisibleProperty") get() = visibility == View.VISIBLE
    @JvmName("setVisibleProperty") set(value) = setVisible(value)

@JvmName("visibleOf")
fun visible(view: View) = view.visible()

fun View.gone() {
    visibility = View.GONE
}

@JvmName("goneOf")
fun gone(view: View) = view.gone()

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Whether the view is VISIBLE; setting false makes it GONE. */
var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    @JvmName("setIsVisible") set(value) = setVisible(value)

/**
 * Whether the view is shown and the whole of it is on screen, not cut off by a scrolling parent or
 * the window's edge.
 */
fun View.getVisibleFullInUser(): Boolean {
    if (!isShown || width == 0 || height == 0) {
        return false
    }
    val rect = Rect()
    return getGlobalVisibleRect(rect) && rect.width() >= width && rect.height() >= height
}

@JvmName("getVisibleFullInUserOf")
fun getVisibleFullInUser(view: View): Boolean = view.getVisibleFullInUser()

/**
 * Cancels this job when [view] is detached from its window (at once if it is not attached).
 */
fun Job.asAutoDisposable(view: View): Job = ViewLifecycleJob(view, this)

fun View.setWidth(width: Int) {
    val lp = layoutParams ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    lp.width = width
    layoutParams = lp
}

fun View.setHeight(height: Int) {
    val lp = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
    lp.height = height
    layoutParams = lp
}

/**
 * Sets the size and the left and top margins in one layout pass.
 */
fun View.setLayout(width: Int, height: Int, left: Int, top: Int) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(width, height)
    lp.width = width
    lp.height = height
    lp.leftMargin = left
    lp.topMargin = top
    layoutParams = lp
}

@JvmName("setLayoutOf")
fun setLayout(view: View, width: Int, height: Int, left: Int, top: Int) = view.setLayout(width, height, left, top)

/**
 * Changes one margin when the view has margin layout params; a view without them is left as it is.
 */
private inline fun View.updateMargins(block: ViewGroup.MarginLayoutParams.() -> Unit) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    lp.block()
    layoutParams = lp
}

private val View.marginParams: ViewGroup.MarginLayoutParams?
    get() = layoutParams as? ViewGroup.MarginLayoutParams

fun View.setMarginTop(margin: Int) = updateMargins { topMargin = margin }

@JvmName("setMarginTopOf")
fun setMarginTop(view: View, margin: Int) = view.setMarginTop(margin)

fun View.setMarginBottom(margin: Int) = updateMargins { bottomMargin = margin }

fun View.setMarginRight(margin: Int) = updateMargins { rightMargin = margin }

@JvmName("setMarginRightOf")
fun setMarginRight(view: View, margin: Int) = view.setMarginRight(margin)

fun View.setMarginEnd(margin: Int) = updateMargins { marginEnd = margin }

fun View.getMarginLeft(): Int = marginParams?.leftMargin ?: 0

fun View.getMarginRight(): Int = marginParams?.rightMargin ?: 0

var View.marginTop: Int
    get() = marginParams?.topMargin ?: 0
    @JvmName("setMarginTopProperty") set(value) = setMarginTop(value)

var View.marginBottom: Int
    get() = marginParams?.bottomMargin ?: 0
    @JvmName("setMarginBottomProperty") set(value) = setMarginBottom(value)
