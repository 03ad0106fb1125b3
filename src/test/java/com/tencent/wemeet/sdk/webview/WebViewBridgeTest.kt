package com.tencent.wemeet.sdk.webview

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.remote.AppCommonClient
import com.tencent.wemeet.sdk.appcommon.remote.AppCommonLoadedCallback
import com.tencent.wemeet.sdk.appcommon.remote.AppCommonService
import com.tencent.wemeet.sdk.appcommon.remote.AppServiceInterface
import com.tencent.wemeet.sdk.appcommon.remote.ServiceEventCallback
import com.tencent.wemeet.sdk.appcommon.remote.ServiceInterface
import com.tencent.wemeet.sdk.appcommon.remote.ViewModelCallbackInterface
import com.tencent.wemeet.sdk.appcommon.remote.ViewModelInterface
import com.tencent.wemeet.sdk.base.JsWebViewBase
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.MessageCenterActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.MessageDetailActivity
import com.tencent.wemeet.sdk.pay.PayWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Opening a URL in the in-app web view (GestureUIWebViewActivity.openUrl, the "webview" route) and a
 * page calling the JS bridge. The main process's side of the :web process is faked at its AIDL
 * boundary (AppCommonClient's interfaces): the view model records what the page hands it, and pushes
 * the user agent that makes the page load its URL.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewBridgeTest {

    /** The main process's view model service: one view model, id 7, recording its actions. */
    private class FakeViewModels : ViewModelInterface.Stub() {
        val actions = mutableListOf<Pair<Int, Map<*, *>>>()
        var callback: ViewModelCallbackInterface? = null

        override fun createViewModel(viewType: Int, callback: ViewModelCallbackInterface) {
            this.callback = callback
            callback.onViewModelCreated(7)
        }

        override fun attach(id: Int, navigatorContextId: Int) {}
        override fun destroy(id: Int, navigatorContextId: Int) {}
        override fun handle(viewModelId: Int, action: Int, params: Map<*, *>) {
            actions += action to params
        }

        override fun resume(id: Int) {}
        override fun bindProp(id: Int, prop: Int) {}
    }

    /** The main process's services: nothing cached, no cookies. */
    private class FakeServices : ServiceInterface.Stub() {
        override fun call(serviceType: Int, func: Int, params: Map<*, *>?) {}
        override fun callSync(serviceType: Int, func: Int, params: Map<*, *>?): Map<*, *>? = null
        override fun subscribe(serviceType: Int, eventId: Int, callback: ServiceEventCallback?) {}
        override fun unsubscribe(serviceType: Int, eventId: Int) {}
    }

    private val viewModels = FakeViewModels()

    /**
     * AppCommonService's binder: hands both interfaces over at once, as once the app has loaded, in
     * AppCommonService's order (services first).
     */
    private val appService = object : AppServiceInterface.Stub() {
        override fun setAppCommonLoadedCallback(callback: AppCommonLoadedCallback) {
            callback.setServiceInterface(FakeServices())
            callback.setViewModelInterface(viewModels)
        }
    }

    /**
     * AppCommonClient binds the main process once per process; the web tests of this JVM each fake
     * that process anew, so the client forgets the last one (as when it dies) and binds again.
     */
    private fun forgetMainProcess() {
        AppCommonClient::class.java.getDeclaredMethod("reset", Throwable::class.java)
            .apply { isAccessible = true }.invoke(AppCommonClient, IllegalStateException("main process gone"))
        AppCommonClient::class.java.getDeclaredField("bound")
            .apply { isAccessible = true }.setBoolean(AppCommonClient, false)
    }

    @After
    fun tearDown() = forgetMainProcess()

    @Before
    fun setUp() {
        forgetMainProcess()
        val app = RuntimeEnvironment.getApplication()
        AppGlobals.init(app)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AppCommonService::class.java), appService
        )
    }

    @Test
    fun openUrlLoadsThePageAndThePageCallsTheBridge() {
        val url = "https://calendar.example/help"
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        GestureUIWebViewActivity.openUrl(from, url)
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(GestureUIWebViewActivity::class.java.name, intent.component?.className)
        assertEquals(url, intent.getStringExtra("url"))

        val page = Robolectric.buildActivity(GestureUIWebViewActivity::class.java, intent).setup().get()
        repeat(20) { ShadowLooper.idleMainLooper() }
        val callback = viewModels.callback
        assertNotNull("the page asked for its view model", callback)

        // The view model sends the user agent; the page then loads its URL.
        callback!!.onPropChanged(60014, mapOf("type" to 2, "value" to "WeCalendar/1.0"))
        ShadowLooper.idleMainLooper()
        val webView = page.webContainer!!.webView!!
        val system = shadowOf(webView.view as android.webkit.WebView)
        assertEquals(url, system.lastLoadedUrl)
        assertEquals("WeCalendar/1.0", webView.getCurrentUserAgent())
        assertTrue(viewModels.actions.any { it.first == JsWebViewBase.UNDER_WEBVIEW_METHOD_WEBVIEW_EVENT && it.second["action"] == 3 })

        // The engine starts the page, and the page calls the bridge as its script would.
        system.webViewClient.onPageStarted(webView.view as android.webkit.WebView, url, null)
        val bridge = system.getJavascriptInterface("JSCallJavaMgr") as JsBridge
        val call = """{"module":"CommonPlugin","method":"getSystemInfo","callId":"1"}"""
        bridge.JSCallNative(call)

        val (method, params) = viewModels.actions.last()
        assertEquals(JsWebViewBase.UNDER_WEBVIEW_METHOD_URL_PARAMS, method)
        assertEquals(url, params["url"])
        assertEquals(call, params["params"])
    }

    /** A screen on the web-view base's hooks: the pay page, opened with the extras its own "open
     * another pay page" action sets. */
    @Test
    fun payPageLoadsItsUrlAndRunsItsHooks() {
        val url = "https://pay.example/order"
        val intent = Intent(RuntimeEnvironment.getApplication(), PayWebViewActivity::class.java)
            .putExtra(PayWebViewActivity.KEY_URL, url)
            .putExtra(PayWebViewActivity.KEY_SUPPORT_GO_BACK, false)
        val page = Robolectric.buildActivity(PayWebViewActivity::class.java, intent).setup().get()
        repeat(20) { ShadowLooper.idleMainLooper() }

        // Once its view model is ready, the page names its JS plugin to the view model.
        assertTrue(viewModels.actions.any {
            it.first == JsWebViewBase.UNDER_WEBVIEW_METHOD_URL_PARAMS && it.second["url"] == url &&
                it.second["params"] == """{"module":"PayWebViewPlugin"}"""
        })

        // The user agent arrives; the page loads its URL.
        viewModels.callback!!.onPropChanged(60014, mapOf("type" to 2, "value" to "WeCalendar/1.0"))
        ShadowLooper.idleMainLooper()
        val webView = page.webContainer!!.webView!!
        val system = shadowOf(webView.view as android.webkit.WebView)
        assertEquals(url, system.lastLoadedUrl)

        // The page's title reaches the nav bar through the title hook.
        system.webChromeClient.onReceivedTitle(webView.view as android.webkit.WebView, "Order 42")
        assertEquals("Order 42", page.findViewById<TextView>(R.id.tvTitle).text.toString())

        // The view model's new pay token is handed to the page's script (callback action 192).
        viewModels.callback!!.onPropChanged(
            60010, mapOf("type" to 8, "value" to mapOf("callback_action" to 192L, "param" to "t0k'en"))
        )
        ShadowLooper.idleMainLooper()
        assertEquals("javascript:UpdatePayWebToken('t0k\\'en')", system.lastEvaluatedJavascript)

        // Opened without going back, the page keeps no history to go back to.
        assertFalse(page.canGoBack())
    }

    /** The message center, opened with a URL as a web screen is: it loads its page, hides the
     * refresh button, opens a message's detail page and runs the page's script when its view model
     * says so. */
    @Test
    fun messageCenterLoadsItsPageAndOpensAMessage() {
        val url = "https://calendar.example/messages"
        val intent = Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity::class.java).putExtra("url", url)
        val controller = Robolectric.buildActivity(MessageCenterActivity::class.java, intent).setup()
        val page = controller.get()
        repeat(20) { ShadowLooper.idleMainLooper() }
        viewModels.callback!!.onPropChanged(60014, mapOf("type" to 2, "value" to "WeCalendar/1.0"))
        ShadowLooper.idleMainLooper()
        val webView = page.webContainer!!.webView!!
        val system = shadowOf(webView.view as android.webkit.WebView)
        assertEquals(url, system.lastLoadedUrl)
        assertEquals(View.GONE, page.findViewById<View>(R.id.btnRefresh).visibility)

        // callback action 159: the tapped message opens in the detail page
        viewModels.callback!!.onPropChanged(60010, mapOf("type" to 8, "value" to mapOf(
            "callback_action" to 159L, "param" to mapOf("url" to "https://calendar.example/messages/7"))))
        ShadowLooper.idleMainLooper()
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(MessageDetailActivity::class.java.name, detail.component?.className)
        assertEquals("https://calendar.example/messages/7", detail.getStringExtra("url"))

        // callback action 160: the page's script method runs
        viewModels.callback!!.onPropChanged(60010, mapOf("type" to 8, "value" to mapOf(
            "callback_action" to 160L, "param" to mapOf("js_method" to "refreshList()"))))
        ShadowLooper.idleMainLooper()
        assertEquals("javascript:refreshList()", system.lastEvaluatedJavascript)
    }
}
