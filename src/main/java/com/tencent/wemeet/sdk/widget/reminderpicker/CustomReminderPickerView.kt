/*
 * Shows a reminder picker whose content is driven by a view model. Properties pushed by the view
 * model fill in the titles, tips and pickers, and user actions go back as numbered handle calls.
 * updateListData uses two flags to pick one of three layouts and shows either the hour/minute
 * picker or the duration picker. It also rebinds that picker's change listener each time it runs.
 * Confirm and dismiss requests from the view model leave through onConfirm and onDismiss, which
 * the host sets.
 */
package com.tencent.wemeet.sdk.widget.reminderpicker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.sdk.widget.timepicker.CalendarEventHourMinutePickerView
import com.tencent.wemeet.sdk.widget.timepicker.CalendarEventUnitDurationPickerView
import com.tencent.wemeet.sdk.widget.timepicker.PositionListener

@WemeetModule(name = "app")
class CustomReminderPickerView constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), MVVMStatefulView {

    override val viewModelMetadata: ViewModelMetadata
        get() = ViewModelMetadata(16)

    /**
     * Set by the host; while null, a dismiss request from the view model does nothing.
     */
    var onDismiss: (() -> Unit)? = null
    /**
     * Receives the view model's confirmed selection; while null, the selection is dropped.
     */
    var onConfirm: ((Variant) -> Unit)? = null

