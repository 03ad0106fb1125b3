/*
 * Holds one process-wide nullable text, replaced by each setStoredText call.
 */
package com.tencent.wemeet.module.calendar.view

object CalendarTextStore {
    private var storedText: String? = null

    @JvmStatic
    fun setStoredText(text: String?) {
        storedText = text
    }
}
