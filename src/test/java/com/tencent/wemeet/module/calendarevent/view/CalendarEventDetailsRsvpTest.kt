package com.tencent.wemeet.module.calendarevent.view

import android.os.Looper
import android.view.View
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventDetailsActivity
import com.tencent.wemeet.module.calendarevent.view.details.CalendarEventDetailsAcceptDeclineView
import com.tencent.wemeet.module.calendarevent.view.details.CalendarEventDetailsView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.button.WCAButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.tapAtPlace
import com.tencent.wemeet.sdk.base.ActivityStack
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.calendarevent.modules.CalendarEventModuleRuntime
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Event details show the event the view model sends, and the RSVP bar sends the reply the user
 * taps (accept or decline) to the view model.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class CalendarEventDetailsRsvpTest {

    @Test
    fun detailsShowTheEventAndTheRsvpBarSendsTheReplyTapped() {
        val activity = open("wecalendar://page/calendar/event/details") as CalendarEventDetailsActivity
        val details = activity.findViewById<CalendarEventDetailsView>(R.id.rrCalendarDetailsView)
        val vm = details.getViewModel()
        NativeCoreStub.takeRecords()

        // the event, read-only (920052 false: no calendar write permission is asked)
        NativeCoreStub.emitProp(vm, 920016, Variant.ofLongMap(
            920052L to false,
            920048L to "Design review",
            920055L to "Tue 15 Dec 10:00-11:00",
            920083L to Variant.ofList(emptyList()),
            920077L to Variant.ofList(emptyList())
        ).variant)
        idle()
        // the title ends with the space its star icon is drawn on
        assertEquals("Design review", activity.findViewById<WCATextView>(R.id.tvSubject).text.toString().trimEnd())
        assertEquals("Tue 15 Dec 10:00-11:00", activity.findViewById<WCATextView>(R.id.tvDateTimeText).text.toString())

        // the replies offered: accept (chosen) and decline
        NativeCoreStub.emitProp(vm, 920012, Variant.ofList(listOf(
            mapOf("920165" to 1, "920166" to "Accept", "920167" to true),
            mapOf("920165" to 2, "920166" to "Decline", "920167" to false)
        )).variant)
        idle()
        val bar = activity.findViewById<CalendarEventDetailsAcceptDeclineView>(R.id.calendarEventDetailsAcceptDeclineView)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(2, bar.childCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.spaceBottom).visibility)

        // decline: the reply goes to the view model with its action, as the newly chosen one
        // a tap counts once the throttle interval has passed since the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (bar.getChildAt(1) as WCAButton).performClick()
        assertReply(action = 2, chosen = true)

        // accept again (already chosen): sent as no longer chosen
        (bar.getChildAt(0) as WCAButton).performClick()
        assertReply(action = 1, chosen = false)

        // the phone turns with the map sheet of the event's place open: Android makes the screen and its
        // sheets again; the place, tapped again, opens the sheet, whose Baidu button routes to it
        val tapPlace = { screen: android.app.Activity ->
            NativeCoreStub.emitProp(screen.findViewById<CalendarEventDetailsView>(R.id.rrCalendarDetailsView).getViewModel(), 920016,
                Variant.ofLongMap(920052L to false, 920048L to "Design review", 920057L to "Tencent Building", 920058L to "22.54",
                    920059L to "113.93", 920083L to Variant.ofList(emptyList()), 920077L to Variant.ofList(emptyList())).variant)
            screen.findViewById<View>(R.id.calendarEventDetailsLocationView).tapAtPlace()
        }
        tapPlace(activity)
        activity.recreate()
        idle()
        tapPlace(ActivityStack.findActivity(CalendarEventDetailsActivity::class.java)!!)
        ShadowDialog.getLatestDialog().findViewById<View>(com.tencent.wemeet.sdk.R.id.layoutBaidu).tapAtPlace()
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString!!.contains("latlng:22.54,113.93"))
    }

    private fun assertReply(action: Int, chosen: Boolean) {
        assertTrue("reply $action ($chosen) sent to the details view model", NativeCoreStub.takeHandles().any {
            it.getInt("vm_type") == CalendarEventDetailsView.VIEW_MODEL_TYPE && it.getInt("action") == 920159 &&
                it.get("params").asMap().getInt(920171L) == action &&
                it.get("params").asMap().getBoolean(920172L) == chosen
        })
    }

    /** Starts the app, then opens [route] as the router does: the screen its mapping names. */
    private fun open(route: String): android.app.Activity {
        AppHost.awaitStart()
        CalendarEventModuleRuntime.getRouterService().navigate(route)
        return AppHost.startRequested()
    }
}
