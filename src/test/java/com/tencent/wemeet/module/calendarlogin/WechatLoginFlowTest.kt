package com.tencent.wemeet.module.calendarlogin

import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.startScreen
import com.tencent.calendar.app.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.wemeet.module.calendarlogin.activity.VerCodeCheckingActivity
import com.tencent.wemeet.sdk.auth.LoginProcessorRegistry
import com.tencent.wemeet.sdk.auth.model.AuthParam
import com.tencent.wemeet.sdk.auth.model.OAuth2Param
import com.tencent.wemeet.sdk.auth3.AuthController2
import com.tencent.wemeet.sdk.auth3.WxAuthController
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.WechatSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * WeChat login: the request goes out through the "WX" processor of LoginProcessorRegistry, and the
 * answer WeChat delivers to the SDK (WechatSdk.onResp, reached through WXEntryActivity) is handed
 * to the auth flow (WxAuthController, an AuthFlow) through its AuthController2, which passes the
 * auth code to the subscriber.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class WechatLoginFlowTest {
    private fun host(): BaseActivity {
        val activity = startScreen(VerCodeCheckingActivity::class.java)
        return activity
    }

    private fun resp(errCode: Int, code: String, state: String) = SendAuth.Resp().also {
        it.errCode = errCode
        it.code = code
        it.state = state
    }

    @Test
    fun theSdksAnswerReachesTheSubscriberThroughTheAuthFlow() {
        val activity = host()
        val flow = WxAuthController()
        var cancelled = 0
        flow.attach(object : AuthController2 {
            override fun runOnActivity(callback: (BaseActivity) -> Unit) = callback(activity)
            override fun onStart() {}
            override fun onSuccess(param: AuthParam?) = flow.onSuccess(param)
            override fun onCancel() { cancelled++ }
            override fun onError(code: Int, msg: String) {}
        })
        val results = mutableListOf<OAuth2Param>()
        flow.subscribe { results += it }
        // the request's state, which WeChat echoes in its answer
        val processor = LoginProcessorRegistry.getProcessor("WX")
        val state = processor.javaClass.getDeclaredField("state").apply { isAccessible = true }.get(processor) as String
        assertEquals(16, state.length)

        // WeChat answers through the entry activity of the app's package
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        WechatSdk.onResp(resp(BaseResp.ErrCode.ERR_OK, "wx-auth-code", state))
        assertTrue(entry.isFinishing)
        assertEquals(listOf("wx-auth-code"), results.map { it.authCode })
        assertEquals("WX", results.single().method)

        // an answer to another request (other state) is dropped; a cancel reaches the controller
        WechatSdk.onResp(resp(BaseResp.ErrCode.ERR_OK, "stale", "not-our-state"))
        WechatSdk.onResp(resp(BaseResp.ErrCode.ERR_USER_CANCEL, "", state))
        assertEquals(1, results.size)
        assertEquals(1, cancelled)
        flow.detach()
    }
}
