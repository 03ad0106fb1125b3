/*
 * Sends two explore events to Statistics.stat under fixed event keys, passing source, popup and
 * operate as decimal strings.
 */
package com.tencent.wemeet.sdk.util

import com.tencent.wemeet.sdk.appcommon.Statistics

object ExploreStats {
    fun reportCalendarGuideExplore(source:Int,popup:Int,operate:Int) {
        Statistics.stat(
            "homepage_calendarguide_explore",
            mapOf(
                "source" to source.toString(),
                "popup" to popup.toString(),
                "operate" to operate.toString()
            )
        )
    }
    /**
     * Builds the same parameter map as the calendar event; only the event key differs.
     */
    fun reportLocationGuidanceExplore(source:Int,popup:Int,operate:Int) {
        Statistics.stat(
            "e#main#location_guidance#explore",
            mapOf(
                "source" to source.toString(),
                "popup" to popup.toString(),
                "operate" to operate.toString()
            )
        )
    }
}
