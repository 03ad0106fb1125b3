package com.tencent.wemeet.module.calendarevent

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.tencent.calendar.host.dragAtPlace
import com.tencent.calendar.host.find
import com.tencent.calendar.host.layOut
import com.tencent.wemeet.module.calendarevent.EventScreens.idle
import com.tencent.wemeet.module.calendarevent.EventScreens.open
import com.tencent.calendar.host.sent
import com.tencent.wemeet.module.calendarevent.activity.CalendarMemorialDayCreateActivity
import com.tencent.wemeet.module.calendarevent.activity.CalendarMemorialDayDetailsActivity
import com.tencent.wemeet.module.calendarevent.view.create.CalendarMemorialDayCreateView
import com.tencent.wemeet.module.calendarevent.view.details.CalendarMemorialDayDetailsView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.widget.wheel.view.WheelView
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.WCAEdittextView
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.appbar.WCAAppBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import org.junit.experimental.categories.Category
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Memorial days: the create sheet (view model 24) shows the date's label beside its value, sends the
 * title typed, the submit of its header and the day picked on the solar or the lunar calendar, the day
 * wheel offering the days of the month shown; the details (view model 23) show the day they are sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class MemorialDayTest {

    @Test
    fun createSendsTheSolarOrLunarDayPickedAndDetailsShowTheDay() {
        val screen = open("wecalendar://page/calendar/anniversary/edit", CalendarMemorialDayCreateActivity::class.java)
        val form = screen.find(CalendarMemorialDayCreateView::class.java)
        NativeCoreStub.emitProp(form.getViewModel(), 890011, Variant.ofLongMap(890033L to "Date", 890034L to "8 March").variant)
        idle()
        assertEquals("8 March", form.findViewById<WCATextView>(R.id.dateValueTv).text.toString())
        // the date's label and value sit side by side
        layOut(form)
        assertTrue(form.findViewById<View>(R.id.dateText).right <= form.findViewById<View>(R.id.dateValueTv).left)

        form.findViewById<WCAEdittextView>(R.id.annivsersarySubject).setText("Mum's birthday")
        assertEquals("Mum's birthday", sent(24, 890077).last().asString())
        // the header's submit
        val submit = form.findViewById<WCAAppBar>(R.id.appBar).getSubmitButton()
        assertTrue("the header shows its submit", submit.isShown && submit.hasText())
        submit.performClick()
        sent(24, 890084)

        // solar: the picker opens on 8 March and applies it as it is
        val solar = pickDay(screen, form, month = 3, day = 8, lunar = false, switchToLunar = false)
        assertEquals(listOf(3, 8, false), solar)
        // lunar: the user turns the picker to the lunar calendar before applying
        val lunar = pickDay(screen, form, month = 8, day = 15, lunar = false, switchToLunar = true)
        assertEquals(listOf(8, 15, true), lunar)
        // the month wheel dragged from January to February, then the lunar switch turned on and off: the day
        // wheel offers February's 29 days, not January's 31
        NativeCoreStub.emitProp(form.getViewModel(), 890017, Variant.ofLongMap(890068L to 1, 890069L to 15, 890070L to false).variant)
        idle()
        val picker = (screen.supportFragmentManager.findFragmentByTag("LunarMonthDayPickerSheetDialog") as DialogFragment).requireView()
        val months = picker.findViewById<WheelView>(R.id.monthView)
        months.dragAtPlace(0, -months.itemHeight.toInt())
        repeat(2) { picker.findViewById<View>(R.id.sbLunar).performClick() }
        assertEquals(29, picker.findViewById<WheelView>(R.id.dayView).itemsCount)
        picker.findViewById<View>(R.id.tvApply).performClick()
        assertEquals(2, sent(24, 890087).last().asMap().getInt(890094L))
        idle()

        // the details of a memorial day
        val detailsScreen = open("wecalendar://page/calendar/anniversary/details", CalendarMemorialDayDetailsActivity::class.java)
        val details = detailsScreen.findViewById<CalendarMemorialDayDetailsView>(R.id.memorialDayDetailsView)
        NativeCoreStub.emitProp(details.getViewModel(), 880009, Variant.ofLongMap(
            880018L to 1, 880014L to "Mum's birthday", 880015L to "8 March", 880016L to "On the day", 880017L to "Flowers").variant)
        NativeCoreStub.emitProp(details.getViewModel(), 880010, Variant.ofLongMap(
            880026L to true, 880027L to false, 880022L to 2, 880023L to 5, 880024L to 0, 880025L to 0).variant)
        idle()
        assertEquals("Mum's birthday", details.findViewById<TextView>(R.id.memorialDayTitle).text.toString())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.birthImg).visibility)
        assertEquals("2", details.findViewById<TextView>(R.id.countDownDays).text.toString())

        idle(seconds = 1)
        details.findViewById<View>(R.id.btnMore).performClick()
        sent(23, 880040)
    }

    /** The view model opens the day picker; returns the (month, day, lunar) that Apply sends. */
    private fun pickDay(activity: CalendarMemorialDayCreateActivity, form: CalendarMemorialDayCreateView, month: Int, day: Int, lunar: Boolean, switchToLunar: Boolean): List<Any> {
        NativeCoreStub.emitProp(form.getViewModel(), 890017, Variant.ofLongMap(890068L to month, 890069L to day, 890070L to lunar).variant)
        idle()
        val picker = (activity.supportFragmentManager.findFragmentByTag("LunarMonthDayPickerSheetDialog") as DialogFragment).requireView()
        if (switchToLunar) picker.findViewById<View>(R.id.sbLunar).performClick()
        picker.findViewById<View>(R.id.tvApply).performClick()
        val picked = sent(24, 890087).last().asMap()
        idle()
        return listOf(picked.getInt(890094L), picked.getInt(890095L), picked.getBoolean(890096L))
    }
}
