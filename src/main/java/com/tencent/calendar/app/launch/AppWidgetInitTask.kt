/*
 * Launch task that hands widget setup to WidgetUpdateHelper.init when the startup graph reaches
 * it.
 */
package com.tencent.calendar.app.launch

import com.tencent.wemeet.module.calendar.appwidget.WidgetUpdateHelper
import com.tencent.wemeet.sdk.startup.LaunchTask

class AppWidgetInitTask(name: String = "AppWidgetInitTask") : LaunchTask(name, true) {
    override fun run() {
        WidgetUpdateHelper.init()
    }
}
