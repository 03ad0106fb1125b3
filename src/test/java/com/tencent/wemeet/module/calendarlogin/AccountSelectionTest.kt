/*
 * Drives two login screens in one test: the bind-accounts link is opened through an AppHost
 * started from the launcher, and the account list is then started directly with hand-built extras.
 * Before each tap, NativeCoreStub.takeRecords drains the records so that the handledBy read after
 * it holds only what that tap produced. handledBy drains the records as well, so two checks in a
 * row never see each other's actions. The corp helper builds each account entry that goes into the
 * corp_detail extra.
 */
package com.tencent.wemeet.module.calendarlogin

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.startScreen
import com.tencent.wemeet.module.calendarlogin.activity.AccountSelectionActivity
import com.tencent.wemeet.module.calendarlogin.activity.BindAccountDialog
import com.tencent.wemeet.module.calendarlogin.activity.SelectBindAccountSActivity
import com.tencent.wemeet.module.calendarlogin.modules.CalendarLoginRouterMapping
import com.tencent.wemeet.module.calendarlogin.view.SelectBindAccountsView
import com.tencent.wemeet.sdk.account.view.CommonProgressButton
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * Choosing an account (route calendar_login/select_account, view model 13): the accounts the
 * screen was opened with are listed, the recommended one is preselected, a tap selects another,
 * and confirming sends the chosen account with the auth code (action 1). The link
 * calendar_login/slect_bind_accounts shows the bind-accounts pop dialog (view model 17): confirm and
 * cancel reach its view model (1090025, 1090026), and its finish (1090019) closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class AccountSelectionTest {
    /**
     * Builds one account entry with every key filled: the title serves as both corp_name and
     * corp_title, icon, desc and pay tag are empty strings, and is_logined is always true. A
     * HashMap inside an ArrayList is Serializable, so the list can travel as an extra.
     */
    private fun corp(id: String, title: String, identity: Int, recommended: Boolean) = hashMapOf<String, Any>(
        "corp_name" to title, "corp_icon" to "", "corp_title" to title, "corp_desc" to "", "corp_id" to id,
        "is_recommend" to recommended, "identity_type" to identity, "pay_tag_name" to "", "is_logined" to true
    )

    @Test
    fun theChosenAccountIsSent() {
        val host = AppHost().start(AppHost.launcher)
        // The link goes in as an ACTION_VIEW intent, so the host routes it instead of naming the
        // activity, and host.front is read as the screen it opened.
        host.start(Intent(Intent.ACTION_VIEW, Uri.parse("wecalendar://page/calendar_login/slect_bind_accounts")))
        val bindScreen = host.front as SelectBindAccountSActivity
        // The cast fails the test if the latest dialog is anything other than the bind-accounts
        // dialog.
        val dialog = ShadowDialog.getLatestDialog() as BindAccountDialog
        val content = dialog.findViewById<SelectBindAccountsView>(R.id.selectBindAccountsView)!!
        assertTrue("the bind-accounts dialog shows", dialog.isShowing && content.findViewById<View>(R.id.btnConfirm).isShown)
        NativeCoreStub.takeRecords()
        content.findViewById<View>(R.id.btnConfirm).performClick()
        content.findViewById<View>(R.id.btnCancel).performClick()
        // The order of the two actions follows the click order, confirm then cancel, and no other
        // view model 17 handle may fall between them.
        assertEquals(listOf(1090025, 1090026), handledBy(17).map { it.first })
        NativeCoreStub.emitProp(content.viewModel, 1090019, Variant.ofBoolean(true).variant)
        // Idling lets the main looper run the work the finish prop posted before isFinishing is
        // read.
        idle()
        assertTrue(bindScreen.isFinishing)

        assertEquals(AccountSelectionActivity::class.java,
            CalendarLoginRouterMapping.getTargetClass("wecalendar://page/calendar_login/select_account"))
        // the accounts travel as the intent extras the view model's navigation hands over
        val intent = Intent(RuntimeEnvironment.getApplication(), AccountSelectionActivity::class.java)
            .putExtra("auth_code", "a-1").putExtra("is_register", false)
            .putExtra("corp_detail", arrayListOf(corp("c-1", "Personal", 1, false), corp("c-2", "Example Ltd", 2, true)))
        // startScreen opens the activity directly, so the route is checked only through the
        // mapping above.
        val activity = startScreen(AccountSelectionActivity::class.java, intent)
        val list = activity.findViewById<RecyclerView>(R.id.rvAccountList)
        assertEquals(2, list.adapter!!.itemCount)
        val confirm = activity.findViewById<CommonProgressButton>(R.id.btnConfirm)

        NativeCoreStub.takeRecords()
        // Confirming with no tap sends the entry marked is_recommend, c-2 with identity 2,
        // although it is second in the list; single() also requires exactly one view model 13
        // handle.
        confirm.performClick()
        val preselected = handledBy(13).single().second.asMap()
        assertEquals("c-2", preselected.getString("corp_id"))
        assertEquals(2, preselected.getInt("identity_type"))
        assertEquals("a-1", preselected.getString("auth_code"))

        // The tap on row 0 selects c-1; the `!!` fails the test if that row has no laid-out view
        // holder.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        confirm.performClick()
        val chosen = handledBy(13).single().second.asMap()
        assertEquals("c-1", chosen.getString("corp_id"))
        assertEquals(1, chosen.getInt("identity_type"))
    }
}
