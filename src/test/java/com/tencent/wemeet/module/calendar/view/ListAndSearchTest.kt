package com.tencent.wemeet.module.calendar.view

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.app.CalendarTabActivity
import com.tencent.calendar.app.TabView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.assertSent as assertHandled
import com.tencent.calendar.host.find
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.viewModel
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.modules.CalendarModuleRuntime
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.ResetableEditText
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The Calendars tab lists the calendars the view model sends and a tap on one sends it; the event
 * search sends what the user types and lists the results the view model sends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class ListAndSearchTest {

    @Test
    fun calendarsTabListsAndOpensCalendarsAndEventSearchFindsEvents() {
        val home = AppHost().start(AppHost.launcher).front as CalendarTabActivity
        val root = home.window.decorView

        // the Calendars tab: the view model switches to it and sends my calendars
        NativeCoreStub.emitProp(root.find<TabView>().viewModel(), 82, Variant.ofInt(1).variant)
        idle()
        val list = root.find<CalendarListViewForTab>()
        NativeCoreStub.emitProp(list.viewModel(), 640010, Variant.ofAny(listOf(
            calendar("c1", "Work", "#3366CC"), calendar("c2", "Family", "#33AA66"))))
        idle()
        val rows = list.findViewById<RecyclerView>(R.id.list1)
        // the two calendars, then the row that adds one
        assertEquals(listOf("Work", "Family"), titles(rows, R.id.title).take(2))
        assertEquals(3, rows.adapter!!.itemCount)
        NativeCoreStub.takeRecords()
        tap(rows.findViewHolderForAdapterPosition(1)!!.itemView)
        assertSent(50, 640084) { it.getString(640107L) == "c2" && !it.getBoolean(640110L) }
        // text typed in the calendar search keeps search mode: the mask that leaves it stays
        list.findViewById<TextView>(R.id.search).text = "Wo"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.maskCl).visibility)

        // event search, the page of its route (the home views with the search over them): the view
        // model opens it, the user types, results show
        val search = open("wecalendar://page/calendar/search").window.decorView.find<CalendarEventSearchView>()
        NativeCoreStub.emitProp(search.viewModel(), 510010, Variant.ofBoolean(true).variant)
        idle()
        assertEquals(View.VISIBLE, search.visibility)
        NativeCoreStub.takeRecords()
        search.findViewById<ResetableEditText>(R.id.calendarEventSearchEt).setText("review")
        assertSent(7, 510033) { it.getString(510038L) == "review" }
        NativeCoreStub.emitProp(search.viewModel(), 510011, map(510016L to 1, 510017L to false, 510019L to true, 510020L to listOf(
            mapOf("400026" to 0, "400038" to "Design review"), mapOf("400026" to 0, "400038" to "Code review"))))
        idle()
        val results = search.findViewById<RecyclerView>(R.id.searchResultRv)
        assertEquals(listOf("Design review", "Code review"), titles(results, R.id.eventTitleView))
        tap(results.findViewHolderForAdapterPosition(1)!!.itemView)
        assertSent(7, 510034) { it.getInt(510042L) == 1 }
    }

    /** Opens [route] as the router does: the screen its mapping names. */
    private fun open(route: String): Activity {
        CalendarModuleRuntime.getRouterService().navigate(route)
        idle()
        return AppHost.startRequested()
    }

    private fun calendar(id: String, title: String, color: String) =
        mapOf("640025" to id, "640026" to title, "640027" to color, "640029" to 1, "640038" to 0L, "640030" to true)

    private fun map(vararg pairs: Pair<Long, Any>): Variant = Variant.ofAny(pairs.associate { it.first.toString() to it.second })

    private fun titles(rv: RecyclerView, id: Int): List<String> {
        layOut(rv)
        idle()
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    /** A finger down and up on the middle of [view]. */
    private fun tap(view: View) {
        val time = SystemClock.uptimeMillis()
        val x = view.width / 2f
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun assertSent(vmType: Int, action: Int, params: (Variant.Map) -> Boolean) {
        idle()
        assertHandled(vmType, action, params)
    }
}
