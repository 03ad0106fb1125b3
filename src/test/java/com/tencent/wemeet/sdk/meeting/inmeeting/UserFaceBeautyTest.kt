package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.assertSent
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.startScreen
import com.tencent.calendar.host.tapAtPlace
import com.tencent.calendar.host.viewModelOf
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The beauty screen shows before its view model (51) has sent the beauty and filter lists, shows the beauty list
 * once it comes (prop 90070), and a tap on a beauty picks it (18); a filter slider that it hides (prop 90067)
 * stays hidden when the filter tab is tapped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class, qualifiers = "w411dp-h891dp-xxhdpi") // a phone of 1233 x 2673 px
@Category(AppProcess::class)
class UserFaceBeautyTest {

    @Test
    fun theBeautyListShowsWhatItsViewModelSends() {
        val screen = startScreen(UserFaceBeautyActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_beauty_list)
        assertEquals(0, list.childCount)

        fun item(type: Int, title: String) =
            Variant.ofMap("type" to type, "max_value" to 10.0, "min_value" to 0.0, "title" to title)
        NativeCoreStub.emitProp(screen.viewModelOf(R.id.rv_beauty_list), 90070, Variant.ofMap(
            "beauty_list" to Variant.newList().apply { add(item(1, "Smooth")); add(item(2, "Whiten")) },
            "filter_list" to Variant.newList().apply { add(item(1, "Normal")) }).variant)
        idle()
        val whiten = list.getChildAt(1)
        assertEquals("Whiten", whiten.findViewById<TextView>(R.id.tv_beauty_list_txt).text.toString())
        whiten.tapAtPlace()
        assertEquals(2L, assertSent(51, 18).asMap().getInteger("beauty_current_type"))

        // on the beauty tab the view model hides the filter slider; the filter tab, tapped, keeps it hidden
        NativeCoreStub.emitProp(screen.viewModelOf(R.id.rv_beauty_list), 90067,
            Variant.ofMap("filter_current_type" to 3, "filter_current_level" to 5.0, "filter_slider_hidden" to true).variant)
        screen.findViewById<View>(R.id.tvBeginFilterLabel).tapAtPlace()
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.seekFilterLevel).visibility)
    }
}
