/*
 * Emits a reminder list to the app view model as prop 53 and reads the pending alarm from the
 * shadow AlarmManager. It then fires the alarm's saved intent by calling AlarmReceiver.onReceive
 * directly, and checks the posted notification and the link its click opens. The notification id
 * is the number in 350013 ("42" posts as id 42). The second part queues reminder 43, then resends
 * it with status 3, and fires the same saved intent again. The test expects nothing to be posted
 * for 43.
 */
package com.tencent.wemeet.sdk.push

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.tencent.calendar.app.push.PushParams
import com.tencent.wemeet.sdk.AppInitializer
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import org.junit.experimental.categories.Category
import org.robolectric.annotation.Config

/**
 * A to-do reminder that the app view model sends (prop 53) is scheduled with AlarmManager 20 s
 * ahead; when the alarm fires, AlarmReceiver posts the notification, whose click opens the
 * reminder's screen through a wecalendar://push link. The start has bound the controller to the
 * app view model.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class LocalReminderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aLaterReminderIsScheduledAndItsAlarmPostsTheNotification() {
        // Prop 53 is emitted only after the start has finished.
        AppHost.awaitStart()
        val now = System.currentTimeMillis()
        // 30 s ahead, so with the 20 s lead the alarm falls about 10 s from now, still in the
        // future.
        val ntWhen = now + 30_000L
        val scheme = "wecalendar://page/calendar/task/details?task_id=9&from=reminder"
        val reminders = Variant.newList().apply {
            add(
                Variant.ofLongMap(
                    350012L to 1, 350013L to "42", 350014L to "todo", 350015L to "todo_9",
                    350016L to "v1", 350017L to "Write the report", 350018L to "Due at 15:00",
                    350019L to ntWhen, 350020L to 100001L, 350021L to scheme, 350023L to "e30"
                )
            )
        }
        NativeCoreStub.emitProp(AppInitializer.applicationVm, 53, reminders.variant)

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Nothing is posted before the alarm fires.
        assertNull(notifications.getNotification(42))
        // The earliest pending alarm; the !! fails the test if scheduling set none.
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        // For example, ntWhen = now + 30000 gives a trigger time of now + 10000.
        assertEquals(ntWhen - 20_000L, alarm.triggerAtTime)
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(AlarmReceiver.alarmAction, fired.action)
        assertEquals(app.packageName, fired.`package`)

        // The shadow does not fire the alarm by itself, so the receiver is called with the intent
        // the alarm would deliver.
        AlarmReceiver().onReceive(app, fired)

        val posted = notifications.getNotification(42)
        assertEquals("Write the report", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Due at 15:00", posted.extras.getString(Notification.EXTRA_TEXT))
        // The notification shows the reminder's own time, not the earlier alarm time.
        assertEquals(ntWhen, posted.`when`)
        val click = shadowOf(posted.contentIntent)
        assertTrue(click.isActivity)
        // The click's data URI is parsed back: scheme from 350021, push type from 350020 and
        // message id from 350015 of the emitted map.
        val params = PushParams.fromUri(click.savedIntent.data!!)
        assertEquals(scheme, params.scheme)
        assertEquals(100001, params.pushType)
        assertEquals("todo_9", params.msgId)

        // A later reminder that is queued and then deleted (status 3) is not posted by the alarm.
        val laterWhen = System.currentTimeMillis() + 30_000L
        // Builds reminder 43 with only 350012 varying: 1 when it is queued, 3 when it is deleted.
        fun reminder43(status: Int) = Variant.ofLongMap(
            350012L to status, 350013L to "43", 350014L to "todo", 350015L to "todo_10",
            350016L to "v1", 350017L to "Call the bank", 350018L to "Due at 16:00",
            350019L to laterWhen, 350020L to 100001L, 350021L to scheme, 350023L to "e30"
        )
        NativeCoreStub.emitProp(AppInitializer.applicationVm, 53, Variant.newList().apply { add(reminder43(1)) }.variant)
        NativeCoreStub.emitProp(AppInitializer.applicationVm, 53, Variant.newList().apply { add(reminder43(3)) }.variant)
        // This reuses the saved intent from the first alarm, so the only thing that changed is the
        // deleted reminder.
        AlarmReceiver().onReceive(app, fired)
        assertNull(notifications.getNotification(43))
    }
}
