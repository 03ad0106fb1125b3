package com.tencent.wemeet.module.calendar.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.assertInRow
import com.tencent.calendar.host.assertSent
import com.tencent.calendar.host.find
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.tapAtPlace
import com.tencent.calendar.host.tapRow
import com.tencent.calendar.host.viewModelOf
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.map
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.push
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.row
import com.tencent.wemeet.module.calendar.modules.CalendarModuleRuntime
import com.tencent.wemeet.module.calendar.view.CalendarDefaultCreationModeView
import com.tencent.wemeet.module.calendar.view.CalendarFeedbackView
import com.tencent.wemeet.module.calendar.view.CalendarPrivacyView
import com.tencent.wemeet.module.calendar.view.CalendarSettingView
import com.tencent.wemeet.module.calendar.view.CalendarSystemPermissionManageView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.input.WCATextFieldView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Settings screens open from their routes and send what the user does to their view models.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class, qualifiers = "w411dp-h891dp-xxhdpi") // a phone of 1233 x 2673 px
@Category(AppProcess::class)
class CalendarSettingsScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun settingsScreensOpenFromTheirRoutesAndSendTheirActions() {
        // the app's start creates the module runtimes and the session the screens need
        AppHost().start(AppHost.launcher)

        // default reminder sheet: confirm
        open("wecalendar://page/calendar/setting/defaultreminder").findViewById<View>(R.id.rightBtnTv).performClick()
        assertSent(40, 760036)

        // nickname: the view model fills the form, the user types and confirms
        val nickname = open("wecalendar://page/calendar/modify_nickname")
        NativeCoreStub.emitProp(nickname.viewModelOf(R.id.nicknameEt), 720009,
            Variant.ofLongMap(720012L to "Old", 720013L to "Save", 720014L to "", 720016L to 20).variant)
        nickname.findViewById<WCATextFieldView>(R.id.nicknameEt).getEditText().setText("New")
        nickname.findViewById<View>(R.id.confirmBtn).performClick()
        assertSent(29, 720023)

        // avatar: back and more show with a size; more asks the view model for the menu, back closes the screen
        val avatar = open("wecalendar://page/calendar/modify_avatar")
        avatar.push(CalendarAvatarView::class.java, 400011, Variant.ofLongMap(400019L to "Avatar", 400020L to "Cancel",
            400021L to "Choose a photo", 400022L to "Take a photo", 400024L to "Delete", 400025L to "Save").variant)
        avatar.findViewById<View>(R.id.moreIv).tapAtPlace()
        assertSent(28, 400036)
        avatar.findViewById<View>(R.id.backIv).tapAtPlace()
        assertTrue(avatar.isFinishing)

        // clipboard permission: the view model shows the switch, the user flips it
        val pasteboard = open("wecalendar://page/calendar/pasteboardpermission")
        NativeCoreStub.emitProp(pasteboard.viewModelOf(R.id.switchCb), 770009,
            Variant.ofLongMap(770011L to "Clipboard", 770012L to "Read the clipboard", 770013L to "", 770014L to false).variant)
        pasteboard.findViewById<View>(R.id.switchCb).performClick()
        assertSent(46, 770021)

        // settings: the rows the view model sends are listed; a tap on one sends its id
        val settings = open("wecalendar://page/calendar/setting")
        NativeCoreStub.emitProp(settings.viewModelOf(R.id.settingRv), 790009, Variant.ofAny(listOf(mapOf("790014" to listOf(
            mapOf("790024" to 1, "790019" to 3, "790020" to "Sync meetings", "790021" to ""),
            mapOf("790024" to 0, "790019" to 5, "790020" to "Show weather", "790022" to true))))))
        settings.row(R.id.settingRv, 0).performClick()
        assertEquals(3, assertSent(10, 790043).asInt())
        // the weather's location guidance while the location permission is not granted asks for it
        settings.push(CalendarSettingView::class.java, 790012,
            Variant.ofLongMap(790033L to "Location", 790034L to "For the weather", 790036L to "Settings").variant)
        assertTrue(shadowOf(settings).lastRequestedPermission.requestedPermissions.any { it.contains("LOCATION") })
        // privacy: the view model's section and its entry are listed; a tap on the entry sends its id
        val privacy = open("wecalendar://page/calendar/privacy")
        // its collapsing bar draws the title the view model names
        privacy.push(CalendarPrivacyView::class.java, 700009, Variant.ofString("Privacy").variant)
        assertEquals(listOf("Privacy"), textsDrawnBy(privacy.find(CollapsingToolbarLayout::class.java)))
        privacy.push(CalendarPrivacyView::class.java, 700010, Variant.ofList(listOf(map(700014L to "Your data",
            700015L to listOf(map(700019L to 3, 700020L to "Download your data"))))).variant)
        privacy.row(R.id.settingRv, 1).tapRow()
        assertEquals(3, assertSent(30, 700028).asInt())

