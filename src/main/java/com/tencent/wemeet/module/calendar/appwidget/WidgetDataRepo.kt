/*
 * Keeps the calendar widget's day and event data in sync with the application view model. initRepo
 * binds two props on the model. fetchCurrentDayEventList posts a request to the main thread and
 * then blocks the calling thread on a latch. RawDataChangedHandler parses the raw JSON that comes
 * back, stores the login flag and the item list, and releases that latch, so the waiting fetch can
 * read the cache. DataChangedHandler only asks the widget to refresh, and that refresh is expected
 * to call fetchCurrentDayEventList again.
 */
package com.tencent.wemeet.module.calendar.appwidget

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.AppInitializer
import com.tencent.wemeet.sdk.util.log.LogHelper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * All state lives in this singleton. initRepo and fetchCurrentDayEventList lock on it, but the
 * prop handlers run without that lock and talk to a fetch only through the volatile fields and the
 * latch.
 */
object WidgetDataRepo {

    /**
     * Assigned at most once, inside initRepo; isRepoInitialized tests this lateinit to decide
     * whether binding has happened.
     */
    private lateinit var appVm: StatefulViewModel

    // 是否需要登录
    @Volatile
    private var needLogin = false

    /**
     * Non-null only while a fetch is waiting for data; RawDataChangedHandler counts it down to
     * wake that fetch.
     */
    private var fetchLatch: CountDownLatch? = null

    // cached last item data; should copy cached before read on the other thread.
    @Volatile
    private var cachedItems: MutableList<WidgetDataItem> = mutableListOf()

    /**
     * Binds the props only on the first successful call; the lock keeps two threads from binding
     * the handlers twice.
     */
    @Synchronized
    fun initRepo(): Boolean {
        if (!isRepoInitialized() && AppInitializer.isInitialized) {
            appVm = AppInitializer.applicationVm
            // prop carrying the raw widget data json
            appVm.bindProp(
                58,
                RawDataChangedHandler()
            )
            // prop notifying that the widget data changed
            appVm.bindProp(59, DataChangedHandler())
            return true
        } else {
            LogHelper.error(
                "WidgetFlow: initRepo failed. isAppInit: ${AppInitializer.isInitialized}",
                "WidgetDataRepo.kt", "initRepo", 46
            )
            // Also returned when the repo is already bound, so callers should only call this when
            // isRepoInitialized is false, as fetchCurrentDayEventList does.
            return false
        }
    }

    /**
     * return (fetch result, list of data).
     */
    @Synchronized
    fun fetchCurrentDayEventList(): Pair<FetchResult, List<WidgetDataItem>> {
        // Stays empty unless the wait ends in SUCCESS, so every failure status pairs with an empty
        // list.
        val result = mutableListOf<WidgetDataItem>()
        // This default survives only when the latch is released and the handler reported
        // need_login, so the caller gets NEED_LOGIN with no items.
        var status = FetchResult.NEED_LOGIN
        if (!isRepoInitialized()) {
            val success = initRepo()
            if (!success) {
                LogHelper.error(
                    "WidgetFlow: fetchData failed. repo not init",
                    "WidgetDataRepo.kt", "fetchCurrentDayEventList", 88
                )
                return Pair(FetchResult.FAILURE, result)
            }
        }

        // A latch still set from an earlier call means that fetch has not finished, so this call
        // backs off instead of replacing its latch.
        if (fetchLatch != null) {
            LogHelper.error(
                "WidgetFlow: fetchData failed. repeat request. ${Thread.currentThread()}",
                "WidgetDataRepo.kt", "fetchCurrentDayEventList", 92
            )
            return Pair(FetchResult.REPEAT_REQUEST, result)
        }
        LogHelper.error(
            "WidgetFlow: doFetch data ${Thread.currentThread()}",
            "WidgetDataRepo.kt", "fetchCurrentDayEventList", 95
        )
        // Created before the request is posted, so the handler's countDown always finds this latch
        // and cannot run ahead of it.
        fetchLatch = CountDownLatch(1)

        // request the widget data for the next days on the main thread
        Handler(Looper.getMainLooper()).post {
            appVm.handle(
                52,
                Variant.ofMap("request_days" to 7)
            )
        }

        try {
            // await returns false when 10 seconds pass with no countDown; comparing with true also
            // covers a null latch.
            if (fetchLatch?.await(10, TimeUnit.SECONDS) != true) {
                status = FetchResult.TIME_OUT
            } else if (!needLogin) {
                status = FetchResult.SUCCESS
                // Copies into a fresh list, so the returned list is not the cache that the handler
                // replaces.
                result.addAll(cachedItems)
            }
        } catch (e: InterruptedException) {
            // An interrupted wait is reported the same way as a timeout.
            status = FetchResult.TIME_OUT
            LogHelper.exception(
                e, "WidgetFlow: vm query too long for 10 seconds",
                "WidgetDataRepo.kt", "fetchCurrentDayEventList", 114
            )
        }

        // Cleared so that a login flag from this reply does not carry over into the next fetch.
        needLogin = false
        // Cleared so that the next call is not rejected as a repeat request.
        fetchLatch = null
        LogHelper.error("WidgetFlow: endFetch", "WidgetDataRepo.kt", "fetchCurrentDayEventList", 119)
        return Pair(status, result)
    }

