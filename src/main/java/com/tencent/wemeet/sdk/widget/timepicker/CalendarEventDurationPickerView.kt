/*
 * Hosts two wheel pickers in one FrameLayout, created only when first needed: a single day-count
 * wheel and an hour-plus-minute pair. Each setter hides the other picker with GONE, so at most one
 * is shown. A picker is reused only when it exists and is attached to a window, and then the new
 * values go in through setDuration. Otherwise new options are built, a new WheelPickerLayout is
 * created from them and it is added as a child. Wheel changes reach durationPickerUIInterface:
 * onValueSelected gets the day count and onRangeChanged gets hours and minutes.
 */
package com.tencent.wemeet.sdk.widget.timepicker

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.DisplayUtil
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerLayout
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerOptions
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerOptions.DateField
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerOptions.DateField.DURATION_DAY
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerOptions.DateField.DURATION_HOUR
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerOptions.DateField.DURATION_MIN

@WemeetModule(name = "app")
class CalendarEventDurationPickerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs){

    /**
     * Both stay null until their setter first runs.
     */
    private var durationDayPicker: WheelPickerLayout? = null
    private var durationHourMinutePicker: WheelPickerLayout? = null

    fun setDurationDay(day: Int, timestamp: Long) {
        if (this.durationHourMinutePicker != null) {
            durationHourMinutePicker?.visibility = GONE
        }
        // A picker that exists but is detached does not take this path, so the else branch builds
        // and adds a new instance.
        if (this.durationDayPicker != null && this.durationDayPicker?.isAttachedToWindow == true) {
            val duration = HashMap<DateField, Int>()
            duration[DURATION_DAY] = day
            durationDayPicker?.visibility = VISIBLE
            // The options' date is changed in place before setDuration is applied.
            durationDayPicker?.pickerTimeOptions?.date?.timeInMillis = timestamp
            durationDayPicker?.setDuration(duration)

        } else {
            val pickerDayOptions = WheelPickerOptions(context)
            pickerDayOptions.gravity = Gravity.LEFT
            pickerDayOptions.setEnabled(DURATION_DAY, true)
            pickerDayOptions.setLocked(DURATION_DAY, true)
            pickerDayOptions.setLimits(DURATION_DAY, true, true)
            // 75dp is turned into pixels and used as the offset of the lone day wheel.
            val offset = DisplayUtil.dpToPx(75f)
            pickerDayOptions.date.timeInMillis = timestamp
            pickerDayOptions.setOffset(DURATION_DAY, offset)
            pickerDayOptions.duration[DURATION_DAY] = day
            pickerDayOptions.valueListener = object : WheelPickerOptions.OnValueChangedListener{
                override fun onValueChanged(value: HashMap<DateField, Int>, type: DateField) {
                    // The !! throws if the reported map has no DURATION_DAY entry.
                    durationPickerUIInterface?.onValueSelected(value[DURATION_DAY]!!)
                }
            }
            durationDayPicker = WheelPickerLayout.create(pickerDayOptions)
            addView(durationDayPicker)
        }
    }

    /**
     * step is used only when a new picker is built; on the reuse path only hours and minutes are
     * applied.
     */
    fun setDurationHourMinute(hours: Int, min: Int, step: Int) {
        if (this.durationDayPicker != null) {
            durationDayPicker?.visibility = GONE
        }
        if (this.durationHourMinutePicker != null && this.durationHourMinutePicker?.isAttachedToWindow == true) {
            val duration = HashMap<DateField, Int>()
            duration[DURATION_HOUR] = hours
            duration[DURATION_MIN] = min
            durationHourMinutePicker?.visibility = VISIBLE
            durationHourMinutePicker?.setDuration(duration)

        } else {
            val pickerOptions = WheelPickerOptions(context)
            pickerOptions.setEnabled(DURATION_HOUR, true)
            pickerOptions.setEnabled(DURATION_MIN, true)
            pickerOptions.setLimits(DURATION_HOUR, true, false)
            pickerOptions.setLimits(DURATION_MIN, false, true)
            // The hour wheel is shifted by +26dp and the minute wheel by -26dp, in pixels.
            val offset = DisplayUtil.dpToPx(26f)
            pickerOptions.setOffset(DURATION_HOUR, offset)
            pickerOptions.setOffset(DURATION_MIN, -offset)
            pickerOptions.setLocked(DURATION_HOUR, true)
            pickerOptions.setLocked(DURATION_MIN, true)
            pickerOptions.setLabel(DURATION_HOUR, pickerOptions.context.getString(R.string.pickerview_duration_hour))
            pickerOptions.setLabel(DURATION_MIN, pickerOptions.context.getString(R.string.pickerview_duration_min))
            pickerOptions.isCyclic = false
            pickerOptions.itemStep = step
            pickerOptions.duration[DURATION_HOUR] = hours
            pickerOptions.duration[DURATION_MIN] = min
            pickerOptions.valueListener = object : WheelPickerOptions.OnValueChangedListener{
                override fun onValueChanged(value: HashMap<DateField, Int>, type: DateField) {
                    // Both entries must be present, since either missing one throws.
                    durationPickerUIInterface?.onRangeChanged(value[DURATION_HOUR]!!, value[DURATION_MIN]!!)
                }
            }
            durationHourMinutePicker = WheelPickerLayout.create(pickerOptions)
            addView(durationHourMinutePicker)
        }
    }

    /**
     * The listeners read this property when a wheel fires, not when the picker is built, so it can
     * be set or replaced after the pickers exist.
     */
    var durationPickerUIInterface: ValueListener? = null
}
