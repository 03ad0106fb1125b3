/*
 * Offers the numbers from startHour to endHour in steps of step. Values that are whole multiples
 * of 24, from 24 upward, get a day-count label. With 0, 48 and 12 the rows are 0, 12, 24, 36 and
 * 48, and 24 and 48 are labelled 1 and 2 days.
 */
package com.tencent.wemeet.sdk.widget.wheel.adapter

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals

class NumberRangeAdapter(private val startHour: Int, private val endHour: Int, private val step: Int) : WheelAdapter {
    private val suffix: String = AppGlobals.application.getString(R.string.pickerview_duration_day)

    /**
     * Integer division drops any remainder. Start 1, end 10, step 4 gives 3 rows: 1, 5 and 9.
     */
    override fun getItemsCount(): Int = ((endHour - startHour) / step) + 1

    override fun getItemLabel(index: Int): String? {
        if (index < 0 || getItemsCount() <= index) {
            return null
        }
        val value = startHour + index * step
        // Zero is excluded by the first condition, so only 24, 48 and so on are labelled.
        if (value >= 24 && value % 24 == 0) {
            return "(${value / 24}${suffix})"
        }
        return null
    }

    override fun getItem(index: Int): Any {
        return formatValue(index)
    }

    fun formatValue(index: Int): String {
        if (index < 0 || getItemsCount() <= index) {
            // Out-of-range indexes yield an empty string rather than throwing.
            return ""
        }
        return (startHour + index * step).toString()
    }
}
