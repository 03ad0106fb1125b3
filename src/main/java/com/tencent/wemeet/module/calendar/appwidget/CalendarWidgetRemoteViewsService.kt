package com.tencent.wemeet.module.calendar.appwidget

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Serves the widget's event list: each widget's adapter intent (see WidgetUpdateHelper) gets its
 * own CalendarWidgetService factory.
 */
class CalendarWidgetRemoteViewsService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return CalendarWidgetService(applicationContext, intent)
    }
}
