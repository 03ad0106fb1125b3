/*
 * Labels the twelve month positions of a wheel. Lunar mode uses DateTextUtil's lunar month name;
 * otherwise the number gets a localized month suffix.
 */
package com.tencent.wemeet.sdk.widget.timepicker

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.DateTextUtil
import com.tencent.wemeet.sdk.widget.wheel.adapter.NumericWheelAdapter

class MonthAdapter(private val lunar: Boolean = false) : NumericWheelAdapter(1, 12, 1) {
    override fun getItem(index: Int): Any {
        // The base adapter yields month numbers 1..12 for indexes 0..11.
        val monthName = super.getItem(index) as Int

        if (lunar) {
            return DateTextUtil.getLunarMonthName(monthName, false)
        } else {
            return monthName.toString() + AppGlobals.getApplication().resources.getString(R.string.pickerview_month)
        }

    }
}
