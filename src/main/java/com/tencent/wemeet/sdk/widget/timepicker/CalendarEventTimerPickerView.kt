/*
 * Lets the user set an event's start time, end time or duration by forwarding taps and picker
 * selections to a view model as numbered events with Variant payloads, and by applying the state
 * the view model pushes back through the @VMProperty methods. Those methods configure the start
 * view, end view or duration picker, then enqueue a UIEvent bit flag. enqueuePicker re-posts one
 * main-looper job each time, so flags raised in the same pass are ORed into one mask. The job then
 * plays either a combined animated transition or each flag's show or hide on its own. Listeners
 * are bound in onViewTreeInflated, and a confirmed submit is repacked into a plain map for
 * SubmitCallback.
 */
package com.tencent.wemeet.sdk.widget.timepicker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.wemeet.ktextensions.traverse
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.sdk.widget.CollapseLayout
import com.tencent.wemeet.sdk.widget.calendar.CalendarView
import kotlinx.android.synthetic.main.calendar_event_view_time_picker.view.*
import java.util.LinkedList

@WemeetModule(
    name = "app",
)
class CalendarEventTimerPickerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    MVVMStatefulView {

    /**
     * Stays null until setOnSubmitCallback is called; while it is null, onParamsConfirmed builds
     * its result and drops it.
     */
    private var submitCallback: SubmitCallback? = null

    /**
     * Called at the end of every setUiFormData pass, even when the title has not changed; nothing
     * happens while it is null.
     */
    var onTitleChangedListener: ((title: String, isEdited: Boolean) -> Unit)? = null

    /**
     * Bound to the main looper, so the picker job always runs in a later main-thread message and
     * never inside the enqueuePicker call that posted it.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Pending UIEvent flags in arrival order; the job drains it completely each time it runs.
     */
    private val calledQueue: LinkedList<Int> by lazy { LinkedList<Int>() }

