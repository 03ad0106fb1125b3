package com.tencent.calendar.host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// What the screen tests do as the host and as the core: run the looper, open a screen, find its
// views and their view models, and check the actions the view models got.

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lets [millis] pass frame by frame, as on a device (with the choreographer paused, animations take their time). */
fun idleFrames(millis: Long) = repeat((millis / 16).toInt()) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
}

/** After the app's start, starts [screen] as Android does and runs the main looper; the records before it are dropped. */
fun <T : Activity> startScreen(screen: Class<T>, intent: Intent? = null): T {
    AppHost.awaitStart()
    NativeCoreStub.takeRecords()
    return Robolectric.buildActivity(screen, AppHost.parcelled(intent ?: Intent(RuntimeEnvironment.getApplication(), screen))).setup().get()
        .also { idle() }
}

/** Lays [view] out on a phone-sized screen ([width] x [height], exactly), so that lists bind their rows. */
fun layOut(view: View, width: Int = 1080, height: Int = 1920) {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, width, height)
}

/**
 * A finger down and up on the middle of this view, as the user taps it: the view must be shown, with a
 * size, as its window laid it out; the touch goes in through the window's root view at its place.
 */
fun View.tapAtPlace() {
    idle()
    assertTrue("$this is shown", isShown)
    assertTrue("$this has a size: $width x $height", width > 0 && height > 0)
    val at = IntArray(2).also { getLocationInWindow(it) }
    val x = at[0] + width / 2f
    val y = at[1] + height / 2f
    val time = SystemClock.uptimeMillis()
    rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    idle()
}

/**
 * A slow finger drag by [dx] (and [dy]) from the middle of this view, shown and with a size, through its
 * window's root; the finger rests before lifting, so no fling starts.
 */
fun View.dragAtPlace(dx: Int, dy: Int = 0) {
    idle()
    assertTrue("$this is shown with a size: $width x $height", isShown && width > 0 && height > 0)
    val at = IntArray(2).also { getLocationInWindow(it) }
    val x = at[0] + width / 2f
    val y = at[1] + height / 2f
    val down = SystemClock.uptimeMillis()
    fun send(action: Int, time: Long, part: Float) =
        rootView.dispatchTouchEvent(MotionEvent.obtain(down, down + time, action, x + dx * part, y + dy * part, 0))
    send(MotionEvent.ACTION_DOWN, 0, 0f)
    for (step in 1..10) send(MotionEvent.ACTION_MOVE, step * 100L, step / 10f)
    send(MotionEvent.ACTION_MOVE, 1500, 1f)
    send(MotionEvent.ACTION_UP, 1500, 1f)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
}

/** A tap as accessibility services click: it reaches rows that take taps through a gesture detector. */
fun View.tapRow() {
    performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null)
}

@Suppress("UNCHECKED_CAST")
fun View.viewModel(): StatefulViewModel = (this as MVVMView<StatefulViewModel>).getViewModel()

/** The view model of the screen's view that holds the view [id]. */
fun Activity.viewModelOf(id: Int): StatefulViewModel {
    var view: View? = findViewById(id)
    while (view != null && view !is MVVMView<*>) view = view.parent as? View
    return view!!.viewModel()
}

/** The first view of [type] in this view's tree, itself included (depth first). */
fun <T : View> View.firstOf(type: Class<T>): T? {
    if (type.isInstance(this)) return type.cast(this)
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).firstOf(type)?.let { return it }
    return null
}

inline fun <reified T : View> View.find(): T = firstOf(T::class.java)!!

fun <T : View> View.find(type: Class<T>): T = firstOf(type)!!

fun <T : View> Activity.find(type: Class<T>): T = window.decorView.find(type)

/** The params of each [action] that view model [vmType] got since the last take, in order; asserts there is one. */
fun sent(vmType: Int, action: Int): List<Variant> {
    val hits = NativeCoreStub.takeHandles().filter { it.getInt("vm_type") == vmType && it.getInt("action") == action }
    assertTrue("view model $vmType got action $action", hits.isNotEmpty())
    return hits.map { it["params"] }
}

/** Asserts that view model [vmType] got [action] (with map params passing [params]) since the last take; returns the last one's params. */
fun assertSent(vmType: Int, action: Int, params: ((Variant.Map) -> Boolean)? = null): Variant {
    val hit = NativeCoreStub.takeHandles().lastOrNull {
        it.getInt("vm_type") == vmType && it.getInt("action") == action && (params == null || params(it["params"].asMap()))
    }
    assertTrue("view model $vmType got action $action", hit != null)
    return hit!!["params"]
}

/** Asserts that [views], laid out, stand left to right in this order, none over the next. */
fun assertInRow(vararg views: View) {
    val spans = views.map { v -> IntArray(2).also { v.getLocationOnScreen(it) }[0].let { it until it + v.width } }
    spans.zipWithNext().forEachIndexed { i, (a, b) -> assertTrue("view $i ends after view ${i + 1} starts: $spans", a.last < b.first) }
}
