/*
 * Enumerates attendee response states by integer code, each with a display color, a text style and
 * a mutable statusName; every entry sets its style to bold.
 */
package com.tencent.wemeet.module.calendarevent.view.eventparticipant

import android.graphics.Color
import android.graphics.Typeface

enum class ResponseStatus(
    val value: Int,
    val color: Int,
    val textStyle: Int = Typeface.NORMAL,
    var statusName: String = ""
) {
    UnknownState(
        0,
        Color.parseColor("#85878A"),
        Typeface.BOLD
    ),
    Accept(1, Color.parseColor("#F66454"), Typeface.BOLD),
    Reject(2, Color.parseColor("#1E2126"), Typeface.BOLD),
    INVITED(3, Color.parseColor("#85878A"), Typeface.BOLD),
    Tentative(4, Color.parseColor("#1E2126"), Typeface.BOLD);

    companion object {
        /**
         * Any code outside 0 to 4, such as 7, resolves to UnknownState.
         */
        fun fromValue(value: Int): ResponseStatus {
            return ResponseStatus.values().firstOrNull { it.value == value }
                ?: UnknownState
        }
    }
}
