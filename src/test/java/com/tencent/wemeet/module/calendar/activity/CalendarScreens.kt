package com.tencent.wemeet.module.calendar.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.host.AppHost
import com.tencent.wemeet.module.calendar.modules.CalendarModuleRuntime
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the calendar module's screen tests do as the host and as the core: open a screen from its
 * route, push a prop to the view model of one of its views, tap a list row, and check the actions
 * the view models got.
 */
object CalendarScreens {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A map nested in a view model's data; its long keys are stored as their decimal text. */
    fun map(vararg pairs: Pair<Long, Any>): Map<String, Any> = pairs.associate { it.first.toString() to it.second }

    /** The app's start, from the launcher to the home screen: it creates the module runtimes and the session. */
    fun startApp() {
        AppHost().start(AppHost.launcher)
    }

    /** Hands [route] to the native router and starts the activity that comes back, as Android does. */
    fun open(route: String): Activity {
        CalendarModuleRuntime.getRouterService().navigate(route)
        idle()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(screen, intent).setup().get().also { idle(); NativeCoreStub.takeRecords() }
    }

    /** Makes [value] the view model's prop [prop] of the screen's view of [type]. */
    fun <T : View> Activity.push(type: Class<T>, prop: Int, value: Variant): T {
        val view = find(type)
        @Suppress("UNCHECKED_CAST")
        NativeCoreStub.emitProp((view as MVVMView<StatefulViewModel>).getViewModel(), prop, value)
        idle()
        return view
    }

    fun <T : View> Activity.find(type: Class<T>): T {
        fun walk(view: View): View? = if (type.isInstance(view)) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { walk(group.getChildAt(it)) } }
        return type.cast(walk(window.decorView))!!
    }

    /** The row at [position] of the list [id], laid out on a phone-sized screen. */
    fun Activity.row(id: Int, position: Int): View {
        val list = findViewById<RecyclerView>(id)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2400)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A tap on a row that takes taps through its gesture detector: the click action reaches the same handler. */
    fun View.tapRow() {
        performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null)
    }

    /** Asserts that the view model of type [vmType] got [action] since the last check; returns its params. */
    fun assertSent(vmType: Int, action: Int): Variant {
        idle()
        val records = NativeCoreStub.takeRecords().asList()
        val handled = (0 until records.size).map { records[it].asMap() }
            .lastOrNull { it.getString("kind") == "handle" && it.getInt("vm_type") == vmType && it.getInt("action") == action }
        assertTrue("view model $vmType got action $action", handled != null)
        return handled!!["params"]
    }
}
