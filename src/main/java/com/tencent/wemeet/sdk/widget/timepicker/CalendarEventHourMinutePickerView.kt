/*
 * Builds one hour-and-minute wheel picker and reports each change through
 * hourMinutePickerUIInterface.onPositionChanged. When not in 24-hour format it also enables an
 * AM/PM wheel. On a later call with an attached picker, only the hour and minute are pushed
 * through setTime; the format and step from that call are ignored. Otherwise new options and a new
 * picker are built and added.
 */
package com.tencent.wemeet.sdk.widget.timepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.DisplayUtil
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerLayout
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerOptions
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerOptions.DateField
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerOptions.DateField.AM_PM
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerOptions.DateField.HOUR
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerOptions.DateField.MINUTE
import java.util.Calendar
import java.util.Date

@WemeetModule(name = "app")
class CalendarEventHourMinutePickerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var timePicker: WheelPickerLayout? = null
    var hourMinutePickerUIInterface: PositionListener? = null

    fun setTime(is24hourFormat: Boolean, hours: Int, min: Int, step: Int) {
        if (this.timePicker != null && this.timePicker?.isAttachedToWindow == true) {
            timePicker?.visibility = VISIBLE
            timePicker?.setTime(hour = hours, minute = min)

            return
        }
        val pickerOptions = WheelPickerOptions(context)
        // Labels show only in 24-hour format, and the hour and minute labels are set to empty
        // strings below.
        pickerOptions.labelsVisible = is24hourFormat
        pickerOptions.setEnabled(AM_PM, !is24hourFormat)
        pickerOptions.setEnabled(HOUR, true)
        pickerOptions.setEnabled(MINUTE, true)
        pickerOptions.setLocked(HOUR, true)
        pickerOptions.setLocked(MINUTE, true)
        val offset = DisplayUtil.dpToPx(26f)
        // The AM/PM wheel gets, in 12-hour format, the limit and +offset settings that the hour
        // wheel gets in 24-hour format.
        if (is24hourFormat) {
            pickerOptions.setLimits(HOUR, true, false)
            pickerOptions.setOffset(HOUR, offset)
            pickerOptions.setOffset(MINUTE, -offset)
        } else {
            pickerOptions.setLimits(AM_PM, true, false)
            pickerOptions.setOffset(AM_PM, offset)
            pickerOptions.setOffset(MINUTE, -offset)
        }
        pickerOptions.setLimits(MINUTE, false, true)
        // HOUR_OF_DAY takes 0–23 in both formats, so 3 PM is passed as 15.
        pickerOptions.date.set(Calendar.HOUR_OF_DAY, hours)
        pickerOptions.date.set(Calendar.MINUTE, min)
        pickerOptions.setLabel(HOUR, "")
        pickerOptions.setLabel(MINUTE, "")
        pickerOptions.itemStep = step
        pickerOptions.dateListener = object : WheelPickerOptions.OnDateChangedListener {
            override fun onDateChanged(date: Date, type: DateField) {
                // The deprecated Date getters give a 0–23 hour, so a 3:30 PM pick reports (15,
                // 30).
                hourMinutePickerUIInterface?.onPositionChanged(date.hours, date.minutes)
            }
        }
        timePicker = WheelPickerLayout.create(pickerOptions)
        addView(timePicker)
    }


}
