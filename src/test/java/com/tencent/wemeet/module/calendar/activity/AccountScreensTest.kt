package com.tencent.wemeet.module.calendar.activity

import android.view.View
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.calendar.R
import com.tencent.calendar.host.assertSent
import com.tencent.calendar.host.tapRow
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.map
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.open
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.push
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.row
import com.tencent.wemeet.module.calendar.view.CalendarAccountInfoView
import com.tencent.wemeet.module.calendar.view.CalendarCalDavAccountView
import com.tencent.wemeet.module.calendar.view.CalendarCalDavPwdRecordView
import com.tencent.wemeet.module.calendar.view.CalendarEasAccountAddView
import com.tencent.wemeet.module.calendar.view.CalendarEasAccountListView
import com.tencent.wemeet.module.calendar.view.CalendarThirdAccountTypeView
import com.tencent.wemeet.sdk.appcommon.Variant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The screens of the user's other calendar accounts (Exchange, QQ mail, CalDAV) open from their
 * routes, show what their view models push and send what the user does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class AccountScreensTest {
    @Test
    fun accountScreensOpenShowTheirDataAndSendTheirActions() {
        CalendarScreens.startApp()

        // Exchange accounts: the list shows the account after the "add" entry; a tap opens it
        val list = open("wecalendar://page/calendar/eas/account/list")
        list.push(CalendarEasAccountListView::class.java, 490009, Variant.ofList(listOf(map(490019L to "acc-1",
            490020L to "me@corp.com", 490021L to "", 490022L to "", 490024L to 1))).variant)
        list.row(R.id.easAccountRv, 2).tapRow()
        assertEquals(0, assertSent(21, 490071).asInt())

        // add an Exchange account: the view model enables login, the user taps it
        val add = open("wecalendar://page/calendar/eas/account/add")
        add.push(CalendarEasAccountAddView::class.java, 480012, Variant.ofBoolean(true).variant)
        add.findViewById<View>(R.id.easLoginBtn).performClick()
        assertSent(22, 480046)

        // add a QQ-mail account: the screen opens
        assertTrue(open("wecalendar://page/calendar/eas/account/add_qq") is CalendarQQAccountAddActivity)

        // CalDAV account: the view model lists the account's three rows; copying one says which
        val calDav = open("wecalendar://page/calendar/caldav/account")
        calDav.push(CalendarCalDavAccountView::class.java, 410009, Variant.ofList(listOf(
            map(410016L to "Account", 410017L to "me@qq.com", 410018L to "Copy", 410019L to 0),
            map(410016L to "Server", 410017L to "dav.qq.com", 410018L to "Copy", 410019L to 1),
            map(410016L to "Password", 410017L to "****", 410018L to "New", 410019L to 2))).variant)
        assertEquals("dav.qq.com", calDav.findViewById<android.widget.TextView>(R.id.serverNameTv).text.toString())
        calDav.findViewById<View>(R.id.serverCopyTv).performClick()
        assertEquals(1, assertSent(56, 410067).asMap().getInt(410071L))

        // CalDAV app passwords: the view model lists them; revoking one says which
        val passwords = open("wecalendar://page/calendar/caldav/pwdrecord")
        passwords.push(CalendarCalDavPwdRecordView::class.java, 410010, Variant.ofList(listOf(
            map(410023L to "abcd-****", 410024L to "1 May", 410025L to "2 May", 410026L to "Revoke"))).variant)
        passwords.row(R.id.pwdRecordRv, 0).findViewById<View>(R.id.operateTv).performClick()
        assertEquals(0, assertSent(57, 410068).asMap().getInt(410075L))

        // account types: the view model lists the types; a row shows its type's logo, a tap sends the type
        val types = open("wecalendar://page/calendar/third/account/type")
        types.push(CalendarThirdAccountTypeView::class.java, 510009, Variant.ofList(listOf(1, 2)).variant)
        val wework = types.row(R.id.accountRv, 1)
        assertTrue(wework.findViewById<android.widget.ImageView>(R.id.ivAccountLogo).drawable != null)
        wework.tapRow()
        assertEquals(2, assertSent(25, 510020).asInt())
        // account info: the view model's rows are listed; a tap on one sends its id
        val info = open("wecalendar://page/calendar/accountinfo")
        info.push(CalendarAccountInfoView::class.java, 380009, Variant.ofList(listOf(
            map(380013L to "Nickname", 380014L to "Ann", 380015L to 1, 380016L to 7))).variant)
        info.row(R.id.accountInfoRv, 0).tapRow()
        assertEquals(7, assertSent(13, 380031).asInt())
    }
}
