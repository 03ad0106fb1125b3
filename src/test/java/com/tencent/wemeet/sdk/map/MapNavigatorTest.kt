/*
 * Calls MapNavigator's navigation and show-on-map helpers with the Robolectric application and
 * reads each started Intent back from the shadow application, so every check is on the action,
 * package, flags, categories and data URI that MapNavigator chose. The navigate helper always
 * sends the same target name and coordinates, so the tests differ only in platform and travel
 * mode. One test turns on activity checking to see the failure when no app can take the intent,
 * and the last checks the spans of keyword highlighting.
 */
package com.tencent.wemeet.sdk.map

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The intents MapNavigator builds to navigate with, or show an address in, each map app, and what
 * happens when the chosen app is not installed.
 */
@RunWith(RobolectricTestRunner::class)
class MapNavigatorTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * nextStartedActivity takes the oldest started intent off the shadow's queue, so each call
     * reads back only its own start.
     */
    private fun navigate(platform: MapPlatform, mode: TravelMode = TravelMode.DRIVING): Intent {
        MapNavigator.startNavigation(app, "Tencent Building", 22.54, 113.93, mode, platform)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun navigationIntentsNameTheTargetInEachAppsOwnScheme() {
        val pkg = app.packageName

        // RIDING becomes travelmode=bicycling in this URI, and the target goes in by name only,
        // without its coordinates.
        val google = navigate(MapPlatform.GOOGLE, TravelMode.RIDING)
        assertEquals(Intent.ACTION_VIEW, google.action)
        assertEquals("com.google.android.apps.maps", google.`package`)
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=Tencent Building&travelmode=bicycling", google.dataString)
        // The start comes from the application, not an activity, and Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
        assertTrue(google.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        val baidu = navigate(MapPlatform.BAIDU, TravelMode.WALKING)
        // No package is set here, so any app that handles the scheme may take it; the coordinates
        // go in latlng, with coord_type naming their coordinate system.
        assertNull(baidu.`package`)
        assertEquals(
            "baidumap://map/direction?origin=我的位置&src=$pkg&coord_type=gcj02" +
                "&destination=name:Tencent Building|latlng:22.54,113.93&mode=walking",
            baidu.dataString
        )

        // Uses the default DRIVING mode; this intent is bound to a package and also carries
        // CATEGORY_DEFAULT.
        val amap = navigate(MapPlatform.AMAP)
        assertEquals("com.autonavi.minimap", amap.`package`)
        assertTrue(amap.hasCategory(Intent.CATEGORY_DEFAULT))
        assertEquals(
            "amapuri://route/plan/?sourceApplication=$pkg&sname=我的位置&dlat=22.54&dlon=113.93" +
                "&dname=Tencent Building&dev=0&t=0",
            amap.dataString
        )

        // The same RIDING mode becomes type=bike here, so each platform maps a travel mode to its
        // own word.
        val tencent = navigate(MapPlatform.TENCENT, TravelMode.RIDING)
        assertNull(tencent.`package`)
        assertEquals("qqmap://map/routeplan?type=bike&to=Tencent Building&tocoord=22.54,113.93&referer=$pkg", tencent.dataString)
    }

    @Test
    fun showOnMapSearchesTheAddressInTheChosenAppOrInAnyMapApp() {
        MapNavigator.showAddressOnMap(app, "1 Main St, Shenzhen", MapPlatform.BAIDU)
        val baidu = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, baidu.action)
        // The address is percent-encoded (space as %20, comma as %2C) into a geo:0,0 query, and
        // the package pins the intent to the chosen platform's app.
        assertEquals("geo:0,0?q=1%20Main%20St%2C%20Shenzhen", baidu.dataString)
        assertEquals("com.baidu.BaiduMap", baidu.`package`)

        MapNavigator.showAddressOnMap(app, "Tencent Building", MapPlatform.TENCENT)
        assertEquals("com.tencent.map", shadowOf(app).nextStartedActivity.`package`)

        // Without a platform (no coordinates and no choice), any app that handles geo: may open it.
        MapNavigator.showAddressOnMap(app, "Tencent Building", null)
        val any = shadowOf(app).nextStartedActivity
        assertNull(any.`package`)
        assertEquals("geo:0,0?q=Tencent%20Building", any.dataString)
    }

    @Test
    fun aMissingMapAppThrowsSoTheSheetCanSayItIsNotInstalled() {
        // As on a device, a start that no installed activity can take fails; MapNavDialog catches it
        // and shows its "not installed" toast.
        shadowOf(app).checkActivities(true)
        // checkActivities(true) makes the shadow resolve each start against installed activities,
        // so both helpers throw ActivityNotFoundException to their caller instead of starting
        // nothing silently.
        assertThrows(ActivityNotFoundException::class.java) {
            MapNavigator.startNavigation(app, "Tencent Building", 22.54, 113.93, TravelMode.DRIVING, MapPlatform.AMAP)
        }
        assertThrows(ActivityNotFoundException::class.java) {
            MapNavigator.showAddressOnMap(app, "Tencent Building", MapPlatform.GOOGLE)
        }
    }

    @Test
    fun keywordsAreHighlightedCaseInsensitively() {
        // The keyword splits on runs of whitespace into "ten" and "BUI", each matched ignoring
        // case: "ten" covers 0 to 3 and "BUI" covers 8 to 11, ends exclusive, since the second
        // word starts after seven letters and a space.
        val text = MapNavigator.highlightKeyword("Tencent Building", "ten  BUI", Color.RED)
        val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
        // Sorting by start keeps the check independent of the order in which getSpans returns the
        // spans.
        assertEquals(listOf(0 to 3, 8 to 11), spans.map { text.getSpanStart(it) to text.getSpanEnd(it) }.sortedBy { it.first })
    }
}
