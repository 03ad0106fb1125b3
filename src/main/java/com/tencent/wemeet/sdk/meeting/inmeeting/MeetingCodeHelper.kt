package com.tencent.wemeet.sdk.meeting.inmeeting

import android.widget.TextView
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * Makes a shown meeting code read digit by digit by screen readers ("123 456 789" is read
 * "1 2 3 4 5 6 7 8 9" instead of as numbers). The text itself is set by the caller.
 */
object MeetingCodeHelper {
    fun bind(view: TextView, data: Variant.Map) {
        val digits = view.text.filter { !it.isWhitespace() }
        view.contentDescription = digits.toList().joinToString(" ")
    }

    fun bindView(view: TextView, data: Variant.Map) = bind(view, data)

    fun setMeetingCode(view: TextView, data: Variant.Map) = bind(view, data)
}
