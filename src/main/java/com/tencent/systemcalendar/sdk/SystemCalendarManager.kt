/*
 * Bridges JSON text requests to the Android calendar provider. Each public entry parses a JSON
 * string, checks the application context and the READ_CALENDAR grant, then reads or writes Events,
 * Instances, Reminders, Attendees or Calendars rows through URIs from SystemCalendarURIAdapter,
 * and answers with a JSON string or a Boolean. The only shared state is the application context,
 * resolved once when the object loads. Recurring edits and deletes work on the series row: they
 * load its DTSTART, RRULE and EXDATE through getOriginalEventInfo, then add an EXDATE entry, cut
 * the rule with UNTIL or delete the row, and edits then insert a new event through insertEvent.
 * Read paths turn provider rows into one JSON shape, with second timestamps and role and
 * response_status derived from organizer and self-attendee status, and join reminders and
 * attendees with extra queries.
 */
package com.tencent.systemcalendar.sdk

import android.Manifest
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Instances
import android.provider.CalendarContract.Reminders
import android.text.TextUtils
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogTag
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone

/**
 * The one-argument form this file logs with; the location is this file's.
 */
private fun LogHelper.wtf(msg: String) = wtf(msg, "SystemCalendarManager.kt", "", 0)

object SystemCalendarManager {
    // Resolved by reflection on ActivityThread the first time the object is touched, so no caller
    // has to pass a Context. Any exception is logged and the value stays null for the life of the
    // process. Every public method then returns its empty answer ("", "[]" or false) instead of
    // touching the provider.
    private val appContext: Context? =
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            // currentActivityThread is static, so the receiver handed to invoke is ignored by
            // reflection and the call returns the running ActivityThread; getApplication is then
            // called on that instance.
            val activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(activityThreadClass)
            (activityThread.javaClass.getMethod("getApplication").invoke(activityThread) as Context).also {
                OppoStatistic.doStatistic(it)
            }
        } catch (e: Exception) {
            LogTag.default().info("Exception: $e")
            e.printStackTrace()
            null
        }


    // Written as cal_type into every calendar JSON built by queryEventDetail and getAllCalendars.
    private const val SYSTEM_CALENDAR_TYPE = 3
    // Written as event_type into every event and instance JSON, and used as the key of the per-day
    // count map in getHadEventInstance.
    private const val SYSTEM_EVENT_TYPE = 6
    private const val WEEK_SECONDS = 7 * 24 * 3600L
    private const val DAY_SECONDS = 24 * 3600L
    // Row limit of one page in the distinct-event-id loop of getEventInstanceCnt; the OFFSET of
    // page n is n times this value.
    private const val QUERY_EVENT_CNT_MAX_PAGE_SIZE = 10000
    // Cap on distinct event ids counted by getEventInstanceCnt, and also the default page_size of
    // getEventInstance and searchEvent when the request gives none.
    private const val QUERY_EVENT_CNT_DISTINCT_EVENTID_MAX_SIZE = 100

    /**
     * Span type.
     * 所有日程、仅当前日程、当前及之后的日程
     */
    private const val ALL_EVENT = 0
    // The span values are matched against the request's "span" in updateEvent and deleteEventById;
    // optInt yields 0 for a missing span, so such requests act on the whole series.
    private const val THIS_EVENT = 1
    private const val FUTURE_EVENT = 2

    /**
     * End type.
     * 不结束，COUNT，UNTIL
     */
    private const val NO_END = 0
    // The end types are reported as end_type in rrule_end_info, chosen by getCalendarRRuleEndInfo
    // from the COUNT and UNTIL parts of the rule.
    private const val END_COUNT = 1
    private const val END_UNTIL = 2


    /**
     * insert new event for system calendar.
     *
     * @param eventInfo String type of the Event
     */
    @JvmStatic
    fun insertEvent(eventInfo: String): String {
        // The guard uses checkHasCalendarPermission, which tests READ_CALENDAR; a missing context
        // or grant gives the same "" a failed insert gives, so callers cannot tell the cases
        // apart.
        if (appContext == null || !checkHasCalendarPermission()) {
            return ""
        }
        var retEventId = ""
        try {
            // Every field is read with opt*, so a missing key becomes 0 or "" instead of failing:
            // start_time and end_time are stored as milliseconds unchanged, and a missing
            // calendar_id is written as 0.
            val jsonObject = JSONObject(eventInfo)
            val calendarId = jsonObject.optLong("calendar_id")
            val startTimeMill = jsonObject.optLong("start_time")
            val endTimeMill = jsonObject.optLong("end_time")
            val isAllDay = jsonObject.optInt("is_all_day")
            val summary = jsonObject.optString("title")
            val description = jsonObject.optString("description")
            val location = jsonObject.optString("location")
            val recurringRule = jsonObject.optString("recurring_rule")
            // The incoming rule is reduced by getPlatformSupportRRule; an empty or absent
            // recurring_rule yields "", and the event is then stored as a single event with DTEND.
            val validRecurringRule = getPlatformSupportRRule(recurringRule)
            val timezone = jsonObject.optString("timezone").ifEmpty {
                TimeZone.getDefault().id
            }
            // All-day events are always stored in UTC whatever timezone says; other events use the
            // request's timezone, or the device default when the field is empty.
            val retTimezone = if (isAllDay == 1) "UTC" else timezone
            val reminders = jsonObject.optJSONArray("reminders")

            val values = ContentValues().apply {
                put(CalendarContract.Events.DTSTART, startTimeMill)
                put(CalendarContract.Events.TITLE, summary)
                put(CalendarContract.Events.ALL_DAY, isAllDay)
                put(CalendarContract.Events.DESCRIPTION, description)
                put(CalendarContract.Events.EVENT_LOCATION, location)
                put(CalendarContract.Events.EVENT_TIMEZONE, retTimezone)
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                // The calendar provider takes DURATION rather than DTEND for a repeating event, so
                // the span is turned into RFC 2445 text. For a 90-minute meeting, end minus start
                // is 5,400,000 ms, and getRFC2445Duration gives "PT1H30M0S".
                if (validRecurringRule.isNotEmpty()) {
                    put(CalendarContract.Events.RRULE, validRecurringRule)
                    put(CalendarContract.Events.DURATION, getRFC2445Duration(endTimeMill - startTimeMill))
                } else {
                    put(CalendarContract.Events.DTEND, endTimeMill)
                }

            }
            val uri = appContext.contentResolver.insert(
                SystemCalendarURIAdapter.getEventUri(appContext), values
            )
            // The new row id is the last path segment of the URI the provider returns; a null URI
            // ends the call with "" before any reminder is written.
            val eventId = uri?.lastPathSegment?.toLong() ?: return ""
            LogHelper.wtf("insert event $eventId")
            retEventId = eventId.toString()

            // reminders
            if (reminders != null) {
                // Each array element is minutes before the start, read with optInt, so a
                // non-numeric element becomes 0. The insert result is not checked, so a reminder
                // that fails to insert does not change the returned id.
                for (i in 0 until reminders.length()) {
                    val reminderValues = ContentValues().apply {
                        put(
                            CalendarContract.Reminders.MINUTES,
                            reminders.optInt(i)
                        )
                        put(CalendarContract.Reminders.EVENT_ID, eventId)
                        put(CalendarContract.Reminders.METHOD, SystemCalendarURIAdapter.getReminderMethod())
                    }
                    appContext.contentResolver.insert(
                        SystemCalendarURIAdapter.getReminderUri(appContext), reminderValues
                    )
                }
            }


            // The id is returned once the event row and its reminder inserts are done.
            return retEventId
        } catch (e: Throwable) {
            // Any Throwable is logged and swallowed. If it happens after the event row was
            // inserted, retEventId already holds that id, so the caller still receives it even
            // though some reminders may be missing.
            LogTag.default().info("insert event error: ${e.message}")
        }

        return retEventId
    }

    /**
     * update event for system calendar according to its span.
     *
     * @param eventInfo String type of the Event
     */
    @JvmStatic
    fun updateEvent(eventInfo: String): String {

        try {
            // Dispatches on span. A missing span reads as 0 and updates the whole series, while
            // unknown values or an unparsable request return "".
            val span = JSONObject(eventInfo).optInt("span")
            return when (span) {
                ALL_EVENT -> {
                    updateAllEvent(eventInfo)
                }
                THIS_EVENT -> {
                    updateSingleEvent(eventInfo)
                }
                FUTURE_EVENT -> {
                    updateFutureEvent(eventInfo)
                }
                else -> {
                    ""
                }
            }
        } catch (e: Exception) {

        }
        return ""
    }

    // 仅修改该日程
    @JvmStatic
    fun updateSingleEvent(eventInfo: String): String {
        // Same guard as insertEvent: a missing context or READ_CALENDAR grant returns "".
        if (appContext == null || !checkHasCalendarPermission()) {
            return ""
        }
        LogHelper.wtf("update event param: $eventInfo")
        var eventIdString = ""
        try {
            val jsonObject = JSONObject(eventInfo)
            // The branch key is "rrule", not the "recurring_rule" that insertEvent reads. An empty
            // value means the target is a single event updated in place; a non-empty value means
            // one occurrence is split off from its series.
            val recurringRule = jsonObject.optString("rrule")
            if (TextUtils.isEmpty(recurringRule)) {
                val eventId = jsonObject.optLong("event_id")
                val calendarId = jsonObject.optLong("calendar_id")
                val startTime = jsonObject.optLong("start_time")
                val endTime = jsonObject.optLong("end_time")
                val isAllDay = jsonObject.optInt("is_all_day")
                val title = jsonObject.optString("title")
                val description = jsonObject.optString("description")
                val location = jsonObject.optString("location")
                val timezone = jsonObject.optString("timezone").ifEmpty {
                    TimeZone.getDefault().id
                }
                // 全天日程使用 UTC 时区
                val retTimezone = if (isAllDay == 1) "UTC" else timezone
                val reminders = jsonObject.optJSONArray("reminders")
                // Every column is overwritten, so keys missing from the request write 0 or "" over
                // the stored values. DTEND is written directly because this branch only handles
                // non-repeating events.
                val values = ContentValues().apply {
                    put(CalendarContract.Events.DTSTART, startTime)
                    put(CalendarContract.Events.DTEND, endTime)
                    put(CalendarContract.Events.TITLE, title)
                    put(CalendarContract.Events.ALL_DAY, isAllDay)
                    put(CalendarContract.Events.DESCRIPTION, description)
                    put(CalendarContract.Events.EVENT_LOCATION, location)
                    put(CalendarContract.Events.EVENT_TIMEZONE, retTimezone)
                    put(CalendarContract.Events.CALENDAR_ID, calendarId)
                }
                val uri =
                    ContentUris.withAppendedId(SystemCalendarURIAdapter.getEventUri(appContext), eventId)
                val rows = appContext.contentResolver.update(uri, values, null, null)
                LogHelper.wtf("update event res $rows")
                // The id is returned and reminders are rewritten only when a row was updated.
                if (rows > 0) {
                    eventIdString = eventId.toString()
                    replaceReminders(appContext, eventId, reminders)
                }
                return eventIdString
            } else {
                // Series branch: the occurrence is excluded from the stored series, and the
                // request is then inserted as a separate event.
                val eventId = jsonObject.optLong("event_id")
                val startTime = jsonObject.optLong("start_time")
                // getOriginalEventInfo returns "" when the row is missing; JSONObject("") then
                // throws, and the catch below returns an empty id without changing anything.
                val oldEventInfo = getOriginalEventInfo(eventId)
                val oldEventJson = JSONObject(oldEventInfo)
                // 周期性日程：将该实例加入 exdate，再插入新日程
                val exdate = oldEventJson.optString("exdate")
                // Only RRULE, DTSTART and the widened EXDATE are written back. RRULE and DTSTART
                // are re-sent unchanged from the stored row, so the series itself keeps its
                // pattern.
                val values = ContentValues().apply {
                    put(CalendarContract.Events.RRULE, oldEventJson.optString("rrule"))
                    put(CalendarContract.Events.DTSTART, oldEventJson.optLong("start_time"))
                    // The occurrence is excluded at its time in the series, origin_start_time when
                    // given (it may have been moved), in milliseconds; the delete paths receive seconds.
                    put(CalendarContract.Events.EXDATE, getNewExdate(exdate, jsonObject.optLong("origin_start_time", startTime)))
                }
                val uri = ContentUris.withAppendedId(
                    SystemCalendarURIAdapter.getEventUri(appContext),
                    eventId
                )
                // The row count is not used, so the new event is inserted even when the exclusion
                // matched no row.
                appContext.contentResolver.update(uri, values, null, null)
                // insertEvent reads recurring_rule, not rrule, so the split-off event repeats only
                // when the request also carries recurring_rule; otherwise it is stored as a single
                // event. The id returned is the new event's, not the series'.
                return insertEvent(eventInfo)
            }
        } catch (e: Throwable) {
            LogTag.default().info("update event error: ${e.message}")
            return eventIdString
        }
    }

    // 仅修改该日程及后续日程
    @JvmStatic
    fun updateFutureEvent(eventInfo: String): String {
        // Same guard as the other write paths; "" is returned without any change.
        if (appContext == null || !checkHasCalendarPermission()) {
            return ""
        }
        try {
            val jsonObject = JSONObject(eventInfo)
            val eventId = jsonObject.optLong("event_id")
            val startTime = jsonObject.optLong("start_time")
            // The occurrence's time in the series; without origin_start_time it was not moved.
            val originalStartTime = jsonObject.optLong("origin_start_time", startTime)
            val oldEventInfo = getOriginalEventInfo(eventId)
            val oldEventJson = JSONObject(oldEventInfo)
            // The old series is cut one day before the edited occurrence's place in the series.
            // The else branch runs only when startTime equals originalStartTime, so both branches
            // subtract one day from originalStartTime. For 1,700,000,000,000 ms the UNTIL instant
            // is 1,699,913,600,000 ms, formatted in UTC.
            val untilDate = if (originalStartTime != startTime) {
                Date(originalStartTime - 24 * 60 * 60 * 1000L)
            } else {
                Date(startTime - 24 * 60 * 60 * 1000L)
            }
            val dateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.getDefault())
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val values = ContentValues()
            var finalRrule = ""
            // A stored rule that already has UNTIL gets that part replaced; one without UNTIL gets
            // ";UNTIL=<new>" appended. For example, "FREQ=WEEKLY;UNTIL=A" becomes
            // "FREQ=WEEKLY;UNTIL=B", and "FREQ=DAILY" becomes "FREQ=DAILY;UNTIL=B".
            if (oldEventJson.optString("rrule").contains("UNTIL=")) {
                val rruleList = oldEventJson.optString("rrule").split(";").toMutableList()
                for (i in rruleList.indices) {
                    if (rruleList[i].contains("UNTIL=")) {
                        rruleList[i] = "UNTIL=" + dateFormat.format(untilDate)
                    }
                    // The ";" removed by split is added back after every part but the last, so
                    // finalRrule is the stored rule with only the UNTIL value swapped.
                    if (i < rruleList.size - 1) {
                        rruleList[i] = rruleList[i] + ";"
                    }
                    finalRrule += rruleList[i]
                }
                values.put(CalendarContract.Events.RRULE, finalRrule)
            } else {
                val rrule = oldEventJson.optString("rrule") + ";UNTIL=" + dateFormat.format(untilDate)
                values.put(CalendarContract.Events.RRULE, rrule)
            }
            // DTSTART is re-sent unchanged from the stored row along with the new RRULE.
            values.put(CalendarContract.Events.DTSTART, oldEventJson.optLong("start_time"))
            val uri = ContentUris.withAppendedId(SystemCalendarURIAdapter.getEventUri(appContext), eventId)
            // When the edited occurrence is the first one, cutting before it would leave no
            // occurrences, so the whole row is deleted instead. deleteAllEventById reads event_id
            // from this same request, and its result is ignored.
            if (oldEventJson.optLong("start_time") == originalStartTime){
                // 修改的是第一个实例时直接删除原日程
                deleteAllEventById(eventInfo)
            } else {
                // Otherwise the old series row keeps its start and gets the cut rule; the row
                // count is not checked.
                appContext.contentResolver.update(
                    uri,
                    values,
                    null,
                    null
                )
            }

            // finalRrule is non-empty only when the stored rule already had UNTIL. The new series
            // then keeps the request's rule; only a request without one reuses the stored rule,
            // including its original UNTIL, so it ends where the old series ended. Either way it
            // starts at the request's start_time.
            return if (finalRrule.contains("UNTIL=")) {
                jsonObject.put("recurring_rule", jsonObject.optString("recurring_rule").ifEmpty { oldEventJson.optString("rrule") })
                jsonObject.put("start_time", startTime)
                // The adjusted request goes to insertEvent, which creates the new series and its
                // reminders and returns the new id.
                insertEvent(jsonObject.toString())
            } else {
                // Here the request is inserted as received, so its own recurring_rule, if any,
                // decides how the new series repeats.
                insertEvent(eventInfo)
            }
        } catch (e: Throwable) {
            // Errors return "", but a cut or delete done before the throw stays applied, so the
            // old series can end without a new one being created.
            LogTag.default().info("update event error: ${e.message}")
            return ""
        }
    }

    // 修改所有日程: the series' own row is rewritten, so every occurrence changes
    @JvmStatic
    fun updateAllEvent(eventInfo: String): String {
        // Same guard as the other write paths; "" is returned with nothing changed.
        if (appContext == null || !checkHasCalendarPermission()) {
            return ""
        }
        LogHelper.wtf("update all event param: $eventInfo")
        try {
            val jsonObject = JSONObject(eventInfo)
            val eventId = jsonObject.optLong("event_id")
            val startTime = jsonObject.optLong("start_time")
            val endTime = jsonObject.optLong("end_time")
            val isAllDay = jsonObject.optInt("is_all_day")
            // The series' rule, read as insertEvent reads it; without one the row is a single event.
            val recurringRule = getPlatformSupportRRule(jsonObject.optString("recurring_rule"))
            val timezone = jsonObject.optString("timezone").ifEmpty {
                TimeZone.getDefault().id
            }
            val reminders = jsonObject.optJSONArray("reminders")
            // Edited from a later occurrence, the series keeps its first one, moved as that occurrence was.
            val seriesStart = if (jsonObject.has("origin_start_time")) {
                val oldEventJson = JSONObject(getOriginalEventInfo(eventId))
                // For example, stored start 1,000,000 ms, origin_start_time 8,000,000 and
                // start_time 8,600,000 give seriesStart 1,600,000, moving the series by the same
                // 600,000 ms. If the row is missing, JSONObject("") throws and the call returns
                // "".
                oldEventJson.optLong("start_time") + startTime - jsonObject.optLong("origin_start_time")
            } else {
                startTime
            }
            // The series row is rewritten like insertEvent writes it: DURATION with RRULE, else DTEND.
            val values = ContentValues().apply {
                put(CalendarContract.Events.DTSTART, seriesStart)
                put(CalendarContract.Events.TITLE, jsonObject.optString("title"))
                put(CalendarContract.Events.ALL_DAY, isAllDay)
                put(CalendarContract.Events.DESCRIPTION, jsonObject.optString("description"))
                put(CalendarContract.Events.EVENT_LOCATION, jsonObject.optString("location"))
                put(CalendarContract.Events.EVENT_TIMEZONE, if (isAllDay == 1) "UTC" else timezone)
                put(CalendarContract.Events.CALENDAR_ID, jsonObject.optLong("calendar_id"))
                if (recurringRule.isNotEmpty()) {
                    put(CalendarContract.Events.RRULE, recurringRule)
                    // The duration is taken from the request's end_time minus start_time, so the
                    // edited occurrence's length applies to every occurrence.
                    put(CalendarContract.Events.DURATION, getRFC2445Duration(endTime - startTime))
                } else {
                    put(CalendarContract.Events.DTEND, endTime)
                }
            }
            val uri = ContentUris.withAppendedId(SystemCalendarURIAdapter.getEventUri(appContext), eventId)
            // rows is only logged: reminders are still replaced and the id is returned even when
            // no row was updated.
            val rows = appContext.contentResolver.update(uri, values, null, null)
            LogHelper.wtf("update all event res $rows")
            // All reminders of the series are deleted and rewritten from the request; a request
            // without a reminders array leaves the event with none.
            replaceReminders(appContext, eventId, reminders)
            return eventId.toString()
        } catch (e: Throwable) {
            LogTag.default().info("update all event error: ${e.message}")
            return ""
        }
    }

    // Replaces an event's reminders. It first deletes every Reminders row with this event id, then
    // inserts one row per array element, with minutes from optInt and the adapter's method. The
    // delete comes first so a rewrite never duplicates entries, and a null array leaves the event
    // with no reminders. Insert and delete results are not checked, and exceptions reach the
    // caller's catch.
    private fun replaceReminders(context: Context, eventId: Long, reminders: JSONArray?) {
        val remindersUri = SystemCalendarURIAdapter.getReminderUri(context)
        context.contentResolver.delete(
            remindersUri,
            CalendarContract.Reminders.EVENT_ID + "=?",
            arrayOf(eventId.toString())
        )
        if (reminders != null) {
            for (i in 0 until reminders.length()) {
                val reminderValues = ContentValues().apply {
                    put(CalendarContract.Reminders.MINUTES, reminders.optInt(i))
                    put(CalendarContract.Reminders.EVENT_ID, eventId)
                    put(CalendarContract.Reminders.METHOD, SystemCalendarURIAdapter.getReminderMethod())
                }
                context.contentResolver.insert(remindersUri, reminderValues)
            }
        }
    }

    /**
     * delete one event.
     *
     * @param eventInfo JSON string of the event to delete
     */
    @JvmStatic
    fun deleteEventById(eventInfo: String): Boolean {
        try {
            // Dispatches on span like updateEvent: a missing span deletes the whole series, and
            // unknown values or an unparsable request return false.
            val span = JSONObject(eventInfo).optInt("span")
            return when (span) {
                ALL_EVENT -> {
                    deleteAllEventById(eventInfo)
                }
                THIS_EVENT -> {
                    deleteThisEventById(eventInfo)
                }
                FUTURE_EVENT -> {
                    deleteFutureEventById(eventInfo)
                }
                else -> {
                    false
                }
            }
        } catch (e: Exception) {

        }
        return false
    }

    @JvmStatic
    fun deleteThisEventById(eventInfo: String): Boolean {
        // A missing context or READ_CALENDAR grant returns false.
        if (appContext == null || !checkHasCalendarPermission()) {
            return false
        }
        // Parsing here is outside any try, so a malformed request throws to the caller;
        // deleteEventById catches it as Exception and returns false.
        val jsonObject = JSONObject(eventInfo)
        val eventId = jsonObject.optLong("event_id")
        // For example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
        val startTime = jsonObject.optLong("start_time") * 1000 //秒转毫秒，传进来的是秒

        // A missing row makes getOriginalEventInfo return "", and JSONObject("") then throws to
        // the caller.
        val oldEventInfo = getOriginalEventInfo(eventId)
        val oldEventJson = JSONObject(oldEventInfo)
        // A row with no rule is deleted outright and the result is whether a row went. If the
        // delete throws, the error is logged and control falls through to the EXDATE update below.
        if (TextUtils.isEmpty(oldEventJson.optString("rrule"))) {
            try {
                val uri = ContentUris.withAppendedId(
                    SystemCalendarURIAdapter.getEventUri(appContext),
                    eventId
                )
                val rows = appContext.contentResolver.delete(uri, null, null)
                return rows > 0
            } catch (e: Throwable) {
                LogTag.default().info("delete event error: ${e.message}")
            }
        }
        // For a series the occurrence is excluded, not deleted: its start time in UTC is appended
        // to EXDATE, and RRULE and DTSTART are re-sent unchanged.
        val exdate = oldEventJson.optString("exdate")
        val values = ContentValues().apply {
            put(CalendarContract.Events.RRULE, oldEventJson.optString("rrule"))
            put(CalendarContract.Events.DTSTART, oldEventJson.optLong("start_time"))
            put(CalendarContract.Events.EXDATE, getNewExdate(exdate, startTime))
        }
        val uri = ContentUris.withAppendedId(SystemCalendarURIAdapter.getEventUri(appContext), eventId)
        val rows = appContext.contentResolver.update(uri, values, null, null)
        // True when the series row was updated.
        return rows > 0
    }

    @JvmStatic
    fun deleteFutureEventById(eventInfo: String): Boolean {
        // A missing context or READ_CALENDAR grant returns false.
        if (appContext == null || !checkHasCalendarPermission()) {
            return false
        }
        val jsonObject = JSONObject(eventInfo)
        val eventId = jsonObject.optLong("event_id")
        // The occurrence time arrives in seconds and is scaled to milliseconds; a malformed
        // request throws to the caller.
        val startTime = jsonObject.optLong("start_time") * 1000 //秒转毫秒，传进来的是秒

        val oldEventInfo = getOriginalEventInfo(eventId)
        val oldEventJson = JSONObject(oldEventInfo)
        // UNTIL is set one day before the occurrence, as in updateFutureEvent. The factor
        // 86,400,000 fits in Int, and subtracting it from the Long start keeps the result Long.
        val untilDate = Date(startTime - 24 * 60 * 60 * 1000)
        val dateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val values = ContentValues()
        var finalRrule = ""
        // The same UNTIL replace-or-append step as updateFutureEvent: an existing UNTIL is
        // swapped, otherwise ";UNTIL=<new>" is appended.
        if (oldEventJson.optString("rrule").contains("UNTIL=")) {
            val rruleList = oldEventJson.optString("rrule").split(";").toMutableList()
            for (i in rruleList.indices) {
                if (rruleList[i].contains("UNTIL=")) {
                    rruleList[i] = "UNTIL=" + dateFormat.format(untilDate)
                }
                if (i < rruleList.size - 1) {
                    rruleList[i] = rruleList[i] + ";"
                }
                finalRrule += rruleList[i]
            }
            values.put(CalendarContract.Events.RRULE, finalRrule)
        } else {
            val rrule = oldEventJson.optString("rrule") + ";UNTIL=" + dateFormat.format(untilDate)
            values.put(CalendarContract.Events.RRULE, rrule)
        }
        // DTSTART is re-sent unchanged, so the series keeps its first occurrence and ends before
        // the deleted one.
        values.put(CalendarContract.Events.DTSTART, oldEventJson.optLong("start_time"))
        val uri = ContentUris.withAppendedId(SystemCalendarURIAdapter.getEventUri(appContext), eventId)
        val rows = appContext.contentResolver.update(
            uri,
            values,
            null,
            null
        )

        // True when the series row was updated with the cut rule.
        return rows > 0
    }


    @JvmStatic
    fun deleteAllEventById(eventInfo: String): Boolean {
        // A missing context or READ_CALENDAR grant returns false.
        if (appContext == null || !checkHasCalendarPermission()) {
            return false
        }
        // Deleting by event id removes the row itself, so for a series every occurrence goes. Also
        // used by updateFutureEvent with that method's request, from which only event_id is read.
        // True when at least one row was deleted; any error gives false.
        return try {
            val jsonObject = JSONObject(eventInfo)
            val eventId = jsonObject.optLong("event_id")
            val uri = ContentUris.withAppendedId(
                SystemCalendarURIAdapter.getEventUri(appContext),
                eventId
            )
            val rows = appContext.contentResolver.delete(uri, null, null)
            LogHelper.wtf("delete rows $rows")
            rows > 0
        } catch (e: Throwable) {
            LogTag.default().info("delete event error: ${e.message}")
            false
        }
    }

    /**
     * query one event detail.
     *
     * @param request JSON string of the request, eg: {"event_id": 1}
     */
    @JvmStatic
    fun queryEventDetail(request: String): String {
        LogHelper.error("queryEventDetail")
        // A missing context or READ_CALENDAR grant returns "".
        if (appContext == null || !checkHasCalendarPermission()) {
            return ""
        }
        var retString = ""
        try {
            val jsonObject = JSONObject(request)
            // A missing event_id reads as 0, which then normally matches no row.
            val id = jsonObject.optLong("event_id")
            val projection = arrayOf(
                Events._ID,
                Events.CALENDAR_ID,
                Events.TITLE,
                Events.DTSTART,
                Events.DTEND,
                Events.RRULE,
                Events.EVENT_TIMEZONE,
                Events.ALL_DAY,
                Events.DESCRIPTION,
                Events.EVENT_LOCATION,
                Events.SELF_ATTENDEE_STATUS,
                Events.IS_ORGANIZER
            )
            val uri = ContentUris.withAppendedId(SystemCalendarURIAdapter.getEventUri(appContext), id)
            val retJson = JSONObject()
            // Only a cursor with exactly one row is used; a missing row or a null cursor leaves
            // retString as "".
            appContext.contentResolver.query(uri, projection, null, null, null)
                ?.use { cursorEvent ->
                    if (cursorEvent.count == 1 && cursorEvent.moveToNext()) {
                        val eventIdValue = cursorEvent.getLong(cursorEvent.getColumnIndex(Events._ID))
                        val calendarId = cursorEvent.getLong(cursorEvent.getColumnIndex(Events.CALENDAR_ID))
                        val title = cursorEvent.getString(cursorEvent.getColumnIndex(Events.TITLE))
                        val startTimeMill = cursorEvent.getLong(cursorEvent.getColumnIndex(Events.DTSTART))
                        val endTimeMill = cursorEvent.getLong(cursorEvent.getColumnIndex(Events.DTEND))
                        val rrule = cursorEvent.getString(cursorEvent.getColumnIndex(Events.RRULE))
                        val timezone = cursorEvent.getString(cursorEvent.getColumnIndex(Events.EVENT_TIMEZONE))
                        val isAllDay = cursorEvent.getInt(cursorEvent.getColumnIndex(Events.ALL_DAY))
                        val description = cursorEvent.getString(cursorEvent.getColumnIndex(Events.DESCRIPTION))
                        val location = cursorEvent.getString(cursorEvent.getColumnIndex(Events.EVENT_LOCATION))
                        val selfStatus = cursorEvent.getInt(cursorEvent.getColumnIndex(Events.SELF_ATTENDEE_STATUS))
                        val isOrganizer = cursorEvent.getInt(cursorEvent.getColumnIndex(Events.IS_ORGANIZER))

                        // 事件参与者角色 0无 1创建者 2参与者
                        // 事件参与者的响应状态 0无 1接受邀请 2拒绝邀请 3尚未响应 4暂定 5未来事件 (0,1为组织者)
                        val role: Int
                        val responseStatus: Int
                        // Organizer wins: role 1 and response 1 whatever the self status is.
                        // Otherwise self status 1 to 4 gives role 2 with that status, and any
                        // other value gives 0 and 0. For example, isOrganizer 0 with selfStatus 2
                        // gives role 2 and response_status 2.
                        when {
                            isOrganizer == 1 -> {
                                role = 1 //创建者
                                responseStatus = 1
                            }
                            selfStatus in 1..4 -> {
                                role = 2 //参与者
                                responseStatus = selfStatus
                            }
                            else -> { //未参与任何状态
                                role = 0
                                responseStatus = 0
                            }
                        }

                        val detailRetJson = JSONObject()
                        detailRetJson.put("event_id", eventIdValue)
                        detailRetJson.put("calendar_id", calendarId)
                        detailRetJson.put("summary", title)
                        // Times are returned in seconds by integer division, so milliseconds are
                        // dropped: 1,700,000,123,456 becomes 1,700,000,123.
                        detailRetJson.put("start_time", startTimeMill / 1000)
                        detailRetJson.put("end_time", endTimeMill / 1000)
                        detailRetJson.put("timezone", timezone)
                        detailRetJson.put("is_all_day", isAllDay)
                        detailRetJson.put("description", description)
                        detailRetJson.put("rrule", rrule)
                        detailRetJson.put("location", location)
                        detailRetJson.put("response_status", responseStatus)
                        detailRetJson.put("role", role)

                        // Reminder minutes are gathered from a second query by event id; an event
                        // with none gets an empty remind_time array.
                        val jsonArray = JSONArray()
                        appContext.contentResolver.query(
                            SystemCalendarURIAdapter.getReminderUri(appContext),
                            arrayOf(Reminders.MINUTES),
                            CalendarContract.Reminders.EVENT_ID + "=?",
                            arrayOf(id.toString()),
                            null
                        )?.use { cursor ->
                            while (cursor.moveToNext()) {
                                jsonArray.put(cursor.getInt(cursor.getColumnIndex(Reminders.MINUTES)))
                            }
                        }
                        detailRetJson.put("remind_time", jsonArray)
                        detailRetJson.put("participant_list", getParticipantList(id))

                        // event rrule
                        if (!rrule.isNullOrEmpty()) {
                            // rrule_end_info is added only for repeating events; end type, COUNT
                            // and UNTIL are parsed from the rule text. A null from the helpers
                            // leaves that key out, since JSONObject.put with a null value stores
                            // nothing.
                            val endInfo = getCalendarRRuleEndInfo(
                                appContext.contentResolver,
                                id,
                                startTimeMill,
                                rrule,
                                timezone
                            )
                            val endInfoJson = JSONObject().apply {
                                put("end_type", endInfo.endType)
                                put("total_count", endInfo.totalCount)
                                put("remaining_count", endInfo.remainCount)
                                put("until_time", endInfo.until)
                            }
                            detailRetJson.put("rrule_end_info", endInfoJson)
                        }

                        // The owning calendar is read by id. calendar_info and event_detail are
                        // put only when that row exists, so an event whose calendar is not found
                        // still yields "{}" rather than "".
                        val uriCalendar =
                            ContentUris.withAppendedId(SystemCalendarURIAdapter.getCalendarUri(appContext), calendarId)
                        val calendarProjection = arrayOf(
                            CalendarContract.Calendars._ID,                           // 0
                            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 1
                            CalendarContract.Calendars.CALENDAR_COLOR,                // 2
                            CalendarContract.Calendars.CALENDAR_LOCATION,             // 3
                            CalendarContract.Calendars.CALENDAR_TIME_ZONE,            // 4
                            "ownerAccount",
                            CalendarContract.Calendars.ACCOUNT_NAME,
                            CalendarContract.Calendars.ACCOUNT_TYPE
                        )
                        appContext.contentResolver.query(uriCalendar, calendarProjection, null, null, null)
                            ?.use { cursor ->
                                if (cursor.moveToNext()) {
                                    val calendarId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID))
                                    val displayName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
                                    val color = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR))
                                    val location = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_LOCATION))
                                    val timeZone = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_TIME_ZONE))
                                    val ownerAccount = cursor.getString(cursor.getColumnIndex("ownerAccount"))
                                    val accountName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))
                                    val accountType = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE))
                                    // Same shape as each entry of getAllCalendars.
                                    // Integer.toHexString prints the ARGB color unsigned, so
                                    // 0xFF4285F4 gives "ff4285f4", and the same text fills color,
                                    // bg_color and fg_color.
                                    val calendarInfo = JSONObject().apply {
                                        put("id", calendarId)                               //日历详情id
                                        put("summary", displayName)                         //日历名称
                                        put("loc", location)                                //日历位置
                                        put("timezone", timeZone)                           //时区
                                        put("color", Integer.toHexString(color))            //上色，HEX颜色值
                                        put("bg_color", Integer.toHexString(color))         //背景色，HEX颜色值
                                        put("fg_color", Integer.toHexString(color))         //前景色，HEX颜色值
                                        put("cal_type", SYSTEM_CALENDAR_TYPE)                   //日历类型
                                        put("app_id", ownerAccount)                         //应用 ID
                                        put("app_uid", accountName)                        //应用 UID
                                        put("from_source", accountType)                     //来源类型，如 "google.com"
                                    }
                                    retJson.put("calendar_info", calendarInfo)
                                    retJson.put("event_detail", detailRetJson)
                                }
                            }
                        retString = retJson.toString()
                        LogHelper.wtf("queryEventDetail: $retString")
                    }
                }
            return retString

        } catch (e: Throwable) {
            // Any error is logged, and whatever retString held is returned, normally "".
            LogTag.default().info("query event instance error: ${e.message}")
        }
        return retString
    }


    /**
     * get All system calendars.
     *
     * @return the calendars Info in JSONArray.toString type.
     */
    @JvmStatic
    fun getAllCalendars(): String {
        // This path returns "[]" on every failure, where the single-event paths return "".
        if (null == appContext) {
            LogTag.default().info("getAllCalendars: appContext init fail.")
            return "[]"
        }
        if (!checkHasCalendarPermission()) {
            LogTag.default().info("getAllCalendars: no read calendar permission.")
            return "[]"
        }
        val projection = arrayOf(
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 1
            CalendarContract.Calendars.CALENDAR_COLOR,                // 2
            CalendarContract.Calendars.CALENDAR_LOCATION,              // 3
            CalendarContract.Calendars.CALENDAR_TIME_ZONE,              // 4
            "ownerAccount",
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE
        )

        // The query runs outside the try; the finally below closes the cursor, and a null cursor
        // leaves the loop unentered, so "[]" is returned.
        val cursor =
            appContext.contentResolver.query(
                SystemCalendarURIAdapter.getCalendarUri(appContext),
                projection,
                null,
                null,
                null
            )
        var retJsonArray = "[]"
        try {
            val jsonArray = JSONArray()

            while (cursor?.moveToNext() == true) {
                val id = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID))
                val name = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
                val color = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR))
                val location = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_LOCATION))
                val timeZone = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_TIME_ZONE))
                val ownerAccount = cursor.getString(cursor.getColumnIndex("ownerAccount"))
                val accountName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))
                val accountType = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE))
                LogTag.default()
                    .debug("getAllCalendars: id = " + id + ", name = " + name + ", color = " + Integer.toHexString(color) + ", location = " + location + ", timeZone = " + timeZone + ", ownerAccount = " + ownerAccount + ", accountName = " + accountName + ", accountType = " + accountType)
                // One entry per calendar row, in the provider's order. Colors are unsigned hex
                // text, as in queryEventDetail.
                val jsonObject = JSONObject().apply {
                    put("id", id)                               //日历详情id
                    put("summary", name)                        //日历名称
                    put("loc", location)                        //日历位置
                    put("timezone", timeZone)                   //时区
                    put("color", Integer.toHexString(color))    //上色，HEX颜色值
                    put("bg_color", Integer.toHexString(color)) //背景色，HEX颜色值
                    put("fg_color", Integer.toHexString(color)) //前景色，HEX颜色值
                    put("cal_type", SYSTEM_CALENDAR_TYPE)           //日历类型
                    put("app_id", ownerAccount)                 //应用 ID
                    put("app_uid", accountName)                 //应用 UID
                    put("from_source", accountType)           //来源类型，如 "google.com"
                }
                jsonArray.put(jsonObject)
                LogHelper.wtf("getAllCalendars: put from_source.")
            }
            retJsonArray = jsonArray.toString()
            LogHelper.wtf("getAllCalendars: ret = $retJsonArray")

        } finally {
            cursor?.close()
        }

        return retJsonArray
    }

    /**
     * get event list for specified triggerTime.
     *
     * @param instanceRequest JSONObject type of request, eg:
     *                         "calendar_id_list": [] list of id to get
     *                         "start_time": 0  timestamp of eventInstance
     *                         "end_time": 0 timestamp of eventInstance
     *                         "desc": true or false desc query or not
     *                         "offset": {
     *                             "index": 0  offset start index
     *                             "index_type": 1 不做解析
     *                         },
     *                         "page_size": 10 pageSize of limit
     * @return the events related to the specified triggerTime in JSONArray.toString type, eg:
     *         [{
     *            "event_id": "1",               # 事件 ID
     *            "summary": "项目规划会议",       # 事件内容标题
     *            "description": "讨论新项目。",   # 事件描述
     *            "location": "会议室 A",         # 事件地点
     *            "timezone": "Asia/Shanghai",   # 时区
     *            "start_time": 1700000000,      # 开始时间（UTC 秒级时间戳）
     *            "end_time": 1700003600,        # 结束时间（UTC 秒级时间戳）
     *            "is_all_day": 0,                # 是否全天（0：否，1：是）
     *            "event_type": 6,               # 事件类型（系统日程）
     *            "calendar_id": "5",            # 所属日历 ID
     *            "instance_id": "10"            # 事件实例 ID
     *            "role": 0,                      # 事件参与者角色， 0无 1创建者 2参与者
     *            "response_status": 0               # 事件参与者的响应状态，0无，1接受邀请，2拒绝邀请，3尚未响应，4暂定，5未来事件，(0,1为组织者)。
     *            "rrule": rrule规则 optional
     *          }]
     */
    @JvmStatic
    fun getEventInstance(instanceRequest: String): String {
        // Lists occurrences, not event rows: a series shows once per occurrence in the window,
        // each with its own instance_id.
        LogHelper.error("getEventInstance")
        if (null == appContext) {
            LogTag.default().info("getEventInstance: appContext init fail.")
            return "[]"
        }
        if (!checkHasCalendarPermission()) {
            LogTag.default().info("getEventInstance: no read calendar permission.")
            return "[]"
        }
        // A request that does not parse returns "[]" instead of throwing.
        val jsonObject = try {
            JSONObject(instanceRequest)
        } catch (e: JSONException) {
            LogTag.default().info("getEventInstance: parse request fail: ${e.message}")
            e.printStackTrace()
            return "[]"
        }
        LogTag.default().debug("getEventInstance: request is $jsonObject")
        val jsonArray = jsonObject.optJSONArray("calendar_id_list")
        // Calendar ids are kept as strings because they become selection arguments; non-string
        // entries are coerced by optString, and a missing list gives an empty array, which returns
        // "[]".
        val calendarIds = Array(jsonArray?.length() ?: 0) { jsonArray?.optString(it, "") ?: "" }
        if (calendarIds.isEmpty()) {
            LogTag.default().info("getEventInstance: calendarIds is empty.")
            return "[]"
        }
        LogHelper.wtf("getEventInstance: calendarIds is ${Arrays.toString(calendarIds)}")

        // start_time is required and used as milliseconds. -1 doubles as the missing marker, so a
        // literal -1 is also rejected.
        var requestStartTimeMillis = jsonObject.optLong("start_time", -1)
        if (requestStartTimeMillis == -1L) {
            LogTag.default().info("getEventInstance: requestStartTimeMillis parse fail.")
            return "[]"
        }
        var requestEndTimeMillis = jsonObject.optLong("end_time", -1)
        // end_time counts only when positive; 0 or a missing value switches to the open-ended
        // windows below.
        val hasEndTime = requestEndTimeMillis > 0L
        if (hasEndTime) {
            LogHelper.wtf("getEventInstance: requestEndTimeMillis=$requestEndTimeMillis")
        }

        val desc = jsonObject.optBoolean("desc", false)
        LogHelper.wtf("getEventInstance: desc is $desc")
        // offset.index is a row count passed straight to OFFSET, not a page number; both offset
        // and page_size default as shown when absent.
        val offset = jsonObject.optJSONObject("offset")?.optInt("index", 0) ?: 0
        LogHelper.wtf("getEventInstance: offset is $offset")
        val pageSize = jsonObject.optInt("page_size", QUERY_EVENT_CNT_DISTINCT_EVENTID_MAX_SIZE)
        LogHelper.wtf("getEventInstance: pageSize is $pageSize")

        val projection = arrayOf(
            Instances.CALENDAR_ID,
            Instances.EVENT_ID,
            Instances._ID,
            Instances.BEGIN,
            Instances.END,
            Instances.TITLE,
            Instances.DESCRIPTION,
            Instances.DTSTART,
            Instances.DTEND,
            Instances.ALL_DAY,
            Instances.EVENT_LOCATION,
            Instances.EVENT_TIMEZONE,
            Instances.RRULE,
            Instances.SELF_ATTENDEE_STATUS,
            Instances.IS_ORGANIZER
        )
        // One placeholder per calendar id, in the order of calendarIds, which is passed as the
        // argument array. Two ids give "calendar_id = ? OR calendar_id = ?".
        var selection = ""
        for (i in calendarIds.indices) {
            if (i != 0) {
                selection += " OR "
            }
            selection += "${Instances.CALENDAR_ID} = ?"
        }
        val uriBuilder = SystemCalendarURIAdapter.getInstanceUri(appContext).buildUpon()
        // Without end_time, descending mode looks back from a fixed early bound up to one
        // millisecond before start_time, so the newest occurrences before start_time come first.
        // Ascending mode looks forward from start_time to a fixed late bound.
        if (!hasEndTime) {
            if (desc) {
                // 降序：查询范围从 1970 年起到请求开始时间之前
                val calendar = Calendar.getInstance()
                calendar.set(1970, Calendar.JANUARY + 1, 1, 0, 0)
                val calendarStartTime = calendar.timeInMillis
                requestEndTimeMillis = requestStartTimeMillis - 1
                requestStartTimeMillis = calendarStartTime
            } else {
                val calendar = Calendar.getInstance()
                calendar.set(2099, Calendar.DECEMBER + 1, 30, 23, 59)
                requestEndTimeMillis = calendar.timeInMillis
            }
        }

        // The Instances URI carries the window as two millisecond path segments, begin then end,
        // after the adapter's base URI.
        ContentUris.appendId(uriBuilder, requestStartTimeMillis)
        ContentUris.appendId(uriBuilder, requestEndTimeMillis)
        // LIMIT and OFFSET ride on the sort order string handed to the provider. page_size 10 and
        // offset 20 in descending mode give "begin DESC LIMIT 10 OFFSET 20".
        val sortOrder =
            Instances.BEGIN + " " + (if (desc) "DESC" else "ASC") + " LIMIT " + pageSize + " OFFSET " + offset
        LogHelper.wtf("getEventInstance: sortOrder is $sortOrder")
        LogHelper.wtf("getEventInstance: selection is $selection")

        val uri = uriBuilder.build()
        LogHelper.wtf("getEventInstance: uri=$uri")
        val cursor: Cursor? =
            appContext.contentResolver.query(uri, projection, selection, calendarIds, sortOrder)
        LogHelper.wtf("getEventInstance: size ${cursor?.count}")
        // Keyed by event id, then instance id, so reminders found per event can be attached to
        // every instance of that event.
        var map = HashMap<Long, HashMap<Long, JSONObject>>()//多层封装结构
        // Instances in cursor order, which is the requested sort order.
        val orderedInstances = ArrayList<JSONObject>()
        try {
            val eventIds = HashSet<String>()
            while (cursor?.moveToNext() == true) {
                val calendarId = cursor.getLong(cursor.getColumnIndex(Instances.CALENDAR_ID))
                val eventId = cursor.getLong(cursor.getColumnIndex(Instances.EVENT_ID))
                val instanceId = cursor.getLong(cursor.getColumnIndex(Instances._ID))
                val begin = cursor.getLong(cursor.getColumnIndex(Instances.BEGIN))
                val end = cursor.getLong(cursor.getColumnIndex(Instances.END))
                val title = cursor.getString(cursor.getColumnIndex(Instances.TITLE))
                val description = cursor.getString(cursor.getColumnIndex(Instances.DESCRIPTION))
                val startTimeMill = cursor.getLong(cursor.getColumnIndex(Instances.DTSTART))
                val endTimeMill = cursor.getLong(cursor.getColumnIndex(Instances.DTEND))
                val isAllDay = cursor.getInt(cursor.getColumnIndex(Instances.ALL_DAY))
                val location = cursor.getString(cursor.getColumnIndex(Instances.EVENT_LOCATION))
                val originalTimezone = cursor.getString(cursor.getColumnIndex(Instances.EVENT_TIMEZONE))

                // 全天日程的时区
                val step1Timezone = if(isAllDay == 1){
                    //orignalTimezone包含“UTC”，设置orignalTimezone为UTC
                    val temp = cursor.getString(cursor.getColumnIndex(Instances.EVENT_TIMEZONE))
                   if (temp.contains("UTC")) "UTC" else originalTimezone
                } else {
                    originalTimezone
                }

                val recurringRule = cursor.getString(cursor.getColumnIndex(Instances.RRULE))
                val selfStatus = cursor.getInt(cursor.getColumnIndex(Instances.SELF_ATTENDEE_STATUS))
                val isOrganizer = cursor.getInt(cursor.getColumnIndex(Instances.IS_ORGANIZER))

                // 事件参与者角色 0无 1创建者 2参与者
                // 事件参与者的响应状态 0无 1接受邀请 2拒绝邀请 3尚未响应 4暂定 5未来事件 (0,1为组织者)
                val role: Int
                val responseStatus: Int

                when {
                    isOrganizer == 1 -> {
                        role = 1 //创建者
                        responseStatus = 1
                    }
                    selfStatus in 1..4 -> {
                        role = 2 //参与者
                        responseStatus = selfStatus
                    }
                    else -> { //未参与任何状态
                        role = 0
                        responseStatus = 0
                    }
                }

                // The formatter is only used for the debug log line below.
                val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
                LogTag.default().debug("calendarId = $calendarId, eventId = $eventId, instanceId = $instanceId, begin = ${dateFormat.format(begin)}, end = ${dateFormat.format(end)}, title = $title, description = $description, startTime = ${dateFormat.format(startTimeMill)}, endTime = ${dateFormat.format(endTimeMill)}, isAllDay = $isAllDay")

                JSONObject().apply {
                    put("event_id", eventId.toString())
                    put("summary", title)
                    put("description", description)
                    put("location", location)
                    put("timezone", step1Timezone)
                    // start_time and end_time are this occurrence's BEGIN and END in seconds, not
                    // the series' DTSTART and DTEND.
                    put("start_time", begin / 1000)
                    put("end_time", end / 1000)
                    put("is_all_day", isAllDay)
                    put("event_type", SYSTEM_EVENT_TYPE)
                    put("calendar_id", calendarId.toString())
                    put("instance_id", instanceId.toString())
                    put("role", role)
                    put("response_status", responseStatus)
                    // rrule and is_period are added only for repeating events, so single events
                    // have neither key.
                    if (!TextUtils.isEmpty(recurringRule)) {
                        put("rrule", recurringRule)
                        put("is_period", 1)
                    }
                }.let {
                    // The same JSONObject goes into orderedInstances and into map, so reminders
                    // attached through map show up in the returned list.
                    orderedInstances.add(it)
                    eventIds.add(eventId.toString())
                    if (map.containsKey(eventId)) {
                        map[eventId]
                    } else {
                        map[eventId] = HashMap()
                        map[eventId]
                    }?.put(instanceId, it)
                }
            }
            // One IN query fetches the reminders of all listed events. The ids come from the
            // cursor's EVENT_ID longs, so the list holds only digits and commas.
            if (eventIds.isNotEmpty()) {
                val step2Selection = CalendarContract.Reminders.EVENT_ID + " IN (" + TextUtils.join(",", eventIds) + ")";
                appContext.contentResolver.query(
                    SystemCalendarURIAdapter.getReminderUri(appContext),
                    arrayOf(
                        CalendarContract.Reminders.EVENT_ID,
                        Reminders.MINUTES
                    ),
                    step2Selection,
                    null,
                    null
                )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val eventId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Reminders.EVENT_ID))
                        val minutes = cursor.getInt(cursor.getColumnIndex(Reminders.MINUTES))
                        // Each reminder row appends its minutes to remind_time on every instance
                        // of that event. An event 7 with two instances and reminders 10 and 30
                        // gives both instances [10,30]; instances of events without reminders get
                        // no remind_time key.
                        val eventHashMap = map[eventId]
                        eventHashMap?.forEach {
                            it.value.apply {
                                if (!this.has("remind_time")) {
                                    this.put("remind_time", JSONArray())
                                }
                                val remind_time = this.get("remind_time") as JSONArray
                                remind_time.put(minutes)
                            }
                        }
                    }
                }
            }
            val resultJsonArray = JSONArray()
            // The result follows cursor order, that is the requested sort; map is used only for
            // the reminder join.
            orderedInstances.forEach {
                resultJsonArray.put(it)
            }
            val retString = resultJsonArray.toString()
            LogHelper.wtf("getEventInstance: ret = $retString")
            return retString
        } finally {
            cursor?.close()
        }
    }


    /**
     * get event count.
     *
     * @param eventCntRequest String type of request, eg:
     *                         "calendar_id_list": []                                   # 需要获取的日历id列表
     * @return the count of events.
     */
    @JvmStatic
    fun getEventCnt(eventCntRequest: String): String {
        // Failures on this path return "", not "[]".
        if (null == appContext) {
            LogTag.default().info("getEventCnts: appContext init fail.")
            return ""
        }
        if (!checkHasCalendarPermission()) {
            LogTag.default().info("getEventCnts: no read calendar permission.")
            return ""
        }
        val jsonObject = try {
            JSONObject(eventCntRequest)
        } catch (e: JSONException) {
            LogTag.default().info("getEventCnts: parse request fail: ${e.message}")
            e.printStackTrace()
            return ""
        }
        LogTag.default().debug("getEventCnts: request is $jsonObject")
        val jsonArray = jsonObject.optJSONArray("calendar_id_list")
        val calendarIds = Array(jsonArray?.length() ?: 0) { jsonArray?.optString(it, "") ?: "" }
        if (calendarIds.isEmpty()) {
            LogTag.default().info("getEventCnts: calendarIds is empty.")
            return ""
        }
        LogHelper.wtf("getEventCnts: calendarIds is ${Arrays.toString(calendarIds)}")
        val uriBuilder = SystemCalendarURIAdapter.getEventUri(appContext).buildUpon()
        // COUNT(_id) gives a single aggregate row, so the answer is the number of Events rows in
        // the listed calendars; a series counts once and no time window applies.
        val projection = arrayOf(
            "COUNT(${Events._ID})"
        )
        val sortOrder = Instances.BEGIN + " ASC"
        LogHelper.wtf("getEventCnts: sortOrder is $sortOrder")
        var selection = ""
        for (i in calendarIds.indices) {
            if (i != 0) {
                selection += " OR "
            }
            selection += "${Events.CALENDAR_ID} = ?"
        }
        LogHelper.wtf("getEventCnts: selection is $selection")

        val uri = uriBuilder.build()

        // Kotlin's use accepts a null cursor, and a null or empty cursor gives {"count":0}.
        appContext.contentResolver.query(uri, projection, selection, calendarIds, null)
            .use { cursor ->
                val retJson = JSONObject().apply {
                    put("count", if (cursor != null && cursor.moveToNext()) cursor.getInt(0) else 0)
                }
                val retString = retJson.toString()
                LogHelper.wtf("getEventCnts: ret = $retString")
                return retString
            }
    }

    /**
     * get the number of event instances per day in the specified time range.
     *
     * @param overviewRequest JSONObject type of request, eg:
     *                         "calendar_id_list": [] list of id to get
     *                         "start_time": 0  timestamp of eventInstance
     *                         "end_time": 0 timestamp of eventInstance
     * @return the count of event instances per day in JSONArray.toString type, eg:
     *         [{
     *              "day": "yyyy-MM-dd" 不带时区的日期，时区总是本地时区
     *              "num": {
     *                 "6": 2               事件类型 -> 当天事件数
     *             }
     *          }]
     */
    @JvmStatic
    fun getHadEventInstance(overviewRequest: String): String {
        if (null == appContext) {
            LogTag.default().info("getHadEventInstance: appContext init fail.")
            return "[]"
        }
        if (!checkHasCalendarPermission()) {
            LogTag.default().info("getHadEventInstance: no read calendar permission.")
            return "[]"
        }
        val jsonObject = try {
            JSONObject(overviewRequest)
        } catch (e: JSONException) {
            LogTag.default().info("getHadEventInstance: parse request fail: ${e.message}")
            e.printStackTrace()
            return "[]"
        }
        LogTag.default().debug("getHadEventInstance: request is $jsonObject")
        val jsonArray = jsonObject.optJSONArray("calendar_id_list")
        val calendarIds = Array(jsonArray?.length() ?: 0) { jsonArray?.optString(it, "") ?: "" }
        if (calendarIds.isEmpty()) {
            LogTag.default().info("getHadEventInstance: calendarIds is empty.")
            return "[]"
        }
        LogHelper.wtf("getHadEventInstance: calendarIds is ${Arrays.toString(calendarIds)}")
        // start_time and end_time are both required in milliseconds; -1 or a missing value returns
        // "[]".
        val requestStartTimeMillis = jsonObject.optLong("start_time", -1)
        if (requestStartTimeMillis == -1L) {
            LogTag.default().info("getHadEventInstance: startMillis parse fail.")
            return "[]"
        } else {
            LogHelper.wtf(
                "getHadEventInstance: startMillis is ${
                    SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()
                    ).format(requestStartTimeMillis)
                }"
            )
        }

        val requestEndTimeMillis = jsonObject.optLong("end_time", -1)
        if (requestEndTimeMillis == -1L) {
            LogTag.default().info("getHadEventInstance: endMillis parse fail.")
            return "[]"
        } else {
            LogHelper.wtf(
                "getHadEventInstance: endMillis is ${
                    SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()
                    ).format(requestEndTimeMillis)
                }"
            )
        }

        val uriBuilder = SystemCalendarURIAdapter.getInstanceUri(appContext).buildUpon()
        ContentUris.appendId(uriBuilder, requestStartTimeMillis)
        ContentUris.appendId(uriBuilder, requestEndTimeMillis)

        // START_DAY and END_DAY are Julian day numbers of the occurrence, used only to know how
        // many days it covers.
        val projection = arrayOf(
            Instances.BEGIN,
            Instances.START_DAY,
            Instances.END_DAY
        )
        val sortOrder = Instances.BEGIN + " ASC"
        LogHelper.wtf("getHadEventInstance: sortOrder is $sortOrder")
        var selection = ""
        for (i in calendarIds.indices) {
            if (i != 0) {
                selection += " OR "
            }
            selection += "${Instances.CALENDAR_ID} = ?"
        }
        LogHelper.wtf("getHadEventInstance: selection is $selection")

        appContext.contentResolver.query(
            uriBuilder.build(),
            projection,
            selection,
            calendarIds,
            sortOrder
        ).use { cursor ->
            val jsonArray = JSONArray()
            val hashMap = mutableMapOf<String, Int>()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            while (cursor?.moveToNext() == true) {
                val begin = cursor.getLong(cursor.getColumnIndex(Instances.BEGIN))
                val endDay = cursor.getLong(cursor.getColumnIndex(Instances.END_DAY))
                val startDay = cursor.getLong(cursor.getColumnIndex(Instances.START_DAY))
                LogTag.default()
                    .debug("getHadEventInstance: add event: startJulianDay: $startDay endJulianDay: $endDay")
                // An occurrence is counted once on each day it touches, by stepping whole days
                // from its BEGIN and formatting each step in the default time zone. START_DAY
                // 2460000 and END_DAY 2460002 give duration 2, so three keys are counted: begin,
                // begin plus 86,400,000 and begin plus 172,800,000.
                val duration = endDay - startDay
                for (i in 0..duration) {
                    val startTime = begin + i * DAY_SECONDS * 1000
                    val key = dateFormat.format(startTime)
                    hashMap[key] = (hashMap[key] ?: 0) + 1
                }
            }
            // mutableMapOf is a LinkedHashMap, so days come out in the order they were first
            // reached while walking occurrences by ascending BEGIN.
            for (entry in hashMap) {
                val day: String = entry.key
                val count: Int = entry.value
                LogTag.default().debug("getHadEventInstance: day $day has $count events.")
                JSONObject().apply {
                    put("day", day)
                    // num holds one entry keyed by the event type constant as text, with that
                    // day's count as its value.
                    put("num", JSONObject().apply { put(SYSTEM_EVENT_TYPE.toString(), count) })
                }.let {
                    jsonArray.put(it)
                }
            }

            val retStringJson = jsonArray.toString()
            LogHelper.wtf("getHadEventInstance: ret = $retStringJson")
            return retStringJson
        }
    }

    /**
     * search event instances for system calendar.
     *
     * @param searchRequest JSONObject type of request, eg:
     *                         "calendar_id_list": [] list of id to get
     *                         keyword For search.
     *                         "key_words": ["party"] 模糊检索
     *                         "desc": true or false desc query or not
     *                         "search_field": 0 titleSearch = 0, descriptionSearch = 1, LocationSearch = 2  搜索的域
     *                         "offset": {
     *                             "index": 0  offset start index
     *                             "index_type": 1 不做解析
     *                         },
     *                         "page_size": 10 pageSize of limit
     * @return the events related to the keywords in JSONArray.toString type, eg:
     *         [{
     *            "event_id": "1",                        # 事件 ID
     *            "summary": "项目规划会议",               # 事件内容标题
     *            "description": "讨论新项目。",           # 事件描述
     *            "location": "会议室 A",                 # 事件地点
     *            "timezone": "Asia/Shanghai",           # 时区
     *            "start_time": 1700000000,              # 开始时间（UTC 秒级时间戳）
     *            "end_time": 1700003600,                # 结束时间（UTC 秒级时间戳）
     *            "is_all_day": 0,                        # 是否全天（1：是，0：否）
     *            "event_type": 6,                       # 事件类型（系统日程）
     *            "calendar_id": "5",                    # 所属日历 ID
     *            "role": 0,                              # 事件参与者角色， 0无 1创建者 2参与者
     *            "response_status": 0,                        # 事件参与者的响应状态，0无，1接受邀请，2拒绝邀请，3尚未响应，4暂定，5未来事件，(0,1为组织者)。
     *            "rrule": 重复规则,optional
     *          },......]
     */
    @JvmStatic
    fun searchEvent(searchRequest: String): String {
        if (null == appContext) {
            LogTag.default().info("searchEventInstance: appContext init fail.")
            return "[]"
        }
        if (!checkHasCalendarPermission()) {
            LogTag.default().info("searchEventInstance: no read calendar permission.")
            return "[]"
        }
        val jsonObject = try {
            JSONObject(searchRequest)
        } catch (e: JSONException) {
            LogTag.default().info("searchEventInstance: parse request fail: ${e.message}")
            e.printStackTrace()
            return "[]"
        }
        LogTag.default().debug("searchEventInstance: request is $jsonObject")
        val jsonArray = jsonObject.optJSONArray("calendar_id_list")
        val calendarIds = Array(jsonArray?.length() ?: 0) { jsonArray?.optString(it, "") ?: "" }
        if (calendarIds.isEmpty()) {
            LogTag.default().info("searchEventInstance: calendarIds is empty.")
            return "[]"
        }
        LogHelper.wtf("searchEventInstance: calendarIds is ${Arrays.toString(calendarIds)}")
        val keywordPayloadArray = jsonObject.optJSONArray("key_words")
        // getString is outside any try, so a key_words entry it cannot read throws to the caller
        // instead of returning "[]".
        val keywords = Array(keywordPayloadArray?.length() ?: 0) { keywordPayloadArray?.getString(it) ?: "" }
        if (keywords.isEmpty()) {
            LogTag.default().info("searchEventInstance: keywords is empty.")
            return "[]"
        }
        LogHelper.wtf("searchEventInstance: keywords is ${Arrays.toString(keywords)}")
        val desc = jsonObject.optBoolean("desc", false)
        LogHelper.wtf("searchEventInstance: desc is $desc")
        val offset = jsonObject.optJSONObject("offset")?.optInt("index", 0) ?: 0
        LogHelper.wtf("searchEventInstance: offset is $offset")
        val pageSize = jsonObject.optInt("page_size", QUERY_EVENT_CNT_DISTINCT_EVENTID_MAX_SIZE)
        LogHelper.wtf("searchEventInstance: pageSize is $pageSize")

        // Searches the Events table, not Instances, so each event or series is one result, with
        // the series' DTSTART as its time.
        val projection = arrayOf(
            Events.CALENDAR_ID,
            Events.ORIGINAL_ID,
            Events._ID,
            Events.DTSTART,
            Events.DTEND,
            Events.TITLE,
            Events.DESCRIPTION,
            Events.ALL_DAY,
            Events.EVENT_LOCATION,
            Events.EVENT_TIMEZONE,
            Events.SELF_ATTENDEE_STATUS,
            Events.IS_ORGANIZER,
            Events.RRULE,
            Events.DURATION
        )
        val uriBuilder = SystemCalendarURIAdapter.getEventUri(appContext).buildUpon()
        val selectionArgs = ArrayList<String>()
        // The selection has the form "(calendar ids) AND (keyword matches)", and the arguments are
        // added in the same order. For ids [5], keyword "party" and field 0, it is "(calendar_id =
        // ?) AND (title like UPPER(?))" with args ["5","%party%"].
        var selection = "("
        for (i in calendarIds.indices) {
            if (i != 0) {
                selection += " OR "
            }
            selection += "${Events.CALENDAR_ID} = ?"
            selectionArgs.add(calendarIds[i])
        }
        selection += ") AND ("
        // search_field 1 searches description and 2 searches location; 0, a missing value or
        // anything else searches the title.
        val searchKeyField: String = when (jsonObject.optInt("search_field")) {
            0 -> {
                Events.TITLE
            }
            1 -> {
                Events.DESCRIPTION
            }
            2 -> {
                Events.EVENT_LOCATION
            }
            else -> {
                Events.TITLE
            }
        }

        // 关键字通过参数传入，避免拼接进 SQL
        for (i in keywords.indices) {
            if (i != 0) {
                selection += " OR "
            }
            selection += "$searchKeyField like UPPER(?)"
            selectionArgs.add("%${keywords[i]}%")
        }
        selection += ")"
        LogHelper.wtf("searchEventInstance: selection = $selection")
        // Rows are ranked by the absolute gap between ORIGINAL_INSTANCE_TIME and the current time,
        // ascending or descending, with page_size and offset applied as rows as in
        // getEventInstance.
        val currentTime = System.currentTimeMillis()
        val sortOrder =
            "abs(${CalendarContract.Instances.ORIGINAL_INSTANCE_TIME}-$currentTime) " + (if (desc) "DESC" else "ASC") + " LIMIT " + pageSize + " OFFSET " + offset
        LogHelper.wtf("searchEventInstance: sortOrder is $sortOrder")

        appContext.contentResolver.query(
            uriBuilder.build(),
            projection,
            selection,
            selectionArgs.toTypedArray(),
            sortOrder
        ).use { cursor ->
            val retList = JSONArray()
            LogHelper.wtf("searchEventInstance: size ${cursor?.count}")
            while (cursor?.moveToNext() == true) {
                val calendarId = cursor.getLong(cursor.getColumnIndex(Events.CALENDAR_ID))
                val eventId = cursor.getLong(cursor.getColumnIndex(Events._ID))
                val title = cursor.getString(cursor.getColumnIndex(Events.TITLE))
                val description = cursor.getString(cursor.getColumnIndex(Events.DESCRIPTION))
                val startTimeMill = cursor.getLong(cursor.getColumnIndex(Events.DTSTART))
                var endTimeMill = cursor.getLong(cursor.getColumnIndex(Events.DTEND))
                val isAllDay = cursor.getInt(cursor.getColumnIndex(Events.ALL_DAY))
                val location = cursor.getString(cursor.getColumnIndex(Events.EVENT_LOCATION))
                val timezone = cursor.getString(cursor.getColumnIndex(Events.EVENT_TIMEZONE))
                val selfStatus = cursor.getInt(cursor.getColumnIndex(Events.SELF_ATTENDEE_STATUS))
                val isOrganizer = cursor.getInt(cursor.getColumnIndex(Events.IS_ORGANIZER))
                // rrule
                val duration = cursor.getString(cursor.getColumnIndex(Events.DURATION))
                val rrule = cursor.getString(cursor.getColumnIndex(Events.RRULE))

                // 事件参与者角色 0无 1创建者 2参与者
                // 事件参与者的响应状态 0无 1接受邀请 2拒绝邀请 3尚未响应 4暂定 5未来事件 (0,1为组织者)
                val role: Int
                val responseStatus: Int

                when {
                    isOrganizer == 1 -> {
                        role = 1 //创建者
                        responseStatus = 1
                    }
                    selfStatus in 1..4 -> {
                        role = 2 //参与者
                        responseStatus = selfStatus
                    }
                    else -> { //未参与任何状态
                        role = 0
                        responseStatus = 0
                    }
                }

                val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())

                // 周期性日程由 duration 计算结束时间
                if (!rrule.isNullOrEmpty() && !duration.isNullOrEmpty()) {
                    // DTSTART 1,700,000,000,000 with DURATION "PT1H0M0S" parses to 3600 s and
                    // gives an end of 1,700,003,600,000 ms.
                    endTimeMill = startTimeMill + parseRFC2445Duration(duration) * 1000
                }

                LogTag.default().debug("calendarId = " + calendarId + ", eventId = " + eventId + ",  title = " + title + ", description = " + description + ", startTime = " + dateFormat.format(startTimeMill) + ", endTime = " + dateFormat.format(endTimeMill) + ", rrule = " + rrule + ", isAllDay = " + isAllDay)

                JSONObject().apply {
                    put("event_id", eventId.toString())
                    put("summary", title)
                    put("description", description)
                    put("location", location)
                    put("timezone", timezone)
                    put("start_time", startTimeMill / 1000)
                    put("end_time", endTimeMill / 1000)
                    put("is_all_day", isAllDay)
                    put("event_type", SYSTEM_EVENT_TYPE)
                    put("calendar_id", calendarId.toString())
                    put("role", role)
                    put("response_status", responseStatus)
                    // rrule is always put; for single events it is null, and JSONObject.put then
                    // stores no key.
                    put("rrule", rrule)
                }.let {
                    retList.put(it)
                }
            }
            val retString = retList.toString()
            LogHelper.wtf("searchEventInstance: ret = $retString")
            return retString
        }

    }

    /**
     * get event instance count.
     *
     * @param instanceCntRequest JSONObject type of request, eg:
     *                         "calendar_id_list": [] list of id to get
     *                         "start_time": 0  start timestamp of eventInstance
     *                         "end_time": 0  end timestamp of eventInstance
     * @return the count of event instances.
     */
    @JvmStatic
    fun getEventInstanceCnt(instanceCntRequest: String): String {
        if (null == appContext) {
            LogTag.default().info("getEventInstanceCnt: appContext init fail.")
            return ""
        }
        if (!checkHasCalendarPermission()) {
            LogTag.default().info("getEventInstanceCnt: no read calendar permission.")
            return ""
        }
        val jsonObject = try {
            JSONObject(instanceCntRequest)
        } catch (e: JSONException) {
            LogTag.default().info("getEventInstanceCnt: parse request fail: ${e.message}")
            e.printStackTrace()
            return ""
        }
        LogTag.default().debug("getEventInstanceCnt: request is $jsonObject")
        val jsonArray = jsonObject.optJSONArray("calendar_id_list")
        val calendarIds = Array(jsonArray?.length() ?: 0) { jsonArray?.optString(it, "") ?: "" }
        if (calendarIds.isEmpty()) {
            LogTag.default().info("getEventInstanceCnt: calendarIds is empty.")
            return ""
        }
        LogHelper.wtf("getEventInstanceCnt: calendarIds is ${Arrays.toString(calendarIds)}")

        // start_time and end_time are required in milliseconds; -1 or a missing value returns "".
        val startMillis = jsonObject.optLong("start_time", -1)
        if (startMillis == -1L) {
            LogTag.default().info("getEventInstanceCnt: startMillis parse fail.")
            return ""
        } else {
            LogHelper.wtf(
                "getEventInstanceCnt: startMillis is ${
                    SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()
                    ).format(startMillis)
                }"
            )
        }

        val endMillis = jsonObject.optLong("end_time", -1)
        if (endMillis == -1L) {
            LogTag.default().info("getEventInstanceCnt: endMillis parse fail.")
            return ""
        } else {
            LogHelper.wtf(
                "getEventInstanceCnt: endMillis is ${
                    SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()
                    ).format(endMillis)
                }"
            )
        }

        try {
            // With distinct_event_id the answer is the number of different events with an
            // occurrence in the window, found by paging event ids. Pages hold 10,000 rows, at most
            // 36 are read, and reading stops once 100 ids are reached or a page comes back empty.
            // 25,000 occurrences of 40 events need pages at OFFSET 0, 10,000 and 20,000, then an
            // empty page at 30,000, and give 40.
            if (jsonObject.optBoolean("distinct_event_id", false)) {
                val uriBuilder = SystemCalendarURIAdapter.getInstanceUri(appContext).buildUpon()
                ContentUris.appendId(uriBuilder, startMillis)
                ContentUris.appendId(uriBuilder, endMillis)
                val projection = arrayOf(Instances.EVENT_ID)
                var selection = ""
                for (i in calendarIds.indices) {
                    if (i != 0) {
                        selection += " OR "
                    }
                    selection += "${Instances.CALENDAR_ID} = ?"
                }
                LogHelper.wtf("getEventInstanceCnt: selection is $selection")

                val eventIdSet = HashSet<Long?>()
                // 分页查询去重的 eventId，满 QUERY_EVENT_CNT_DISTINCT_EVENTID_MAX_SIZE 个、查完或超过 36 页时结束

                var flag = true //是否继续
                var offset = 0 // 默认从 0 开始
                // offset counts pages, not rows: page n is requested with OFFSET n times
                // QUERY_EVENT_CNT_MAX_PAGE_SIZE.
                while (eventIdSet.size < QUERY_EVENT_CNT_DISTINCT_EVENTID_MAX_SIZE && offset <= 35 && flag) {
                    val sortOrder = "${Instances.BEGIN} ASC LIMIT $QUERY_EVENT_CNT_MAX_PAGE_SIZE OFFSET ${offset * QUERY_EVENT_CNT_MAX_PAGE_SIZE}"
                    LogHelper.wtf("getEventCnts: sortOrder is $sortOrder")
                    offset++
                    val uri = uriBuilder.build()

                    appContext.contentResolver.query(uri, projection, selection, calendarIds, sortOrder)
                        ?.use { cursor ->
                            if (cursor.count == 0) {
                                flag = false
                            }
                            while (cursor.moveToNext()) {
                                val eventId = cursor.getLong(0)
                                eventIdSet.add(eventId)
                                LogHelper.wtf("eventId $eventId")
                                // The inner loop stops once the set passes the cap, so the count
                                // returned is at most 101.
                                if (eventIdSet.size > QUERY_EVENT_CNT_DISTINCT_EVENTID_MAX_SIZE) {
                                    break
                                }
                            }
                        }
                }
                val retString = JSONObject().apply {
                    put("count", eventIdSet.size)
                }.toString()
                LogHelper.wtf("getEventInstanceCnt: ret = $retString")
                return retString
            }


        // Without distinct_event_id every occurrence in the window counts, so a weekly series over
        // four weeks adds about 4.
        val uriBuilder = SystemCalendarURIAdapter.getInstanceUri(appContext).buildUpon()
        ContentUris.appendId(uriBuilder, startMillis)
        ContentUris.appendId(uriBuilder, endMillis)
        val projection = arrayOf(
            "count(${Instances.BEGIN})"
        )

        var selection = ""
        for (i in calendarIds.indices) {
            if (i != 0) {
                selection += " OR "
            }
            selection += "${Instances.CALENDAR_ID} = ?"
        }
        LogHelper.wtf("getEventInstanceCnt: selection is $selection")

        appContext.contentResolver.query(
            uriBuilder.build(),
            projection,
            selection,
            calendarIds,
            null
        ).use { cursor ->
                val retJson = JSONObject().apply {
                    // A null or empty cursor gives {"count":0}.
                    put("count", if (cursor != null && cursor.moveToNext()) cursor.getInt(0) else 0)
                }
                val retString = retJson.toString()
                LogHelper.wtf("getEventInstanceCnt: ret = $retString")
                return retString
            }

        } catch (e: Throwable) {
            // Errors are printed and the method returns "".
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Query nearest event instance for Recurring events.
     *
     * @param queryRequest JSONObject type of request, eg:
     *                         "calendar_id_list": [] list of id to get
     *                         "event_ids": [] list of eventIds to get
     *                         "timestamp_ms": 0 timestamp in ms
     *                         "single_count": 0 max count of instances
     *                         "query_next": true query instances after timestamp_ms or not
     * @return the nearest event instances in JSONArray.toString type, eg:
     *          [{
     *            "event_id": "1",               # 事件 ID
     *            "summary": "项目规划会议",       # 事件内容标题
     *            "description": "讨论新项目。",   # 事件描述
     *            "location": "会议室 A",         # 事件地点
     *            "timezone": "Asia/Shanghai",   # 时区
     *            "start_time": 1700000000,      # 开始时间（UTC 秒级时间戳）
     *            "end_time": 1700003600,        # 结束时间（UTC 秒级时间戳）
     *            "is_all_day": 0,                # 是否全天（0：否，1：是）
     *            "event_type": 6,               # 事件类型（系统日程）
     *            "calendar_id": "5",            # 所属日历 ID
     *            "instance_id": "10"            # 事件实例 ID
     *            "role": 0,                     # 事件参与者角色， 0无 1创建者 2参与者
     *            "response_status": 0,              # 事件参与者的响应状态，0无，1接受邀请，2拒绝邀请，3尚未响应，4暂定，5未来事件，(0,1为组织者)。
     *            "original_start_time": 1700000000, //原始的开始时间， 秒
     *          }]
     */
    @JvmStatic
    fun queryNearestInstanceForRecurringEvents(queryRequest: String): String {
        if (null == appContext) {
            LogTag.default().info("queryNearestInstanceForRecurringEvents: appContext init fail.")
            return "[]"
        }
        if (!checkHasCalendarPermission()) {
            LogTag.default().info("queryNearestInstanceForRecurringEvents: no read calendar permission.")
            return "[]"
        }
        val jsonObject = try {
            JSONObject(queryRequest)
        } catch (e: JSONException) {
            LogTag.default().info("queryNearestInstanceForRecurringEvents: parse request fail: ${e.message}")
            e.printStackTrace()
            return "[]"
        }
        val jsonArray = jsonObject.optJSONArray("calendar_id_list")
        val eventIdsJsonArray = jsonObject.optJSONArray("event_ids")
        // single_count becomes the LIMIT; a missing value reads as 0, and the query then returns
        // no rows.
        val singleCount = jsonObject.optInt("single_count")
        val timestampMs = jsonObject.optLong("timestamp_ms")
        // query_next true searches from timestamp_ms up to a fixed late bound; false or missing
        // searches from a fixed early bound up to timestamp_ms.
        val isFutureQuery = jsonObject.optBoolean("query_next")
        val calendarIds = Array(jsonArray?.length() ?: 0) { jsonArray?.optString(it, "") ?: "" }
        if (calendarIds.isEmpty()) {
            LogTag.default().info("queryNearestInstanceForRecurringEvents: calendarIds is empty.")
            return "[]"
        }
        LogHelper.wtf("queryNearestInstanceForRecurringEvents: calendarIds is ${Arrays.toString(calendarIds)}")

        val eventIds = Array(eventIdsJsonArray?.length() ?: 0) { eventIdsJsonArray?.getString(it) ?: "" }
        if (eventIds.isEmpty()) {
            LogTag.default().info("queryNearestInstanceForRecurringEvents: keywords is empty.")
            return "[]"
        }

        val uriBuilder = SystemCalendarURIAdapter.getInstanceUri(appContext).buildUpon()
        if (isFutureQuery) {
            val endTimeCal = Calendar.getInstance()
            endTimeCal.set(2099, Calendar.DECEMBER + 1, 30, 23, 59)
            val defaultEndTimeMillis = endTimeCal.timeInMillis
            ContentUris.appendId(uriBuilder, timestampMs)
            ContentUris.appendId(uriBuilder, defaultEndTimeMillis)
        } else {
            val startTimeCal = Calendar.getInstance()
            startTimeCal.set(1970, Calendar.JANUARY + 1, 1, 0, 0)
            ContentUris.appendId(uriBuilder, startTimeCal.timeInMillis)
            ContentUris.appendId(uriBuilder, timestampMs)
        }

        var selection = "("
        for (i in calendarIds.indices) {
            if (i != 0) {
                selection += " OR "
            }
            selection += "${Instances.CALENDAR_ID} = ?"
        }
        selection += ") AND ("
        for (i in eventIds.indices) {
            if (i != 0) {
                selection += " OR "
            }
            selection += "${Instances.EVENT_ID} = ?"
        }
        // Arguments follow the placeholder order, calendar ids first, then event ids.
        val selectionArgs = calendarIds + eventIds
        selection += ")"

        // Ordering by the absolute gap to timestamp_ms puts the occurrence nearest to it first,
        // within the one side of the window chosen above.
        val sortOrder = "abs(${CalendarContract.Instances.BEGIN}-$timestampMs) ASC LIMIT $singleCount OFFSET 0"

        val projection = arrayOf(
            Instances.CALENDAR_ID,
            Instances.EVENT_ID,
            Instances._ID,
            Instances.BEGIN,
            Instances.END,
            Instances.TITLE,
            Instances.DESCRIPTION,
            Instances.DTSTART,
            Instances.DTEND,
            Instances.ALL_DAY,
            Instances.EVENT_LOCATION,
            Instances.EVENT_TIMEZONE,
            Instances.SELF_ATTENDEE_STATUS,
            Instances.IS_ORGANIZER
        )

        appContext.contentResolver.query(
            uriBuilder.build(),
            projection,
            selection,
            selectionArgs,
            sortOrder
        ).use { cursor ->
            val retList = JSONArray()
            LogHelper.wtf("queryNearestInstanceForRecurringEvents: size ${cursor?.count}")
            while (cursor?.moveToNext() == true) {
                val calendarId = cursor.getLong(cursor.getColumnIndex(Instances.CALENDAR_ID))
                val eventId = cursor.getLong(cursor.getColumnIndex(Instances.EVENT_ID))
                val instanceId = cursor.getLong(cursor.getColumnIndex(Instances._ID))
                val begin = cursor.getLong(cursor.getColumnIndex(Instances.BEGIN))
                val end = cursor.getLong(cursor.getColumnIndex(Instances.END))
                val title = cursor.getString(cursor.getColumnIndex(Instances.TITLE))
                val description = cursor.getString(cursor.getColumnIndex(Instances.DESCRIPTION))
                val startTimeMill = cursor.getLong(cursor.getColumnIndex(Instances.DTSTART))
                val isAllDay = cursor.getInt(cursor.getColumnIndex(Instances.ALL_DAY))
                val location = cursor.getString(cursor.getColumnIndex(Instances.EVENT_LOCATION))
                val timezone = cursor.getString(cursor.getColumnIndex(Instances.EVENT_TIMEZONE))
                val selfStatus = cursor.getInt(cursor.getColumnIndex(Instances.SELF_ATTENDEE_STATUS))
                val isOrganizer = cursor.getInt(cursor.getColumnIndex(Instances.IS_ORGANIZER))

                // 事件参与者角色 0无 1创建者 2参与者
                // 事件参与者的响应状态 0无 1接受邀请 2拒绝邀请 3尚未响应 4暂定 5未来事件 (0,1为组织者)
                val role: Int
                val responseStatus: Int

                when {
                    isOrganizer == 1 -> {
                        role = 1 //创建者
                        responseStatus = 1
                    }
                    selfStatus in 1..4 -> {
                        role = 2 //参与者
                        responseStatus = selfStatus
                    }
                    else -> { //未参与任何状态
                        role = 0
                        responseStatus = 0
                    }
                }

                val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
                LogTag.default().debug("calendarId = $calendarId, eventId = $eventId, instanceId = $instanceId, begin = ${dateFormat.format(begin)}, end = ${dateFormat.format(end)}, title = $title, description = $description, startTime = ${dateFormat.format(startTimeMill)},  isAllDay = $isAllDay")

                JSONObject().apply {
                    put("event_id", eventId.toString())
                    put("summary", title)
                    put("description", description)
                    put("location", location)
                    put("timezone", timezone)
                    put("start_time", begin / 1000)
                    put("end_time", end / 1000)
                    put("is_all_day", isAllDay)
                    put("event_type", SYSTEM_EVENT_TYPE)
                    put("calendar_id", calendarId.toString())
                    put("instance_id", instanceId.toString())
                    put("role", role)
                    put("response_status", responseStatus)
                    // original_start_time is the series DTSTART in seconds, while start_time is
                    // this occurrence's BEGIN.
                    put("original_start_time", startTimeMill / 1000)
                }.let {
                    retList.put(it)
                }
            }
            val retString = retList.toString()
            LogHelper.wtf("queryNearestInstanceForRecurringEvents: ret = $retString")
            return retString
        }

    }

    // Turns an RFC 2445 DURATION into seconds by peeling, in order, days before "T", weeks, hours,
    // minutes and seconds, each read as the number in front of its letter. "P1DT2H30M0S" gives
    // 86,400 + 7,200 + 1,800 = 95,400, and "P2W" gives 1,209,600. Text shorter than three
    // characters gives 0. On a parse error the parts read so far are still summed.
    private fun parseRFC2445Duration(duration: String): Int {
        var finalDur = duration
        if (duration.length < 3) {
            return 0
        }
        var d = 0
        var w = 0
        var h = 0
        var m = 0
        var s = 0

        try {
            if (finalDur.startsWith("P")) {
                finalDur = finalDur.substring(1)
            }
            val timeIndex = finalDur.indexOf("T")
            var done = false

            // With a time part, a number followed by "D" just before "T" is the day count, and the
            // rest after "T" is parsed below; a trailing "T" ends parsing.
            if (timeIndex >= 0) {
                if (timeIndex > 0 && finalDur[timeIndex - 1] == 'D') {
                    d = finalDur.substring(0, timeIndex - 1).toInt()
                }
                if (timeIndex == finalDur.length - 1) {
                    done = true
                } else {
                    finalDur = finalDur.substring(timeIndex + 1)
                }
            } else {
                // Without "T", only a day count or the week step below can apply; "P3D" gives d =
                // 3 and stops.
                val dayIndex = finalDur.indexOf("D")
                if (dayIndex > 0) {
                    d = finalDur.substring(0, dayIndex).toInt()
                    if (dayIndex == finalDur.length - 1) {
                        done = true
                    } else {
                        finalDur = finalDur.substring(dayIndex + 1)
                    }
                }

            }

            if (!done) {
                val weekIndex = finalDur.indexOf("W")
                if (weekIndex > 0) {
                    w = finalDur.substring(0, weekIndex).toInt()
                    if (weekIndex == finalDur.length - 1) {
                        done = true
                    } else {
                        finalDur = finalDur.substring(weekIndex + 1)
                    }
                }
            }

            if (!done) {

                val hourIndex = finalDur.indexOf("H")
                if (hourIndex > 0) {
                    h = finalDur.substring(0, hourIndex).toInt()
                    if (hourIndex == finalDur.length - 1) {
                        done = true
                    } else {
                        finalDur = finalDur.substring(hourIndex + 1)
                    }
                }

            }

            if (!done) {
                val minIndex = finalDur.indexOf("M")
                if (minIndex > 0) {
                    m = finalDur.substring(0, minIndex).toInt()
                    if (minIndex < finalDur.length - 1) {
                        finalDur = finalDur.substring(minIndex + 1)
                    } else {
                        done = true
                    }
                }
            }

            if (!done) {
                val secIndex = finalDur.indexOf("S")
                if (secIndex > 0) {
                    s = finalDur.substring(0, secIndex).toInt()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogTag.default().log("cannot parse duration:$duration", e)
        }

        // Summed in Int seconds: weeks as 604,800, days as 86,400, hours as 3,600, minutes as 60.
        return w * 7 * 24 * 3600 + d * 24 * 3600 + h * 3600 + m * 60 + s
    }

    // True only when READ_CALENDAR is granted to this package. The insert, update and delete paths
    // rely on this same read check; only updateEventResponseStatus also asks for WRITE_CALENDAR.
    private fun checkHasCalendarPermission(): Boolean {
        return if (null == appContext) {
            LogTag.default().info("checkHasCalendarPermission: appContext init fail.")
            false
        } else {
            PackageManager.PERMISSION_GRANTED == appContext.packageManager.checkPermission(
                Manifest.permission.READ_CALENDAR,
                appContext.packageName
            )
        }
    }

    // Same test for WRITE_CALENDAR; a missing context gives false.
    private fun checkHasWriteCalendarPermission(): Boolean {
        return if (null == appContext) {
            LogTag.default().info("checkHasCalendarPermission: appContext init fail.")
            false
        } else {
            PackageManager.PERMISSION_GRANTED == appContext.packageManager.checkPermission(
                Manifest.permission.WRITE_CALENDAR,
                appContext.packageName
            )
        }
    }


    // Sets the device account's own reply to an event. It reads the calendar's ownerAccount, finds
    // that email among the event's attendees, and writes response_status into that attendee row.
    // Returns true only when a row was updated.
    @JvmStatic
    fun updateEventResponseStatus(request: String): Boolean {
        if (appContext == null) {
            return false
        }
        if (!checkHasCalendarPermission() ||  !checkHasWriteCalendarPermission()) {
            LogHelper.wtf("update event_response_status failed, has no write or read permission")
            return false
        }
        LogHelper.wtf("update event_response_status param: $request")
        try {
            val jsonObject = JSONObject(request)
            val event_id = jsonObject.optLong("event_id")
            val response_status  = jsonObject.optLong("response_status")
            val calendar_id  = jsonObject.optLong("calendar_id")

            // The calendar is looked up only for its ownerAccount, which serves as the attendee
            // email to match.
            val uri = ContentUris.withAppendedId(SystemCalendarURIAdapter.getCalendarUri(appContext), calendar_id)
            val calendarProjection = arrayOf(
                CalendarContract.Calendars._ID,                           // 0
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 1
                CalendarContract.Calendars.CALENDAR_COLOR,                // 2
                CalendarContract.Calendars.CALENDAR_LOCATION,             // 3
                CalendarContract.Calendars.CALENDAR_TIME_ZONE,            // 4
                "ownerAccount",
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE
            )
            var ownerAccount: String? = null
               appContext.contentResolver.query(uri, calendarProjection, null, null, null)
                 ?.use { cursor ->
                     if (cursor.moveToNext()) {
                         ownerAccount = cursor.getString(cursor.getColumnIndex("ownerAccount"))
                     }
                 }

            // No calendar row or an empty owner gives false before any attendee lookup.
            if(ownerAccount.isNullOrEmpty()){
                LogHelper.wtf("ctatus owner_account empty")
                return false
            }

            // Only statuses 1 to 4 are written, the same range the query paths report as
            // participant replies; any other value returns false.
            if (response_status in 1..4) {
                 val cursor = AttendeeHelper.findAttendeesByEmail(appContext.contentResolver,event_id, ownerAccount!!)
                if (cursor?.moveToFirst() == true) {
                    // Column 0 of ATTENDEES_PROJECTION is _ID. Only the first matching row is
                    // updated, and the cursor is closed right after the read, even if getLong
                    // throws.
                    val attendeeId = try { cursor.getLong(0) } finally { cursor.close() }
                    val attendeeUri =
                        ContentUris.withAppendedId(SystemCalendarURIAdapter.getAttendeeUri(appContext), attendeeId)
                    val values = ContentValues().apply {
                        put(CalendarContract.Attendees.ATTENDEE_STATUS, response_status)
                    }

                    val rows = appContext.contentResolver.update(attendeeUri, values, null, null)
                    LogHelper.wtf("update event_response_status result : $rows")
                    return rows > 0
                } else {
                    // No matching attendee closes the cursor and falls through to the final false.
                    LogHelper.wtf("not found attendee for eventid $event_id email $ownerAccount")
                    cursor?.close()
                }
            } else {
                LogHelper.wtf("update event_response_status status error : $response_status")
                return false
            }


        } catch (e: Throwable) {
            LogTag.default().info("update event error: ${e.message}")
            return false
        }
        return false
    }

    // Returns the series fields the split and cut paths need as {"rrule","start_time","exdate"},
    // with start_time the stored DTSTART in ms. Null RRULE or EXDATE columns are left out by
    // JSONObject.put, so callers reading them with optString get "". A missing row, missing
    // context or missing grant gives "", which makes callers' JSONObject parsing throw.
    private fun getOriginalEventInfo(eventId: Long): String {
        if (appContext == null || !checkHasCalendarPermission()) {
            return ""
        }
        val projection = arrayOf(
            Events.DTSTART,
            Events.RRULE,
            Events.EXDATE
        )

        val uri = ContentUris.withAppendedId(
            SystemCalendarURIAdapter.getEventUri(appContext),
            eventId
        )
        appContext.contentResolver.query(uri, projection, null, null, null)
            ?.use { cursorEvent ->
                if (cursorEvent.count == 1 && cursorEvent.moveToNext()) {
                    val rrule = cursorEvent.getString(cursorEvent.getColumnIndex(Events.RRULE))
                    val originalStartTime = cursorEvent.getLong(cursorEvent.getColumnIndex(Events.DTSTART))
                    val exDate = cursorEvent.getString(cursorEvent.getColumnIndex(Events.EXDATE))
                    val eventJsonObject = JSONObject().apply {
                        put("rrule", rrule)
                        put("start_time", originalStartTime)
                        put("exdate", exDate)
                    }
                    return eventJsonObject.toString()
                }
            }
        return ""
    }


    // Groups the attendee projection with helpers for adding and finding attendee rows; the index
    // constants name positions in ATTENDEES_PROJECTION.
    private object AttendeeHelper {
        const val ATTENDEES_ID_INDEX = 0
        const val ATTENDEES_EVENT_ID_INDEX = 1

        val ATTENDEES_PROJECTION = arrayOf(
            CalendarContract.Attendees._ID,
            CalendarContract.Attendees.EVENT_ID,
            CalendarContract.Attendees.ATTENDEE_NAME,
            CalendarContract.Attendees.ATTENDEE_EMAIL,
            CalendarContract.Attendees.ATTENDEE_STATUS,
            CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,
            CalendarContract.Attendees.ATTENDEE_TYPE
        )

        /**
         * Inserts one attendee row for the event and returns its new id from the URI, or null when
         * there is no context or the provider returns no URI.
         */
        fun addAttendee(
            resolver: ContentResolver,
            eventId: Long,
            name: String?,
            email: String?,
            status: Int,
            relationship: Int,
            type: Int
        ): Long? {
            val context = appContext ?: return null
            val attendeeUri = SystemCalendarURIAdapter.getAttendeeUri(context)
            val values = ContentValues().apply {
                put(CalendarContract.Attendees.EVENT_ID, eventId)
                put(CalendarContract.Attendees.ATTENDEE_NAME, name)
                put(CalendarContract.Attendees.ATTENDEE_EMAIL, email)
                put(CalendarContract.Attendees.ATTENDEE_STATUS, status)
                put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, relationship)
                put(CalendarContract.Attendees.ATTENDEE_TYPE, type)
            }
            val uri = resolver.insert(attendeeUri, values)
            return uri?.let { ContentUris.parseId(it) }
        }


        /**
         * Finds attendee rows of one event with an exact email match. The caller owns and must
         * close the returned cursor; null when there is no context.
         */
        fun findAttendeesByEmail(resolver: ContentResolver, eventId: Long, email: String): Cursor? {
            val context = appContext ?: return null
            val attendeeUri = SystemCalendarURIAdapter.getAttendeeUri(context)

            return resolver.query(
                attendeeUri,
                ATTENDEES_PROJECTION,
                "${CalendarContract.Attendees.EVENT_ID}=? AND ${CalendarContract.Attendees.ATTENDEE_EMAIL}=?",
                arrayOf(eventId.toString(), email),
                null
            )
        }

    }

    // Builds participant_list for queryEventDetail: one object per attendee row of the event, with
    // nickname, response_status and participant_role. An empty array is returned when there is no
    // context or no rows.
    private fun getParticipantList(eventId: Long): JSONArray {
        val jsonArray = JSONArray()
        if (appContext == null) {
            return jsonArray
        }
        val cursor = appContext.contentResolver.query(
            SystemCalendarURIAdapter.getAttendeeUri(appContext),
            arrayOf(
                CalendarContract.Attendees.ATTENDEE_NAME,
                CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,
                CalendarContract.Attendees.ATTENDEE_EMAIL,

                CalendarContract.Attendees.ATTENDEE_STATUS
            ),
            CalendarContract.Attendees.EVENT_ID + "=?",
            arrayOf(eventId.toString()),
            null
        )
        cursor?.use { cursor2 ->
            while (cursor2.moveToNext()) {
                val participantJson = JSONObject()
                var nickname = cursor2.getString(cursor2.getColumnIndex(CalendarContract.Attendees.ATTENDEE_NAME))
                val attendeeStatus = cursor2.getInt(cursor2.getColumnIndex(CalendarContract.Attendees.ATTENDEE_STATUS))
                val attendeeRelationship =
                    cursor2.getInt(cursor2.getColumnIndex(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP))
                val email = cursor2.getString(cursor2.getColumnIndex(CalendarContract.Attendees.ATTENDEE_EMAIL))

                LogHelper.error("getParticipantList $nickname $attendeeStatus $attendeeRelationship $email")

                // attendeeName 为空时使用 attendeeEmail 作为昵称
                if (nickname == null || nickname.isEmpty()) {nickname = email}
                participantJson.put("nickname", nickname)
                /**
                 *  0 ATTENDEE_STATUS_UNSPECIFIED
                    1 ATTENDEE_STATUS_ACCEPTED
                    2 ATTENDEE_STATUS_DECLINED
                    3 ATTENDEE_STATUS_INVITED
                    4 ATTENDEE_STATUS_TENTATIVE
                 */
                when (attendeeStatus) {
                    // ACCEPTED and DECLINED map to 1 and 2 and every other status passes through
                    // unchanged, so each status comes out as its own provider number.
                    CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED -> participantJson.put("response_status", 1)
                    CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED -> participantJson.put("response_status", 2)
                    else -> participantJson.put("response_status", attendeeStatus)
                }

                // Only the organizer relationship gives role 1; every other relationship gives 0.
                participantJson.put(
                    "participant_role",
                    if (attendeeRelationship == CalendarContract.Attendees.RELATIONSHIP_ORGANIZER) 1 else 0
                )

                jsonArray.put(participantJson)
            }
        }
        return jsonArray
    }

    // Builds the DURATION text insertEvent and updateAllEvent store with a rule. Milliseconds are
    // truncated to seconds, and whole weeks give "PnW": 604,800,000 ms gives "P1W". Otherwise days
    // come first, then "T" with hours, minutes and seconds, all three written even when zero:
    // 90,000,000 ms gives "P1DT1H0M0S". A zero span gives "P0W".
    private fun getRFC2445Duration(durationInMill: Long): String {
        var duration = durationInMill / 1000
        val WEEK_LENGTH = 7 * 24 * 3600
        val DAY_LENGTH = 24 * 3600
        val HOUR_LENGTH = 3600
        val MINUTE_LENGTH = 60
        return if (duration % WEEK_LENGTH == 0L) {
            "P" + duration / WEEK_LENGTH + "W"
        } else {
            var result = "P"
            //there are day info
            if (duration >= DAY_LENGTH) {
                result += "" + duration / DAY_LENGTH + "D"
                duration %= DAY_LENGTH
            }

            //there still are hours min sec info
            if (duration > 0) {
                result += "T"
                result += "" + duration / HOUR_LENGTH + "H"
                duration %= HOUR_LENGTH
                result += "" + duration / MINUTE_LENGTH + "M"
                duration %= MINUTE_LENGTH
                result += "" + duration + "S"
            }
            result
        }

    }

    // Appends one excluded occurrence to the comma-separated EXDATE list in UTC basic format
    // ("yyyyMMdd'T'HHmmss'Z'"). Empty entries are dropped, so an empty or missing list yields just
    // the new entry. The same time added twice appears twice.
    private fun getNewExdate(originExdate: String, timestampInMill: Long): String {
        val exdate = Date(timestampInMill)
        val dateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.getDefault())

        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val exDateList = originExdate.split(",").filter { it.isNotEmpty() }.toMutableList()
        exDateList.add(dateFormat.format(exdate))
        return exDateList.joinToString(",")
    }

    /**
     * The rrule may consist of several lines carrying DTSTART and TZID parts, e.g.
     * FREQ=MONTHLY;INTERVAL=1;COUNT=12;DTSTART=20231002T070000;TZID=Asia/Shanghai
     * Those parts and the "RRULE:" prefix are removed, e.g. FREQ=MONTHLY;INTERVAL=1;COUNT=12
     */

    private fun getPlatformSupportRRule(rrule: String): String {
        // Each line is split on ";", DTSTART and TZID parts are dropped, empty lines are removed,
        // and every "RRULE:" is cut from the rejoined text. "DTSTART:X\nRRULE:FREQ=DAILY;COUNT=3"
        // gives "FREQ=DAILY;COUNT=3". Empty input gives "", which callers take as no rule.
        var items = rrule.split("\n")
        val result = ArrayList<String>()
        for (i in items) {
            var params = i.split(";").filter {
                !it.startsWith("DTSTART") && !it.startsWith("TZID")
            }
            result.add(params.joinToString (";"))
        }

        return result.filter { it.isNotEmpty() }.joinToString ("\n").replace("RRULE:","")
    }


    // Reads the digits after COUNT=, matched case-insensitively, up to the next ";" or the end.
    // "FREQ=DAILY;COUNT=12;INTERVAL=2" gives 12, while a rule without COUNT or with a non-numeric
    // value gives null.
    private fun getRepeatEventTotalCount(contentResolver: ContentResolver, eventId: Long, rrule: String): Int? {
        if (rrule.contains("COUNT=", true)) {
            var i = rrule.indexOf("COUNT=", 0, ignoreCase = true)
            var j = rrule.indexOf(";", i)
            if (j == -1) {
                j = rrule.length
            }
            i += "COUNT=".length
            val sub = rrule.substring(i, j)
            return sub.toIntOrNull()
        }
        return null
    }

    private fun getCalendarRRuleEndInfo(
        contentResolver: ContentResolver,
        eventId: Long,
        startTime: Long,
        rrule: String,
        timezone: String
    ): CalendarRRuleEndInfo {
        // Each part is parsed from the rule text; until comes back in seconds.
        val totalCount = getRepeatEventTotalCount(contentResolver, eventId, rrule)
        val remainCount = getRepeatEventRemainCount(contentResolver, eventId, startTime)
        val until = getRepeatEventUntilTime(contentResolver, eventId, rrule, timezone)

        // COUNT takes precedence when it parses to a positive number; otherwise UNTIL applies when
        // its value parses; anything else is reported as NO_END. "FREQ=WEEKLY;COUNT=0;UNTIL=X" is
        // reported as END_UNTIL if X parses, else NO_END.
        val endType = if (rrule.contains("COUNT=", true) && totalCount != null && totalCount > 0) {
            END_COUNT
        } else if (rrule.contains("UNTIL=", true) && until != null) {
            END_UNTIL
        } else {
            NO_END
        }

        return CalendarRRuleEndInfo(endType, totalCount, remainCount, until)
    }

    private fun getRepeatEventUntilTime(
        contentResolver: ContentResolver,
        eventId: Long,
        rrule: String,
        timezone: String
    ): Long? {
        // A value ending in "Z" is read as UTC; a bare local time is read in the event's time
        // zone, where an unknown zone id falls back to GMT in TimeZone.getTimeZone. Only the full
        // date-time form parses; a date-only value throws, is printed, and gives null. A
        // successful parse returns epoch seconds.
        if (rrule.contains("UNTIL=", true)) {
            var i = rrule.indexOf("UNTIL=", 0, ignoreCase = true)
            var j = rrule.indexOf(";", i)
            if (j == -1) {
                j = rrule.length
            }
            i += "UNTIL=".length
            val sub = rrule.substring(i, j)
            val dateFormat: SimpleDateFormat
            if (sub.endsWith("Z", true)) {
                dateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.getDefault())
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            } else {
                dateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.getDefault())
                dateFormat.timeZone = TimeZone.getTimeZone(timezone)
            }

            try {
                val date = dateFormat.parse(sub)
                return if (date != null) {
                    date.time / 1000
                } else null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }

    private fun getRepeatEventRemainCount(
        contentResolver: ContentResolver, eventId: Long, startTime: Long
    ): Int? {
        return null
    }

    // Carries what getCalendarRRuleEndInfo found into rrule_end_info; the nullable fields are left
    // out of the JSON when null.
    internal data class CalendarRRuleEndInfo(
        val endType: Int = 0,
        val totalCount: Int? = null,
        val remainCount: Int? = null,
        val until: Long? = null
    )

}
