/*
 * Reports which calendar provider the device uses and, where it uses the TYPE_OPPO_NEW provider,
 * how many event instances each provider holds. doStatistic is the entry point: it checks the read
 * permission, asks SystemCalendarURIAdapter for the detected type, records it, and only for
 * TYPE_OPPO_NEW gathers four counts. Each count is a 20-year window or a one-month window queried
 * against one provider type. Each count goes through getEventInstanceCount, which first lists that
 * provider's calendar IDs and then runs one counting query over its instances URI.
 */
package com.tencent.systemcalendar.sdk

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Instances
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.ArrayList
import java.util.Calendar

object OppoStatistic {
    fun doStatistic(context: Context) {
        // Returns before any provider query, so neither statistic event is recorded without
        // READ_CALENDAR.
        if (withoutCalendarPermission(context)) {
            LogRouter.log(7, LogTag.DEFAULT.name, "no permission.", null, "OppoStatistic.kt", "doStatistic", 18)
            return
        }
        // getType runs the adapter's one-time provider detection if it has not yet happened, so
        // this call may itself query a content provider.
        val type = SystemCalendarURIAdapter.getType(context)
        LogRouter.log(6, LogTag.DEFAULT.name, "type: $type", null, "OppoStatistic.kt", "doStatistic", 23)
        Statistics.statSticky(
            "e#system_calendar_provider_type",
            mapOf("provider_type" to "$type")
        )
        // Both providers are compared only when detection settled on the TYPE_OPPO_NEW provider;
        // on every other device only the type event is sent.
        if (type != SystemCalendarURIAdapter.TYPE_OPPO_NEW) {
            return
        }
        // The counts bypass the detected provider by passing an explicit type, and each of the
        // four calls reads the calendar ID list again.
        val defaultAllCount = getAllInstanceCount(context, SystemCalendarURIAdapter.TYPE_DEFAULT)
        val oppoNewAllCount = getAllInstanceCount(context, SystemCalendarURIAdapter.TYPE_OPPO_NEW)
        val defaultRecentCount =
            getRecentInstanceCount(context, SystemCalendarURIAdapter.TYPE_DEFAULT)
        val oppoNewRecentCount =
            getRecentInstanceCount(context, SystemCalendarURIAdapter.TYPE_OPPO_NEW)
        LogRouter.log(
            6,
            LogTag.DEFAULT.name,
            "defaultAllCount: $defaultAllCount, oppoNewAllCount: $oppoNewAllCount, " +
                    "defaultRecentCount: $defaultRecentCount, oppoNewRecentCount: $oppoNewRecentCount",
            null,
            "OppoStatistic.kt",
            "doStatistic",
            35
        )
        Statistics.statSticky(
            "e#system_calendar_oppo_instance_status",
            mapOf(
                "default_all_instances" to "$defaultAllCount",
                "oppo_new_all_instances" to "$oppoNewAllCount",
                "default_recent_instances" to "$defaultRecentCount",
                "oppo_new_recent_instances" to "$oppoNewRecentCount",
            )
        )
    }

    /**
     * Checks this app's own package, and returns true for any result other than
     * PERMISSION_GRANTED.
     */
    fun withoutCalendarPermission(context: Context): Boolean {
        return context.packageManager.checkPermission(
            Manifest.permission.READ_CALENDAR,
            context.packageName
        ) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Calendar.add shifts from the current moment in the default time zone, so the window is 20
     * years wide and centred on now.
     */
    fun getAllInstanceCount(context: Context, contractType: Int): Int {
        // 10 years back to 10 years ahead
        val calendarBegin = Calendar.getInstance()
        calendarBegin.add(Calendar.YEAR, -10)
        val timeBegin: Long = calendarBegin.getTimeInMillis()

        val calendarEnd = Calendar.getInstance()
        calendarEnd.add(Calendar.YEAR, 10)
        val timeEnd: Long = calendarEnd.getTimeInMillis()

        return getEventInstanceCount(context, contractType, timeBegin, timeEnd)
    }

    /**
     * Calendar.add clamps the day of month, so on the 31st the window starts on the last day of
     * the previous month.
     */
    fun getRecentInstanceCount(context: Context, contractType: Int): Int {
        // from one month ago until now
        val calendarBegin = Calendar.getInstance()
        calendarBegin.add(Calendar.MONTH, -1)
        val timeBegin: Long = calendarBegin.getTimeInMillis()

        val calendarEnd = Calendar.getInstance()
        val timeEnd: Long = calendarEnd.getTimeInMillis()

        return getEventInstanceCount(context, contractType, timeBegin, timeEnd)
    }

    /**
     * Counts the instances of all calendars at the given type's calendar URI that fall between
     * timeBegin and timeEnd.
     */
    private fun getEventInstanceCount(
        context: Context, contractType: Int,
        timeBegin: Long, timeEnd: Long
    ): Int {
        val calendarUri = SystemCalendarURIAdapter.getCalendarUri(contractType)
        val instanceUri = SystemCalendarURIAdapter.getInstanceUri(contractType)
        val calendarIdList = getCalendarIdList(context, calendarUri)
        LogRouter.log(
            6,
            LogTag.DEFAULT.name,
            "type: $contractType, calendarIdList: $calendarIdList",
            null,
            "OppoStatistic.kt",
            "getEventInstanceCount",
            76
        )
        // Asks for one aggregate column instead of instance rows, so only the first row's first
        // column is read.
        val projection = arrayOf("count(begin)")
        var calendarSelection = ""
        // IDs 3 and 7 give "calendar_id = 3 OR calendar_id = 7". With no calendars the selection
        // stays an empty string.
        for (i in calendarIdList.indices) {
            if (i != 0) {
                calendarSelection += " OR "
            }
            calendarSelection += Instances.CALENDAR_ID + " = " + calendarIdList[i]
        }
        // begin and end are appended as path segments in that order, after the instances/when base
        // path that both providers return.
        val eventUriBuilder = instanceUri.buildUpon()
        ContentUris.appendId(eventUriBuilder, timeBegin)
        ContentUris.appendId(eventUriBuilder, timeEnd)
        val eventUri = eventUriBuilder.build()
        // use closes the cursor. A null cursor or one with no row yields 0.
        context.contentResolver.query(eventUri, projection, calendarSelection, null, null)
            .use { query ->
                return if (query != null && query.moveToNext()) {
                    query.getInt(0)
                } else {
                    0
                }
            }
    }

    /**
     * Collects the _ID of every row the given calendars URI returns, as strings for building the
     * selection. A null cursor gives an empty list.
     */
    private fun getCalendarIdList(context: Context, uri: Uri): List<String> {
        val calendarIdList: MutableList<String> = ArrayList()
        val projection = arrayOf(Calendars._ID)
        context.contentResolver.query(uri, projection, null, null, null).use { query ->
            while (query?.moveToNext() == true) {
                val columnIndex = query.getColumnIndex(Calendars._ID)
                val id = query.getLong(columnIndex)
                calendarIdList.add(id.toString())
            }
        }
        return calendarIdList
    }
}
