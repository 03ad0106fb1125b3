package com.tencent.wemeet.sdk.modules

import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.activityguide.ExternalLinkWebViewActivity
import com.tencent.wemeet.sdk.activityguide.TransparentWebViewActivity
import com.tencent.wemeet.sdk.appcommon.modularization.RouterMapping
import com.tencent.wemeet.sdk.map.PlacePickerActivity
import com.tencent.wemeet.sdk.map.PlaceSearchActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.UserSettingVirtualbackground
import com.tencent.wemeet.sdk.meeting.qrcode.MeetingQRCodeActivity
import com.tencent.wemeet.sdk.pay.PayWebViewActivity
import com.tencent.wemeet.sdk.qrscan.ScanActivity

object AppRouterMapping : RouterMapping() {

    /**
     * The Class.forName calls run when this object is first initialized, so a class name that
     * cannot be found makes that initialization fail. mutableMapOf builds a mutable LinkedHashMap,
     * which is why getTargetClass can later cast it and add to it.
     */
    override val SCHEME_MAP: Map<String, Class<*>> = mutableMapOf(

        "wecalendar://page/startup" to Class.forName("com.tencent.calendar.app.StartupActivity"),

        "wecalendar://page/home" to Class.forName("com.tencent.calendar.app.CalendarTabActivity"),
        "wecalendar://page/tab" to Class.forName("com.tencent.calendar.app.CalendarTabActivity"),
        "wecalendar://page/calendar/home" to Class.forName("com.tencent.calendar.app.CalendarTabActivity"),

        "wecalendar://page/tab_cal" to Class.forName("com.tencent.calendar.app.CalendarTabActivity"),
        "wecalendar://page/tab_explore" to Class.forName("com.tencent.calendar.app.CalendarTabActivity"),
        "wecalendar://page/tab_mysetting" to Class.forName("com.tencent.calendar.app.CalendarTabActivity"),
        "wecalendar://page/tab_task" to Class.forName("com.tencent.calendar.app.CalendarTabActivity"),

        "wecalendar://page/webview" to GestureUIWebViewActivity::class.java,
        "wecalendar://page/pay/webview" to PayWebViewActivity::class.java,
        "wecalendar://page/scan_qrcode" to ScanActivity::class.java,

        "wecalendar://page/activity_guide" to TransparentWebViewActivity::class.java,
        "wecalendar://page/external_link" to ExternalLinkWebViewActivity::class.java,
        "wecalendar://page/inmeeting/share_qrcode" to MeetingQRCodeActivity::class.java,
        "wecalendar://page/inmeeting/setting/backgroundblur" to UserSettingVirtualbackground::class.java,

        //map
        "wecalendar://page/map_pick_location" to PlacePickerActivity::class.java,
        "wecalendar://page/map_pick_location_dialog" to PlacePickerActivity::class.java,
        "wecalendar://page/map_search_address" to PlaceSearchActivity::class.java,
        "wecalendar://page/map_search_address_dialog" to PlaceSearchActivity::class.java,

        )

    /**
     * Each call in a non-production build puts the debug entry again, which simply overwrites the
     * same key, so repeated calls leave one entry.
     */
    override fun getTargetClass(path: String): Class<*>? {
        if (BuildVariant.isNonProductionBuild()) {
            try {
                (SCHEME_MAP as MutableMap<String, Class<out Any>>)["wecalendar://page/debug"] =
                    Class.forName("com.tencent.wemeet.sdk.debug.DebugActivity")
            } catch (e: ClassNotFoundException) {
                // When DebugActivity is not present, only the stack trace is printed, and the
                // debug path then resolves to null like any unknown path.
                e.printStackTrace()
            }
        }
        return SCHEME_MAP[path]
    }
}
