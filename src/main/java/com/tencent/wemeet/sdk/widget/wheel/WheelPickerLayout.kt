/*
 * Wraps a WheelTimeView in a frame and drives it from a WheelPickerOptions object, which serves as
 * both configuration and shared state. Construction builds the wheel, clamps the options' date
 * into the start/end range, applies the style and limit options and sets the initial time. Wheel
 * changes are then forwarded to the options' listeners. Touches on each WheelView go to an
 * optional resolver so an enclosing parent can stop intercepting. setTime and setDuration go
 * through updateTime, which fills unset fields from the options' date.
 */
package com.tencent.wemeet.sdk.widget.wheel

import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.widget.wheel.view.WheelTimeView
import com.tencent.wemeet.sdk.widget.wheel.view.WheelView
import java.util.Calendar
import java.util.Date

internal class WheelPickerLayout private constructor(var pickerTimeOptions: WheelPickerOptions)
    : FrameLayout(pickerTimeOptions.context) {

    private lateinit var wheelTime: WheelTimeView

    var touchEventConflictResolver: TouchEventConflictResolver? = null

    init {
        //添加wheelView的母布局
        inflate(context, R.layout.wm_uikit_time_picker_wheel_list_view, this)
        //背景色
        setBackgroundColor(pickerTimeOptions.centerColor)

        //setup wheel view
        setupWheelView()

        val wheelGroup = findViewById<ConstraintLayout>(R.id.wheelGroup)

        // Covers each WheelView directly inside wheelGroup. The listener returns false, so the
        // wheel still handles every event itself.
        wheelGroup.children.filterIsInstance<WheelView>().forEach { wheelView ->
            wheelView.setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> touchEventConflictResolver?.requestDisallowIntercept(
                        true
                    )
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchEventConflictResolver?.requestDisallowIntercept(
                        false
                    )
                }
                false
            }
        }
    }

    /**
     * Order matters: the range is set and the date clamped before applyWheelOptions reads
     * pickerTimeOptions.date. The change listener is registered only after the initial time has
     * been set.
     */
    private fun setupWheelView() {
        wheelTime = WheelTimeView(
            this,
            pickerTimeOptions.enabledMap,
            pickerTimeOptions.gravity,
            pickerTimeOptions.textSize,
            pickerTimeOptions.itemStep
        )
        //日期范围
        wheelTime.setDateRange(pickerTimeOptions.startDate, pickerTimeOptions.endDate)
        //检查日期范围的合法性
        clampDate()
        //设置滚动样式
        applyWheelOptions()
        //设置时间改变监听器
        wheelTime.setOnWheelTimeChangeListener(
            object : WheelTimeView.OnWheelTimeChangeListener {
                override fun onTimeChanged(type: WheelPickerOptions.DateField) {
                    notifyTimeChanged(type)
                }
            })
    }

    /**
     * With both bounds, a start after the end throws IllegalArgumentException, and a missing or
     * out-of-range date becomes startDate. For example, a date in 2150 with a 1901 to 2100 range
     * becomes the 1901 start. A lone start needs year 1900 or later, a lone end year 2100 or
     * earlier, and the date becomes that bound, which is the same Calendar object. With no bounds,
     * the date is left unchanged.
     */
    private fun clampDate() {
        val minDate = pickerTimeOptions.startDate
        val maxDate = pickerTimeOptions.endDate
        if (minDate != null && maxDate != null) {
            require(minDate.timeInMillis <= maxDate.timeInMillis) { "startDate can't be later than endDate" }
            val currentDate = pickerTimeOptions.date
            if (currentDate == null || currentDate.timeInMillis < minDate.timeInMillis ||
                currentDate.timeInMillis > maxDate.timeInMillis
            ) {
                pickerTimeOptions.date = minDate
                return
            }
        } else if (minDate != null) {
            require(minDate[Calendar.YEAR] >= 1900) { "The startDate can not as early as 1900" }
            pickerTimeOptions.date = minDate
        } else if (maxDate != null) {
            require(maxDate[Calendar.YEAR] <= 2100) { "The endDate should not be later than 2100" }
            pickerTimeOptions.date = maxDate
        }
    }

    private fun applyWheelOptions() {
        val currentDate = pickerTimeOptions.date
        //设置时区
        wheelTime.setTimeZone(currentDate.timeZone)
        //锁定位
        wheelTime.setLockedMap(pickerTimeOptions.lockedMap)
        //限制器
        wheelTime.setLimitMap(pickerTimeOptions.limitMap)
        //标签文本图
        wheelTime.setLabelMap(pickerTimeOptions.labelMap)
        //偏移量
        wheelTime.setOffsetMap(pickerTimeOptions.offsetMap)
        //cycle scroll
        wheelTime.setCyclic(pickerTimeOptions.isCyclic)
        //visible items & padding
        wheelTime.setVisibleItems(pickerTimeOptions.visibleItems, pickerTimeOptions.itemPadding)
        //item高度
        wheelTime.setItemHeight(pickerTimeOptions.itemHeight)
        //分割线颜色
        wheelTime.setDividerColor(pickerTimeOptions.dividerColor)
        //布局模式：填充和包裹两种模式
        wheelTime.setLayoutMode(WheelView.Mode.FILL)
        //线间距，指比单行文本高度增加的值
        wheelTime.setLineSpacing(pickerTimeOptions.lineSpacing)
        //正常文本颜色、聚焦文本颜色、分割线颜色
        wheelTime.setNormalTextColor(pickerTimeOptions.normalTextColor)
        wheelTime.setSelectedTextColor(pickerTimeOptions.selectedTextColor)
        wheelTime.setLineColor(pickerTimeOptions.lineColor)

        //初始化时间
        val year = currentDate[Calendar.YEAR]
        val month = currentDate[Calendar.MONTH]
        val day = currentDate[Calendar.DAY_OF_MONTH]
        val hour = currentDate[Calendar.HOUR_OF_DAY]
        val minute = currentDate[Calendar.MINUTE]
        wheelTime.setTime(year, month, day, hour, minute, pickerTimeOptions.duration)
    }

    /**
     * Both listeners are optional. Each gets the field that changed: the date listener with the
     * wheel's time as a Date, the value listener with its value map.
     */
    private fun notifyTimeChanged(type: WheelPickerOptions.DateField) {
        pickerTimeOptions.dateListener?.onDateChanged(Date(wheelTime.getTimeMillis()), type)
        pickerTimeOptions.valueListener?.onValueChanged(wheelTime.getValueMap(), type)
    }

    /**
     * The defaults are sentinels that keep a field from pickerTimeOptions.date. For example, with
     * a date of March 10 at 14:30, setTime(month = 5) keeps the year, day 10 and 14:30 and moves
     * to June, since months start at 0.
     */
    fun setTime(
        year: Int = 0,
        month: Int = -1,
        day: Int = 0,
        hour: Int = -1,
        minute: Int = -1
    ) {
        updateTime(year, month, day, hour, minute, pickerTimeOptions.duration)
    }

    fun setDuration(
        duration: HashMap<WheelPickerOptions.DateField, Int>
    ) {
        // Zero year and day and negative month, hour and minute keep every time field at the
        // current date, so only the durations change.
        updateTime(0,-1,0,-1,-1, duration)
    }

    /**
     * Year and day fall back when 0 or less, and month, hour and minute when negative, so 0 stays
     * a valid month, hour or minute. pickerTimeOptions.date is only read here, so later calls fall
     * back to the same date.
     */
    private fun updateTime(
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int,
        duration: HashMap<WheelPickerOptions.DateField, Int>
    ) {
        val currentDate = pickerTimeOptions.date
        //init
        val year_ = if (year <= 0) currentDate[Calendar.YEAR] else year
        val month_ = if (month < 0) currentDate[Calendar.MONTH] else month
        val day_ = if (day <= 0) currentDate[Calendar.DAY_OF_MONTH] else day
        val hour_ = if (hour < 0) currentDate[Calendar.HOUR_OF_DAY] else hour
        val minute_ = if (minute < 0) currentDate[Calendar.MINUTE] else minute

        //duration
        for (key in pickerTimeOptions.duration){
            val value = duration[key.key]
            if (null != value && value >= 0){
                pickerTimeOptions.duration[key.key] = value
            }
        }
        wheelTime.updateTime(
            year_,
            month_,
            day_,
            hour_,
            minute_,
            pickerTimeOptions.duration
        )
    }

    /**
     * Called with true on ACTION_DOWN and false on ACTION_UP or ACTION_CANCEL from any wheel.
     * Since the field is read at event time, it can be set after create().
     */
    interface TouchEventConflictResolver {
        /**
         * Adjust [ViewParent.requestDisallowInterceptTouchEvent].
         */
        fun requestDisallowIntercept(disallow: Boolean)
    }

    companion object {
        /**
         * The only way to build the layout, since the constructor is private. The options object
         * passed in is kept and changed by the clamping and duration merges.
         */
        fun create(pickerTimeOptions: WheelPickerOptions) = WheelPickerLayout(pickerTimeOptions)
    }
}
