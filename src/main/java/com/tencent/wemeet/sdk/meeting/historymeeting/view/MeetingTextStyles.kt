package com.tencent.wemeet.sdk.meeting.historymeeting.view

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * Text and colour of the history meeting detail cells as their view model sends them.
 */
internal object MeetingTextStyles {
    /** Shows [text]; a missing text empties the view. */
    fun applyText(tv: TextView, text: String?) {
        tv.text = text ?: ""
    }

    /** The ARGB colour the view model sent under [key]. */
    fun colorOf(data: Variant.Map, key: String): Int = data.getInteger(key).toInt()

    /** The colour under [key], or the colour resource [defaultRes] when the item sends none. */
    fun colorOf(data: Variant.Map, ctx: Context, key: String, defaultRes: Int): Int =
        if (data.has(key)) colorOf(data, key) else ContextCompat.getColor(ctx, defaultRes)
}
