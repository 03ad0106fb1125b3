/*
 * Tracks how much of an activity's content lies below the window's visible frame: on each global
 * layout the height is recomputed and registered callbacks hear only changes, and on activity
 * destroy the observer unregisters itself and leaves the per-activity map.
 */
package com.tencent.wemeet.ktextensions

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

private class SoftInputKeyboardObserver : ViewTreeObserver.OnGlobalLayoutListener, LifecycleObserver {
    private lateinit var activity: AppCompatActivity
    private lateinit var contentView: View
    private var lastInvisibleHeight: Int = 0
    private lateinit var listeners: CopyOnWriteArrayList<((Int) -> Unit)>

    override fun onGlobalLayout() {
        val invisibleHeight = activity.getContentViewInvisibleHeight()
        // Only changes notify: heights 0, 800, 800 report 800 once; since lastInvisibleHeight
        // starts at 0, an initial 0 is never reported.
        if (lastInvisibleHeight != invisibleHeight) {
            listeners.forEach { it(invisibleHeight) }
            lastInvisibleHeight = invisibleHeight
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        observers.remove(activity)
    }
}

private val observers = WeakHashMap<Activity, SoftInputKeyboardObserver>()

fun Activity.getContentViewInvisibleHeight(): Int {
    val content = findViewById<ViewGroup>(android.R.id.content)
    val child = content.getChildAt(0)
    val rect = Rect()
    child.getWindowVisibleDisplayFrame(rect)
    // Child bottom 2000 with a visible frame bottom of 1200 gives 800, and 0 means nothing is
    // covered; a content view must already be set, as child 0 is used directly.
    return child.bottom - rect.bottom
}
