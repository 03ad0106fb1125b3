/*
 * Runs the app from the launcher intent through AppHost.start, which keeps starting each activity
 * the app asks for until twenty looper rounds pass with none, then checks the screen left in
 * front. It expects the tab activity, its five fragments in order and the five tab titles shown
 * with their text, and it checks that a tap on a tab moves the ViewPager.
 */
package com.tencent.calendar.host

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.tencent.calendar.app.CalendarTabActivity
import com.tencent.calendar.app.R
import com.tencent.calendar.app.WeMeetApp
import com.tencent.wemeet.module.calendar.view.ExploreTabFragment
import com.tencent.wemeet.module.calendar.view.HomeFragment
import com.tencent.wemeet.module.calendar.view.HomeSettingFragment
import com.tencent.wemeet.module.calendar.view.ListTabFragment
import com.tencent.wemeet.module.calendar.view.TaskTabFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The start: launcher -> loading screen -> the home tabs, whose tab bar shows their titles and switches on a tap. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class StartTest {
    @Test
    fun theLauncherReachesTheHomeTabs() {
        // front skips activities that are finishing, so a screen that finished after handing over
        // is never the one checked.
        val front = AppHost().start(AppHost.launcher).front
        assertTrue("showing $front", front is CalendarTabActivity)
        // Today, Calendars, Tasks, Explore, Me
        assertEquals(
            listOf(HomeFragment::class.java, ListTabFragment::class.java, TaskTabFragment::class.java,
                ExploreTabFragment::class.java, HomeSettingFragment::class.java),
            (front as CalendarTabActivity).supportFragmentManager.fragments.map { it.javaClass }
        )
        val titles = listOf(R.id.tab_title0, R.id.tab_title1, R.id.tab_title2, R.id.tab_title3, R.id.tab_title4)
            .map { front.findViewById<TextView>(it) }
        assertEquals(listOf("Today", "Calendars", "Tasks", "Explore", "Me"), titles.map { it.text.toString() })
        assertTrue(titles.all { it.isShown })
        // a tap on "Tasks" shows the Tasks tab
        (titles[2].parent as View).tapAtPlace()
        // The tap goes to the title's parent, at its place in the window. Page 2 is the third
        // fragment listed above, TaskTabFragment.
        assertEquals(2, front.findViewById<ViewPager>(R.id.viewPager).currentItem)
    }
}
