/*
 * Matches schemes starting with "wecalendar"; a null scheme yields false.
 */
package com.tencent.wemeet.sdk.base.router

class WeCalendarRoute {
    companion object {
        fun isWeCalendarScheme(scheme: String?): Boolean {
            return scheme?.startsWith("wecalendar") == true
        }
    }
}
