package com.tencent.wemeet.module.calendar.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.calendar.R
import com.tencent.calendar.host.assertInRow
import com.tencent.calendar.host.assertSent
import com.tencent.calendar.host.dragAtPlace
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.startScreen
import com.tencent.calendar.host.tapAtPlace
import com.tencent.calendar.host.tapRow
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.map
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.open
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.push
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.row
import com.tencent.wemeet.module.calendar.view.CalendarCreateView
import com.tencent.wemeet.module.calendar.view.CalendarDefaultCalendarView
import com.tencent.wemeet.module.calendar.view.CalendarDetailView
import com.tencent.wemeet.module.calendar.view.CalendarEditView
import com.tencent.wemeet.module.calendar.view.CalendarListManageView
import com.tencent.wemeet.module.calendar.view.CalendarManagerView
import com.tencent.wemeet.module.calendar.view.anniversary.CalendarAnniversaryView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.uicomponent.appbar.WCAAppBar
import com.tencent.wemeet.uicomponent.input.WCATextFieldView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The screens that manage the user's calendars and memorial days open from their routes, show
 * what their view models push and send what the user does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class, qualifiers = "w411dp-h891dp-xxhdpi") // a phone of 1233 x 2673 px
@Category(AppProcess::class)
class CalendarManageScreensTest {
    @Test
    fun calendarScreensOpenShowTheirDataAndSendTheirActions() {
        CalendarScreens.startApp()

        // manager: an account's calendars are listed; a tap on one opens it
        val manager = open("wecalendar://page/calendar/manager")
        manager.push(CalendarManagerView::class.java, 660010, Variant.ofList(listOf(map(660019L to "me@qq.com",
            660029L to listOf(map(660033L to "cal-1", 660034L to "Work", 660035L to "#3366CC", 660037L to 1, 660038L to true))))).variant)
        manager.row(R.id.settingRv, 1).tapRow()
        assertEquals("cal-1", assertSent(36, 660052).asMap().getString(660056L))

        // create: the name field takes the view model's length limit, and a longer name is refused
        val create = open("wecalendar://page/calendar/create")
        create.push(CalendarCreateView::class.java, 430010, Variant.ofLongMap(430013L to "Calendar name", 430014L to 4).variant)
        create.findViewById<WCATextFieldView>(R.id.textCalendarName).getEditText().setText("Holidays")
        assertSent(38, 430022)

        // edit: the view model shows the delete button, the user taps it
        val edit = open("wecalendar://page/calendar/edit")
        edit.push(CalendarEditView::class.java, 520012, Variant.ofBoolean(true).variant)
        edit.row(R.id.calendarEditRv, 4).findViewById<View>(R.id.btnDelete).performClick()
        assertSent(37, 520112)
        // the view model asks for the colour picker: the sheet's picker gets its view model and the colour
        edit.push(CalendarEditView::class.java, 520014, Variant.ofString("#3366CC").variant)
        assertEquals("#3366CC", assertSent(39, 420024).asString())
        // one subscriber's detail, then another's while the dialog stays open: a tap on a permission acts for the second
        for ((pos, name) in listOf(0 to "Ann", 1 to "Bob")) edit.push(CalendarEditView::class.java, 520022, Variant.ofLongMap(
            520068L to true, 520069L to pos, 520070L to "", 520071L to name, 520072L to "", 520073L to "", 520075L to listOf<Any>(),
            520074L to listOf(map(520085L to "Edit", 520086L to "", 520087L to false, 520088L to false, 520089L to true, 520090L to 2))).variant)
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.permissionContainer).getChildAt(0).performClick()
        assertEquals(1, assertSent(37, 520121).asMap().getInt(520138L))
        // the phone turns with the colour sheet open: Android makes the screen and its sheets again, and the
        // view model's next ask opens the picker with its colour
        edit.recreate()
        idle()
        ActivityStack.findActivity(CalendarEditActivity::class.java)!!
            .push(CalendarEditView::class.java, 520014, Variant.ofString("#3366CC").variant)
        assertEquals("#3366CC", assertSent(39, 420024).asString())

        // default calendar: a tap on a calendar of the list picks it
        val defaults = open("wecalendar://page/calendar/defaultcalendar")
        defaults.push(CalendarDefaultCalendarView::class.java, 450009, Variant.ofList(listOf(map(450015L to "me@qq.com",
            450016L to listOf(map(450020L to "cal-2", 450021L to "Home", 450022L to "blue", 450023L to "Home",
                450024L to "#3366CC", 450025L to true))))).variant)
        defaults.row(R.id.settingRv, 1).tapRow()
        assertEquals("cal-2", assertSent(42, 450038).asMap().getString(450020L))

