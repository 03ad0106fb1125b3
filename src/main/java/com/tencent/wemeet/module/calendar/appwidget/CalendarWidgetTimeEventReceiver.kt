/*
 * Listens for system time, time zone, date and locale broadcasts and passes the action name to
 * WidgetUpdateHelper.updateWidget. Any other action returns before logging, because the listed
 * branches are empty and serve only as a filter.
 */
package com.tencent.wemeet.module.calendar.appwidget

import android.content.Context
import android.content.Intent
import com.tencent.wemeet.sdk.util.log.LogHelper

class CalendarWidgetTimeEventReceiver: android.content.BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        when (intent.action) {
            // 系统时间变更事件
            Intent.ACTION_TIME_CHANGED -> {}
            // 系统时区切换
            Intent.ACTION_TIMEZONE_CHANGED -> {}
            //日期发生系统 跨天/日期手动变更。
            Intent.ACTION_DATE_CHANGED -> {}
            //语言变化
            Intent.ACTION_LOCALE_CHANGED -> {}
            else -> return
        }
        LogHelper.e(
            "WidgetFlow: updateFromTimeEvent action: ${intent.action}",
            "CalendarWidgetTimeEventReceiver.kt",
            "onReceive",
            19
        )
        // The action string is passed on as the update's identifier.
        WidgetUpdateHelper.updateWidget(intent.action)
    }
}
