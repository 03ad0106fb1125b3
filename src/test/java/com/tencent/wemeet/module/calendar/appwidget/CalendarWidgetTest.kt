package com.tencent.wemeet.module.calendar.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.AppInitializer
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.Executor
import kotlin.concurrent.thread

/**
 * The home-screen widget: placed by the user, it lists today's events that the app view model
 * sends, and a tap on a row opens that row's details page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class CalendarWidgetTest {

    @Test
    fun showsTodaysRowsAndATapOpensTheRowsDetails() {
        val app = RuntimeEnvironment.getApplication()
        // on a device WorkManager's own initializer (a manifest provider of the library) runs at
        // the app's start; here the host does it, running the work inline, unless the app has
        runCatching { WorkManager.initialize(app, Configuration.Builder().setExecutor(Executor { it.run() }).build()) }
        // the app's start (the manifest's Application) creates the app view model
        awaitMain { AppInitializer.isInitialized }

        // the user places the widget: its provider draws it and starts the periodic refresh
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widgetId = widgets.createWidget(CalendarWidgetProvider::class.java, R.layout.calendar_app_widget_layout)
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("APP_WIDGET_PERIOD_UPDATE_TASK").get().isEmpty())

        // the list asks the app view model for the coming days and shows today's unfinished rows
        val factory = Robolectric.setupService(CalendarWidgetRemoteViewsService::class.java).onGetViewFactory(Intent())
        NativeCoreStub.takeRecords()
        val fetch = thread { factory.onDataSetChanged() }
        awaitMain { requested(52) }
        val now = System.currentTimeMillis()
        NativeCoreStub.emitProp(AppInitializer.applicationVm, 58, Variant.ofString(JSONObject().put("widget_items", JSONArray().put(
            JSONObject().put("event_date", now).put("event_items", JSONArray()
                .put(event("e1", 1, "Design review", now - 3_600_000, now + 3_600_000))
                .put(event("t1", 3, "Write notes", now + 3_600_000, now + 7_200_000))
                .put(event("e0", 1, "Breakfast", now - 7_200_000, now - 3_600_000)))
        )).toString()).variant)
        fetch.join(10_000)
        assertEquals(3, factory.count)
        assertEquals(app.getString(R.string.today), text(factory.getViewAt(0), R.id.dateTv))
        assertEquals("Design review", text(factory.getViewAt(1), R.id.titleTv))
        assertEquals("Write notes", text(factory.getViewAt(2), R.id.titleTv))

        // a tap on the event row sends the list's template with the row's fill-in intent
        val row = factory.getViewAt(1).apply { addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD) }
            .apply(app, FrameLayout(app))
        val fillIn = (row.getTag(com.android.internal.R.id.fillInIntent) as RemoteViews.RemoteResponse).getLaunchOptions(row).first
        val template = widgets.getViewFor(widgetId).findViewById<ListView>(R.id.eventsLv).tag as PendingIntent
        template.send(app, 0, fillIn)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("wecalendar://page/calendar/event/details", opened.data.toString())
        assertTrue(opened.getStringExtra("extra.schemeQueries")!!.contains("calendar_event_id=e1"))
        assertEquals(app.packageName, app.packageManager.resolveActivity(opened, 0)!!.activityInfo.packageName)
    }

    private fun event(id: String, type: Int, summary: String, start: Long, end: Long) = JSONObject()
        .put("event_id", id).put("event_type", type).put("calendar_id", "c1").put("summary", summary)
        .put("time_tag", "10:00").put("color", "#3F51B5").put("origin_start_time", start).put("origin_end_time", end)
        .put("start_time", start).put("end_time", end)

    private fun text(views: RemoteViews, id: Int): String {
        val app = RuntimeEnvironment.getApplication()
        return views.apply(app, FrameLayout(app)).findViewById<TextView>(id).text.toString()
    }

    private fun requested(action: Int): Boolean {
        val records = NativeCoreStub.takeRecords().asList()
        return (0 until records.size).any {
            val record = records[it].asMap()
            record.getString("kind") == "handle" && record.getInt("action") == action
        }
    }

    private fun awaitMain(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        var met = condition()
        while (!met && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            met = condition()
        }
        assertTrue(met)
    }
}
