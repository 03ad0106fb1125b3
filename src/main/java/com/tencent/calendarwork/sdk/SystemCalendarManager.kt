/*
 * Turns JSON string requests into reads and writes on Android's calendar content provider, and
 * turns what it reads back into JSON strings. Event and reminder rows are created, edited and
 * deleted, and calendars, single event details, pages of instances, per-day instance counts and
 * title searches are read. One application context is found by reflection when the object is first
 * used, and the working methods stop early with "", "[]" or false when that context is null or
 * READ_CALENDAR is not granted. updateEvent and deleteEventById pick a whole-series,
 * single-occurrence or this-and-later variant from "span". The single-occurrence and
 * this-and-later variants read the stored rule, start and EXDATE through getOriginalEventInfo,
 * rewrite the series row, and for updates add a replacement row through insertEvent. Times leave
 * this object as seconds, cut down from the provider's milliseconds by integer division.
 */
package com.tencent.calendarwork.sdk

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import android.util.Log
import com.tencent.calendarwork.sdk.log.LoggerHolder
import com.tencent.calendarwork.sdk.log.logDebug
import com.tencent.calendarwork.sdk.log.logInfo
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.JvmStatic

/**
 * System Calendar Manager
 */
object SystemCalendarManager {
  /**
   * Tag for the Log.v and Log.d calls; the other messages go through LoggerHolder or the logDebug
   * and logInfo helpers.
   */
  private const val TAG = "SystemCalendarManager"
  /**
   * Written as "event_type" on every instance object, and used as the only key, turned into a
   * string, inside each day's "num" object in getHadEventInstance.
   */
  private const val SYSTEM_EVENT_TYPE = 6
  /**
   * Written as "cal_type" on every calendar object built by getAllCalendars and queryEventDetail.
   */
  private const val SYSTEM_CALENDAR_TYPE = 3
  /**
   * ALL_EVENT, THIS_EVENT and FUTURE_EVENT are the accepted values of the request's "span". optInt
   * returns 0 when "span" is missing, so a missing span picks ALL_EVENT: updateAllEvent for
   * updates and deleteAllEventById for deletes.
   */
  private const val ALL_EVENT = 0
  private const val THIS_EVENT = 1
  private const val FUTURE_EVENT = 2

  /**
   * Only getAllCalendars queries this URI; the other methods build their URIs from Events,
   * Reminders, Instances or Calendars directly.
   */
  private val CALENDAR_URI = CalendarContract.Calendars.CONTENT_URI
  /**
   * Set once when the object is first initialized, by asking ActivityThread for the current
   * application. Any exception here leaves the field null, and from then on each working method
   * returns its empty fallback without touching the provider.
   */
  private val appContext = try {
    val activityThreadClass = Class.forName("android.app.ActivityThread")
    val currentActivityThreadMethod =
      activityThreadClass.getMethod("currentActivityThread")
    // currentActivityThread is static, so the receiver passed to invoke is ignored by reflection.
    val activityThread = currentActivityThreadMethod.invoke(activityThreadClass)
    val getApplicationMethod: Method =
      activityThread.javaClass.getMethod("getApplication")
    // If getApplication returns null, the cast throws, and the catch below turns that into a null
    // context as well.
    getApplicationMethod.invoke(activityThread) as Context
  } catch (e: Exception) {
    // The failure is only logged; the object stays usable and reports empty results.
    LoggerHolder.log(3, "Log", "Exception: $e", null, "SystemCalendarManagerTag", "unknown_method", 0)
    e.printStackTrace()
    null
  }