    /**
     * Because flags are ORed together, order within a batch is lost and duplicates collapse.
     * Example: hideTimePicker(start) then showDatePicker(start) queue 0x8 and 0x1; the mask 0x9
     * matches the first case and animates from hour-minute to month picker.
     */
    private val showDateTimePickerJob: Runnable by lazy {
        Runnable {
            // If the queue is empty the mask stays 0, no case below matches and every bit test is
            // false, so nothing changes.
            var flags = 0
            while (calledQueue.isNotEmpty()) {
                flags = flags or calledQueue.poll()
            }
            // Each case must equal the whole mask. Any extra bit, e.g. 0x9 plus DURATION_ON, skips
            // all cases and falls through to the per-flag handling below.
            when (flags) {
                // 开始时间 -> 显示选择日期
                UIEvent.START_TIME_PICKER_OFF or UIEvent.START_DATE_ON -> {
                    startTimeView.animateToMonthPicker()
                    return@Runnable
                }

                // 开始时间 -> 显示选择时分
                UIEvent.START_DATE_OFF or UIEvent.START_TIME_PICKER_ON -> {
                    startTimeView.animateToHourMinutePicker()
                    return@Runnable
                }

                // 结束时间 -> 显示选择日期
                UIEvent.END_TIME_PICKER_OFF or UIEvent.END_DATE_ON -> {
                    endTimeView.animateToMonthPicker()
                    return@Runnable
                }

                // 结束时间 -> 显示选择时分
                UIEvent.END_DATE_OFF or UIEvent.END_TIME_PICKER_ON -> {
                    endTimeView.animateToHourMinutePicker()
                    return@Runnable
                }

                // 结束时间收起 -> 显示持续时间
                UIEvent.DURATION_ON or UIEvent.END_DATE_OFF,
                UIEvent.DURATION_ON or UIEvent.END_TIME_PICKER_OFF -> {
                    // Alpha starts at 0 and is driven by expand's progress callback, so the
                    // duration view fades in while it grows.
                    collapseLayoutDuration.alpha = 0f
                    collapseLayoutDuration.setTargetHeight(durationPickerHeight)
                    collapseLayoutDuration.setVisible(true)
                    // Posted so the collapse and expand start in a later message, after the
                    // visibility and target height set just above.
                    post {
                        endTimeView.collapseAndHide(durationPickerHeight)
                        collapseLayoutDuration.expand { collapseLayoutDuration.alpha = it }
                    }
                    return@Runnable
                }

                // 持续时间收起 -> 显示结束日期或结束时分
                UIEvent.DURATION_OFF or UIEvent.END_DATE_ON,
                UIEvent.DURATION_OFF or UIEvent.END_TIME_PICKER_ON -> {
                    // Infix or binds tighter than ==, so this compares flags with 0x210. The mask
                    // 0x210 gives true and the month picker height; 0x240 gives false and the
                    // hour-minute height.
                    val toMonthPicker = flags == UIEvent.DURATION_OFF or UIEvent.END_DATE_ON
                    // Each total is the title height plus either the month view height or the
                    // hour-minute picker height, matching the end picker that replaces the
                    // duration view.
                    collapseLayoutDuration.setTargetHeight(
                        if (toMonthPicker) monthPickerTotalHeight else timePickerTotalHeight)
                    // The fade runs opposite to the show case (alpha = 1 - progress).
                    collapseLayoutDuration.expand {
                        collapseLayoutDuration.alpha = 1f - it
                        // The view is hidden only when progress reaches 1, so the fade-out
                        // finishes before it leaves the layout.
                        if (it >= 1f) {
                            collapseLayoutDuration.setVisible(false)
                        }
                    }
                    endTimeView.showPicker(durationPickerHeight, toMonthPicker)
                    return@Runnable
                }
            }

            // 出现持续时间
            if (flags and UIEvent.DURATION_ON == UIEvent.DURATION_ON) {
                collapseLayoutDuration.setVisible(true)
                collapseLayoutDuration.setTargetHeight(durationPickerHeight)
                collapseLayoutDuration.expand { collapseLayoutDuration.alpha = it }
            }
            // This runs after the DURATION_ON branch, so a 0x300 mask starts the expand but still
            // ends hidden.
            if (flags and UIEvent.DURATION_OFF == UIEvent.DURATION_OFF) {
                collapseLayoutDuration.setVisible(false)
            }

            if (flags and UIEvent.START_DATE_ON == UIEvent.START_DATE_ON) {
                startTimeView.showMonthPicker()
            }
            if (flags and UIEvent.START_TIME_PICKER_ON == UIEvent.START_TIME_PICKER_ON) {
                startTimeView.showHourMinutePicker()
            }
            // Tested after both ON flags. A mask such as 0x3 first calls showMonthPicker and then
            // hidePicker.
            if (flags and UIEvent.START_DATE_OFF == UIEvent.START_DATE_OFF ||
                flags and UIEvent.START_TIME_PICKER_OFF == UIEvent.START_TIME_PICKER_OFF
            ) {
                startTimeView.hidePicker()
            }

            if (flags and UIEvent.END_DATE_ON == UIEvent.END_DATE_ON) {
                endTimeView.showMonthPicker()
            }
            if (flags and UIEvent.END_TIME_PICKER_ON == UIEvent.END_TIME_PICKER_ON) {
                endTimeView.showHourMinutePicker()
            }
            // Unlike the start side, which only calls hidePicker, the end side hides the whole
            // endTimeView.
            if (flags and UIEvent.END_DATE_OFF == UIEvent.END_DATE_OFF ||
                flags and UIEvent.END_TIME_PICKER_OFF == UIEvent.END_TIME_PICKER_OFF
            ) {
                endTimeView.setVisible(false)
            }
        }
    }

    /**
     * Read lazily on first use, after inflation. toInt truncates, e.g. 120.6 px becomes 120.
     */
    private val durationPickerHeight: Int by lazy {
        resources.getDimension(R.dimen.calendar_event_time_picker_duration_height).toInt()
    }

