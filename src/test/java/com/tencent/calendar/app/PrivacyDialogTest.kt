/*
 * Starts the startup screen, finds its loading view and drives that view's model through two
 * rounds of the consent dialog, the first refused and the second accepted. Each round pushes the
 * dialog prop, clicks a button, then checks the stored agreement and the actions the stub recorded
 * for view model 7.
 */
package com.tencent.calendar.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.module.calendarlogin.handledBy
import com.tencent.calendar.host.startScreen
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The privacy consent dialog of the loading screen (prop 160016 of view model 7): agreeing grants
 * the privacy agreement and sends actions 8 (true) and 2; disagreeing sends action 3 and grants
 * nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class PrivacyDialogTest {
    /**
     * Searches the view tree depth first for the first view whose class name matches, and returns
     * null when there is none.
     */
    private fun loadingView(view: View): View? = if (view.javaClass.name == "com.tencent.calendar.app.LoadingView") view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { loadingView(group.getChildAt(it)) } }

    private fun showDialog(vm: StatefulViewModel): android.app.Dialog {
        NativeCoreStub.emitProp(vm, 160016, Variant.ofMap(
            "title" to "Privacy", "content" to "Read the policy", "content_tines" to Variant.ofList(emptyList<Any>()),
            "negative" to "Disagree", "positive" to "Agree"
        ).variant)
        // Runs the main-looper work that the prop posted, so the dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    @Test
    fun agreeGrantsAndDisagreeRefuses() {
        val activity = startScreen(StartupActivity::class.java)
        // The cast is unchecked, and a loading view that is not found makes casting null throw.
        @Suppress("UNCHECKED_CAST")
        val vm = (loadingView(activity.window.decorView) as MVVMView<StatefulViewModel>).viewModel

        val refuse = showDialog(vm)
        assertEquals("Privacy", refuse.findViewById<TextView>(R.id.tv_title).text.toString())
        assertFalse(activity.isPrivacyAgreementGranted())
        // Clears what showing the dialog recorded, so the check after the click sees only the
        // click's actions.
        NativeCoreStub.takeRecords()
        refuse.findViewById<View>(R.id.btn_negative).performClick()
        assertFalse(refuse.isShowing)
        // The refusal sends action 3 alone, with no 8 or 2.
        assertEquals(listOf(3), handledBy(7).map { it.first })
        assertFalse(activity.isPrivacyAgreementGranted())

        // The same view model shows the dialog again after the refusal.
        val agree = showDialog(vm)
        NativeCoreStub.takeRecords()
        agree.findViewById<View>(R.id.btn_positive).performClick()
        assertFalse(agree.isShowing)
        assertTrue(activity.isPrivacyAgreementGranted())
        val sent = handledBy(7)
        assertEquals(listOf(8, 2), sent.map { it.first })
        // The first action, 8, carries true as its value.
        assertTrue(sent[0].second.asBoolean())
    }
}
