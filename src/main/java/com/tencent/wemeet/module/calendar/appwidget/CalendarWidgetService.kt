/*
 * Supplies the rows of an Android collection widget from one flat list, items, which
 * onDataSetChanged rebuilds and every other callback reads by position. Each fetch from
 * WidgetDataRepo adds a day header row followed by that day's events that have not ended yet.
 * While rebuilding, it finds the earliest end time among those events and schedules a one-time
 * UpdateWidgetWorker run for that moment, which calls WidgetUpdateHelper.updateWidget. getViewAt
 * picks one of two layouts by item type and attaches fill-in intents that carry deep-link URIs.
 * getCount and getViewAt return nothing useful until onDataSetChanged has filled items.
 */
package com.tencent.wemeet.module.calendar.appwidget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.util.DrawableUtils
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.uicomponent.DrawableResIdProvider
import kotlin.math.min

/**
 * Besides items this class holds no state; context supplies the package name for every RemoteViews
 * and the WorkManager scheduling.
 */
class CalendarWidgetService(
    private val context: Context,
    intent: Intent,
): RemoteViewsService.RemoteViewsFactory {

    /**
     * WidgetDayItem and WidgetEventItem objects in display order; any other type gets the empty
     * day layout in getViewAt and a position-based ID.
     */
    private val items: MutableList<Any> = mutableListOf()

    override fun onDataSetChanged() {
        LogHelper.e(
            "WidgetFlow: onDataSetChanged ${Thread.currentThread().name}",
            "CalendarWidgetService.kt",
            "onDataSetChanged",
            39
        )
        // Cleared first so no rows from the previous fetch survive; the list is then rebuilt in
        // the order the repo returns days.
        items.clear()
        // result is used only in the statistic below, whose event size also counts day header
        // rows.
        val (result, list) = WidgetDataRepo.fetchCurrentDayEventList()
        // -1 means no upcoming event has been seen yet; the first kept end time replaces it.
        var nextEventEndTime = -1L
        val now = System.currentTimeMillis()
        list.forEach { item ->
            items.add(item.widgetDayItem)
            // Events ending at or before now are dropped from both the rows and the expiry search,
            // so a day can end up with only its header row.
            item.eventList.filter {
                it.getEndTime() > now
            }.onEach {
                // Running minimum over every day's kept events; for example, end times 15:30,
                // 14:00 and 16:00 leave 14:00.
                if (nextEventEndTime < 0) {
                    nextEventEndTime = it.getEndTime()
                } else {
                    nextEventEndTime = min(nextEventEndTime, it.getEndTime())
                }
            }.let {
                items.addAll(it)
            }
        }
        // Only runs if some event is still upcoming; every kept end time is later than now, so
        // delay is at least 1 ms here.
        if (nextEventEndTime > 0) {
            var delay = nextEventEndTime - now
            // Clamp: an event ending 300 ms from now still waits 1000 ms. The fixed task ID with
            // REPLACE means each refresh moves the pending run instead of adding another.
            if (delay < 1000) { //设置为至少1s后
                delay = 1000
            }
            LogHelper.e("WidgetFlow: to recent event endTime $delay", "CalendarWidgetService.kt", "onDataSetChanged", 65)
            UpdateWidgetWorker.scheduleOneTimeUpdate(context, "APP_WIDGET_EVENT_EXPIRE_TASK", delay)
        }
        // 上报数据
        Statistics.statSticky(
            "e#android_widget#data_fetch",
            mapOf(
                "widget_fetch_result" to result.toString(),
                "widget_event_size" to items.size.toString(),
            )
        )
    }

    /**
     * Nothing to prepare; rows are loaded only in onDataSetChanged.
     */
    override fun onCreate() {
    }

    /**
     * Drops the rows so getCount returns 0 afterwards.
     */
    override fun onDestroy() {
        items.clear()
    }

    /**
     * Counts day header rows as well as event rows.
     */
    override fun getCount(): Int {
        return items.size
    }

    override fun getViewAt(position: Int): RemoteViews {
        // Fallback for an out-of-range position or an unknown item type: the day layout with no
        // text or click data set.
        var rsp = RemoteViews(context.packageName, R.layout.calendar_app_widget_list_day_item)
        items.getOrNull(position)?.let { item ->
            when(item) {
                is WidgetEventItem -> {// 每日事件
                    rsp = RemoteViews(context.packageName, R.layout.calendar_app_widget_list_item).apply {
                        setTextViewText(R.id.titleTv, item.buildSummaryText())
                        setTextViewText(R.id.subTitleTv, item.getTimeTitle())
                        // isTask rows show taskTagView instead of tagView. Both are tinted
                        // with the same itemColor.
                        setViewVisibility(R.id.tagView, if (item.isTask()) View.GONE else View.VISIBLE)
                        setViewVisibility(R.id.taskTagView, if (item.isTask()) View.VISIBLE else View.GONE)
                        setInt(R.id.tagView, "setColorFilter", item.getItemColor())
                        setInt(R.id.taskTagView, "setColorFilter", item.getItemColor())
                        // 暂定标识
                        setViewVisibility(R.id.tentativeBgIv, if (item.isTentative()) View.VISIBLE else View.GONE)
                        // A star icon is shown only when the mapped type is non-negative and has a
                        // resource. Otherwise the icon is hidden.
                        val iconType = DrawableUtils.mapActionStarType(item.getStarMarkType())
                        val iconRes = if (DrawableUtils.isNonNegative(iconType)) {
                            DrawableResIdProvider.getResId(iconType)
                        } else {
                            null
                        }
                        if (iconRes != null) {
                            // 星标标识
                            setImageViewResource(R.id.starMarkIv, iconRes)
                            setViewVisibility(R.id.starMarkIv, View.VISIBLE)
                        } else {
                            // INVISIBLE rather than GONE keeps the icon's space in the row, so the
                            // rows stay aligned.
                            setViewVisibility(R.id.starMarkIv, View.INVISIBLE)
                        }
                        //事件详情点击
                        val eventDetailIntent = if (item.isTask()) {
                            //任务详情
                            val query = "calendar_id=${item.getCalendarId()}&task_id=${item.getEventId()}&cal_uid=${item.getCalUid()}&corp_id=${item.getCorpId()}"
                            // Task detail: the query goes into the extra.schemeQueries string, not
                            // into the URI.
                            Intent().apply {
                                data = Uri.parse("wecalendar://page/calendar/task/details")
                                putExtra("extra.schemeQueries", query)
                            }
                        } else if (item.isTypeFive() || item.isTypeFour()) {
                            //纪念日
                            val query = "item_id=${item.getEventId()}&calendar_id=${item.getCalendarId()}" +
                                    "&start_time=${item.getStartTime()}&parent_event_id=${item.getParentEventId()}"
                            // Anniversary detail for types four and five; start_time is passed
                            // unscaled, unlike the event branch, which divides by 1000.
                            Intent().apply {
                                data = Uri.parse("wecalendar://page/calendar/anniversary/details")
                                putExtra("extra.schemeQueries", query)
                            }
                        } else {
                            //日程详情
                            val query = "calendar_event_id=${item.getEventId()}&calendar_id=${item.getCalendarId()}&is_system=${if (item.isSystem()) 1 else 0}" +
                                    "&protocol=${item.getProtocol()}&is_period=${if(item.isPeriod()) 1 else 0}" +
                                    "&start_time=${item.getStartTime() / 1000}&end_time=${item.getEndTime() / 1000}" +
                                    "&corp_id=${item.getCorpId()}&cal_uid=${item.getCalUid()}&parent_event_id=${item.getParentEventId()}" +
                                    "&urlFrom=widget"
                            // Event detail: integer division truncates the times, so 90500 becomes
                            // 90.
                            Intent().apply {
                                data = Uri.parse("wecalendar://page/calendar/event/details")
                                putExtra("extra.schemeQueries", query)
                            }
                        }
                        // The fill-in intent only carries data; Android fires it only after
                        // merging it into the collection's pending-intent template.
                        setOnClickFillInIntent(R.id.widgetItemView, eventDetailIntent)
                    }
                }
                is WidgetDayItem -> { // 每日日期
                    // Day header row; this is a fresh RemoteViews, so every visibility it needs is
                    // set here.
                    rsp = RemoteViews(
                        context.packageName,
                        R.layout.calendar_app_widget_list_day_item
                    ).apply {
                        setTextViewText(R.id.dateTv, item.getDateLabel())
                        setViewVisibility(
                            R.id.weatherIv,
                            View.GONE
                        )// 默认不显示，获取到天气信息后再显示
                        // When there is no icon, weatherIv stays GONE from the line above.
                        item.getWeatherIcon()?.let {
                            setImageViewResource(
                                R.id.weatherIv,
                                it
                            )
                            setViewVisibility(R.id.weatherIv, View.VISIBLE)
                        }
                        // The click data is set even when the icon is hidden; the day is passed as
                        // getDateInMills in the URI query.
                        setOnClickFillInIntent(
                            R.id.weatherIv,
                            Intent().apply {
                                data = Uri.parse("wecalendar://page/calendar/weather?timestamp=${item.getDateInMills()}")
                            }
                        )
                    }
                }
            }
        }
        return rsp
    }

    /**
     * Shown by the host while getViewAt has not yet returned.
     */
    override fun getLoadingView(): RemoteViews {
        return RemoteViews(
            context.packageName,
            R.layout.calendar_app_widget_list_loading_item
        )
    }

    /**
     * Matches the two row layouts that getViewAt inflates.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    /**
     * Positions outside items map to themselves. A day row uses its date millis, and an event row
     * uses position plus its event ID hash, so position 3 with hash 100 gives 103.
     */
    override fun getItemId(position: Int): Long {
        return if (position < 0 || items.size <= position) {
            position.toLong()
        } else {
            when (val item = items[position]) {
                is WidgetDayItem -> {
                    item.getDateInMills()
                }
                is WidgetEventItem -> {
                    position + item.getEventId().hashCode().toLong()
                }
                else -> {
                    position.toLong()
                }
            }
        }
    }

    /**
     * Tells the host it may reuse views by the IDs from getItemId.
     */
    override fun hasStableIds(): Boolean {
        return true
    }
}
