package com.tencent.wemeet.sdk.meeting.premeeting.profile.push

import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.assertSent
import com.tencent.calendar.host.find
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.startScreen
import com.tencent.calendar.host.viewModelOf
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.WechatSdk
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.ref.WeakReference

/**
 * The push message dialog (view model 96) opens a mini program when its view model asks (prop 530012) and tells
 * the view model (2) when WeChat comes back from it, also when the screen was made again in between; the view
 * let go with its screen is not kept by WeChat's callbacks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class PushMsgDialogViewTest {

    @Test
    fun theReturnFromTheMiniProgramReachesTheViewModelAfterTheScreenIsMadeAgain() {
        var screen: PushMsgDialogActivity? = startScreen(PushMsgDialogActivity::class.java)
        NativeCoreStub.emitProp(screen!!.viewModelOf(R.id.pushMsgDialogView), 530012,
            Variant.ofMap("url" to "pages/index", "is_debug" to false).variant)
        val firstView = WeakReference(screen.find(PushMsgDialogView::class.java))
        // the phone turns while the mini program is open: Android makes the screen again
        screen.recreate()
        idle()
        screen = null
        WechatSdk.onResp(WXLaunchMiniProgram.Resp())
        assertSent(96, 2)

        // the view of the screen that Android let go is not kept by WeChat's callbacks
        repeat(3) { System.gc() }
        assertNull(firstView.get())
    }
}
