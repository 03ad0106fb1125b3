package com.tencent.wemeet.module.calendar.activity

import android.view.View
import android.widget.TextView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.calendar.R
import com.tencent.calendar.host.assertInRow
import com.tencent.calendar.host.assertSent
import com.tencent.calendar.host.tapAtPlace
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.map
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.open
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.push
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.row
import com.tencent.wemeet.module.calendar.view.explore.CalendarExploreViewForTab
import com.tencent.wemeet.module.calendar.view.explore.search.CalendarExploreSearchView
import com.tencent.wemeet.sdk.appcommon.Variant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Explore lists the public calendars its view model finds, and its search shows what matches;
 * a tap on a calendar of either list opens it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class, qualifiers = "w411dp-h891dp-xxhdpi") // a phone of 1233 x 2673 px
@Category(AppProcess::class)
class ExploreScreensTest {
    /** A public calendar as the view models list it (type 2). */
    private fun calendar(id: String, title: String) = map(560018L to 2, 560019L to title, 560020L to "", 560021L to "",
        560022L to "Days off", 560023L to 0x3366CC, 560024L to listOf<String>(), 560025L to listOf("Hol"), 560026L to 0xFF6600,
        560027L to mapOf("calendar_id" to id))

    @Test
    fun exploreAndItsSearchListCalendarsAndOpenThem() {
        CalendarScreens.startApp()

        // explore: the first page of calendars shows; a tap on one opens it
        val explore = open("wecalendar://page/calendar/explore")
        explore.push(CalendarExploreViewForTab::class.java, 560014, Variant.ofLongMap(560045L to true, 560043L to false,
            560047L to false, 560044L to "", 560046L to listOf(calendar("cal-1", "Holidays"))).variant)
        val shown = explore.row(R.id.recyclerView, 0)
        assertEquals("Holidays", shown.findViewById<TextView>(R.id.tvCalTitle).text.toString())
        shown.performClick()
        assertEquals(2, assertSent(52, 560066).asMap().getInt(560071L))

        // search: a keyword is searched, the match shows, a tap on it opens it
        val search = open("wecalendar://page/calendar/explore/search")
        search.findViewById<TextView>(R.id.searchEt).text = "Hol"
        assertEquals("Hol", assertSent(55, 560067).asMap().getString(560076L))
        search.push(CalendarExploreSearchView::class.java, 560015, Variant.ofLongMap(560051L to true, 560053L to 1,
            560054L to listOf(calendar("cal-2", "Holidays in Asia"))).variant)
        search.row(R.id.recyclerView, 0).performClick()
        assertEquals("cal-2", assertSent(55, 560068).asMap()[560081L].asMap().getString("calendar_id"))
        // a new search (not a further page) shows its matches too
        search.push(CalendarExploreSearchView::class.java, 560015, Variant.ofLongMap(560051L to false, 560053L to 1,
            560054L to listOf(calendar("cal-3", "Asian holidays"))).variant)
        assertEquals("Asian holidays", search.row(R.id.recyclerView, 0).findViewById<TextView>(R.id.tvCalTitle).text.toString())
        // the icon beside the search field leaves the page
        val clear = search.findViewById<View>(R.id.clearIc)
        assertInRow(search.findViewById(R.id.searchEt), clear)
        clear.tapAtPlace()
        assertTrue(search.isFinishing)

        // typed and cleared, the page is back at its start: the field stays, the mask under it leaves the page
        val again = open("wecalendar://page/calendar/explore/search")
        val field = again.findViewById<TextView>(R.id.searchEt)
        field.text = "Asia"
        field.text = ""
        assertTrue(field.isShown && field.height > 0)
        again.findViewById<View>(R.id.maskCl).tapAtPlace()
        assertTrue(again.isFinishing)
    }
}