        // calendar detail: the view model names the calendar and lets the user add, share and edit; laid out by
        // its window, the toolbar has back at its start and add and share at its end, the tabs stand side by side
        // under the header, and each takes a tap at its place
        val detail = open("wecalendar://page/calendar/detail")
        detail.push(CalendarDetailView::class.java, 460018, Variant.ofLongMap(460044L to "Holidays", 460045L to "Public holidays",
            460046L to "#3366CC", 460047L to true, 460048L to true, 460049L to false, 460050L to true,
            460051L to "To do", 460052L to "Past").variant)
        assertEquals("Holidays", detail.findViewById<android.widget.TextView>(R.id.detailTitleTv).text.toString())
        // the calendar's colour: a 12dp round mark at the start of the title's row
        val mark = detail.findViewById<View>(R.id.cal_color_circle)
        assertTrue("the colour mark is shown", mark.isShown)
        val dp12 = Math.round(12 * mark.resources.displayMetrics.density)
        assertEquals(listOf(dp12, dp12), listOf(mark.width, mark.height))
        assertInRow(mark, detail.findViewById(R.id.detailTitleTv))
        assertEquals(android.graphics.Color.parseColor("#3366CC"), (mark.background as android.graphics.drawable.ColorDrawable).color)
        val top = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }[1] }
        val (toolbarBack, add, share, tab1, tab2) = listOf(R.id.toolbarBackIv, R.id.toolbarAddBtn2, R.id.shareBtn, R.id.head1, R.id.head2)
            .map { detail.findViewById<View>(it) }
        assertInRow(toolbarBack, add, detail.findViewById(R.id.vertical_divider), share)
        assertInRow(tab1, tab2)
        val toolbarTitle = detail.findViewById<View>(R.id.toolbarTitleTv2)
        assertTrue("the toolbar's title is above the tabs", top(toolbarTitle) + toolbarTitle.height <= top(tab1))
        add.tapAtPlace()
        assertSent(49, 460134)
        share.tapAtPlace()
        assertSent(49, 460132)
        detail.findViewById<View>(R.id.cal_edit_btn).tapAtPlace()
        assertSent(49, 460133)
        val pager = detail.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager)
        tab2.tapAtPlace()
        assertEquals(1, pager.currentItem)
        tab1.tapAtPlace()
        assertEquals(0, pager.currentItem)
        // laid out by its window, the title, the description, the subscribers, the check box beside its text
        // and the subscribe button stand one under the other; a tap on the box ticks it, and a tap on the
        // button subscribes with the box ticked
        detail.push(CalendarDetailView::class.java, 460019, Variant.ofLongMap(460057L to "12 subscribers",
            460056L to listOf(map(460038L to "", 460039L to "Ann"))).variant)
        detail.push(CalendarDetailView::class.java, 460029, Variant.ofLongMap(460122L to true, 460123L to "Subscribe",
            460124L to "Also show its events in my calendar").variant)
        val (box, text, button) = listOf(R.id.sub_checkbox, R.id.sub_checkbox_txt, R.id.sub_button).map { detail.findViewById<View>(it) }
        (listOf(R.id.detailTitleTv, R.id.detailDescription, R.id.participant_info_text).map { detail.findViewById<View>(it) } + box + button)
            .zipWithNext().forEach { (a, b) -> assertTrue("$a ends above $b", a.height > 0 && top(a) + a.height <= top(b)) }
        assertInRow(box, text)
        assertTrue("the button is under the box's text", top(text) + text.height <= top(button))
        box.tapAtPlace()
        button.tapAtPlace()
        assertEquals(true, assertSent(49, 460144).asMap().getBoolean(460181L))
        // a second list of subscribers replaces the first: its avatars in a row, followed by the text
        detail.push(CalendarDetailView::class.java, 460019, Variant.ofLongMap(460057L to "13 subscribers",
            460056L to listOf(map(460038L to "", 460039L to "Bob"), map(460038L to "", 460039L to "Cy"))).variant)
        val subscribers = detail.findViewById<android.view.ViewGroup>(R.id.participant_layout)
        assertEquals(3, subscribers.childCount)
        assertSame(detail.findViewById(R.id.participant_info_text), subscribers.getChildAt(2))
        assertInRow(subscribers.getChildAt(0), subscribers.getChildAt(2))
        // the core hides the subscribe row: the box, its text and the button go with it
        detail.push(CalendarDetailView::class.java, 460029, Variant.ofLongMap(460122L to false, 460123L to "", 460124L to "").variant)
        listOf(box, text, button).forEach { assertFalse("$it is hidden", it.isShown) }
        anEventRowSlidesToShowItsMenuAndTheNothingRowStays(detail)
        toolbarBack.tapAtPlace()
        assertTrue(detail.isFinishing)
        // the calendar's pictures show on the pages of its header, and still do when the phone turns and Android
        // makes the screen and its pages again
        val pictures = open("wecalendar://page/calendar/detail")
        val picture = "data:image/gif;base64,R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7"
        pictures.push(CalendarDetailView::class.java, 460016, Variant.ofList(listOf(picture, picture)).variant)
        assertTrue(picturesShown(pictures))
        pictures.recreate()
        idle()
        val turned = ActivityStack.findActivity(CalendarDetailActivity::class.java)!!
        turned.push(CalendarDetailView::class.java, 460016, Variant.ofList(listOf(picture, picture)).variant)
        assertTrue(picturesShown(turned))

        // calendar list management: the feedback block under the list holds its text, and a tap on it reaches the block
        val lists = startScreen(CalendarListManageActivity::class.java)
        lists.push(CalendarListManageView::class.java, 420012, Variant.ofString("Send feedback").variant)
        lists.findViewById<View>(R.id.tvFeedback).tapAtPlace()
        assertSent(9, 420070)

        // memorial days: the list shows, and a tap on a day opens it
        val days = open("wecalendar://page/calendar/anniversary")
        days.push(CalendarAnniversaryView::class.java, 390011, Variant.ofLongMap(390031L to false, 390030L to listOf(map(
            390018L to "day-1", 390019L to "Wedding", 390020L to "1 June", 390023L to "12 days", 390024L to "",
            390025L to 0x3366CC, 390026L to 1))).variant)
        days.row(R.id.rvView, 0).tapRow()
        assertEquals("day-1", assertSent(35, 390044).asMap().getString(390047L))
        // its bar: back at the start, the title centred beside it, the submit's place at the end
        val bar = days.push(CalendarAnniversaryView::class.java, 390009, Variant.ofLongMap(390014L to "Memorial days").variant)
            .findViewById<WCAAppBar>(R.id.headerView).also { layOut(it, height = 200) }
        val (back, title) = listOf(R.id.backButton, R.id.midContainer).map { bar.findViewById<View>(it) }
        assertInRow(back, title, bar.findViewById(R.id.rightCustomContainer))
        assertEquals(bar.width.toFloat(), (title.left + title.right).toFloat(), 1f)
        // the back button's arrow is centred in it
        val arrow = back.findViewById<View>(R.id.iconView)
        assertEquals(back.height.toFloat(), (arrow.top + arrow.bottom).toFloat(), 1f)
    }

    /** Whether each page of the calendar detail's picture header shows its picture, once Glide has had up to a second. */
    private fun picturesShown(detail: Activity): Boolean {
        val pages = detail.findViewById<ViewGroup>(R.id.view_fillper)
        fun shown() = pages.childCount > 0 && (0 until pages.childCount).all { (pages.getChildAt(it) as ImageView).drawable != null }
        repeat(50) { if (!shown()) { Thread.sleep(20); idle() } }
        return shown()
    }

    /**
     * Calendar detail's event list: a finger moved left on an event row slides the event by its menu's
     * width and shows the menu at the row's end, and moved back hides it; the same drag on the "nothing"
     * row of an empty page, which has no menu, leaves the row where it is. A row left open shows closed
     * when the same events are pushed again.
     */
    private fun anEventRowSlidesToShowItsMenuAndTheNothingRowStays(detail: Activity) {
        val events = { items: List<Any> -> detail.push(CalendarDetailView::class.java, 460026, Variant.ofLongMap(
            460098L to 1, 460100L to 1, 460101L to items, 460102L to 0, 460103L to false, 460106L to "", 460107L to "Nothing here").variant) }
        val rowOf = { text: String -> ArrayList<View>().also { detail.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            .single { it.isShown }.let { v -> generateSequence(v) { it.parent as? View }.first { it.parent is RecyclerView } } }
        val standup = listOf(map(550038L to 0, 550053L to "Standup", 550102L to true))
        events(standup)
        val row = rowOf("Standup")
        val (menu, content) = listOf(R.id.fixedMenuLL, R.id.scrollCL).map { row.findViewById<View>(it) }
        assertFalse(menu.isShown)
        row.dragAtPlace(-600)
        assertTrue("the menu is shown", menu.isShown && menu.width > 0)
        assertEquals(menu.width, content.scrollX)
        row.dragAtPlace(600)
        assertFalse(menu.isShown)
        assertEquals(0, content.scrollX)
        // opened again, then the same events pushed again: the list shows no row open
        val list = row.parent as RecyclerView
        row.dragAtPlace(-600)
        events(standup)
        assertTrue("no row shows open", list.childCount > 0 && (0 until list.childCount).map { list.getChildAt(it) }
            .all { it.findViewById<View>(R.id.scrollCL).scrollX == 0 && !it.findViewById<View>(R.id.fixedMenuLL).isShown })
        events(listOf())
        val nothing = rowOf("Nothing here")
        nothing.dragAtPlace(-600)
        assertEquals("the row stays at its list's start", 0, nothing.left)
    }
}
