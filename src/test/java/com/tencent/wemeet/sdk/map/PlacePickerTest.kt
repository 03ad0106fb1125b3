package com.tencent.wemeet.sdk.map

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.tapAtPlace
import com.tencent.calendar.host.tapRow
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.appbar.WCAAppBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The place picker (route map_pick_location, view model 13) shows the places its view model sends
 * (props 240016, 240017, 240018, 240019) and sends its actions: a chosen place by its index (240066), a
 * tap on the search field (240068, which the core answers by opening the address search), OK
 * (240063, at the bar's end) and back (240064); a location fix after a tap on "my location" moves the map there and
 * reports the centre (240067).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class, qualifiers = "w411dp-h891dp-xxhdpi") // a phone of 1233 x 2673 px
@Category(AppProcess::class)
class PlacePickerTest {
    private fun actions(): List<Pair<Int, Variant>> =
        NativeCoreStub.takeRecords().asList().map { it }
            .filter { it.getString("kind") == "handle" && it.getInt("vm_type") == 13 }
            .map { it.getInt("action") to it.get("params") }

    private fun poi(id: String, name: String, lat: String, selected: Boolean) = Variant.ofLongMap(
        240027L to id, 240028L to name, 240029L to "$name, Nanshan", 240030L to "Shenzhen",
        240031L to lat, 240032L to "113.93", 240033L to selected
    )

    @Test
    fun thePickerShowsThePlacesAndSendsItsActions() {
        AppHost.awaitStart()
        val activity = Robolectric.buildActivity(PlacePickerActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val header = activity.findViewById<WCAAppBar>(R.id.headerLayout)
        val picker = header.parent as PlacePickerView
        val vm = picker.viewModel
        NativeCoreStub.takeRecords()

        NativeCoreStub.emitProp(vm, 240016, Variant.ofLongMap(240040L to "Search for a place").variant)
        assertEquals("Search for a place", picker.findViewById<TextView>(R.id.etKeyword).hint.toString())
        NativeCoreStub.emitProp(vm, 240017, Variant.ofLongMap(
            240044L to Variant.newList().apply {
                add(poi("p1", "Tencent Building", "22.54", true))
                add(poi("p2", "Coastal City", "22.52", false))
            },
            240045L to "22.54", 240046L to "113.93"
        ).variant)
        // The first page: not empty (240050 NoData false), more pages follow (240051 HasMoreData).
        NativeCoreStub.emitProp(vm, 240018, Variant.ofLongMap(240050L to false, 240051L to true, 240052L to "No places").variant)

        val list = picker.findViewById<RecyclerView>(R.id.rvPoi)
        layOut(list, height = 1600)
        // Both places, and no "no more" footer since more follow.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Coastal City", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvPoiName).text.toString())
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivPoiChecked).visibility)
        // A tap on the second place (the item's click action, as a tap or TalkBack gives it).
        list.findViewHolderForAdapterPosition(1)!!.itemView.tapRow()
        // A later page that is the last one (240056 HasMoreData false) adds the "no more" footer.
        NativeCoreStub.emitProp(vm, 240011, Variant.ofBoolean(true).variant)
        NativeCoreStub.emitProp(vm, 240019, Variant.ofLongMap(240056L to false).variant)
        assertEquals(3, list.adapter!!.itemCount)

        picker.findViewById<LinearLayout>(R.id.searchView).performClick()
        // OK shows at the bar's end and takes a tap there
        val ok = header.getSubmitButton()
        ok.tapAtPlace()
        assertTrue("OK at the bar's end", IntArray(2).also { ok.getLocationInWindow(it) }[0] > header.width / 2)
        header.findViewById<View>(R.id.backButton).performClick()

        val sent = actions()
        assertEquals(listOf(240066, 240068, 240063, 240064), sent.map { it.first })
        assertEquals(1, sent[0].second.asInt())
        assertTrue(sent[1].second.asMap().getBoolean(240077L))

        // "my location", then the fix the core sends (location service 21, event 0)
        picker.findViewById<View>(R.id.btnLocation).performClick()
        NativeCoreStub.emitEvent("app", 21, 0, Variant.ofLongMap(119L to "network", 121L to 22.54, 122L to 113.93).variant)
        assertEquals("22.54", actions().single { it.first == 240067 }.second.asMap().getString(240072L))
    }
}