  /**
   * Builds one Events row from the JSON fields and then one Reminders row per entry of
   * "reminders". It returns the new event id as a string, or "" when the context or permission is
   * missing, the JSON does not parse, or the provider gives back no URI. Because result is set
   * before the reminder loop, a failure while inserting reminders still returns the id of the
   * event row already written.
   */
  @JvmStatic
  fun insertEvent(eventInfo: String): String {
    appContext ?: return ""

    if (!checkHasCalendarPermission()) {
      return ""
    }
    // Kept outside the try so the catch can return the id once the event row exists.
    var result = ""
    return try {
      val parsedEventInfo = JSONObject(eventInfo)
      // Every field is read with an opt call, so a missing key becomes 0 or "": a payload without
      // "calendar_id" writes calendar id 0.
      val calendarId = parsedEventInfo.optLong("calendar_id")
      val startTime = parsedEventInfo.optLong("start_time")
      val endTime = parsedEventInfo.optLong("end_time")
      val isAllDay = parsedEventInfo.optInt("is_all_day")
      val title = parsedEventInfo.optString("title")
      val description = parsedEventInfo.optString("description")
      val location = parsedEventInfo.optString("location")
      val rRule = parsedEventInfo.optString("recurring_rule")
      // An empty or missing "timezone" falls back to the device's default zone id.
      val timezone = parsedEventInfo.optString("timezone").ifEmpty { TimeZone.getDefault().id }
      // All-day events are stored with UTC whatever the request says; the requested zone is used
      // only for timed events.
      val eventTimezone = if (isAllDay == 1) "UTC" else timezone
      // optJSONArray gives null when the key is missing or is not an array, and then no reminder
      // rows are written.
      val reminders = parsedEventInfo.optJSONArray("reminders")
      val values = ContentValues()
      values.put(CalendarContract.Events.DTSTART, startTime)
      values.put(CalendarContract.Events.DTEND, endTime)
      values.put(CalendarContract.Events.TITLE, title)
      values.put(CalendarContract.Events.ALL_DAY, isAllDay)
      values.put(CalendarContract.Events.DESCRIPTION, description)
      values.put(CalendarContract.Events.EVENT_LOCATION, location)
      values.put(CalendarContract.Events.EVENT_TIMEZONE, eventTimezone)
      values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
      // RRULE is only put when the payload has "recurring_rule", so a one-off event has no rule
      // column set at all.
      if (rRule.isNotEmpty()) {
        values.put(CalendarContract.Events.RRULE, rRule)
      }
      // The provider returns the new row's content URI, whose last path segment is the row id, or
      // null when nothing was inserted.
      val uri: Uri? = appContext.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)

      // A non-numeric last segment makes toLong throw, and the catch then returns "" since result
      // is still empty at that point.
      val eventId: Long = uri?.lastPathSegment?.toLong() ?: return ""
      logDebug("insert event $eventId")
      result = eventId.toString()
      // Each entry is read with optInt, so a non-numeric entry becomes 0, a reminder at the
      // event's start time.
      if (reminders != null) {
        val len = reminders.length()
        for (i in 0 until len) {
          // This shadows the event's ContentValues; each reminder gets its own fresh row values.
          val values = ContentValues()
          values.put(
            CalendarContract.Reminders.MINUTES,
            (reminders.optInt(i))
          )
          values.put(CalendarContract.Reminders.EVENT_ID, eventId)
          // METHOD_DEFAULT leaves the alert method to the provider's default.
          values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_DEFAULT)
          // The returned URI is not checked. An exception here stops the loop, so reminders after
          // the failing one are not written.
          appContext.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values)
        }
      }
      result
    } catch (e: Throwable) {
      LoggerHolder.log(3, "Log", "insert event error: ${e.message}", null, "SystemCalendarManagerTag", "unknown_method", 0)
      result
    }
  }

  /**
   * Dispatches on "span": 0 or missing goes to updateAllEvent, 1 to updateSingleEvent, 2 to
   * updateFutureEvent, and any other value returns "". A payload that does not parse, or an
   * Exception from a variant, also ends in "".
   */
  @JvmStatic
  fun updateEvent(eventInfo: String): String {
    return try {
      val parsedEventInfo = JSONObject(eventInfo)
      val span = parsedEventInfo.optInt("span")
      if (span == ALL_EVENT) {
        updateAllEvent(eventInfo)
      } else if (span == THIS_EVENT) {
        updateSingleEvent(eventInfo)
      } else if (span == FUTURE_EVENT) {
        updateFutureEvent(eventInfo)
      } else {
        ""
      }
    } catch (e: Exception) {
      ""
    }
  }

  /**
   * Logs the payload and returns "" without writing to the provider; this is where updateEvent
   * sends span 0.
   */
  @JvmStatic
  fun updateAllEvent(eventInfo: String): String {
    LoggerHolder.log(7, "Log", eventInfo, null, "SystemCalendarManagerTag", "unknown_method", 0)
    return ""
  }

  /**
   * Takes one of two paths, chosen by the payload's "rrule". With no rule, the existing row is
   * updated in place by event_id and its reminders are replaced. With a rule, the occurrence is
   * added to the stored series' EXDATE list and the payload is inserted as a new event through
   * insertEvent, whose id is returned. Note that insertEvent reads "recurring_rule", not "rrule",
   * so the new row recurs only if the payload carries that key too.
   */
  @JvmStatic
  fun updateSingleEvent(eventInfo: String): String {
    appContext ?: return ""
    if (!checkHasCalendarPermission()) {
      return ""
    }
    logDebug("update event param: $eventInfo")
    // Set to the event id once the update succeeds, so a failure while rewriting reminders still
    // returns the id.
    var result = ""
    return try {
      val parsedEventInfo = JSONObject(eventInfo)
      val rrule = parsedEventInfo.optString("rrule")
      // TextUtils.isEmpty is true for both a missing value, read back as "", and an empty string.
      if (TextUtils.isEmpty(rrule)) {
        // The same fields and defaults as insertEvent are read, plus "event_id", which chooses the
        // row to overwrite.
        val eventId = parsedEventInfo.optLong("event_id")
        val calendarId = parsedEventInfo.optLong("calendar_id")
        val startTime = parsedEventInfo.optLong("start_time")
        val endTime = parsedEventInfo.optLong("end_time")
        val isAllDay = parsedEventInfo.optInt("is_all_day")
        val title = parsedEventInfo.optString("title")
        val description = parsedEventInfo.optString("description")
        val location = parsedEventInfo.optString("location")
        val timezone = parsedEventInfo.optString("timezone").ifEmpty { TimeZone.getDefault().id }
        val eventTimezone = if (isAllDay == 1) "UTC" else timezone
        val reminders = parsedEventInfo.optJSONArray("reminders")
        val values = ContentValues()
        values.put(CalendarContract.Events.DTSTART, startTime)
        values.put(CalendarContract.Events.DTEND, endTime)
        values.put(CalendarContract.Events.TITLE, title)
        values.put(CalendarContract.Events.ALL_DAY, isAllDay)
        values.put(CalendarContract.Events.DESCRIPTION, description)
        values.put(CalendarContract.Events.EVENT_LOCATION, location)
        values.put(CalendarContract.Events.EVENT_TIMEZONE, eventTimezone)
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        // This gives the events URI with the id appended, so the update touches that one row and
        // needs no selection.
        val updateEventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
        // The id is returned and reminders are rewritten only when a row was updated.
        val updateRes = appContext.contentResolver.update(updateEventUri, values, null, null)
        logDebug("update event res $updateRes")
        // 0 rows means no event has that id, and the method returns "" without touching reminders.
        if (updateRes <= 0) {
          ""
        } else {
          result = eventId.toString()
          val updateReminderUri = CalendarContract.Reminders.CONTENT_URI
          // All existing reminders of the event are deleted first, so the payload's list replaces
          // them rather than adding to them. A payload without "reminders" leaves the event with
          // none.
          appContext.contentResolver.delete(
            updateReminderUri,
            "${CalendarContract.Reminders.EVENT_ID}=?",
            arrayOf(eventId.toString())
          )
          if (reminders != null) {
            val len = reminders.length()
            for (i in 0 until len) {
              val values = ContentValues()
              values.put(
                CalendarContract.Reminders.MINUTES,
                (reminders.optInt(i))
              )
              values.put(CalendarContract.Reminders.EVENT_ID, eventId)
              values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_DEFAULT)
              appContext.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values)
            }
          }
          // Returns from inside the try directly; the other branch's insertEvent result is
          // returned the same way.
          return result
        }
      } else {
        val eventId = parsedEventInfo.optLong("event_id")
        val startTime = parsedEventInfo.optLong("start_time")
        // getOriginalEventInfo returns "" when the row is missing or unreadable, and
        // JSONObject("") then throws, so the catch returns "" before anything is written.
        val originEventInfo = getOriginalEventInfo(eventId)
        val originEventJson = JSONObject(originEventInfo)
        // The occurrence is excluded at its time in the series, origin_start_time when given (it
        // may have been moved), in milliseconds.
        val endEventDate = Date(parsedEventInfo.optLong("origin_start_time", startTime))
        // RFC 5545 UTC date-time form, for example the compact text yyyyMMdd, a T, HHmmss and a
        // trailing Z.
        val format = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.getDefault())
        // The formatter works in UTC so that the trailing Z in the pattern matches the printed
        // clock time.
        format.timeZone = TimeZone.getTimeZone("UTC")
        val updateValues = ContentValues()
        // The original RRULE and DTSTART are written back next to the EXDATE list, so the series
        // keeps its rule and start and this occurrence is excluded as well as the earlier ones.
        updateValues.put(CalendarContract.Events.RRULE, originEventJson.optString("rrule"))
        updateValues.put(CalendarContract.Events.DTSTART, originEventJson.optLong("start_time"))
        updateValues.put(CalendarContract.Events.EXDATE, listOf(originEventJson.optString("exdate"), format.format(endEventDate)).filter { it.isNotEmpty() }.joinToString(","))
        val updateEventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
        // The row count is not checked; the replacement event is inserted even if the series row
        // was not updated.
        appContext.contentResolver.update(updateEventUri, updateValues, null, null)
        // insertEvent reads the same payload and ignores keys it does not know, such as
        // "event_id", "span" and "rrule". The new row gets a fresh id, and that id is what this
        // path returns.
        return insertEvent(eventInfo)
      }
    } catch (e: Throwable) {
      // On the recurring path result is still "" here; on the plain path it already holds the id
      // if the row update went through.
      Log.e("SystemCalendarManager", "update event error: ${e.message}")
      return result
    }
  }

  /**
   * Ends the stored series one day before start_time, by setting or replacing UNTIL in its rule,
   * and then inserts a new event from the payload. Times here are in milliseconds: start_time
   * 1,700,086,400,000 gives an UNTIL at 1,700,000,000,000 ms, formatted in UTC. The id of the
   * inserted event is returned, or "" on any failure.
   */
  @JvmStatic
  fun updateFutureEvent(eventInfo: String): String {
    appContext ?: return ""
    if (!checkHasCalendarPermission()) {
      return ""
    }
    return try {
      val parsedEventInfo = JSONObject(eventInfo)
      val eventId = parsedEventInfo.optLong("event_id")
      val startTime = parsedEventInfo.optLong("start_time")
      val originEventInfo = getOriginalEventInfo(eventId)
      val originEventJson = JSONObject(originEventInfo)
      // 86400 * 1000 is 86,400,000, which fits in an Int and is widened to Long in the
      // subtraction; that is exactly one day in milliseconds.
      val endEventDate = Date(startTime - 86400 * 1000)
      val format = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.getDefault())
      format.timeZone = TimeZone.getTimeZone("UTC")
      var updateEndDate = ""
      val updateValues = ContentValues()
      // A rule that already has UNTIL gets that part replaced; otherwise ";UNTIL=..." is appended
      // to the stored rule.
      if (originEventJson.optString("rrule").contains("UNTIL=")) {
        // The rule is split on ";" and joined back with ";" after every part but the last. For
        // example "FREQ=DAILY;UNTIL=A;INTERVAL=2" becomes "FREQ=DAILY;UNTIL=B;INTERVAL=2", with
        // only the UNTIL part changed.
        val splitRes = originEventJson.optString("rrule").split(";").toMutableList()
        var res = ""
        for ((index, item) in splitRes.withIndex()) {
          if (item.contains("UNTIL=")) {
            splitRes[index] = "UNTIL=${format.format(endEventDate)}"
          }
          if (index < splitRes.size - 1) {
            splitRes[index] = "${splitRes[index]};"
          }
          res += splitRes[index]
        }
        updateValues.put(CalendarContract.Events.RRULE, res)
        // Only this branch sets updateEndDate, so the later check on it is true only when the
        // stored rule already had an UNTIL.
        updateEndDate = res
      } else {
        updateValues.put(
          CalendarContract.Events.RRULE,
          "${originEventJson.optString("rrule")};UNTIL=${format.format(endEventDate)}"
        )
      }
      // The stored DTSTART is written back with the new rule, so the series keeps its first
      // occurrence.
      updateValues.put(CalendarContract.Events.DTSTART, originEventJson.optLong("start_time"))
      val updateEventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
      // The row count is not checked; the insert below runs either way.
      appContext.contentResolver.update(updateEventUri, updateValues, null, null)
      if (updateEndDate.contains("UNTIL=")) {
        // The payload's own rule is kept. Only a payload without one takes the original rule,
        // which still carries its old UNTIL, so the new series from start_time ends where the old
        // one did. Without an old UNTIL, the payload is inserted unchanged.
        parsedEventInfo.put("recurring_rule", parsedEventInfo.optString("recurring_rule").ifEmpty { originEventJson.optString("rrule") })
        parsedEventInfo.put("start_time", startTime)
        return insertEvent(parsedEventInfo.toString())
      }
      // Without an old UNTIL, the payload goes to insertEvent unchanged, with "recurring_rule"
      // only if the caller sent one.
      insertEvent(eventInfo)
    } catch (e: Throwable) {
      // Provider writes done before the failure stay in place; only the return value shows the
      // failure.
      LoggerHolder.log(3, "Log", "update event error: ${e.message}", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return ""
    }
  }

  /**
   * Dispatches on "span" as updateEvent does: 0 or missing deletes the whole event, 1 one
   * occurrence, 2 this and later occurrences, and any other value returns false. A JSONException
   * thrown by the single-occurrence or this-and-later variants is caught here and returns false.
   */
  @JvmStatic
  fun deleteEventById(eventInfo: String): Boolean {
    return try {
      val parsedEventInfo = JSONObject(eventInfo)
      val span = parsedEventInfo.optInt("span")
      if (span == ALL_EVENT) {
        deleteAllEventById(eventInfo)
      } else if (span == THIS_EVENT) {
        deleteThisEventById(eventInfo)
      } else if (span == FUTURE_EVENT) {
        deleteFutureEventById(eventInfo)
      } else {
        false
      }
    } catch (e: Exception) {
      false
    }
  }

  /**
   * Removes one occurrence. A non-recurring event is deleted outright; a recurring one gets this
   * occurrence added to its EXDATE list. JSONException is declared because a missing or unreadable
   * event makes getOriginalEventInfo return "", and parsing that throws out of this method.
   */
  @JvmStatic
  @Throws(JSONException::class)
  fun deleteThisEventById(eventInfo: String): Boolean {
    appContext ?: return false
    if (!checkHasCalendarPermission()) {
      return false
    }
    val parsedEventInfo = JSONObject(eventInfo)
    val eventId = parsedEventInfo.optLong("event_id")
    val startTime = parsedEventInfo.optLong("start_time")
    val originEventInfo = getOriginalEventInfo(eventId)
    val originEventJson = JSONObject(originEventInfo)
    // An event with no stored rule has a single occurrence, so removing the occurrence means
    // deleting the row.
    if (TextUtils.isEmpty(originEventJson.optString("rrule"))) {
      try {
        val deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
        val rows = appContext.contentResolver.delete(deleteUri, null, null)
        return rows > 0
      } catch (e: Throwable) {
        // After a failed delete, the code falls through to the EXDATE update below, since the
        // catch does not return.
        Log.e("SystemCalendarManager", "delete event error: ${e.message}")
      }
    }
    // start_time is read as seconds here and multiplied up to milliseconds, e.g. 1,700,000,000
    // becomes 1,700,000,000,000; updateSingleEvent reads its times as milliseconds.
    val endEventDate = Date(startTime * 1000)
    val format = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.getDefault())
    format.timeZone = TimeZone.getTimeZone("UTC")
    // RRULE and DTSTART are written back from the stored row next to the new EXDATE value, as in
    // updateSingleEvent's recurring path.
    val updateValues = ContentValues()
    updateValues.put(CalendarContract.Events.RRULE, originEventJson.optString("rrule"))
    updateValues.put(CalendarContract.Events.DTSTART, originEventJson.optLong("start_time"))
    // This occurrence is appended to the stored comma-separated EXDATE list, e.g. "a,b" becomes
    // "a,b,c" and an empty list becomes "c", so earlier exclusions stay.
    updateValues.put(CalendarContract.Events.EXDATE, listOf(originEventJson.optString("exdate"), format.format(endEventDate)).filter { it.isNotEmpty() }.joinToString(","))
    val updateEventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
    // true only if the provider reports at least one updated row.
    val rows = appContext.contentResolver.update(updateEventUri, updateValues, null, null)
    return rows > 0
  }

  /**
   * Ends the stored series one day before the given occurrence by setting or replacing UNTIL, the
   * same rewrite as updateFutureEvent, but it inserts nothing afterwards. That removes this
   * occurrence and all later ones. start_time is read in seconds here: 1,700,086,400 becomes
   * 1,700,086,400,000 ms, and one day less gives 1,700,000,000,000 ms. JSONException propagates as
   * in deleteThisEventById.
   */
  @JvmStatic
  @Throws(JSONException::class)
  fun deleteFutureEventById(eventInfo: String): Boolean {
    appContext ?: return false
    if (!checkHasCalendarPermission()) {
      return false
    }
    val parsedEventInfo = JSONObject(eventInfo)
    val eventId = parsedEventInfo.optLong("event_id")
    val startTime = parsedEventInfo.optLong("start_time")
    val originEventInfo = getOriginalEventInfo(eventId)
    val originEventJson = JSONObject(originEventInfo)
    // startTime is a Long, so the product is computed in Long and cannot overflow for real times.
    val endEventDate = Date(startTime * 1000 - 86400 * 1000)
    val format = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.getDefault())
    format.timeZone = TimeZone.getTimeZone("UTC")
    val updateValues = ContentValues()
    // Same rewrite as in updateFutureEvent: the UNTIL part is replaced and the other parts keep
    // their order and their ";" separators.
    if (originEventJson.optString("rrule").contains("UNTIL=")) {
      val splitRes = originEventJson.optString("rrule").split(";").toMutableList()
      var res = ""
      for ((index, item) in splitRes.withIndex()) {
        if (item.contains("UNTIL=")) {
          splitRes[index] = "UNTIL=${format.format(endEventDate)}"
        }
        if (index < splitRes.size - 1) {
          splitRes[index] = "${splitRes[index]};"
        }
        res += splitRes[index]
      }
      updateValues.put(CalendarContract.Events.RRULE, res)
    } else {
      updateValues.put(
        CalendarContract.Events.RRULE,
        "${originEventJson.optString("rrule")};UNTIL=${format.format(endEventDate)}"
      )
    }
    // The stored DTSTART is kept, so earlier occurrences keep their place in the series.
    updateValues.put(CalendarContract.Events.DTSTART, originEventJson.optLong("start_time"))
    val updateEventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
    // true only if at least one row was updated, so an unknown id returns false.
    val rows = appContext.contentResolver.update(updateEventUri, updateValues, null, null)
    return rows > 0
  }

  /**
   * Deletes the Events row with the request's "event_id" and returns true if the provider reports
   * a deleted row. A missing id reads as 0, and every failure, including bad JSON, returns false.
   */
  @JvmStatic
  fun deleteAllEventById(eventInfo: String): Boolean {
    appContext ?: return false
    if (!checkHasCalendarPermission()) {
      return false
    }
    return try {
      val eventId = JSONObject(eventInfo).optLong("event_id")
      val deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
      val rows = appContext.contentResolver.delete(deleteUri, null, null)
      logDebug("delete rows $rows")
      rows > 0
    } catch (e: Throwable) {
      LoggerHolder.log(3, "Log", "delete event error: ${e.message}", null, "SystemCalendarManagerTag", "unknown_method", 0)
      false
    }
  }

  /**
   * Reads one event with its reminders, attendees and owning calendar and returns
   * {"calendar_info":{...},"event_detail":{...}}. It returns "" when the query gives no cursor or
   * not exactly one row. If the calendar row cannot be read, both keys are left out and the result
   * is "{}".
   */
  @JvmStatic
  fun queryEventDetail(request: String): String {
    logInfo("queryEventDetail")
    appContext ?: return ""
    if (!checkHasCalendarPermission()) {
      return ""
    }
    return try {
      val parsedJson = JSONObject(request)
      val eventId = parsedJson.optLong("event_id")
      // Each column read below is listed here; a column missing from the projection would make
      // getColumnIndex return -1.
      val projection =
        arrayOf(
          CalendarContract.Events._ID,
          CalendarContract.Events.CALENDAR_ID,
          CalendarContract.Events.TITLE,
          CalendarContract.Events.DTSTART,
          CalendarContract.Events.DTEND,
          CalendarContract.Events.RRULE,
          CalendarContract.Events.EVENT_TIMEZONE,
          CalendarContract.Events.ALL_DAY,
          CalendarContract.Events.DESCRIPTION,
          CalendarContract.Events.EVENT_LOCATION
        )
      val queryUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
      val resObj = JSONObject()
      // A null cursor skips the block and the trailing elvis turns it into "".
      appContext.contentResolver.query(queryUri, projection, null, null, null)?.use { cursor ->
        if (cursor.count == 1) {
          if (cursor.moveToNext()) {
            val id = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID))
            val calId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID))
            val title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))
            val startTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART))
            val endTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND))
            val rrule = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RRULE))
            val timezone = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE))
            val isAllDay = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY))
            val description = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION))
            val location = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION))
            val eventInfo = JSONObject()
            eventInfo.put("event_id", id)
            eventInfo.put("calendar_id", calId)
            eventInfo.put("summary", title)
            // Milliseconds become whole seconds by integer division, for example 1,700,000,000,999
            // becomes 1,700,000,000.
            eventInfo.put("start_time", startTime / 1000)
            eventInfo.put("end_time", endTime / 1000)
            eventInfo.put("timezone", timezone)
            eventInfo.put("is_all_day", isAllDay)
            eventInfo.put("description", description)
            eventInfo.put("rrule", rrule)
            eventInfo.put("location", location)
            // query reminder
            val reminders = JSONArray()
            // Reminders are looked up by the requested event id, which is the same id the single
            // row was found by.
            val reminderCursor: Cursor? = CalendarContract.Reminders.query(
              appContext.contentResolver,
              eventId,
              arrayOf(CalendarContract.Reminders.MINUTES)
            )
            reminderCursor?.use { subCursor ->
              while (subCursor.moveToNext()) {
                val minute = subCursor.getInt(subCursor.getColumnIndex(CalendarContract.Reminders.MINUTES))
                reminders.put(minute)
              }
            }
            // remind_time holds the reminder minutes in cursor order and is an empty array when
            // the event has none.
            eventInfo.put("remind_time", reminders)
            // query guest list
            eventInfo.put("participant_list", getParticipantList(eventId))
            // query calendar info
            val calendarInfo = JSONObject()
            // The calendar is found by the event's CALENDAR_ID, not by anything in the request.
            val calendarUri: Uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calId)
            val queryCalendarColumns = arrayOf(
              CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
              CalendarContract.Calendars.CALENDAR_COLOR, CalendarContract.Calendars.CALENDAR_LOCATION,
              CalendarContract.Calendars.CALENDAR_TIME_ZONE, CalendarContract.Calendars.OWNER_ACCOUNT,
              CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.ACCOUNT_TYPE
            )
            appContext.contentResolver.query(calendarUri, queryCalendarColumns, null, null, null)?.use { innerCursor ->
              if (innerCursor.moveToNext()) {
                val innerId =
                  innerCursor.getLong(innerCursor.getColumnIndex(CalendarContract.Calendars._ID))
                val displayName =
                  innerCursor.getString(innerCursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
                val color = innerCursor.getInt(innerCursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR))
                val loc = innerCursor.getString(innerCursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_LOCATION))
                val timeZone = innerCursor.getString(innerCursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_TIME_ZONE))
                val ownerAccount = innerCursor.getString(innerCursor.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT))
                val accountName = innerCursor.getString(innerCursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))
                val accountType = innerCursor.getString(innerCursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE))
                calendarInfo.put("id", innerId)
                calendarInfo.put("summary", displayName)
                calendarInfo.put("loc", loc)
                calendarInfo.put("timezone", timeZone)
                // toHexString prints the signed ARGB int without a "#", for example -16776961
                // becomes "ff0000ff". The same string goes into color, bg_color and fg_color.
                calendarInfo.put("color", Integer.toHexString(color))
                calendarInfo.put("bg_color", Integer.toHexString(color))
                calendarInfo.put("fg_color", Integer.toHexString(color))
                calendarInfo.put("cal_type", SYSTEM_CALENDAR_TYPE)
                // Owner account, account name and account type go out as app_id, app_uid and
                // from_source, the same mapping as in getAllCalendars.
                calendarInfo.put("app_id", ownerAccount)
                calendarInfo.put("app_uid", accountName)
                calendarInfo.put("from_source", accountType)
                // Both result keys are set only here, inside the calendar cursor, which is why a
                // missing calendar row leaves resObj empty.
                resObj.put("calendar_info", calendarInfo)
                resObj.put("event_detail", eventInfo)
              }
            }
            val res = resObj.toString()
            logDebug("queryEventDetail: $res")
            res
          } else {
            ""
          }
        } else {
          ""
        }
      } ?: ""
    } catch (e: Throwable) {
      // Any failure, including bad request JSON, is logged and turned into "".
      LoggerHolder.log(3, "Log", "query event instance error: ${e.message}", null, "SystemCalendarManagerTag", "unknown_method", 0)
      ""
    }
  }

  /**
   * Lists every calendar row the provider returns as a JSON array of the same objects used for
   * calendar_info in queryEventDetail. It returns "[]" when the context or permission is missing
   * or the query gives no cursor. Exceptions from the query or the cursor are not caught here.
   */
  @JvmStatic
  fun getAllCalendars(): String {
    if (appContext == null) {
      LoggerHolder.log(3, "Log", "getAllCalendars: appContext init fail.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }

    if (!checkHasCalendarPermission()) {
      LoggerHolder.log(3, "Log", "getAllCalendars: no read calendar permission.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }

    val projection = arrayOf(
      CalendarContract.Calendars._ID,
      CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
      CalendarContract.Calendars.CALENDAR_COLOR,
      CalendarContract.Calendars.CALENDAR_LOCATION,
      CalendarContract.Calendars.CALENDAR_TIME_ZONE,
      CalendarContract.Calendars.OWNER_ACCOUNT,
      CalendarContract.Calendars.ACCOUNT_NAME,
      CalendarContract.Calendars.ACCOUNT_TYPE
    )

    val cursor: Cursor? =
      appContext.contentResolver.query(CALENDAR_URI, projection, null, null, null)

    // use works on a nullable cursor, and the null check in the loop makes a null cursor produce
    // an empty array.
    return cursor.use {
      val obj = JSONArray()
      while (it != null && it.moveToNext()) {

        val id = it.getLong(it.getColumnIndex(CalendarContract.Calendars._ID))
        val name = it.getString(it.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
        val color = it.getInt(it.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR))
        val location = it.getString(it.getColumnIndex(CalendarContract.Calendars.CALENDAR_LOCATION))
        val timeZone = it.getString(it.getColumnIndex(CalendarContract.Calendars.CALENDAR_TIME_ZONE))
        val ownerAccount = it.getString(it.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT))
        val accountName = it.getString(it.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))
        val accountType = it.getString(it.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE))

        // Verbose log of each calendar row, printed before it is turned into JSON.
        Log.v(
          TAG,
          "getAllCalendars: id = $id, name = $name, color = ${Integer.toHexString(
            color
          )}, location = $location, timeZone = $timeZone, ownerAccount = $ownerAccount, accountName = $accountName, accountType = $accountType"
        )

        val calendarData = JSONObject()
        calendarData.put("id", id)
        calendarData.put("summary", name)
        calendarData.put("loc", location)
        calendarData.put("timezone", timeZone)
        calendarData.put("color", Integer.toHexString(color))
        calendarData.put("bg_color", Integer.toHexString(color))
        calendarData.put("fg_color", Integer.toHexString(color))
        calendarData.put("cal_type", SYSTEM_CALENDAR_TYPE)
        calendarData.put("app_id", ownerAccount)
        calendarData.put("app_uid", accountName)

        calendarData.put("from_source", accountType)
        logDebug("getAllCalendars: put from_source.")

        obj.put(calendarData)
      }

      val ret = obj.toString()
      logDebug("getAllCalendars: ret = $ret")
      ret
    }
  }

  /**
   * Returns one page of occurrences from the listed calendars, as JSON objects with times in
   * seconds and reminder minutes attached per event. The query window comes from start_time,
   * end_time and desc, and paging comes from page_size and offset.index. Results are gathered in
   * maps keyed by event id and instance id, so the output order follows HashMap iteration, not the
   * BEGIN order the page was sorted by.
   */
  @JvmStatic
  @Throws(JSONException::class)
  fun getEventInstance(instanceRequest: String): String {
    logInfo("getEventInstance")

    if (appContext == null) {
      LoggerHolder.log(3, "Log", "getEventInstance: appContext init fail.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }

    if (!checkHasCalendarPermission()) {
      LoggerHolder.log(3, "Log", "getEventInstance: no read calendar permission.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }

    // A request that is not JSON ends in "[]" rather than an exception, although JSONException is
    // declared.
    val jsonObject: JSONObject
    try {
      jsonObject = JSONObject(instanceRequest)
    } catch (e: JSONException) {
      LoggerHolder.log(3, "Log", "getEventInstance: parse request fail: ${e.message}", null, "SystemCalendarManagerTag", "unknown_method", 0)
      e.printStackTrace()
      return "[]"
    }
    Log.v(TAG, "getEventInstance: request is ${jsonObject.toString()}")

    val calendarIdListJson = jsonObject.optJSONArray("calendar_id_list")
    val calendarIdListLen = calendarIdListJson?.length() ?: 0
    // optString turns numeric ids into strings, because the query binds them as string arguments.
    val calendarIds: Array<String> =
      Array(calendarIdListLen) { index -> calendarIdListJson?.optString(index, "") ?: "" }
    if (calendarIdListLen == 0) {
      LoggerHolder.log(3, "Log", "getEventInstance: calendarIds is empty.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }
    logDebug("getEventInstance: calendarIds is ${Arrays.toString(calendarIds)}")

    // start_time is in milliseconds and is required; -1 is the missing sentinel, so a real value
    // of -1 is also refused.
    val requestStartTimeMillis = jsonObject.optLong("start_time", -1)
    if (requestStartTimeMillis == -1L) {
      LoggerHolder.log(3, "Log", "getEventInstance: requestStartTimeMillis parse fail.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }

    var requestIncludeEndTime = false
    // Only a positive end_time bounds the window; 0, a negative value or a missing key leaves one
    // side open.
    val requestEndTimeMillis = jsonObject.optLong("end_time", -1)
    if (requestEndTimeMillis > 0) {
      requestIncludeEndTime = true
      logDebug("getEventInstance: requestEndTimeMillis=${requestEndTimeMillis}")
    }

    val desc = jsonObject.optBoolean("desc", false)
    logDebug("getEventInstance: desc is $desc")
    // The offset is nested, as {"offset":{"index":n}}, and falls back to 0 when either level is
    // missing.
    val offset = jsonObject.optJSONObject("offset")?.optInt("index", 0) ?: 0
    logDebug("getEventInstance: offset is $offset")
    // page_size defaults to 100 rows.
    val pageSize = jsonObject.optInt("page_size", 100)
    logDebug("getEventInstance: pageSize is $pageSize")

    val projection = arrayOf(
      CalendarContract.Instances.CALENDAR_ID,
      CalendarContract.Instances.EVENT_ID,
      CalendarContract.Instances._ID,
      CalendarContract.Instances.BEGIN,
      CalendarContract.Instances.END,
      CalendarContract.Instances.TITLE,
      CalendarContract.Instances.DESCRIPTION,
      CalendarContract.Instances.DTSTART,
      CalendarContract.Instances.DTEND,
      CalendarContract.Instances.ALL_DAY,
      CalendarContract.Instances.EVENT_LOCATION,
      CalendarContract.Instances.EVENT_TIMEZONE,
      CalendarContract.Instances.RRULE,
    )
    // One "calendar_id = ?" per requested id, joined by OR, so three ids give three placeholders
    // bound to calendarIds in order.
    var selection = ""
    for (i in 0 until calendarIdListLen) {
      if (i != 0) {
        selection += " OR "
      }
      selection += "${CalendarContract.Instances.CALENDAR_ID} = ?"
    }

    val uriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon()
    val startMillis: Long
    val endTimeMillis: Long
    // Three windows are possible. Descending with no end runs from the fixed early bound up to one
    // millisecond before start_time. Ascending with no end runs from start_time to the far bound
    // from endCal. With an end_time the window is [start_time, end_time] whether desc is set or
    // not.
    if (!requestIncludeEndTime) {
      if (desc) {
        // Descending: search backwards from just before the requested start time
        endTimeMillis = requestStartTimeMillis - 1
        val startCal = Calendar.getInstance()
        // The month argument is zero-based, so 2 - 1 means February. Seconds and milliseconds keep
        // the values from getInstance, because this set call does not reset them.
        startCal.set(1970, 2 - 1, 1, 0, 0)
        startMillis = startCal.timeInMillis
      } else {
        startMillis = requestStartTimeMillis
        val endCal = Calendar.getInstance()
        endCal.set(2099, 12, 30, 23, 59)
        endTimeMillis = endCal.timeInMillis
      }
    } else {
      startMillis = requestStartTimeMillis
      endTimeMillis = requestEndTimeMillis
    }
    // The Instances URI takes begin and end as two appended path segments, in that order.
    ContentUris.appendId(uriBuilder, startMillis)
    ContentUris.appendId(uriBuilder, endTimeMillis)

    // Paging is done by appending LIMIT and OFFSET to the sort clause: page_size 20 with offset 40
    // gives "begin ASC LIMIT 20 OFFSET 40". The offset counts rows, not pages.
    val sortOrder =
      "${CalendarContract.Instances.BEGIN} ${if (desc) "DESC" else "ASC"} LIMIT $pageSize OFFSET $offset"
    logDebug("getEventInstance: sortOrder is $sortOrder")
    logDebug("getEventInstance: selection is $selection")

    val uri = uriBuilder.build()
    logDebug("getEventInstance: uri=$uri")
    val cursor: Cursor? =
      appContext.contentResolver.query(uri, projection, selection, calendarIds, sortOrder)

    // key1::event_id, key2::instance_id
    val userInstances = HashMap<Long, HashMap<Long, JSONObject>>()
    // A set, so each event id appears once in the reminders IN list however many instances it has.
    val eventIds = HashSet<String>()
    cursor.use {
      logDebug("getEventInstance: size ${it?.count}")
      while (it != null && it.moveToNext()) {

        // Get the field values
        val calendarId = it.getLong(it.getColumnIndex(CalendarContract.Instances.CALENDAR_ID))
        val eventId = it.getLong(it.getColumnIndex(CalendarContract.Instances.EVENT_ID))
        val instanceId = it.getLong(it.getColumnIndex(CalendarContract.Instances._ID))
        val begin = it.getLong(it.getColumnIndex(CalendarContract.Instances.BEGIN))
        val end = it.getLong(it.getColumnIndex(CalendarContract.Instances.END))
        val title = it.getString(it.getColumnIndex(CalendarContract.Instances.TITLE))
        val description = it.getString(it.getColumnIndex(CalendarContract.Instances.DESCRIPTION))
        val dtstart = it.getLong(it.getColumnIndex(CalendarContract.Instances.DTSTART))
        val dtend = it.getLong(it.getColumnIndex(CalendarContract.Instances.DTEND))
        val isAllDay = it.getInt(it.getColumnIndex(CalendarContract.Instances.ALL_DAY))
        val eventLocation = it.getString(it.getColumnIndex(CalendarContract.Instances.EVENT_LOCATION))
        val eventTimezone = it.getString(it.getColumnIndex(CalendarContract.Instances.EVENT_TIMEZONE))
        val rrule = it.getString(it.getColumnIndex(CalendarContract.Instances.RRULE))
        // The formatter is used only for the verbose log below; the JSON carries raw seconds.
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
        Log.v(
          TAG,
          "calendarId = $calendarId, eventId = $eventId, instanceId = $instanceId, " +
                  "begin = ${sdf.format(begin)}, " +
                  "end = ${sdf.format(end)}, " +
                  "title = $title, " +
                  "description = $description, " +
                  "startTime = ${sdf.format(dtstart)}, " +
                  "endTime = ${sdf.format(dtend)}, " +
                  "isAllDay = $isAllDay"
        )

        val eventObj = JSONObject()
        eventObj.put("event_id", eventId.toString())
        eventObj.put("summary", title)
        eventObj.put("description", description)
        eventObj.put("location", eventLocation)
        eventObj.put("timezone", eventTimezone)
        // BEGIN and END, the times of this occurrence, are sent, not the series' DTSTART and
        // DTEND.
        eventObj.put("start_time", begin / 1000)
        eventObj.put("end_time", end / 1000)
        eventObj.put("is_all_day", isAllDay)
        eventObj.put("event_type", SYSTEM_EVENT_TYPE)
        eventObj.put("calendar_id", calendarId.toString())
        eventObj.put("instance_id", instanceId.toString())
        // rrule and is_period are present only for recurring events; for others the keys are
        // absent, not empty.
        if (!TextUtils.isEmpty(rrule)) {
          eventObj.put("rrule", rrule)
          eventObj.put("is_period", 1)
        }

        // return elements
        eventIds.add(eventId.toString())

        // The inner map is created on first sight of an event, and an instance id seen twice
        // replaces the earlier object.
        if (!userInstances.containsKey(eventId)) {
          userInstances[eventId] = HashMap()
        }
        userInstances[eventId]?.put(instanceId, eventObj)
      }
    }

    // Reminders are fetched in one query for all events on the page. The ids are Long values
    // joined by commas, for example "event_id IN (5,9)".
    if (!eventIds.isEmpty()) {
      // query optional members, eg.  reminders
      val eventIdsValue = TextUtils.join(",", eventIds)
      val remindersSelection = CalendarContract.Reminders.EVENT_ID + " IN (" + eventIdsValue + ")"
      appContext.contentResolver.query(
        CalendarContract.Reminders.CONTENT_URI,
        arrayOf(CalendarContract.Reminders.EVENT_ID, CalendarContract.Reminders.MINUTES),
        remindersSelection,
        null,
        null
      )?.use {
        while (it.moveToNext()) {
          val eventId = it.getLong(it.getColumnIndex(CalendarContract.Reminders.EVENT_ID))
          val minutes = it.getInt(it.getColumnIndex(CalendarContract.Reminders.MINUTES))
          // Each reminder row is added to every instance of its event, and the remind_time array
          // is created on first use. Instances whose event has no reminders get no remind_time
          // key.
          userInstances[eventId]?.forEach { (_, eventDetail) ->
            if (!eventDetail.has("remind_time")) {
              eventDetail.put("remind_time", JSONArray())
            }
            val remindTimeArray = eventDetail.get("remind_time") as JSONArray
            remindTimeArray.put(minutes)
          }
        }
      }
    }

    // return events
    val ret = JSONArray()
    // Flattens event by event and instance by instance, in the maps' iteration order.
    userInstances.forEach { (_, instanceEvents) ->
      instanceEvents.forEach { (_, eventObj) ->
        ret.put(eventObj)
      }
    }

    return ret.toString().apply { logDebug("getEventInstance: ret = $this") }
  }

  /**
   * Counts occurrences per local day over [start_time, end_time], both required and in
   * milliseconds. It returns [{"day":"yyyy-MM-dd","num":{"6":count}}, ...] in the order days were
   * first seen. An occurrence spanning several days adds one to each day it covers.
   */
  @JvmStatic
  @Throws(JSONException::class)
  fun getHadEventInstance(overviewRequest: String): String {
    if (appContext == null) {
      LoggerHolder.log(3, "Log", "getHadEventInstance: appContext init fail.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }

    if (!checkHasCalendarPermission()) {
      LoggerHolder.log(3, "Log", "getHadEventInstance: no read calendar permission.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }

    val jsonObject: JSONObject
    try {
      jsonObject = JSONObject(overviewRequest)
    } catch (e: JSONException) {
      LoggerHolder.log(3, "Log", "getHadEventInstance: parse request fail: ${e.message}", null, "SystemCalendarManagerTag", "unknown_method", 0)
      e.printStackTrace()
      return "[]"
    }
    Log.v(TAG, "getHadEventInstance: request is ${jsonObject.toString()}")

    val calendarIdListJson = jsonObject.optJSONArray("calendar_id_list")
    val calendarIdListLen = calendarIdListJson?.length() ?: 0
    val calendarIds: Array<String> =
      Array(calendarIdListLen) { index -> calendarIdListJson?.optString(index, "") ?: "" }
    if (calendarIdListLen == 0) {
      LoggerHolder.log(3, "Log", "getHadEventInstance: calendarIds is empty.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }
    logDebug("getHadEventInstance: calendarIds is ${Arrays.toString(calendarIds)}")

    // -1 marks a missing start_time, and the request is refused with "[]".
    val startMillis = jsonObject.optLong("start_time", -1)
    if (startMillis == -1L) {
      LoggerHolder.log(3, "Log", "getHadEventInstance: startMillis parse fail.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }
    logDebug(
      "getHadEventInstance: startMillis is ${
        SimpleDateFormat(
          "yyyy-MM-dd HH:mm:ss",
          Locale.getDefault()
        ).format(startMillis)
      }"
    )
    // end_time is required here as well, unlike in getEventInstance.
    val endMillis = jsonObject.optLong("end_time", -1)
    if (endMillis == -1L) {
      LoggerHolder.log(3, "Log", "getHadEventInstance: endMillis parse fail.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }
    logDebug(
      "getHadEventInstance: endMillis is ${
        SimpleDateFormat(
          "yyyy-MM-dd HH:mm:ss",
          Locale.getDefault()
        ).format(endMillis)
      }"
    )

    // Specify the date range you want to search for recurring
    // event instances
    val builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
    ContentUris.appendId(builder, startMillis)
    ContentUris.appendId(builder, endMillis)

    // Only the begin time and the Julian start and end days are needed to place an occurrence on
    // days.
    val projection = arrayOf(
      CalendarContract.Instances.BEGIN,
      CalendarContract.Instances.START_DAY,
      CalendarContract.Instances.END_DAY
    )

    // Rows come sorted by begin time, so days are first seen mostly in time order.
    val sortOrder = "${CalendarContract.Instances.BEGIN} ASC"
    logDebug("getHadEventInstance: sortOrder is $sortOrder")
    var selection = ""
    for (i in 0 until calendarIdListLen) {
      if (i != 0) {
        selection += " OR "
      }
      selection += "${CalendarContract.Instances.CALENDAR_ID} = ?"
    }
    logDebug("getHadEventInstance: selection is $selection")

    val cursor = appContext.contentResolver.query(builder.build(), projection, selection, calendarIds, sortOrder)

    val ret = JSONArray()

    // LinkedHashMap keeps insertion order, and that order is the output order.
    val resMap: MutableMap<String, Int> = LinkedHashMap()
    cursor?.use {
      while (it.moveToNext()) {
        val start = it.getLong(it.getColumnIndex(CalendarContract.Instances.BEGIN))

        // Count the instance once for every day it spans, using the Julian day difference
        val endJulianDay = it.getLong(it.getColumnIndex(CalendarContract.Instances.END_DAY))
        val startJulianDay = it.getLong(it.getColumnIndex(CalendarContract.Instances.START_DAY))
        Log.d(
          TAG,
          "getHadEventInstance: add event: startJulianDay: $startJulianDay endJulianDay: $endJulianDay"
        )
        // An occurrence with END_DAY - START_DAY = 2 runs three times, adding 0, 1 and 2 days of
        // 86,400,000 ms to its begin time and counting each resulting date once.
        for (julianDay in 0L..(endJulianDay - startJulianDay)) {
          // The date key is formatted in the device's default zone from the stepped begin time.
          val startDateStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(start + 1000L * 60 * 60 * 24 * julianDay)
          val lastCount: Int = resMap[startDateStr] ?: 0
          resMap[startDateStr] = lastCount + 1
        }
      }
    }

    // 查询出来的数据按天分类
    resMap.forEach { (key, value) ->
      Log.v(TAG, "getHadEventInstance: day $key has $value events.")
      val day = JSONObject()
      day.put("day", key)
      val num = JSONObject()
      // The single key is SYSTEM_EVENT_TYPE as text, so every day object reads {"6": count}.
      num.put(SYSTEM_EVENT_TYPE.toString(), value)
      day.put("num", num)
      ret.put(day)
    }

    return ret.toString().apply { logDebug("getHadEventInstance: ret = $this") }
  }

  /**
   * Finds occurrences whose title contains any of the keywords, within the listed calendars, over
   * a fixed wide window, sorted by begin time and paged like getEventInstance. Each result has the
   * same shape as in getEventInstance but without rrule, is_period or remind_time, and the output
   * keeps the query's order.
   */
  @JvmStatic
  @Throws(JSONException::class)
  fun searchEventInstance(searchRequest: String): String {
    if (appContext == null) {
      LoggerHolder.log(3, "Log", "searchEventInstance: appContext init fail.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }

    if (!checkHasCalendarPermission()) {
      LoggerHolder.log(3, "Log", "searchEventInstance: no read calendar permission.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }

    val jsonObject: JSONObject
    try {
      jsonObject = JSONObject(searchRequest)
    } catch (e: JSONException) {
      LoggerHolder.log(3, "Log", "searchEventInstance: parse request fail: ${e.message}", null, "SystemCalendarManagerTag", "unknown_method", 0)
      e.printStackTrace()
      return "[]"
    }
    Log.v(TAG, "searchEventInstance: request is ${jsonObject.toString()}")

    val calendarIdListJson = jsonObject.optJSONArray("calendar_id_list")
    val calendarIdListLen = calendarIdListJson?.length() ?: 0
    val calendarIds: Array<String> = Array(calendarIdListLen) { index -> calendarIdListJson?.optString(index, "") ?: "" }
    if (calendarIdListLen == 0) {
      LoggerHolder.log(3, "Log", "searchEventInstance: calendarIds is empty.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }
    logDebug("searchEventInstance: calendarIds is ${Arrays.toString(calendarIds)}")

    val keyWordListJson = jsonObject.optJSONArray("key_words")
    val keyWordListLen = keyWordListJson?.length() ?: 0
    // Both calendar ids and keywords are required; an empty or missing array in either one returns
    // "[]".
    val keyWords: Array<String> =
      Array(keyWordListLen) { index -> keyWordListJson?.getString(index) ?: "" }
    if (keyWordListLen == 0) {
      LoggerHolder.log(3, "Log", "searchEventInstance: keywords is empty.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return "[]"
    }
    logDebug("searchEventInstance: keywords is ${Arrays.toString(keyWords)}")

    // Specify the date range you want to search for recurring
    // event instances
    val startCal = Calendar.getInstance()
    startCal.set(1970, 2 - 1, 1, 0, 0)
    val startMillis = startCal.timeInMillis
    val endCal = Calendar.getInstance()
    endCal.set(2099, 12, 30, 23, 59)
    val endMillis = endCal.timeInMillis

    val desc = jsonObject.optBoolean("desc", false)
    logDebug("searchEventInstance: desc is $desc")
    val offset = jsonObject.optJSONObject("offset")?.optInt("index", 0) ?: 0
    logDebug("searchEventInstance: offset is $offset")
    val pageSize = jsonObject.optInt("page_size", 100)
    logDebug("searchEventInstance: pageSize is $pageSize")

    val projection = arrayOf(
      CalendarContract.Instances.CALENDAR_ID,
      CalendarContract.Instances.EVENT_ID,
      CalendarContract.Instances._ID,
      CalendarContract.Instances.BEGIN,
      CalendarContract.Instances.END,
      CalendarContract.Instances.TITLE,
      CalendarContract.Instances.DESCRIPTION,
      CalendarContract.Instances.DTSTART,
      CalendarContract.Instances.DTEND,
      CalendarContract.Instances.ALL_DAY,
      CalendarContract.Instances.EVENT_LOCATION,
      CalendarContract.Instances.EVENT_TIMEZONE
    )

    val builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
    ContentUris.appendId(builder, startMillis)
    ContentUris.appendId(builder, endMillis)

    // The calendar clause and the keyword clause are each put in brackets, so the ORs inside each
    // group do not mix with the AND between them.
    var selection = "("
    for (i in 0 until calendarIdListLen) {
      if (i != 0) {
        selection += " OR "
      }
      selection += "${CalendarContract.Instances.CALENDAR_ID} = ?"
    }
    selection += ") AND ("
    for (i in 0 until keyWordListLen) {
      if (i != 0) {
        selection += " OR "
      }
      selection += "${CalendarContract.Instances.TITLE} like ?"
    }
    selection += ")"
    logDebug("searchEventInstance: selection = $selection")
    // Arguments follow placeholder order: calendar ids first, then each keyword wrapped in %. For
    // ids ["1","2"] and keyword "gym", the selection is "(calendar_id = ? OR calendar_id = ?) AND
    // (title like ?)" with arguments ["1","2","%gym%"]. A % or _ inside a keyword also acts as a
    // LIKE wildcard.
    val selectionArgs = calendarIds + keyWords.map { "%$it%" }

    val sortOrder =
      "${CalendarContract.Instances.BEGIN} ${if (desc) "DESC" else "ASC"} LIMIT $pageSize OFFSET $offset"
    logDebug("searchEventInstance: sortOrder is $sortOrder")

    val cursor: Cursor? = appContext.contentResolver.query(builder.build(), projection, selection, selectionArgs, sortOrder)

    val ret = JSONArray()
    // The array is filled in cursor order, so the sort and paging set by the query carry into the
    // output.
    cursor.use {
      logDebug("searchEventInstance: size ${it?.count}")
      while (it != null && it.moveToNext()) {

        // Get the field values
        val calendarId = it.getLong(it.getColumnIndex(CalendarContract.Instances.CALENDAR_ID))
        val eventId = it.getLong(it.getColumnIndex(CalendarContract.Instances.EVENT_ID))
        val instanceId = it.getLong(it.getColumnIndex(CalendarContract.Instances._ID))
        val begin = it.getLong(it.getColumnIndex(CalendarContract.Instances.BEGIN))
        val end = it.getLong(it.getColumnIndex(CalendarContract.Instances.END))
        val title = it.getString(it.getColumnIndex(CalendarContract.Instances.TITLE))
        val description = it.getString(it.getColumnIndex(CalendarContract.Instances.DESCRIPTION))
        val dtstart = it.getLong(it.getColumnIndex(CalendarContract.Instances.DTSTART))
        val dtend = it.getLong(it.getColumnIndex(CalendarContract.Instances.DTEND))
        val isAllDay = it.getInt(it.getColumnIndex(CalendarContract.Instances.ALL_DAY))
        val eventLocation = it.getString(it.getColumnIndex(CalendarContract.Instances.EVENT_LOCATION))
        val eventTimezone = it.getString(it.getColumnIndex(CalendarContract.Instances.EVENT_TIMEZONE))

        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
        Log.v(
          TAG,
          "calendarId = $calendarId, eventId = $eventId, instanceId = $instanceId, " +
                  "begin = ${sdf.format(begin)}, " +
                  "end = ${sdf.format(end)}, " +
                  "title = $title, " +
                  "description = $description, " +
                  "startTime = ${sdf.format(dtstart)}, " +
                  "endTime = ${sdf.format(dtend)}, " +
                  "isAllDay = $isAllDay"
        )

        val eventObj = JSONObject()
        eventObj.put("event_id", eventId.toString())
        eventObj.put("summary", title)
        eventObj.put("description", description)
        eventObj.put("location", eventLocation)
        eventObj.put("timezone", eventTimezone)
        eventObj.put("start_time", begin / 1000)
        eventObj.put("end_time", end / 1000)
        eventObj.put("is_all_day", isAllDay)
        eventObj.put("event_type", SYSTEM_EVENT_TYPE)
        eventObj.put("calendar_id", calendarId.toString())
        eventObj.put("instance_id", instanceId.toString())

        ret.put(eventObj)
      }
    }

    return ret.toString().apply { logDebug("searchEventInstance: ret = $this") }
  }

  /**
   * Checks READ_CALENDAR for this app's own package through PackageManager. It is the only
   * permission check in this object and is used before both reads and writes.
   */
  private fun checkHasCalendarPermission(): Boolean {
    if (appContext == null) {
      LoggerHolder.log(3, "Log", "checkHasCalendarPermission: appContext init fail.", null, "SystemCalendarManagerTag", "unknown_method", 0)
      return false
    }
    val checkPermRes = appContext.packageManager.checkPermission(
      Manifest.permission.READ_CALENDAR,
      appContext.packageName
    )
    return checkPermRes == PackageManager.PERMISSION_GRANTED
  }

  /**
   * This returns {"rrule":...,"start_time":ms,"exdate":...} for exactly one matching row, and ""
   * otherwise. The rrule and exdate keys are omitted when empty, so callers read them back as "".
   */
  @Throws(JSONException::class)
  private fun getOriginalEventInfo(eventId: Long): String {
    // An empty string here makes each caller's JSONObject(...) throw, which is how a missing
    // context or permission reaches the update and delete paths.
    appContext ?: return ""
    if (!checkHasCalendarPermission()) {
      return ""
    }
    val projection = arrayOf(
      CalendarContract.Events.DTSTART,
      CalendarContract.Events.RRULE,
      CalendarContract.Events.EXDATE
    )
    val queryUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
    // A null cursor skips the block, and the final return gives "".
    appContext.contentResolver.query(queryUri, projection, null, null, null)?.use { cursor ->
      val count = cursor.count
      if (count == 1) {
        if (cursor.moveToNext()) {
          val rrule = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RRULE))
          val startDt = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART))
          val exdate = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EXDATE))
          val eventInfo = JSONObject()
          if (!TextUtils.isEmpty(rrule)) {
            eventInfo.put("rrule", rrule.toString())
          }
          if (!TextUtils.isEmpty(exdate)) {
            eventInfo.put("exdate", exdate)
          }
          // DTSTART is always included and is in milliseconds, as the provider stores it.
          eventInfo.put("start_time", startDt)
          return eventInfo.toString()
        } else {
          return ""
        }
      } else {
        return ""
      }
    }
    return ""
  }

  /**
   * Reads the event's attendees as objects with "nickname" (the name, or the email when the name
   * is null or empty), "response_status" (1 accepted, 2 declined, 0 for any other status) and
   * "participant_role" (1 for the organizer, else 0). It returns an empty array when the context
   * is null or the query gives no cursor. This method does no permission check of its own;
   * queryEventDetail has already done one.
   */
  @Throws(JSONException::class)
  private fun getParticipantList(eventId: Long): JSONArray {
    val result = JSONArray()
    appContext ?: return result
    val attendeesCursor = CalendarContract.Attendees.query(appContext.contentResolver, eventId,
      arrayOf(
        CalendarContract.Attendees.ATTENDEE_NAME,
        CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,
        CalendarContract.Attendees.ATTENDEE_EMAIL,
        CalendarContract.Attendees.ATTENDEE_STATUS,
      ))
    attendeesCursor?.use {
      while (it.moveToNext()) {
        val participant = JSONObject()
        val name = it.getString(it.getColumnIndex(CalendarContract.Attendees.ATTENDEE_NAME))
        val status = it.getInt(it.getColumnIndex(CalendarContract.Attendees.ATTENDEE_STATUS))
        val relationship = it.getInt(it.getColumnIndex(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP))
        val email = it.getString(it.getColumnIndex(CalendarContract.Attendees.ATTENDEE_EMAIL))
        logInfo("getParticipantList $name $status $relationship $email")
        // When both name and email are missing, the nickname value is null, and put with a null
        // value removes the key, so the key is left out.
        participant.put("nickname", if (name.isNullOrEmpty()) email else name)
        if (status == CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED) {
          participant.put("response_status", 1)
        } else if (status == CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED) {
          participant.put("response_status", 2)
        } else {
          participant.put("response_status", 0)
        }
        participant.put("participant_role", if (relationship == CalendarContract.Attendees.RELATIONSHIP_ORGANIZER) 1 else 0)
        result.put(participant)
      }
    }
    return result
  }
}
