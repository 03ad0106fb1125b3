/*
 * Builds a row of non-cyclic wheels for choosing a duration, either as a number plus a day/week
 * unit or as day, hour and minute columns. Each setter fills selectedValues, sets the mode and
 * calls rebuildWheels, which replaces every wheel in the container. Each wheel writes its chosen
 * position into selectedValues at its own column index, and the mode decides which callback then
 * gets the full set of values. Stored values are wheel positions, which works because every
 * column's item values run from 0 upward in position order.
 */
package com.tencent.wemeet.sdk.widget.timepicker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.widget.wheel.adapter.TextAdapter
import com.tencent.wemeet.sdk.base.widget.wheel.listener.OnItemSelectedListener
import com.tencent.wemeet.sdk.widget.wheel.view.WheelView

/**
 * 会议开始结束时长选择器
 */
@WemeetModule(name = "app")
class CalendarEventUnitDurationPickerView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.calendar_event_unit_duration_view, this)
        setBackgroundColor(context.getColorCompat(R.color.G_2))
    }

    // 天/周 时长变化回调
    var onDayWeekDurationChanged: ((Int, DurationUnit) -> Unit)? = null

    // 天/小时/分钟 时长变化回调
    var onMinuteDurationChanged: ((Int, Int, Int) -> Unit)? = null

    // 设置 天/周 时长选择
    fun setDayWeekSelection(selected: Int, maxDayNums: Int, maxWeekNums: Int, selectUnit: DurationUnit) {
        // Example: selectUnit Week with maxWeekNums 3 gives number items 0..3. A negative maximum
        // leaves the number wheel empty.
        val wheelViewAdapterList = mutableListOf<TextAdapter>()
        val items = mutableListOf<TextAdapter.TextItem>()
        val maxInteger = if (selectUnit == DurationUnit.Day) maxDayNums else maxWeekNums
        if (maxInteger >= 0) {
            for (i in 0..maxInteger) {
                items.add(TextAdapter.TextItem(i.toString(), i))
            }
        }
        wheelViewAdapterList.add(TextAdapter(items))
        // The unit wheel lists Day before Week, so position 0 is Day.value and position 1 is
        // Week.value, and a selected position can be read back with fromValue.
        val listUnit = listOf(
            TextAdapter.TextItem(dayText, DurationUnit.Day.value),
            TextAdapter.TextItem(weekText, DurationUnit.Week.value),
        )
        wheelViewAdapterList.add(TextAdapter(listUnit))
        // selectedValues must be sized before the wheels are rebuilt, because the listeners index
        // into it and ignore columns past its end.
        selectedValues.clear()
        selectedValues.add(selected)
        selectedValues.add(selectUnit.value)
        mode = PickerMode.DayWeek
        rebuildWheels(
            wheelViewAdapterList, listOf(
                selected,
                selectUnit.value
            )
        )
    }

    /**
     * The three maximums are inclusive. For example, maxHour 23 gives 24 hour items.
     */
    fun setMinuteSelection(
        selectDay: Int, selectHour: Int, selectMin: Int, maxDay: Int, maxHour: Int, maxMinute: Int
    ) {
        val wheelViewAdapterList = mutableListOf<TextAdapter>()
        selectedValues.clear()
        selectedValues.add(selectDay)
        selectedValues.add(selectHour)
        selectedValues.add(selectMin)
        mode = PickerMode.Minute
        val days = mutableListOf<TextAdapter.TextItem>()
        if (maxDay >= 0) {
            for (i in 0..maxDay) {
                days.add(TextAdapter.TextItem(i.toString(), i))
            }
        }
        val hours = mutableListOf<TextAdapter.TextItem>()
        if (maxHour >= 0) {
            for (i in 0..maxHour) {
                // Two-digit padding turns 5 into "05".
                hours.add(TextAdapter.TextItem(String.format("%02d", i), i))
            }
        }
        val minutes = mutableListOf<TextAdapter.TextItem>()
        if (maxMinute >= 0) {
            for (i in 0..maxMinute) {
                minutes.add(TextAdapter.TextItem(String.format("%02d", i), i))
            }
        }
        val labels = listOf(dayText, hourText, minText)
        wheelViewAdapterList.add(TextAdapter(days))
        wheelViewAdapterList.add(TextAdapter(hours))
        wheelViewAdapterList.add(TextAdapter(minutes))

        // selectedValues is passed as the defaults, so each wheel opens at the position equal to
        // its preselected value.
        rebuildWheels(wheelViewAdapterList, selectedValues, labels)
    }

    private val dayText by lazy {
        context.getString(R.string.pickerview_duration_day)
    }

    private val weekText by lazy {
        context.getString(R.string.pickerview_duration_week)
    }

    private val hourText by lazy {
        context.getString(R.string.pickerview_hours)
    }

    private val minText by lazy {
        context.getString(R.string.pickerview_minutes)
    }

    /**
     * This stays NoDefine until a setter runs. In that state, wheel selections update
     * selectedValues but fire no callback.
     */
    private var mode: PickerMode = PickerMode.NoDefine

    /**
     * 记录当前选中的值
     *
     *  [PickerMode.DayWeek] 在 [0] 和 [1] 位置
     *  [PickerMode.Minute] 在 [0]，[1]，[2] 位置
     */
    private val selectedValues = mutableListOf<Int>()

    private fun rebuildWheels(
        adapters: List<TextAdapter>, defaults: List<Int>, labels: List<String> = emptyList()
    ) {
        // Old wheels are removed first, so calling a setter again replaces the columns instead of
        // adding more.
        findViewById<LinearLayout>(R.id.wheelContainerLy).removeAllViews()
        adapters.forEachIndexed { index, adapter ->
            val itemView = WheelView(context).apply {
                setAdapter(adapter)
                // A missing default puts the wheel on position 0.
                currentItem = defaults.getOrNull(index) ?: 0
                setOnItemSelectedListener(object : OnItemSelectedListener {
                    override fun onItemSelected(i: Int) {
                        // This guards against a wheel whose column has no slot in selectedValues.
                        if (index >= selectedValues.size) {
                            return
                        }
                        selectedValues[index] = i

                        // Each callback gets the full current selection, not just the column that
                        // changed.
                        if (mode == PickerMode.DayWeek) {
                            // day ,week
                            onDayWeekDurationChanged?.invoke(
                                selectedValues[0], DurationUnit.fromValue(selectedValues[1])
                            )
                        } else if (mode == PickerMode.Minute) {
                            // day ,hour, min
                            onMinuteDurationChanged?.invoke(
                                selectedValues[0], selectedValues[1], selectedValues[2]
                            )
                        }
                    }
                })
                // Only the two-column day/week layout shifts text: the number moves right and the
                // unit moves left by 26dp.
                if (adapters.size == 2) {
                    // 两列时文字需要偏移
                    if (index == 0) {
                        // 数值需要往右偏移
                        setTextXOffset(DensityUtil.dpToPx(26))
                    } else if (index == adapters.size - 1) {
                        // 单位需要往左偏移
                        setTextXOffset(DensityUtil.dpToPx(-26))
                    }
                }
                labels.getOrNull(index)?.let {
                    // The leading space keeps the label apart from the value.
                    setLabel(" $it")
                }
                setCyclic(false)
                setTextColorCenter(ContextCompat.getColor(context, R.color.G_8))
                setTextColorOut(Color.parseColor("#FFA8A8A8"))
                setTextSize(16f)
                setItemHeight(DensityUtil.dpToPx(36))
                setVisibleItemCounts(9, 7)
            }
            // A width of 0 with weight 1 splits the container equally among all the wheels.
            findViewById<LinearLayout>(R.id.wheelContainerLy).addView(
                itemView,
                LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT).apply { weight = 1f })
        }
    }

    /**
     * 持续时间单位
     */
    enum class DurationUnit(val value: Int) {
        // 天
        Day(0),

        // 周
        Week(1);

        companion object {
            /**
             * Any value with no matching unit falls back to Day.
             */
            fun fromValue(value: Int): DurationUnit {
                for (i in values()) {
                    if (i.value == value) {
                        return i
                    }
                }
                return Day
            }
        }
    }

    /**
     * 选择模式
     */
    private enum class PickerMode {
        // 模式未定义
        NoDefine,

        // [val, day or week]
        DayWeek,

        // [day, hour minute]
        Minute
    }
}