    private fun isRepoInitialized() = ::appVm.isInitialized

    /**
     * Turns the raw JSON into one WidgetDataItem per day. The Boolean in the result is true only
     * when need_login is set, and in that case the list is empty.
     */
    private fun parseEventItemData(rawData: String): Pair<Boolean, List<WidgetDataItem>> {
        val dataList: MutableList<WidgetDataItem> = mutableListOf()
        try {
            val jsonObject = JSONObject(rawData)
            if (jsonObject.optBoolean("need_login", false)) {
                return Pair(true, dataList)
            }
            // A missing or non-array widget_items yields an empty list and no error.
            val calendarItems = jsonObject.optJSONArray("widget_items")
            calendarItems?.let {
                for (index in 0 until calendarItems.length()) {
                    val itemObject = calendarItems.getJSONObject(index)
                    // optLong returns 0 when the key is absent, so such a day carries a zero date.
                    val dateMills = itemObject.optLong("event_date")
                    val weatherCode =
                        itemObject.optJSONObject("weather_info")?.optString("weather_code") ?: ""
                    val eventItems = mutableListOf<WidgetEventItem>()
                    val eventItemsArray = itemObject.optJSONArray("event_items")
                    eventItemsArray?.let {
                        for (eventIndex in 0 until eventItemsArray.length()) {
                            // Entries that are not JSON objects are skipped silently.
                            eventItemsArray.optJSONObject(eventIndex)?.let { jsonObject ->
                                val color = runCatching {
                                    Color.parseColor(jsonObject.optString("color", "#000000"))
                                }.getOrElse { Color.parseColor("#000000") }
                                val eventType = jsonObject.optInt("event_type", 1)
                                val calendarId = jsonObject.optString("calendar_id", "")
                                val eventId = jsonObject.optString("event_id", "")
                                val summary = jsonObject.optString("summary", "")
                                val timeTag = jsonObject.optString("time_tag", "")
                                val startTime = jsonObject.optLong("origin_start_time")
                                val endTime = jsonObject.optLong("origin_end_time")
                                val instanceStartTime = jsonObject.optLong("start_time")
                                val instanceEndTime = jsonObject.optLong("end_time")
                                val isSystem = jsonObject.optBoolean("is_system", false)
                                val protocol = jsonObject.optInt("protocol", 0)
                                val isPeriod = jsonObject.optBoolean("is_period", false)
                                val isCrossDay = jsonObject.optBoolean("is_cross_day", false)
                                val crossDayIndex = jsonObject.optInt("cross_day_index", 0)
                                val parentEventId = jsonObject.optString("parent_event_id", "")
                                val corpId = jsonObject.optString("corp_id", "")
                                val calUid = jsonObject.optString("cal_uid", "")
                                // No default is given, so optString returns an empty string when
                                // the key is absent.
                                val starMarkType = jsonObject.optString("star_mark_type")
                                val isCompleted = jsonObject.optBoolean("is_completed")
                                val eventStatus = jsonObject.optInt("event_status", 0)
                                eventItems.add(
                                    WidgetEventItem(
                                        eventType = eventType,
                                        calendarId = calendarId,
                                        eventId = eventId,
                                        summary = summary,
                                        timeTitle = timeTag,
                                        itemColor = color,
                                        startTime = startTime,
                                        endTime = endTime,
                                        instanceStartTime = instanceStartTime,
                                        instanceEndTime = instanceEndTime,
                                        isSystem = isSystem,
                                        protocol = protocol,
                                        isPeriod = isPeriod,
                                        isCrossDay = isCrossDay,
                                        crossDayIndex = crossDayIndex,
                                        parentEventId = parentEventId,
                                        corpId = corpId,
                                        calUid = calUid,
                                        starMarkType = starMarkType,
                                        isCompleted = isCompleted,
                                        responseStatus = eventStatus,
                                    )
                                )
                            }
                        }
                    }
                    // A day with an empty weather code and no events is dropped; a day with only a
                    // weather code still gets a header.
                    if (weatherCode.isNotEmpty() || eventItems.isNotEmpty()) {
                        val headerItem = WidgetDayItem(
                            dateInMills = dateMills,
                            weatherCode = weatherCode,
                        )
                        dataList.add(WidgetDataItem(widgetDayItem = headerItem, eventList = eventItems))
                    }
                }
            }
        } catch (e: Exception) {
            // On a parse error the days already added stay in the list, and the result still
            // reports no login needed.
            LogHelper.error("Parse Json Error! $rawData", "WidgetDataRepo.kt", "parseEventItemData", 209)
        }
        LogHelper.error(
            "WidgetFlow: parseEventItem size: ${dataList.size}",
            "WidgetDataRepo.kt", "parseEventItemData", 212
        )
        return Pair(false, dataList)
    }