    /**
     * The two dimensions are added before truncating, so only one fraction is lost: 100.5 + 40.5
     * gives 141, where truncating each first would give 140.
     */
    private val timePickerTotalHeight: Int by lazy {
        (
            resources.getDimension(R.dimen.calendar_event_time_picker_hour_minute_picker_height) +
                resources.getDimension(R.dimen.calendar_event_time_picker_title_height)
            ).toInt()
    }

    private val monthPickerTotalHeight: Int by lazy {
        (
            resources.getDimension(R.dimen.calendar_event_time_picker_month_view_height) +
                resources.getDimension(R.dimen.calendar_event_time_picker_title_height)
            ).toInt()
    }

    /**
     * One flag shared by every CollapseLayout's interceptor. The first intercept() query from any
     * of them gets true and clears it; every later query gets false.
     */
    private var interceptNextAnimation = true

    init {
        // Adds the layout's children to this FrameLayout; the synthetic properties (startTimeView,
        // endTimeView, durationPickerView and others) resolve against them.
        inflate(context, R.layout.calendar_event_view_time_picker, this)
    }

    /**
     * Builds a new metadata object on every read.
     */
    override val viewModelMetadata: ViewModelMetadata get() {
        return ViewModelMetadata(12)
    }

    /**
     * Listeners are bound here after the superclass call rather than in init.
     */
    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        bindListeners()
    }

    private fun bindListeners() {
        // Both time views start hidden and become visible only through the picker flags the job
        // applies.
        startTimeView.setVisible(false)
        endTimeView.setVisible(false)
        // Start and end date labels send the same event id; only the scene value, PARAM_TYPE_START
        // or PARAM_TYPE_END, tells them apart.
        startTimeView.getDateLabel().setOnClickListener {
            getViewModel().handle(Events.STARTED_TIME_DATE_CLICKED, Variant.CREATOR.ofAny(PARAM_TYPE_START))
        }
        startTimeView.getTimeLabel().setOnClickListener {
            getViewModel().handle(Events.STARTED_TIME_PICKER_CLICKED, Variant.CREATOR.ofAny(PARAM_TYPE_START))
        }
        // The selected date goes out as a map tagged with the start scene. Unlike the hour-minute
        // handler, this one has no isViewModelAttached check.
        startTimeView.setOnCalendarSelect { year, month, day ->
            val param = Variant.CREATOR.ofMap().apply {
                set(Param.STARTED_TIME_DATE_NEW_YEAR, year)
                set(Param.STARTED_TIME_DATE_NEW_MONTH, month)
                set(Param.STARTED_TIME_DATE_NEW_DAY, day)
                set(Param.STARTED_TIME_DATE_SCENES, PARAM_TYPE_START)
            }
            getViewModel().handle(Events.STARTED_TIME_DATE_SELECTED, param)
        }
        // Selections made while no view model is attached are dropped rather than queued.
        startTimeView.setOnHourMinuteSelected { hour, min ->
            val param = Variant.CREATOR.ofMap().apply {
                set(Param.STARTED_TIME_PICKER_NEW_HOUR, hour)
                set(Param.STARTED_TIME_PICKER_NEW_MINUTE, min)
                set(Param.STARTED_TIME_PICKER_SCENES, PARAM_TYPE_START)
            }
            if (isViewModelAttached()) {
                getViewModel().handle(Events.STARTED_TIME_SELECTED, param)
            }
        }

        // The end view reuses the STARTED_* event ids and param keys; PARAM_TYPE_END in the
        // payload marks them as end-time actions.
        endTimeView.getDateLabel().setOnClickListener {
            getViewModel().handle(Events.STARTED_TIME_DATE_CLICKED, Variant.CREATOR.ofAny(PARAM_TYPE_END))
        }

        endTimeView.getTimeLabel().setOnClickListener {
            getViewModel().handle(Events.STARTED_TIME_PICKER_CLICKED, Variant.CREATOR.ofAny(PARAM_TYPE_END))
        }
        endTimeView.setOnCalendarSelect { year, month, day ->
            val param = Variant.CREATOR.ofMap().apply {
                set(Param.STARTED_TIME_DATE_NEW_YEAR, year)
                set(Param.STARTED_TIME_DATE_NEW_MONTH, month)
                set(Param.STARTED_TIME_DATE_NEW_DAY, day)
                set(Param.STARTED_TIME_DATE_SCENES, PARAM_TYPE_END)
            }
            getViewModel().handle(Events.STARTED_TIME_DATE_SELECTED, param)
        }
        endTimeView.setOnHourMinuteSelected { hour, min ->
            val param = Variant.CREATOR.ofMap().apply {
                set(Param.STARTED_TIME_PICKER_NEW_HOUR, hour)
                set(Param.STARTED_TIME_PICKER_NEW_MINUTE, min)
                set(Param.STARTED_TIME_PICKER_SCENES, PARAM_TYPE_END)
            }
            if (isViewModelAttached()) {
                getViewModel().handle(Events.STARTED_TIME_SELECTED, param)
            }
        }

        // Both callbacks are silently ignored while no view model is attached. A single selected
        // value is sent as a plain Variant, and a range is sent as a start/end map.
        durationPickerView.durationPickerUIInterface = object : ValueListener {
            override fun onValueSelected(value: Int) {
                if (isViewModelAttached()) {
                    getViewModel().handle(Events.DAY_DURATION_SELECTED, Variant.CREATOR.ofAny(value))
                }
            }

            override fun onRangeChanged(hourStart: Int, hourEnd: Int) {
                val param = Variant.CREATOR.ofMap().apply {
                    set(Param.HOUR_RANGE_START, hourStart)
                    set(Param.HOUR_RANGE_END, hourEnd)
                }
                if (isViewModelAttached()) {
                    getViewModel().handle(Events.HOUR_RANGE_CHANGED, param)
                }
            }
        }
        // Sends an event with no payload.
        setEndTimeLy.setOnClickListener {
            getViewModel().handle(Events.SET_END_TIME_CLICKED)
        }

        // Every CollapseLayout found in this hierarchy gets an interceptor that reads the shared
        // interceptNextAnimation flag.
        this.traverse { v ->
            if (v is CollapseLayout) {
                v.setAnimationInterceptor(object : CollapseLayout.AnimationInterceptor {
                    override fun intercept(): Boolean {
                        if (interceptNextAnimation) {
                            interceptNextAnimation = false
                            return true
                        }
                        return false
                    }
                })
            }
        }
    }

    /**
     * Cancels a pending picker job so it cannot touch views after detach. calledQueue is not
     * cleared, so any flags left in it are ORed into the next batch.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Replaces any earlier callback; only one is held.
     */
    fun setOnSubmitCallback(callback: SubmitCallback) {
        submitCallback = callback
    }

    @VMProperty(Events.BIND_EVENTS)
    fun setUiFormData(params: Variant.Map) {
        val uiForm = params
        startTimeView.setLabels(
            uiForm.getString(Param.STARTED_TIME),
            uiForm.takeIf { it.has(Param.STARTED_DATE_BUTTON) }?.get(Param.STARTED_DATE_BUTTON)
                ?.asMap()?.run { LabelField(getString(Param.TEXT), getBoolean(Param.CHECKED)) },
            uiForm.takeIf { it.has(Param.STARTED_TIME_BUTTON) }?.get(Param.STARTED_TIME_BUTTON)
                ?.asMap()?.run { LabelField(getString(Param.TEXT), getBoolean(Param.CHECKED)) }
        )

        endTimeView.setLabels(
            uiForm.getString(Param.ENDED_TIME),
            uiForm.takeIf { it.has(Param.ENDED_DATE_BUTTON) }?.get(Param.ENDED_DATE_BUTTON)
                ?.asMap()?.run { LabelField(getString(Param.TEXT), getBoolean(Param.CHECKED)) },
            uiForm.takeIf { it.has(Param.ENDED_TIME_BUTTON) }?.get(Param.ENDED_TIME_BUTTON)
                ?.asMap()?.run { LabelField(getString(Param.TEXT), getBoolean(Param.CHECKED)) }
        )

        // Sets the end-time button text in the same pass, before the title listener runs.
        setEndTimeTv.text = uiForm.getString(Param.SET_END_TIME_TEXT)

        val title = params.getString(Param.TITLE)
        val isEdited = params.getBoolean(Param.IS_TITLE_EDITED)
        onTitleChangedListener?.invoke(title, isEdited)
    }

    @VMProperty(Events.SHOW_DATE_PICKER_EVENT)
    fun showDatePicker(params: Variant.Map) {
        val newState = params.getInt(ShowDatePickerData.NEW_STATE)
        val year = params.getInt(ShowDatePickerData.SELECTED_YEAR)
        val month = params.getInt(ShowDatePickerData.SELECTED_MONTH)
        val day = params.getInt(ShowDatePickerData.SELECTED_DAY)
        val scene = params.getInt(ShowDatePickerData.SCENE)
        if (scene == PARAM_TYPE_START) {
            startTimeView.setupMonthPicker(year, month, day, newState, getViewModel())
            enqueuePicker(UIEvent.START_DATE_ON)
        } else {
            endTimeView.setupMonthPicker(year, month, day, newState, getViewModel())
            enqueuePicker(UIEvent.END_DATE_ON)
        }
    }

    @VMProperty(Events.HIDE_DATE_PICKER_EVENT)
    fun hideDatePicker(scene: Variant) {
        if (scene.asInt() == PARAM_TYPE_START) {
            enqueuePicker(UIEvent.START_DATE_OFF)
        } else {
            enqueuePicker(UIEvent.END_DATE_OFF)
        }
    }

    @VMProperty(Events.SHOW_TIME_PICKER_EVENT)
    fun showTimePicker(params: Variant.Map) {
        val isOn = params.getBoolean(ShowTimePickerData.IS_ON)
        val hour = params.getInt(ShowTimePickerData.NEW_HOUR)
        val minute = params.getInt(ShowTimePickerData.NEW_MINUTE)
        val minuteStep = params.getInt(ShowTimePickerData.MINUTE_STEP)
        val scene = params.getInt(ShowTimePickerData.SCENE)
        if (scene == PARAM_TYPE_START) {
            startTimeView.setHourMinute(isOn, hour, minute, minuteStep)
            enqueuePicker(UIEvent.START_TIME_PICKER_ON)
        } else {
            endTimeView.setHourMinute(isOn, hour, minute, minuteStep)
            enqueuePicker(UIEvent.END_TIME_PICKER_ON)
        }
    }

    @VMProperty(Events.HIDE_TIME_PICKER_EVENT)
    fun hideTimePicker(scene: Variant) {
        if (scene.asInt() == PARAM_TYPE_START) {
            enqueuePicker(UIEvent.START_TIME_PICKER_OFF)
        } else {
            enqueuePicker(UIEvent.END_TIME_PICKER_OFF)
        }
    }

    @VMProperty(Events.DURATION_SHOW_DAY_EVENT)
    fun showDayDurationPicker(params: Variant.Map) {
        val isOn = params.getInt(ShowDurationDayPickerData.IS_ON)
        val durationValue = params.getInteger(ShowDurationDayPickerData.DURATION)
        durationPickerView.setDurationDay(isOn, durationValue * 1000L)
        enqueuePicker(UIEvent.DURATION_ON)
    }

    @VMProperty(Events.DURATION_SHOW_HOUR_EVENT)
    fun showHourDurationPicker(params: Variant.Map) {
        val hour = params.getInt(ShowDurationHourPickerData.HOUR)
        val minute = params.getInt(ShowDurationHourPickerData.MINUTE)
        val minuteSteps = params.getInt(ShowDurationHourPickerData.MINUTE_STEP)
        durationPickerView.setDurationHourMinute(hour, minute, minuteSteps)
        enqueuePicker(UIEvent.DURATION_ON)
    }

    @VMProperty(Events.DISPLAY_SETTINGS_CHANGED)
    fun displaySettings(setting: Variant.Map) {
        val mode = CalendarView.DisplayMode.fromValue(setting[DisplaySettings.DISPLAY_MODE].asInt())
        val showWeek = setting[DisplaySettings.WEEK_SHOW].asBoolean()
        startTimeView.updateCalendarDisplay(mode, showWeek)
        endTimeView.updateCalendarDisplay(mode, showWeek)
    }

    @VMProperty(Events.SCHEME_UPDATED)
    fun updateSchemeDate(schemeDateList: Variant.List) {
        startTimeView.setSchemeDates(schemeDateList)
        endTimeView.setSchemeDates(schemeDateList)
    }

    @VMProperty(Events.DURATION_PICKER_HIDDEN)
    fun hideDurationPicker() {
        enqueuePicker(UIEvent.DURATION_OFF)
    }

    @VMProperty(Events.SUBMIT_CLICKED)
    fun onParamsConfirmed(params: Variant.Map) {
        val result = Variant.CREATOR.ofMap(
            "start" to params[Param.START].asInteger(),
            "end" to params[Param.END].asInteger(),
            "all_day" to params[Param.ALL_DAY].asBoolean()
        )
        submitCallback?.onSubmit(result.variant)
    }

    /**
     * Handed to doAfterViewModelAttached rather than sent directly, unlike the reset requests
     * below, which call getViewModel() immediately.
     */
    fun setInitParams(params: Variant) {
        doAfterViewModelAttached { getViewModel().handle(Events.INIT_TIME_PARAMS, params) }
    }

    /**
     * The three reset requests send no payload and do no attachment check.
     */
    fun requestStartTimeReset() {
        getViewModel().handle(Events.RESET_START_TIME)
    }

    fun requestEndTimeReset() {
        getViewModel().handle(Events.RESET_END_TIME)
    }

    fun requestDurationReset() {
        getViewModel().handle(Events.RESET_DURATION)
    }

    /**
     * Debounces: each call removes every pending message on this handler and posts the job again.
     * The handler only ever carries this job. Example: hideTimePicker(end) then
     * showDatePicker(end) in one pass queue 0x80 and 0x10; the job runs once with 0x90 and
     * animates the end view to the month picker.
     */
    private fun enqueuePicker(uiEventFlags: Int) {
        calledQueue.offer(uiEventFlags)
        handler.removeCallbacksAndMessages(null)
        handler.post(showDateTimePickerJob)
    }

    /**
     * Implemented by the host to receive the map built in onParamsConfirmed.
     */
    interface SubmitCallback {

        fun onSubmit(params: Variant)
    }

    /**
     * Scene values sent in outgoing payloads and compared against the scene in incoming events.
     */
    companion object {
        const val PARAM_TYPE_START = 0
        const val PARAM_TYPE_END = 1
    }

    /**
     * Long keys for Variant maps, both read from view-model updates and written into outgoing
     * event payloads.
     */
    object Param {
        const val STARTED_TIME = 220046L
        const val ENDED_TIME = 220049L
        const val SET_END_TIME_TEXT = 220054L
        const val TITLE = 220056L
        const val IS_TITLE_EDITED = 220055L

        const val START = 220092L
        const val END = 220093L
        const val ALL_DAY = 220094L

        const val STARTED_DATE_BUTTON = 220047L
        const val STARTED_TIME_BUTTON = 220048L
        const val ENDED_DATE_BUTTON = 220050L
        const val ENDED_TIME_BUTTON = 220051L

        const val TEXT = 220038L
        const val CHECKED = 220039L

        const val STARTED_TIME_DATE_NEW_YEAR = 220118L
        const val STARTED_TIME_DATE_NEW_MONTH = 220119L
        const val STARTED_TIME_DATE_NEW_DAY = 220120L
        const val STARTED_TIME_DATE_SCENES = 220121L

        const val STARTED_TIME_PICKER_NEW_HOUR = 220125L
        const val STARTED_TIME_PICKER_NEW_MINUTE = 220126L
        const val STARTED_TIME_PICKER_SCENES = 220127L

        const val HOUR_RANGE_START = 220131L
        const val HOUR_RANGE_END = 220132L
    }

    /**
     * Keys read by displaySettings.
     */
    private object DisplaySettings {
        const val DISPLAY_MODE = 220087L
        const val WEEK_SHOW = 220088L
    }

    object Events {
        const val STARTED_TIME_DATE_CLICKED = 220102
        const val STARTED_TIME_PICKER_CLICKED = 220103
        const val STARTED_TIME_DATE_SELECTED = 220112
        const val STARTED_TIME_SELECTED = 220113
        const val DAY_DURATION_SELECTED = 220101
        const val HOUR_RANGE_CHANGED = 220114
        const val SET_END_TIME_CLICKED = 220105
        const val BIND_EVENTS = 220014

        const val SHOW_DATE_PICKER_EVENT = 220015
        const val HIDE_DATE_PICKER_EVENT = 220009

        const val SHOW_TIME_PICKER_EVENT = 220016
        const val HIDE_TIME_PICKER_EVENT = 220010

        const val DURATION_SHOW_DAY_EVENT = 220018
        const val DURATION_SHOW_HOUR_EVENT = 220017
        const val DURATION_PICKER_HIDDEN = 220011

        const val DISPLAY_SETTINGS_CHANGED = 220019

        const val SCHEME_UPDATED = 220012

        const val SUBMIT_CLICKED = 220020
        const val INIT_TIME_PARAMS = 220110

        const val RESET_START_TIME = 220109
        const val RESET_END_TIME = 220108
        const val RESET_DURATION = 220106
    }

    /**
     * Keys read by showDatePicker.
     */
    private object ShowDatePickerData {
        const val NEW_STATE = 220063L

        const val SCENE = 220064L

        const val SELECTED_YEAR = 220060L
        const val SELECTED_MONTH = 220061L
        const val SELECTED_DAY = 220062L
    }

    /**
     * Keys read by showTimePicker.
     */
    private object ShowTimePickerData {
        const val IS_ON = 220068L // BOOLEAN

        const val SCENE = 220072L

        const val NEW_HOUR = 220070L
        const val NEW_MINUTE = 220071L
        const val MINUTE_STEP = 220069L
    }

    /**
     * Keys read by showDayDurationPicker.
     */
    private object ShowDurationDayPickerData {
        const val IS_ON = 220082L
        const val DURATION = 220083L // SECONDS
    }

    /**
     * Keys read by showHourDurationPicker.
     */
    private object ShowDurationHourPickerData {
        const val HOUR = 220076L
        const val MINUTE = 220077L
        const val MINUTE_STEP = 220078L
    }

    /**
     * Each constant is a distinct bit, so any batch ORs into one Int without collisions. Each
     * picker has its own ON/OFF pair, and ten bits fit within 0x3FF.
     */
    private object UIEvent {
        const val START_DATE_ON = 0x1
        const val START_DATE_OFF = 0x2
        const val START_TIME_PICKER_ON = 0x4
        const val START_TIME_PICKER_OFF = 0x8

        const val END_DATE_ON = 0x10
        const val END_DATE_OFF = 0x20
        const val END_TIME_PICKER_ON = 0x40
        const val END_TIME_PICKER_OFF = 0x80

        const val DURATION_ON = 0x100
        const val DURATION_OFF = 0x200
    }
}
