/*
 * Supplies wheel items for days 1 to maxValue, shown as lunar day text when lunar is set,
 * otherwise as the number followed by the localized day suffix.
 */
package com.tencent.wemeet.sdk.widget.timepicker

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.DateTextUtil
import com.tencent.wemeet.sdk.widget.wheel.adapter.NumericWheelAdapter

class DayWheelAdapter(maxValue: Int, private val lunar: Boolean = false) : NumericWheelAdapter(1, maxValue, 1) {
    val dayCount: Int
        get() = maxValue

    override fun getItem(index: Int): Any {
        val item = super.getItem(index) as Int
        return if (lunar) DateTextUtil.toLunarDay(item) else "${item}${AppGlobals.application.resources.getString(R.string.pickerview_day)}"
    }
}
