/*
 * Converts a viewport rectangle into positions measured in block heights, after subtracting the
 * default event height from its top, and counts how many whole units a numerator spans, rounding
 * any partial unit up.
 */
package com.tencent.wemeet.module.calendar.view.day.daytime

import android.graphics.Rect
import com.tencent.wemeet.module.calendar.view.widget.eventblock.BlockViewUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class DayTimeUtils {
    companion object {
        fun getTopTimeRatio(viewport: Rect): Double {
            return ((1.0 * (viewport.top - BaseDayEventView.getDefaultEventHeight())) / BlockViewUtils.getBlockHeight())
        }

        fun getBottomTimeRatio(viewport: Rect): Double {
            return ((1.0 * (viewport.top - BaseDayEventView.getDefaultEventHeight() + viewport.height())) / BlockViewUtils.getBlockHeight())
        }

        fun formatRatio(denominator: Int, numerator: Int, bcd: Int): Double {
            // The unit comes from integer division, so the remainder of denominator / bcd is
            // dropped. For example, with denominator 60, bcd 4 and numerator 20, unit is 15, 20 /
            // 15 floors to 1, the remainder 5 rounds it up to 2.0, and the result is formatted
            // back as 2.00.
            val unit = (denominator / bcd).toDouble()
            val mod = Math.floor(numerator / unit)
            // Round up when the numerator is not a whole multiple of the unit.
            val base = if ((numerator % unit).toInt() != 0) mod + 1.0 else mod
            return DecimalFormat("#.00", DecimalFormatSymbols(Locale.US)).format(base).toDouble()
        }
    }
}
