/*
 * Shows the end-of-recurrence choices as a list of option rows, with a repeat-count input and a
 * year/month/day wheel picker, all driven by a StatefulViewModel. The view model pushes labels,
 * limits, the selected index and the current values through the VMProperty methods, and the view
 * sends clicks, count changes and picked dates back through handle with numeric codes. Times cross
 * this boundary as epoch seconds and become milliseconds inside the view. The picker is built only
 * in updateUiData, so that call must come before updateEndRecurrenceTime.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit.dialog

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.children
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventRecurrenceEndTimeActivity
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerLayout
import com.tencent.wemeet.sdk.widget.wheel.WheelPickerOptions
import com.tencent.wemeet.uicomponent.NumberInputView
import kotlinx.android.synthetic.main.calendar_event_recurrence_end_time_view.view.*
import java.util.Calendar
import java.util.Date

/**
 * 日程重复-结束于的View
 */
@WemeetModule(name = "calendar_event")
class RecurrenceEndTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {
    /**
     * Assigned in updateUiData. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var wmPickerWheelView: WheelPickerLayout

    override val viewModelType: Int get() {
        return 17
    }

    init {
        // Inflates straight into this layout, so the synthetic view references below resolve to
        // its children.
        inflate(context, R.layout.calendar_event_recurrence_end_time_view, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        headerLayout.setBackAction {
            getViewModel().handle(960046)
        }
        headerLayout.setSubmitAction {
            getViewModel().handle(960047)
        }

        // Each LinearLayout child gets its position among LinearLayout children as its index.
        // updateUiData and updateRecurrenceSelection count rows the same way, so indexes sent and
        // received match.
        selectionLayout.children
            .filterIsInstance<LinearLayout>()
            .forEachIndexed { index, optionLayout ->
                optionLayout.setOnClickListener(
                    OptionClickListener(index, this)
                )
            }
        // A tap outside the inputs drops focus and hides the soft keyboard, for example after
        // typing in numberInput.
        rootContainer.setOnClickListener {
            it.clearFocus()
            KeyboardHelper.hide(this@RecurrenceEndTimeView)
        }
    }


    @VMProperty(name = 960011)
    fun updateUiData(data: Variant.Map) {
        // Option labels are matched by position to the LinearLayout rows below.
        val options = arrayOf(
            data.getString(960019L),
            data.getString(960020L),
            data.getString(960021L)
        )

        selectionLayout.children
            .filterIsInstance<LinearLayout>()
            .forEachIndexed { index, optionLayout ->
                val label = optionLayout.getChildAt(0) as TextView
                // In each row, child 0 is the label TextView and child 1 is the selection mark.
                label.text = options[index]
            }

        repeatLabel.text = data.getString(960022L)

        numberInput.setMax(data.getInt(960026L))
        numberInput.setMin(data.getInt(960025L))
        // Each typed or stepped count is forwarded to the view model as a plain Int.
        numberInput.setOnNumberChangedListener(
            object : NumberInputView.OnNumberChangedListener {
                override fun onNumberChanged(value: Int) {
                    getViewModel().handle(
                        960044,
                        Variant.ofAny(value)
                    )
                }
            }
        )

        val pickerOptions = WheelPickerOptions(context).apply {
            setEnabled(WheelPickerOptions.DateField.YEAR, true)
            setEnabled(WheelPickerOptions.DateField.MONTH, true)
            setEnabled(WheelPickerOptions.DateField.DAY, true)
            centerColor = Color.TRANSPARENT
            lineColor = ContextCompat.getColor(this.context, R.color.G_2)
            setLimits(WheelPickerOptions.DateField.YEAR, true, false)
            setLimits(WheelPickerOptions.DateField.DAY, false, true)
            // The view model supplies epoch seconds; multiplying by 1000 gives the milliseconds
            // Calendar expects, e.g. 1700000000 becomes 1700000000000.
            startDate.setTimeInMillis(data.getInteger(960024L) * 1000L)
            endDate.setTimeInMillis(data.getInteger(960023L) * 1000L)
            dateListener = object : WheelPickerOptions.OnDateChangedListener {
                override fun onDateChanged(
                    date: Date,
                    field: WheelPickerOptions.DateField
                ) {
                    // Converts back to whole seconds before handing the date to the view model;
                    // integer division drops any milliseconds.
                    getViewModel().handle(
                        960045,
                        Variant.ofAny((date.time / 1000))
                    )
                }
            }
        }
        wmPickerWheelView = WheelPickerLayout.create(pickerOptions)
        // While the wheel is being dragged it asks to disallow intercept, and this turns off the
        // host's scrolling. The cast assumes the view is hosted in
        // CalendarEventRecurrenceEndTimeActivity and fails with ClassCastException otherwise.
        wmPickerWheelView.touchEventConflictResolver =
            object : WheelPickerLayout.TouchEventConflictResolver {
                override fun requestDisallowIntercept(disallowIntercept: Boolean) {
                    (getActivity() as CalendarEventRecurrenceEndTimeActivity).setScrollEnabled(!disallowIntercept)
                }
            }
        timePickerContainer.addView(
            wmPickerWheelView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )
    }

    @VMProperty(name = 960009)
    fun updateRecurrenceSelection(data: Variant) {
        // 更新结束时间选项
        val index = data.asInt()

        selectionLayout.children
            .filterIsInstance<LinearLayout>()
            .forEachIndexed { i, optionLayout ->
                val checkbox = optionLayout.getChildAt(1)
                // INVISIBLE rather than GONE keeps every row the same width whether or not it is
                // selected. An index outside the row range leaves all marks hidden.
                checkbox.visibility = if (i == index) VISIBLE else INVISIBLE
            }
    }

    @VMProperty(name = 960010)
    fun updateNeverEndShow(data: Variant) {
        selectionLayout.children
            .filterIsInstance<LinearLayout>()
            .let {
                // Only the first option row is toggled; the other rows stay as they are.
                it[0].setVisible(data.asBoolean())
            }
    }

    @VMProperty(name = 960012)
    fun updateEndRecurrenceCount(data: Variant.Map) {
        // 更新结束时间选项
        repeatTimesLayout.setVisible(data.getBoolean(960030L))
        numberInput.value = data.getInt(960031L)
    }

    @VMProperty(name = 960013)
    fun updateEndRecurrenceTime(data: Variant.Map) {
        // 更新结束时间选项
        timePickerContainer.setVisible(data.getBoolean(960035L))
        val time = data.getInteger(960036L)
        val calendar = Calendar.getInstance()
        // Seconds are turned into milliseconds, then split into fields in the device's default
        // time zone. Calendar.MONTH is zero-based and is passed to setTime unchanged.
        calendar.timeInMillis = time * 1000L
        wmPickerWheelView.setTime(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
        )
    }

    /**
     * Holds the row index fixed at registration and reports it on every click, leaving the
     * selection state itself to the view model.
     */
    private class OptionClickListener(
        private val index: Int,
        private val owner: RecurrenceEndTimeView
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            owner.getViewModel()
                .handle(
                    960043,
                    Variant.ofAny(index)
                )
        }
    }
}
