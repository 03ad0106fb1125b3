/*
 * Runs SystemCalendarManager's static calls, which take and return JSON strings, against a
 * CalendarProvider registered for CalendarContract.AUTHORITY, and checks what it writes and reads
 * back. setUp grants the two calendar permissions, registers the provider and inserts one local
 * calendar, whose id every test passes as calendar_id or inside calendar_id_list. Event times go
 * in as milliseconds and come back from detail, instance and search calls as seconds, so expected
 * values divide by 1000. The recurring tests edit a series with a span, then read every occurrence
 * back through getEventInstance over a window, keeping only the rows of the ids under test.
 */
package com.tencent.systemcalendar.sdk

import android.Manifest
import android.app.Application
import android.content.ContentValues
import android.content.pm.PackageInfo
import android.provider.CalendarContract
import com.android.providers.calendar.CalendarProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The bridge to the system calendar writes and reads events through Android's calendar provider;
 * here the stand-in provider plays the device's part.
 */
@RunWith(RobolectricTestRunner::class)
class SystemCalendarManagerTest {
    private lateinit var app: Application
    /**
     * Row id of the calendar inserted in setUp; it is 0 only until setUp runs.
     */
    private var calendarId = 0L

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // the user has allowed calendar access
        val info: PackageInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.requestedPermissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // IntArray(2) gives one flag per entry of requestedPermissions, index for index, so the
        // two arrays must keep the same length and order.
        info.requestedPermissionsFlags = IntArray(2) { PackageInfo.REQUESTED_PERMISSION_GRANTED }
        // Must come before the insert at 483, because until the provider is registered the
        // resolver has nothing behind CalendarContract.AUTHORITY.
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        val calendar = ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com")
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Personal")
            // The Long literal is above Int.MAX_VALUE, so toInt() keeps its 32 bits as a signed
            // int. The check at 490 looks only at the last six hex digits.
            put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5.toInt())
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, "Asia/Shanghai")
            put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com")
        }
        // insert returns the new row's URI, whose last segment is its id. The !! makes setUp fail
        // at once if the provider refuses the row.
        calendarId = app.contentResolver.insert(CalendarContract.Calendars.CONTENT_URI, calendar)!!.lastPathSegment!!.toLong()
    }

    @Test
    fun insertsUpdatesQueriesSearchesAndDeletesEvents() {
        // Only one calendar exists, so index 0 is the one from setUp.
        val calendars = JSONArray(SystemCalendarManager.getAllCalendars())
        assertEquals("Personal", calendars.getJSONObject(0).getString("summary"))
        // takeLast(6) compares only the RGB digits, so the check holds whatever the manager puts
        // before them.
        assertEquals("3f51b5", calendars.getJSONObject(0).getString("color").takeLast(6))

        // A day in milliseconds; start is a millisecond time too, and every expected seconds value
        // is derived by dividing by 1000.
        val day = 86_400_000L
        val start = 1_700_000_000_000L
        // Returns the new event's id as a string, and 498 treats an empty one as failure. The
        // reminder list comes back as the detail's remind_time (503).
        val eventId = SystemCalendarManager.insertEvent(JSONObject().apply {
            put("calendar_id", calendarId); put("start_time", start); put("end_time", start + 3_600_000)
            put("title", "Planning"); put("location", "Room A"); put("reminders", JSONArray(listOf(15)))
        }.toString())
        assertTrue(eventId.isNotEmpty())

        // The detail is keyed by the id spliced into the JSON. The event's fields come under
        // event_detail and its calendar's under calendar_info (504).
        var detail = JSONObject(SystemCalendarManager.queryEventDetail("""{"event_id": $eventId}"""))
        assertEquals("Planning", detail.getJSONObject("event_detail").getString("summary"))
        // The millisecond start comes back in seconds: 1_700_000_000_000 / 1000 = 1_700_000_000.
        assertEquals(start / 1000, detail.getJSONObject("event_detail").getLong("start_time"))
        assertEquals(15, detail.getJSONObject("event_detail").getJSONArray("remind_time").getInt(0))
        assertEquals("Personal", detail.getJSONObject("calendar_info").getString("summary"))

        // only this event: a single event is rewritten in place, its reminders replaced
        assertEquals(eventId, SystemCalendarManager.updateEvent(JSONObject().apply {
            // Getting the same id back means no new row was made: span 1 on an event without a
            // rule rewrites that row.
            put("span", 1); put("event_id", eventId.toLong()); put("calendar_id", calendarId)
            put("start_time", start + day); put("end_time", start + day + 1_800_000); put("title", "Planning review")
            put("reminders", JSONArray(listOf(5, 30)))
        }.toString()))
        detail = JSONObject(SystemCalendarManager.queryEventDetail("""{"event_id": $eventId}""")).getJSONObject("event_detail")
        assertEquals("Planning review", detail.getString("summary"))
        // Two reminders, not three: the 15 from the insert is gone, leaving only 5 and 30.
        assertEquals(2, detail.getJSONArray("remind_time").length())

        // a daily series of five, found by its instances and by search
        val seriesId = SystemCalendarManager.insertEvent(JSONObject().apply {
            put("calendar_id", calendarId); put("start_time", start); put("end_time", start + 3_600_000)
            // The rule keeps its RRULE: prefix here. Five daily occurrences run from start to
            // start plus four days, all inside the window instancesOf reads.
            put("title", "Standup"); put("recurring_rule", "RRULE:FREQ=DAILY;COUNT=5")
        }.toString())
        // Reads instances from a day before start to ten days after and keeps one id's rows, since
        // the window holds both events.
        fun instancesOf(id: String) = JSONArray(SystemCalendarManager.getEventInstance(JSONObject().apply {
            put("calendar_id_list", JSONArray(listOf(calendarId.toString())))
            put("start_time", start - day); put("end_time", start + 10 * day); put("offset", JSONObject("""{"index": 0}"""))
        }.toString())).let { all -> (0 until all.length()).map { all.getJSONObject(it) }.filter { it.getString("event_id") == id } }
        assertEquals(5, instancesOf(seriesId).size)
        // The single event, moved a day by the update at 509, now has one instance at start / 1000
        // + 86,400 seconds.
        assertEquals(listOf(start / 1000 + 86_400), instancesOf(eventId).map { it.getLong("start_time") })

        val found = JSONArray(SystemCalendarManager.searchEvent(JSONObject().apply {
            // The lowercase "stand" still finds "Standup", while "Planning review" holds no such
            // word, so exactly one event comes back (532).
            put("calendar_id_list", JSONArray(listOf(calendarId.toString()))); put("key_words", JSONArray(listOf("stand")))
            put("offset", JSONObject("""{"index": 0}"""))
        }.toString()))
        assertEquals(1, found.length())
        assertEquals("Standup", found.getJSONObject(0).getString("summary"))
        // a series' end comes from its DURATION ("PT1H0M0S")
        assertEquals(3_600, found.getJSONObject(0).getLong("end_time") - found.getJSONObject(0).getLong("start_time"))

        // delete the third occurrence only (times in seconds), then the whole of the other event
        assertTrue(SystemCalendarManager.deleteEventById(JSONObject().apply {
            // Unlike insert and update, deletion takes start_time in seconds to pick the
            // occurrence: (start + 2 days) / 1000 is the third of five.
            put("span", 1); put("event_id", seriesId.toLong()); put("start_time", (start + 2 * day) / 1000)
        }.toString()))
        // Removing the third of five leaves four, and the series itself still has instances.
        assertEquals(4, instancesOf(seriesId).size)
        // Span 0 removes the event outright: queryEventDetail then answers with an empty string
        // rather than JSON (543), and no instance remains (544).
        assertTrue(SystemCalendarManager.deleteEventById("""{"span": 0, "event_id": $eventId}"""))
        assertEquals("", SystemCalendarManager.queryEventDetail("""{"event_id": $eventId}"""))
        assertEquals(0, instancesOf(eventId).size)
    }

    @Test
    fun renamingAllOccurrencesRenamesEverySeriesInstance() {
        val start = 1_700_000_000_000L
        val series = JSONObject().apply {
            put("calendar_id", calendarId); put("start_time", start); put("end_time", start + 3_600_000)
            put("title", "Weekly sync"); put("recurring_rule", "RRULE:FREQ=WEEKLY;COUNT=4")
        }
        val seriesId = SystemCalendarManager.insertEvent(series.toString())
        // all occurrences (span 0): the series renamed
        assertEquals(seriesId, SystemCalendarManager.updateEvent(series.apply {
            // apply changes series itself, so the update resends the insert's calendar, times and
            // rule with span, event_id and the new title, and gives no origin_start_time.
            put("span", 0); put("event_id", seriesId.toLong()); put("title", "Weekly review")
        }.toString()))
        val all = JSONArray(SystemCalendarManager.getEventInstance(JSONObject().apply {
            put("calendar_id_list", JSONArray(listOf(calendarId.toString())))
            // Forty days covers the four weekly occurrences at days 0, 7, 14 and 21.
            put("start_time", start - 86_400_000L); put("end_time", start + 40 * 86_400_000L); put("offset", JSONObject("""{"index": 0}"""))
        }.toString()))
        val titles = (0 until all.length()).map { all.getJSONObject(it) }.filter { it.getString("event_id") == seriesId }.map { it.getString("summary") }
        // Every one of the four rows carries the new title, the first included.
        assertEquals(List(4) { "Weekly review" }, titles)
    }

    @Test
    fun allOccurrencesEditedFromTheThirdMovesTheWholeSeries() {
        val week = 7 * 86_400_000L
        val start = 1_700_000_000_000L
        val seriesId = SystemCalendarManager.insertEvent(JSONObject().apply {
            put("calendar_id", calendarId); put("start_time", start); put("end_time", start + 3_600_000)
            put("title", "Weekly sync"); put("recurring_rule", "RRULE:FREQ=WEEKLY;COUNT=4")
        }.toString())
        // all occurrences (span 0), edited from the third: renamed and an hour later
        val third = start + 2 * week
        // The origin is the third occurrence and the new start is an hour later. With span 0, that
        // hour applies to the whole series.
        SystemCalendarManager.updateEvent(JSONObject().apply {
            put("span", 0); put("event_id", seriesId.toLong()); put("calendar_id", calendarId)
            put("origin_start_time", third); put("start_time", third + 3_600_000); put("end_time", third + 7_200_000)
            put("title", "Weekly review"); put("recurring_rule", "RRULE:FREQ=WEEKLY;COUNT=4")
        }.toString())
        val all = JSONArray(SystemCalendarManager.getEventInstance(JSONObject().apply {
            put("calendar_id_list", JSONArray(listOf(calendarId.toString())))
            put("start_time", start - week); put("end_time", start + 8 * week); put("offset", JSONObject("""{"index": 0}"""))
        }.toString()))
        val instances = (0 until all.length()).map { all.getJSONObject(it) }.filter { it.getString("event_id") == seriesId }
        // Occurrence n (0 to 3) is expected at (start + n weeks + 1 hour) / 1000. For n = 0 that
        // is 1_700_003_600, so even occurrences before the third moved.
        assertEquals(List(4) { (start + it * week + 3_600_000) / 1000 to "Weekly review" },
            instances.map { it.getLong("start_time") to it.getString("summary") })
    }

    @Test
    fun movingOneOccurrenceExcludesItsOldDate() {
        val day = 86_400_000L
        val start = 1_700_000_000_000L
        val seriesId = SystemCalendarManager.insertEvent(JSONObject().apply {
            put("calendar_id", calendarId); put("start_time", start); put("end_time", start + 3_600_000)
            put("title", "Weekly sync"); put("recurring_rule", "RRULE:FREQ=WEEKLY;COUNT=4")
        }.toString())
        // only this occurrence (span 1): the second one moved a day later
        val second = start + 7 * day
        // Returns an id other than seriesId, because the moved occurrence becomes a row of its
        // own. This call names the rule under rrule, without the RRULE: prefix.
        val movedId = SystemCalendarManager.updateEvent(JSONObject().apply {
            put("span", 1); put("event_id", seriesId.toLong()); put("calendar_id", calendarId); put("rrule", "FREQ=WEEKLY;COUNT=4")
            put("origin_start_time", second); put("start_time", second + day); put("end_time", second + day + 3_600_000)
            put("title", "Weekly sync")
        }.toString())
        val starts = instanceStarts(start - day, start + 40 * day)
        // The series keeps days 0, 14 and 21, with day 7 dropped, and the moved row sits at day 8.
        // sortedBy puts seriesId rows first (false sorts before true) and, being stable, keeps
        // each group's order.
        assertEquals(listOf(0L, 14 * day, 21 * day).map { seriesId to (start + it) / 1000 } + (movedId to (second + day) / 1000),
            starts.sortedBy { it.first != seriesId })
    }

    @Test
    fun futureOccurrencesTakeTheNewRuleOfASeriesWithAnEndDate() {
        val day = 86_400_000L
        val start = 1_700_000_000_000L
        // weekly until 6 December 2023: four occurrences
        val seriesId = SystemCalendarManager.insertEvent(JSONObject().apply {
            put("calendar_id", calendarId); put("start_time", start); put("end_time", start + 3_600_000)
            put("title", "Weekly sync"); put("recurring_rule", "RRULE:FREQ=WEEKLY;UNTIL=20231206T000000Z")
        }.toString())
        // this and future occurrences (span 2), from the third: now daily, three times
        val third = start + 14 * day
        // Span 2 from the third occurrence ends the old series before it and gives newId the daily
        // rule, starting at the third's date.
        val newId = SystemCalendarManager.updateEvent(JSONObject().apply {
            put("span", 2); put("event_id", seriesId.toLong()); put("calendar_id", calendarId)
            put("origin_start_time", third); put("start_time", third); put("end_time", third + 3_600_000)
            put("title", "Weekly sync"); put("recurring_rule", "RRULE:FREQ=DAILY;COUNT=3")
        }.toString())
        val starts = instanceStarts(start - day, start + 40 * day)
        // seriesId keeps days 0 and 7, then newId has days 14, 15 and 16. The lists are compared
        // unsorted, so instances must arrive in time order.
        assertEquals(listOf(0L, 7 * day).map { seriesId to (start + it) / 1000 } + listOf(0L, day, 2 * day).map { newId to (third + it) / 1000 },
            starts)
    }

    @Test
    fun futureOccurrencesEditedWithoutAnOriginKeepTheEarlierOnes() {
        val week = 7 * 86_400_000L
        val start = 1_700_000_000_000L
        val seriesId = SystemCalendarManager.insertEvent(JSONObject().apply {
            put("calendar_id", calendarId); put("start_time", start); put("end_time", start + 3_600_000)
            put("title", "Weekly sync"); put("recurring_rule", "RRULE:FREQ=WEEKLY;COUNT=4")
        }.toString())
        // this and future occurrences (span 2), from the third, not moved: renamed
        val third = start + 2 * week
        // No origin_start_time is given, and the split falls at start_time (the third occurrence),
        // as the expected list at 648 shows.
        val newId = SystemCalendarManager.updateEvent(JSONObject().apply {
            put("span", 2); put("event_id", seriesId.toLong()); put("calendar_id", calendarId)
            put("start_time", third); put("end_time", third + 3_600_000)
            put("title", "Weekly review"); put("recurring_rule", "RRULE:FREQ=WEEKLY;COUNT=2")
        }.toString())
        val starts = instanceStarts(start - week, start + 8 * week)
        // The first two occurrences keep seriesId, and COUNT=2 gives newId the third and fourth
        // weekly dates: four occurrences in all, as before the edit.
        assertEquals(listOf(seriesId to start / 1000, seriesId to (start + week) / 1000, newId to third / 1000, newId to (third + week) / 1000),
            starts)
    }

    @Test
    fun instancesWithoutAnOffsetComeInTimeOrder() {
        val start = 1_700_000_000_000L
        fun insert(title: String, at: Long) = SystemCalendarManager.insertEvent(JSONObject().apply {
            put("calendar_id", calendarId); put("start_time", at); put("end_time", at + 3_600_000); put("title", title)
        }.toString())
        // the later event is inserted first, so it has the lower id
        insert("Review", start + 86_400_000L)
        insert("Planning", start)
        // No offset key here, unlike the other instance queries.
        val all = JSONArray(SystemCalendarManager.getEventInstance(JSONObject().apply {
            put("calendar_id_list", JSONArray(listOf(calendarId.toString())))
            put("start_time", start - 86_400_000L); put("end_time", start + 10 * 86_400_000L)
        }.toString()))
        // Results come in time order, so Planning is first even though Review's row was inserted
        // first and has the lower id.
        assertEquals(listOf("Planning", "Review"), (0 until all.length()).map { all.getJSONObject(it).getString("summary") })
    }

    companion object {
        /**
         * Runs once, when the class is first used and before any test. If the library is not on
         * java.library.path, loadLibrary throws and no test in the class runs.
         */
        init {
            // the bridge reports the provider type through Statistics, which the app's start
            // loads with the native libraries
            System.loadLibrary("wemeet_base")
        }
    }

    /** The (event id, start in seconds) of each occurrence between the two times, in the order given. */
    private fun instanceStarts(from: Long, to: Long): List<Pair<String, Long>> {
        val all = JSONArray(SystemCalendarManager.getEventInstance(JSONObject().apply {
            put("calendar_id_list", JSONArray(listOf(calendarId.toString())))
            put("start_time", from); put("end_time", to); put("offset", JSONObject("""{"index": 0}"""))
        }.toString()))
        // The pairs keep the order getEventInstance returned, and callers compare them against
        // exact lists, so that order is part of what they test.
        return (0 until all.length()).map { all.getJSONObject(it) }.map { it.getString("event_id") to it.getLong("start_time") }
    }
}