    init {
        // Inflates the layout into this ConstraintLayout itself, so every findViewById below
        // searches its children.
        inflate(context, R.layout.custom_reminder_picker_view, this)
    }

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        // Each button forwards its own action id to the view model.
        findViewById<CheckedTextView>(R.id.labelDayTv).setOnClickListener {
            viewModel.handle(210049)
        }
        findViewById<CheckedTextView>(R.id.labelTimeTv).setOnClickListener {
            viewModel.handle(210050)
        }
        findViewById<TextView>(R.id.leftBtn).setOnClickListener {
            viewModel.handle(210051)
        }
        findViewById<TextView>(R.id.rightBtn).setOnClickListener {
            viewModel.handle(210052)
        }
    }

    /**
     * May be called before the view model is attached. The handle call is deferred through
     * doAfterViewModelAttached and receives data.copy() instead of the caller's Variant.
     */
    fun setInitData(data: Variant) {
        val initData = data.copy()
        doAfterViewModelAttached {
            viewModel.handle(210053, initData)
        }
    }

    /**
     * Two flags choose the mode. With isInDefaultStatus true and isTimeDisplayEnable false,
     * labelDayTv is checked, hourMinutePicker is hidden, durationPicker is shown and the day/week
     * branch runs. With isInDefaultStatus false, both labels and the top tips are hidden and the
     * minute branch runs.
     */
    @VMProperty(name = 210012)
    fun updateListData(data: Variant.Map) {
        // Read without a has check, unlike the optional keys below, which fall back to an empty
        // string or false.
        val isInDefaultStatus = data.getBoolean(210021L)
        val topTips = if (data.has(210022L)) data.getString(210022L) else ""
        val bottomTips = if (data.has(210023L)) data.getString(210023L) else ""
        val dayLabel = if (data.has(210026L)) data.getString(210026L) else ""
        val timeLabel = if (data.has(210027L)) data.getString(210027L) else ""
        val isShowBottomTips = if (data.has(210025L)) data.getBoolean(210025L) else false
        val isWarningBottomTips = if (data.has(210024L)) data.getBoolean(210024L) else false
        val isTimeDisplayEnable = if (data.has(210028L)) data.getBoolean(210028L) else false

        // Top tips, both labels and the divider appear only in default status; the bottom tips
        // follow their own flag.
        findViewById<TextView>(R.id.bottomTipsTv).setVisible(isShowBottomTips)
        findViewById<TextView>(R.id.topTipsTv).setVisible(isInDefaultStatus)
        findViewById<CheckedTextView>(R.id.labelDayTv).setVisible(isInDefaultStatus)
        findViewById<CheckedTextView>(R.id.labelTimeTv).setVisible(isInDefaultStatus)
        findViewById<View>(R.id.topTipsDivider).setVisible(isInDefaultStatus)

        // The warning flag swaps the theme color G_7 for a fixed parsed color.
        val bottomTipsColor =  if (isWarningBottomTips) {
            Color.parseColor("#FF434D")
        } else {
            context.getColorCompat(R.color.G_7)
        }
        findViewById<TextView>(R.id.bottomTipsTv).setTextColor(bottomTipsColor)
        findViewById<TextView>(R.id.bottomTipsTv).text = bottomTips

        findViewById<TextView>(R.id.topTipsTv).text = topTips
        findViewById<CheckedTextView>(R.id.labelDayTv).text = dayLabel
        findViewById<CheckedTextView>(R.id.labelTimeTv).text = timeLabel
        // In default status exactly one label is checked, matching the visible picker; outside
        // default status neither is.
        findViewById<CheckedTextView>(R.id.labelTimeTv).isChecked = isInDefaultStatus && isTimeDisplayEnable
        findViewById<CheckedTextView>(R.id.labelDayTv).isChecked = isInDefaultStatus && !isTimeDisplayEnable

        // The two conditions are complements, so exactly one picker is visible, and the
        // hour/minute one only when both flags are true.
        findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).setVisible(isInDefaultStatus && isTimeDisplayEnable)
        findViewById<CalendarEventUnitDurationPickerView>(R.id.durationPicker).setVisible(!isInDefaultStatus || !isTimeDisplayEnable)

        if (isInDefaultStatus && isTimeDisplayEnable) {
            // Hour/minute picker
            findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).setTime(
                data.getBoolean(210039L),
                data.getInt(210041L),
                data.getInt(210042L),
                5
            )

            // The listener is replaced on each update and forwards the hour and minute only while
            // a view model is attached.
            findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).apply {
                hourMinutePickerUIInterface = object :PositionListener{
                    override fun onPositionChanged(hour: Int, minute: Int) {
                        if (isViewModelAttached()) {
                            viewModel.handle(
                                210056,
                                Variant.ofLongMap(
                                    210075L to hour,
                                    210076L to minute
                                )
                            )
                        }
                    }
                }
            }
        } else if (isInDefaultStatus) {
            // Day/week duration picker
            val daySelectedIndex = data.getInt(210029L)
            val dayNumble = data.getInt(210030L)
            val weekNum = data.getInt(210031L)
            val isWeekSelected = data.getBoolean(210032L)

            // The Boolean is mapped to the picker's unit enum here and back to a Boolean in the
            // change callback, where Week becomes true.
            val tempSelectedUnit =  if(isWeekSelected) CalendarEventUnitDurationPickerView.DurationUnit.Week else CalendarEventUnitDurationPickerView.DurationUnit.Day
            findViewById<CalendarEventUnitDurationPickerView>(R.id.durationPicker).setDayWeekSelection(
                daySelectedIndex,
                dayNumble, weekNum,
                tempSelectedUnit
            )
            // Assigning the callback again on each update replaces the previous one instead of
            // adding a second.
            findViewById<CalendarEventUnitDurationPickerView>(R.id.durationPicker).onDayWeekDurationChanged = {num,unit->
                if (isViewModelAttached()) {
                    viewModel.handle(
                        210054,
                        Variant.ofLongMap(
                            210064L to num,
                            210065L to (unit == CalendarEventUnitDurationPickerView.DurationUnit.Week)
                        )
                    )
                }
            }
        } else {
            // Minute duration picker
            val minuteIsOneDay = data.getInt(210036L)
            val minuteDurationIsBefore = data.getInt(210037L)
            val minuteDurationNum = data.getInt(210038L)
            val minuteDurationNumOneDayNum = data.getInt(210033L)
            val minuteDurationNumIsOneDay = data.getInt(210034L)
            val minuteDurationNumIsOneDayNumIsOnehour = data.getInt(210035L)

            // All six values are read as ints without has checks and passed to the picker in this
            // order.
            findViewById<CalendarEventUnitDurationPickerView>(R.id.durationPicker).setMinuteSelection(
                minuteIsOneDay,
                minuteDurationIsBefore,
                minuteDurationNum,
                minuteDurationNumOneDayNum,
                minuteDurationNumIsOneDay,
                minuteDurationNumIsOneDayNumIsOnehour
            )
            // Sends the picker's three values back as a long-keyed map, only while attached.
            findViewById<CalendarEventUnitDurationPickerView>(R.id.durationPicker).onMinuteDurationChanged = {
                isOneday, isBefore, minute->
                if (isViewModelAttached()) {
                    viewModel.handle(
                        210055,
                        Variant.ofLongMap(
                            210069L to isOneday,
                            210070L to isBefore,
                            210071L to minute
                        )
                    )
                }
            }
        }
    }

    @VMProperty(name = 210011)
    fun updateUIData(uiData: Variant.Map) {
        // The keys are read without has checks.
        findViewById<TextView>(R.id.dialogTitleTv).text = uiData.getString(210015L)
        findViewById<TextView>(R.id.leftBtn).text = uiData.getString(210017L)
        findViewById<TextView>(R.id.rightBtn).text = uiData.getString(210016L)
    }

    @VMProperty(name = 210009)
    fun dismissDialog() {
        onDismiss?.invoke()
    }

    @VMProperty(name = 210010)
    fun onConfirm(selectData: Variant) {
        // Passes on a copy of the selection, which the dialog forwards to the callback given to
        // show.
        onConfirm?.invoke(selectData.copy())
    }
}
