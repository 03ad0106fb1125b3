package com.tencent.wemeet.module.calendar.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.tencent.wemeet.sdk.util.log.LogHelper

/**
 * The home-screen widget. Drawing is WidgetUpdateHelper's: each placed widget is rebuilt in full,
 * its list served by CalendarWidgetRemoteViewsService. Placing a widget also starts the 15-minute
 * periodic refresh, and the time-event receiver follows whether any widget is placed.
 */
class CalendarWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        LogHelper.error("WidgetFlow: onUpdate ${appWidgetIds.size}", "CalendarWidgetProvider.kt", "onUpdate", 0)
        WidgetUpdateHelper.updateWidget("widget_provider_update")
        UpdateWidgetWorker.schedulePeriodicUpdate(context)
    }

    override fun onEnabled(context: Context) {
        WidgetUpdateHelper.updateTimeEventReceiverState()
    }

    override fun onDisabled(context: Context) {
        WidgetUpdateHelper.updateTimeEventReceiverState()
    }
}
