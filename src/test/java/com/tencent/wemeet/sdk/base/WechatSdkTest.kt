package com.tencent.wemeet.sdk.base

import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A message that WeChat asks the app to show opens the link in its extension info only when the
 * link has one of the app's own schemes.
 */
@RunWith(RobolectricTestRunner::class)
class WechatSdkTest {
    private fun showMessage(link: String) = WechatSdk.onReq(ShowMessageFromWX.Req().also {
        it.message = WXMediaMessage(WXAppExtendObject().apply { extInfo = link })
    })

    @Test
    fun onlyTheAppsOwnLinksAreOpened() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        showMessage("https://example.com/page")
        assertNull(app.nextStartedActivity)

        showMessage("wecalendar://page/calendar/event/details")
        assertEquals("wecalendar://page/calendar/event/details", app.nextStartedActivity?.dataString)
    }
}
