package com.tencent.wemeet.sdk.meeting.premeeting.home

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.assertInRow
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.startScreen
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.tapRow
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.meeting.premeeting.home.view.AppAboutsView
import com.tencent.wemeet.sdk.meeting.premeeting.home.view.ProfileView
import com.tencent.wemeet.sdk.meeting.premeeting.login.view.MenuView
import com.tencent.wemeet.sdk.meeting.premeeting.profile.AppAboutActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.FeedBackActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.ProfileActivity
import com.tencent.wemeet.sdk.webview.WebViewBase
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The meeting profile, opened the way the home's avatar opens it, shows what its view model
 * pushes and sends the action of a tapped menu row; its about page shows what each bind sends, and
 * its feedback page loads its url.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class ProfileScreenTest {
    @Test
    fun profileShowsItsDataAndSendsMenuTaps() {
        val activity = startScreen(ProfileActivity::class.java)
        val profile = activity.findViewById<ProfileView>(R.id.profileView)
        // the view asks for its data once its view model is attached
        assertTrue(NativeCoreStub.takeActions().contains(44 to 0))

        NativeCoreStub.emitProp(profile.getViewModel(), 420270, Variant.ofMap(
            "header" to mapOf("nick_name" to "Ada", "nick_name_color" to "#FF000000", "can_click" to true,
                "nick_name_can_click" to true, "corp_name_visible" to true, "corp_name" to "Tencent",
                "corp_name_color" to "#FF666666", "pay_tag_visible" to false),
            "logout_btn" to mapOf("title" to "Sign out"),
            "practice_center_list" to listOf(mapOf("config_id" to 1, "item_ui_style" to 2, "tip_icon" to 0,
                "title" to "Practice", "description" to "Try a meeting", "btnTitle" to "Go")),
            "list" to listOf(mapOf("cell_type" to 6, "title" to "Settings",
                "text" to "", "can_click" to true, "red_dot" to false))).variant)
        idle()
        assertEquals("Ada", activity.findViewById<TextView>(R.id.tvProfileNickname).text.toString())
        assertEquals("Tencent", activity.findViewById<TextView>(R.id.tvCorpName).text.toString())
        assertEquals("Sign out", activity.findViewById<Button>(R.id.btnProfileLogout).text.toString())

        // the settings row (cell type 6) sends action 8
        val menu = activity.findViewById<MenuView>(R.id.rvProfileItems)
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        menu.layout(0, 0, 1080, menu.measuredHeight)
        assertEquals(1, menu.adapter!!.itemCount)
        // the row: its title at the start, its arrow at the end
        val row = menu.getChildAt(0)
        assertInRow(row.findViewById(R.id.tv_title), row.findViewById(R.id.tv_arrow_des))
        // the practice center's row: its content centred in it
        val practice = activity.findViewById<View>(R.id.clPracticeCenter).also { layOut(it, height = 300) }
        val content = practice.findViewById<View>(R.id.ivIcon).parent as View
        assertEquals(practice.height.toFloat(), (content.top + content.bottom).toFloat(), 1f)
        menu.getChildAt(0).tapRow()
        assertTrue(NativeCoreStub.takeActions().contains(44 to 8))

        // the about page: a bind without feedback drops its row, the next bind with it shows it again
        val about = startScreen(AppAboutActivity::class.java)
        val aboutView = about.findViewById<AppAboutsView>(R.id.appAboutsView)
        fun aboutData(feedback: Boolean) = Variant.ofMap("is_enable_feed_back" to feedback,
            "feed_back" to mapOf("title" to "Feedback", "url" to "https://feedback.example/"),
            "version_text" to "1.0", "and" to "and", "terms_service" to mapOf("title" to "Terms", "url" to ""),
            "privacy" to mapOf("title" to "Privacy", "url" to "")).variant
        NativeCoreStub.emitProp(aboutView.getViewModel(), 460082, aboutData(false))
        NativeCoreStub.emitProp(aboutView.getViewModel(), 460082, aboutData(true))
        idle()
        assertEquals(1, about.findViewById<MenuView>(R.id.rvAboutItems).adapter!!.itemCount)

        // the feedback page loads the url it is opened with
        val feedback = startScreen(FeedBackActivity::class.java, Intent(about, FeedBackActivity::class.java)
            .putExtra("url", "https://feedback.example/"))
        val page = feedback.findViewById<WebViewBase>(R.id.wvFeedBack).view as android.webkit.WebView
        assertEquals("https://feedback.example/", shadowOf(page).lastLoadedUrl)
    }
}
