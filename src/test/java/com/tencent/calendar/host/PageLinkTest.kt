package com.tencent.calendar.host

import android.content.Intent
import android.net.Uri
import com.tencent.calendar.app.CalendarTabActivity
import com.tencent.calendar.app.StartupActivity
import com.tencent.calendar.app.WeMeetApp
import com.tencent.wemeet.sdk.map.PlaceSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A wecalendar://page link, opened as Android opens a VIEW intent, shows the screen its module maps;
 * the startup page's own link starts the app once and ends on the home screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class PageLinkTest {
    @Test
    fun aPageLinkOpensTheScreenItsModuleMaps() {
        val host = AppHost().start(AppHost.launcher)
        host.start(Intent(Intent.ACTION_VIEW, Uri.parse("wecalendar://page/map_search_address"))
            .addCategory(Intent.CATEGORY_BROWSABLE))
        assertEquals(PlaceSearchActivity::class.java, host.front?.javaClass)

        val before = host.started.size
        host.start(Intent(Intent.ACTION_VIEW, Uri.parse("wecalendar://page/startup")).addCategory(Intent.CATEGORY_BROWSABLE))
        assertEquals(1, host.started.drop(before).count { it.get() is StartupActivity })
        assertEquals(CalendarTabActivity::class.java, host.front?.javaClass)
    }
}
