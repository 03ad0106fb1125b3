/*
 * Extensions on View for enlarging a view's touch area through its parent's TouchDelegate, wiring
 * throttled click listeners, reading window and screen positions as Points, and visiting a view
 * subtree. viewTreeChildren collects the subtree depth-first into a list, while traverse walks it
 * breadth-first through a callback. Both rely on ViewGroup.children from ViewGroup.kt.
 */
package com.tencent.wemeet.ktextensions

import android.graphics.Point
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import java.util.LinkedList

fun View.expandTouchArea(amount: Int = 20) {
    // The cast throws if the view has no parent or its parent is not a View.
    val parentView = parent as View
    // Posting waits for the parent's message queue, so getHitRect reads bounds after pending
    // layout work; the hit rect is in the parent's coordinates, which the parent's TouchDelegate
    // expects. For example, a hit rect of (10,10,50,50) with amount 20 becomes (-10,-10,70,70).
    parentView.post {
        val delegateArea = Rect()
        this.getHitRect(delegateArea)
        delegateArea.top -= amount
        delegateArea.left -= amount
        delegateArea.bottom += amount
        delegateArea.right += amount
        // A parent holds one touchDelegate, so calling this on a second child of the same parent
        // replaces the first child's enlarged area.
        parentView.touchDelegate = TouchDelegate(delegateArea, this)
    }
}

/**
 * 防止多次连续点击事件链
 */
fun View.setOnThrottleClickListener(onClickListener: View.OnClickListener, clickInterval: Int = 300) {
    setOnClickListener(OnThrottleClickListener(onClickListener, clickInterval))
}

/** 点击事件回调 */
fun View.setOnThrottleClickListener(clickInterval: Int = 300, func: (v: View) -> Unit) {
    // The wrapper reports the click to QAPM around the lambda, and the throttle listener wraps it,
    // so the lambda runs only through the throttle.
    val listener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            QAPMActionInstrumentation.onClickEventEnter(v, this)
            func(v)
            QAPMActionInstrumentation.onClickEventExit()
        }
    }
    setOnClickListener(OnThrottleClickListener(listener, clickInterval))
}

val View.locationInWindow: Point
    get() {
        val dest = IntArray(2)
        getLocationInWindow(dest)
        return Point(dest[0], dest[1])
    }

val View.locationOnScreen: Point
    get() {
        val dest = IntArray(2)
        getLocationOnScreen(dest)
        return Point(dest[0], dest[1])
    }

/**
 * The view itself comes first, then its subtree in depth-first pre-order. A root holding A (which
 * holds C) and B yields [root, A, C, B].
 */
val View.viewTreeChildren: List<View>
    get() {
        val views = mutableListOf<View>()

        fun collect(view: View) {
            views.add(view)
            if (view is ViewGroup) {
                view.children.forEach { child -> collect(child) }
            }
        }

        collect(this)
        return views
    }

fun View.getColor(colorRes: Int) = context.getColorCompat(colorRes)

/**
 * Queue order gives breadth-first visiting, including this view; the same tree is visited as root,
 * A, B, C.
 */
fun View.traverse(func: (View) -> Unit) {
    val queue = LinkedList<View>()
    queue.offer(this)
    while (!queue.isEmpty()) {
        val view = queue.poll()!!
        func(view)
        if (view is ViewGroup) {
            view.children.forEach { child ->
                queue.offer(child)
            }
        }
    }
}

// Getter-style names of locationInWindow and viewTreeChildren, as the callers call them.
@JvmName("locationInWindowOf")
fun View.getLocationInWindow(): Point = locationInWindow

/**
 * JvmName is needed because each property getter already compiles to a static getX(View) in this
 * file's class, which would clash with these functions' JVM signatures.
 */
@JvmName("viewTreeChildrenOf")
fun View.getViewTreeChildren(): List<View> = viewTreeChildren

/**
 * The width the view takes in its parent: its own width plus its start and end margins.
 */
fun View.getWidthWithMargin(): Int {
    // Params without margins count as zero margins. A width of 100 with left 8 and right 12 gives
    // 120.
    val lp = layoutParams as? android.view.ViewGroup.MarginLayoutParams
    return width + (lp?.leftMargin ?: 0) + (lp?.rightMargin ?: 0)
}
