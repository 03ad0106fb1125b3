package com.tencent.wemeet.module.calendar.activity

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.find
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.viewModel
import com.tencent.wemeet.module.calendar.modules.CalendarModuleRuntime
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub

/**
 * What the calendar module's screen tests do as the host and as the core: open a screen from its
 * route, push a prop to the view model of one of its views and lay out a list row.
 */
object CalendarScreens {
    /** A map nested in a view model's data; its long keys are stored as their decimal text. */
    fun map(vararg pairs: Pair<Long, Any>): Map<String, Any> = pairs.associate { it.first.toString() to it.second }

    /** The app's start, from the launcher to the home screen: it creates the module runtimes and the session. */
    fun startApp() {
        AppHost().start(AppHost.launcher)
    }

    /** Hands [route] to the native router and starts the activity that comes back, as Android does. */
    fun open(route: String): Activity {
        CalendarModuleRuntime.getRouterService().navigate(route)
        return AppHost.startRequested().also { idle(); NativeCoreStub.takeRecords() }
    }

    /** Makes [value] the view model's prop [prop] of the screen's view of [type]. */
    fun <T : View> Activity.push(type: Class<T>, prop: Int, value: Variant): T {
        val view = find(type)
        NativeCoreStub.emitProp(view.viewModel(), prop, value)
        idle()
        return view
    }

    /** The row at [position] of the list [id], laid out on a phone-sized screen. */
    fun Activity.row(id: Int, position: Int): View {
        val list = findViewById<RecyclerView>(id)
        layOut(list, height = 2400)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