    /**
     * Runs whenever the raw data prop changes, whether or not a fetch is waiting.
     */
    class RawDataChangedHandler : StatefulViewModel.PrimitivePropChangedHandler {
        override fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive) {
            // A null value becomes an empty string, which JSONObject rejects; parsing then returns
            // no login and an empty list.
            val widgetRawData = newValue.asString() ?: ""
            LogHelper.wtf("WidgetFlow: widgetRawData $widgetRawData", "WidgetDataRepo.kt", "handlePropChanged", 57)
            val pair = parseEventItemData(widgetRawData)
            needLogin = pair.first
            // Replaced with a new list instead of changed in place, so a list a fetch has already
            // copied from is never modified.
            cachedItems = pair.second.toMutableList()
            LogHelper.error(
                "WidgetFlow: needLogin $needLogin size: ${cachedItems.size}",
                "WidgetDataRepo.kt", "handlePropChanged", 61
            )
            // Null when no fetch is waiting, in which case only the cache is updated.
            fetchLatch?.countDown()
        }
    }

    class DataChangedHandler : StatefulViewModel.PrimitivePropChangedHandler {
        override fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive) {
            LogHelper.error("WidgetFlow: widgetDataChanged", "WidgetDataRepo.kt", "handlePropChanged", 74)
            // Only triggers a widget refresh; it does not touch the cache or the latch.
            WidgetUpdateHelper.updateWidget("data_repo_changed_notify")
        }
    }

    /**
     * The outcome a widget fetch reports to its caller.
     */
    enum class FetchResult {
        SUCCESS,    // 成功
        FAILURE,    // 失败
        NEED_LOGIN, // 需要登录
        REPEAT_REQUEST, // 重复请求
        TIME_OUT,   // 超时
    }
}
