package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Intent
import android.content.res.Configuration
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.idle
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * Starts the in-meeting screen as the host starts it, with a meeting item to join, once the app's
 * start has loaded the native core (the item is a Variant); what was recorded before is dropped.
 */
fun startMeeting(): ActivityController<InMeetingActivity> {
    AppHost.awaitStart()
    val intent = Intent(RuntimeEnvironment.getApplication(), InMeetingActivity::class.java)
        .putExtra("meetingItem", Variant.ofMap("meeting_code" to "123456789").variant)
    NativeCoreStub.takeRecords()
    val controller = Robolectric.buildActivity(InMeetingActivity::class.java, intent).setup()
    idle()
    return controller
}

/** Opens a child page of the meeting, as a view in it does: the screen started again with the page. */
fun ActivityController<InMeetingActivity>.openPage(page: String) {
    newIntent(Intent(RuntimeEnvironment.getApplication(), InMeetingActivity::class.java).putExtra("child_view_page", page))
}

/**
 * Turns the phone ([orientation] "+land" or "+port") as Android does for this screen, which takes the turn itself: the
 * screen hears of the new configuration, in the app's own language as before.
 */
fun ActivityController<InMeetingActivity>.turn(orientation: String) {
    val locales = get().resources.configuration.locales
    RuntimeEnvironment.setQualifiers(orientation)
    configurationChange(Configuration(RuntimeEnvironment.getApplication().resources.configuration).apply { setLocales(locales) })
    idle()
}