        // system permissions: the view model lists them; a tap on one sends which
        val permissions = open("wecalendar://page/calendar/systempermission")
        permissions.push(CalendarSystemPermissionManageView::class.java, 820009, Variant.ofList(listOf(
            map(820015L to 2, 820016L to "Camera", 820017L to "Scan codes", 820018L to "Allowed"))).variant)
        permissions.row(R.id.settingRv, 0).tapRow()
        assertEquals(2, assertSent(32, 820032).asInt())

        // calendar edit and feedback: the collapsing bar takes its own height and the content below it the rest;
        // the bar's back icon closes the screen
        for ((route, content) in listOf("wecalendar://page/calendar/edit" to R.id.calendarEditRv,
                "wecalendar://page/calendar/feedback" to R.id.tvFeedbackTitle)) {
            val screen = open(route)
            layOut(screen.findViewById(android.R.id.content))
            assertTrue(route, screen.findViewById<View>(content).height > 0)
            screen.find(Toolbar::class.java).find<ImageButton>().performClick()
            assertTrue(route, screen.isFinishing)
        }

        // feedback: the view model's texts fill the bar's title and the three blocks; the bar draws the title,
        // and "Send feedback", "Copy" (the QQ group) and "Copy link" send their actions when tapped where they show
        val feedback = open("wecalendar://page/calendar/feedback")
        feedback.push(CalendarFeedbackView::class.java, 570009, Variant.ofLongMap(570012L to "Feedback",
            570013L to "Join the group", 570014L to "Talk with other users", 570015L to "QQ 123456", 570016L to "Copy",
            570017L to "Send feedback", 570018L to "Tell us what to mend", 570019L to true, 570020L to "Small black board",
            570021L to "Ideas and answers", 570022L to "https://example.com/board", 570023L to "Copy link").variant)
        assertEquals(listOf("Feedback"), textsDrawnBy(feedback.find(CollapsingToolbarLayout::class.java)))
        feedback.findViewById<View>(R.id.layoutFeedback).tapAtPlace()
        assertSent(20, 570031)
        feedback.findViewById<View>(R.id.btnCopyQQ).tapAtPlace()
        assertSent(20, 570030)
        feedback.findViewById<View>(R.id.btnCopyUrl).tapAtPlace()
        assertSent(20, 570032)

        // default creation mode: the quick and the detailed mode (text and row) show one under the other, a tap on each sends its mode
        val mode = open("wecalendar://page/calendar/creationmode")
        mode.push(CalendarDefaultCreationModeView::class.java, 440010,
            Variant.ofLongMap(440017L to "New events", 440018L to "Quick", 440019L to "Detailed").variant)
        for ((choice, sent) in listOf(R.id.quickModeTv to 0, R.id.quickModeStroke to 0, R.id.detailModeTv to 1, R.id.detailModeStroke to 1)) {
            mode.findViewById<View>(choice).tapAtPlace()
            assertEquals(sent, assertSent(43, 440026).asMap().getInt(440029L))
        }

        // Exchange account: the eye shows beside the password field; a tap shows the password, a second hides it
        val eas = open("wecalendar://page/calendar/eas/account/add")
        val (password, eye) = listOf(R.id.easPasswordEt, R.id.esaPasswordEyeImg).map { eas.findViewById<View>(it) }
        assertInRow(password, eye)
        eye.tapAtPlace()
        assertTrue((password as EditText).transformationMethod is SingleLineTransformationMethod)
        eye.tapAtPlace()
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
    }

    /** The texts that [view] draws on a canvas of its size (the collapsing title draws only where it has room). */
    private fun textsDrawnBy(view: View): List<String> {
        val canvas = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        val drawn = shadowOf(canvas)
        return (0 until drawn.textHistoryCount).map { drawn.getDrawnTextEvent(it).text }
    }

    private fun open(route: String): Activity {
        CalendarModuleRuntime.getRouterService().navigate(route)
        return AppHost.startRequested().also { NativeCoreStub.takeRecords() }
    }
}
