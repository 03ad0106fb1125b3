/*
 * Provides the form for creating or editing a calendar event. It inflates the layout, registers
 * itself as the listener of each sub-view, and forwards user input to a StatefulViewModel as
 * numbered actions through viewModel.handle. Data comes back through the @VMProperty methods,
 * which the MVVM layer calls with Variant maps to fill in labels, the title, the star icon, the
 * time values and the sub-views. Keyboard handling is shared across the class: an ImeFollower
 * reports keyboard offsets, adjustForKeyboard pads a spacer and scrolls the form, and both
 * scrolling the form and hiding the panel drop focus. The theme input is focused once, as soon as
 * the window has focus and the view is visible.
 */
package com.tencent.wemeet.module.calendarevent.view.create

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.tencent.wemeet.ktextensions.getColor
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.inputpanel.ImeFollower
import com.tencent.wemeet.module.calendarevent.view.eventedit.CalendarEventCalendarSelectionView
import com.tencent.wemeet.module.calendarevent.view.eventedit.CalendarEventDescView
import com.tencent.wemeet.module.calendarevent.view.eventedit.CalendarEventEditThemeInputView
import com.tencent.wemeet.module.calendarevent.view.eventedit.CalendarEventEditTimeSelectionView
import com.tencent.wemeet.module.calendarevent.view.eventedit.CalendarEventLocationView
import com.tencent.wemeet.module.calendarevent.view.eventedit.CalendarEventMeetView
import com.tencent.wemeet.module.calendarevent.view.eventedit.CalendarEventRecurrenceSelectionView
import com.tencent.wemeet.module.calendarevent.view.eventedit.CalendarEventReminderSelectionView
import com.tencent.wemeet.module.calendarevent.view.widget.HighlightEditText
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetController
import com.tencent.wemeet.sdk.map.LocationPermission
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.DrawableUtils
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.util.PackageUtil
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.sdk.widget.timepicker.CalendarEventTimePickerDialog
import com.tencent.wemeet.sdk.widget.timepicker.PickerCallback
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.setTint

/**
 * One object receives the callbacks of every sub-view listener interface it implements.
 * viewModelType defaults to 7, and the two-argument constructor passes the same 7.
 */
@WemeetModule(name = "calendar_event")
class CalendarEventEditView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, override val viewModelType: Int = 7
) : RelativeLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel>,
    CalendarEventCalendarSelectionView.CalendarSelectionListener,
    CalendarEventMeetView.MeetActions,
    CalendarEventRecurrenceSelectionView.RecurrenceSelectionAction,
    CalendarEventReminderSelectionView.ReminderSelectionHandler,
    CalendarEventLocationView.LocationActions,
    CalendarEventEditThemeInputView.ThemeInputListener,
    CalendarEventEditTimeSelectionView.TimeSelectionListener,
    CalendarEventDescView.DescFocusListener,
    CalendarEventDescView.DescContentListener {

    /**
     * LayoutInflater uses this two-argument constructor for views declared in XML. It passes
     * defStyleAttr 0 and viewModelType 7, matching the primary constructor's defaults.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 7)

    /**
     * Stays null until setMergeCreateView is called. applyName reaches it only through a safe
     * call, so before that point the submit text is not forwarded anywhere.
     */
    private var mergeCreateView: CalendarMergeCreateView? = null

    fun setMergeCreateView(mergeCreateView: CalendarMergeCreateView) {
        this.mergeCreateView = mergeCreateView
    }

    /**
     * Goes through postWhenViewModelAttached. The keyboard hides first, and action 1000147 is sent
     * 50 ms later only if a view model is still attached by then.
     */
    fun dispatchSaveRequest() = postWhenViewModelAttached {
        viewModel.handle(1000147)
    }

    /**
     * Same path as the save request, sending action 1000146 after the keyboard hides and the 50 ms
     * delay.
     */
    fun dispatchDiscardRequest() = postWhenViewModelAttached {
        viewModel.handle(1000146)
    }

    /**
     * Hands the event that the quick-new panel collected to this form's view model, as the
     * quick-new view hands it to its own (770064).
     */
    fun setCalendarInfoData(data: Variant.Map) {
        // Unlike the dispatch methods above, this calls the view model at once, with no keyboard
        // hiding, no delay and no attached check.
        viewModel.handle(1000155, data)
    }

    /**
     * The create sheet is sliding away: the keyboard goes and no field keeps the focus.
     */
    fun onPanelHide() {
        // findFocus returns null when no descendant holds focus. In that case only the keyboard is
        // hidden and the clear step is skipped.
        KeyboardHelper.hideSoftInput(this)
        findFocus()?.clearFocus()
    }

    init {
        // Inflates the layout with this view as its parent, so every findViewById in this class
        // looks up children that already exist by the time onFinishInflate and the other callbacks
        // run.
        inflate(context, R.layout.calendar_event_edit_event_view, this)
    }

    /**
     * Created on first access, which is imeFollower.attach in onFinishInflate. It is built over
     * layoutVertical and the activity window, and the same instance is detached in
     * onDetachedFromWindow.
     */
    private val imeFollower: ImeFollower by lazy {
        ImeFollower(this, findViewById<LinearLayout>(R.id.layoutVertical), activity.window)
            .also { follower ->
                follower.setTransitionListener(object : ImeFollower.ImeOffsetListener {
                    // When focus is elsewhere, for example on the title, nothing changes and the
                    // spacer keeps its last height. The scroll gesture handler in onFinishInflate
                    // is what resets it to 0.
                    override fun onOffsetChanged(offset: Int, imeBottom: Int) {
                        // Only the lower inputs need to be lifted above the keyboard
                        if (findViewById<EditText>(R.id.edLocation).hasFocus() ||
                            findViewById<CalendarEventDescView>(R.id.calendarEventDescView).editText.hasFocus()) {
                            // offset is passed rather than imeBottom. The spacer and scroll then
                            // follow the full keyboard displacement reported by the follower.
                            adjustForKeyboard(offset)
                        }
                    }
                })
            }
    }

    /**
     * Registers this object with each sub-view and sets the click handlers. The star icon inside
     * the theme input is forced visible. Its selected state, icon and tint are then driven both by
     * the click handler below and by the form-data methods.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<CalendarEventEditThemeInputView>(R.id.calendarEventEditThemeInputView).setHandleActionCalendarEventEditThemeInput(
            this
        )
        findViewById<CalendarEventEditThemeInputView>(R.id.calendarEventEditThemeInputView).findViewById<IconView>(
            R.id.ivStarType
        ).visibility = VISIBLE
        findViewById<CalendarEventDescView>(R.id.calendarEventDescView).setHandleActionCalendarEventDesc(
            this
        )
        findViewById<CalendarEventDescView>(R.id.calendarEventDescView).setHandleActionCalendarEventDescContent(
            this
        )
        findViewById<CalendarEventDescView>(R.id.calendarEventDescView).editText
            .attachTouchListener(findViewById<androidx.core.widget.NestedScrollView>(R.id.mainScrollView))
        findViewById<CalendarEventEditTimeSelectionView>(R.id.calendarEventEditTimeSelectionView).setHandleActionCalendarEventEditTimeSelection(
            this
        )
        // The date, time and duration taps all send action 1000153. The int argument 0, 1 or 2
        // tells the view model which of the three was tapped.
        findViewById<WCATextView>(R.id.startDateValueTv).setOnClickListener {
            viewModel.handle(
                1000153, Variant.ofInt(0)
            )
        }
        findViewById<WCATextView>(R.id.startTimeValueTv).setOnClickListener {
            viewModel.handle(
                1000153, Variant.ofInt(1)
            )
        }
        findViewById<LinearLayout>(R.id.durationItemLy).setOnClickListener {
            viewModel.handle(
                1000153, Variant.ofInt(2)
            )
        }
        // A throttled click that flips the selected state and reports the new state as action
        // 1000151, then swaps the icon. For example, tapping an unselected star sets isSelected to
        // true, sends handle(1000151, true) and shows icon 251 tinted C_3. A second tap goes back
        // to icon 254 tinted G_8.
        findViewById<IconView>(R.id.ivStarType).setOnThrottleClickListener {
            findViewById<IconView>(R.id.ivStarType).isSelected =
                !findViewById<IconView>(R.id.ivStarType).isSelected
            viewModel.handle(
                1000151,
                Variant.ofBoolean(findViewById<IconView>(R.id.ivStarType).isSelected)
            )
            if (findViewById<IconView>(R.id.ivStarType).isSelected) {
                findViewById<IconView>(R.id.ivStarType).setIcon(251)
                findViewById<IconView>(R.id.ivStarType).setTint(ContextCompat.getColor(context, com.tencent.wemeet.uicomponent.R.color.C_3))
            } else {
                findViewById<IconView>(R.id.ivStarType).setIcon(254)
                findViewById<IconView>(R.id.ivStarType).setTint(ContextCompat.getColor(context, com.tencent.wemeet.uicomponent.R.color.G_8))
            }
        }
        findViewById<CalendarEventCalendarSelectionView>(R.id.calendarEventCalendarSelectionView).setHandleActionCalendarEventCalendarSelection(
            this
        )
        findViewById<CalendarEventReminderSelectionView>(R.id.calendarEventReminderSelectionView).setHandleActionCalendarEventReminderSelection(
            this
        )
        findViewById<CalendarEventLocationView>(R.id.calendarEventLocationView).setHandleActionCalendarEventReminderSelection(
            this
        )
        findViewById<CalendarEventMeetView>(R.id.calendarEventMeetView).setHandleActionCalendarEventMeet(
            this
        )
        findViewById<CalendarEventRecurrenceSelectionView>(R.id.calendarEventRecurrenceSelectionView).setHandleActionCalendarEventRecurrenceSelection(
            this
        )

        // Colour 0 is fully transparent ARGB, so whatever lies behind the scroll view shows
        // through.
        findViewById<androidx.core.widget.NestedScrollView>(R.id.mainScrollView).setBackgroundColor(0)
        // Scrolling the form drops the current focus and hides the keyboard
        val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Runs on every scroll step, but only while the activity has a focused view. At that
            // point it hides the keyboard, clears focus and collapses the spacer to 0, so the
            // steps that follow do nothing. Returning false leaves the gesture unconsumed.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                activity.currentFocus?.also {
                    KeyboardHelper.hideSoftInput(this@CalendarEventEditView)
                    it.clearFocus()
                    adjustForKeyboard(0)
                }
                return false
            }
        })
        // Every touch goes to the detector, but the listener returns false, so the scroll view
        // still receives the touch and scrolls normally.
        findViewById<androidx.core.widget.NestedScrollView>(R.id.mainScrollView).setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            false
        }

        // Reads the timeLayoutTransition getter, which builds a new LayoutTransition on each read.
        // The start-time row therefore gets its own instance.
        findViewById<ConstraintLayout>(R.id.clStartTime).setLayoutTransition(
            timeLayoutTransition
        )
        // This is the first access to imeFollower, so it creates the follower and registers the
        // offset listener right before attaching.
        imeFollower.attach()

        // The more button only ever moves the motion layout to its end state. moreSettingConfig
        // can move it either way.
        findViewById<RoundCornerConstraintLayout>(R.id.rlMoreBtn).setOnClickListener {
            val motionLayout = findViewById<MotionLayout>(R.id.calendar_event_constraintlayout)
            motionLayout.transitionToEnd()
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaches the same follower that onFinishInflate attached.
        imeFollower.detach()
    }

    /**
     * Builds a new transition on every read: children fade in from alpha 0 to 1 over 300 ms when
     * they appear, and fade out from 1 to 0 over 300 ms when they disappear. The animators are
     * created with a null target because LayoutTransition sets each changing child as the target
     * itself.
     */
    val timeLayoutTransition: LayoutTransition
        get() = LayoutTransition().apply {
            val appearAnim =
                ObjectAnimator.ofFloat(null, "alpha", 0f, 1f).setDuration(300).apply {
                    interpolator = BezierInterpolator.LINEAR_EASE
                }
            setAnimator(LayoutTransition.APPEARING, appearAnim)
            val disappearAnim =
                ObjectAnimator.ofFloat(null, "alpha", 1f, 0f).setDuration(300).apply {
                    interpolator = BezierInterpolator.LINEAR_EASE
                }
            setAnimator(LayoutTransition.DISAPPEARING, disappearAnim)
            // Without this, APPEARING would wait for LayoutTransition's default start delay.
            // Setting both delays to zero starts each fade at once.
            setStartDelay(LayoutTransition.APPEARING, 0)
            setStartDelay(LayoutTransition.DISAPPEARING, 0)
        }

    /**
     * Turns each list item into a pair of the ints under keys 1010021 and 1010022, keeping list
     * order. For example, an item holding 3 and 7 under those keys gives [(3, 7)]. An empty list
     * passes an empty list to setHighlight.
     */
    @VMProperty(name = 1010009)
    fun updateHighlights(highlightList: Variant.List) {
        val localData = highlightList.map { item ->
            val key = item.getInt(1010021L)
            val value = item.getInt(1010022L)
            key to value
        }
        findViewById<HighlightEditText>(R.id.edCalendarEventThemeInput).setHighlight(localData)
    }

    /**
     * Fills the static text: the two title labels and the theme input's settings from string
     * 1000034 and ints 1000035 and 1000036. Each sub-view then binds its own labels from the same
     * map.
     */
    @VMProperty(name = 1000022)
    fun loadUiData(data: Variant.Map) {
        findViewById<WCATextView>(R.id.startTimeTitleTv).text = data.getString(1000038L)
        findViewById<WCATextView>(R.id.durationTitleTv).text = data.getString(1000040L)
        findViewById<CalendarEventEditThemeInputView>(R.id.calendarEventEditThemeInputView).configureInput(
            data.getString(1000034L),
            data.getInt(1000035L),
            data.getInt(1000036L)
        )
        findViewById<CalendarEventLocationView>(R.id.calendarEventLocationView).bindLocationData(data)
        findViewById<CalendarEventMeetView>(R.id.calendarEventMeetView).bindTitles(data)
        findViewById<CalendarEventReminderSelectionView>(R.id.calendarEventReminderSelectionView).bindReminderLabel(data)
        findViewById<CalendarEventRecurrenceSelectionView>(R.id.calendarEventRecurrenceSelectionView).bindRecurrenceLabel(
            data
        )
        findViewById<CalendarEventCalendarSelectionView>(R.id.calendarEventCalendarSelectionView).bindCalendarLabel(
            data
        )
    }

    /**
     * Works on a copy of the incoming map. The title, star and address are written only when their
     * keys are present, so a missing key leaves that field as it was. The start date, time,
     * duration, description and the sub-view bindings are written on every call.
     */
    @VMProperty(name = 1000023)
    fun loadFormData(data: Variant.Map) {
        val localData = data.copy()

        if (localData.has(1000057L)) {
            findViewById<CalendarEventEditThemeInputView>(R.id.calendarEventEditThemeInputView).setTitle(
                localData.getString(1000057L)
            )
        }

        if (localData.has(1000058L)) {
            // Maps the star-type string to an icon id. Only a non-negative id marks the star
            // selected, with that icon and tint C_3. Nothing here clears the selection, so an
            // unmapped type leaves the star as it was.
            val iconIdentity = DrawableUtils.mapActionStarType(localData.getString(1000058L))
            if (DrawableUtils.isNonNegative(iconIdentity)) {
                findViewById<IconView>(R.id.ivStarType).isSelected = true
                findViewById<IconView>(R.id.ivStarType).setIcon(iconIdentity)
                findViewById<IconView>(R.id.ivStarType).setTint(ContextCompat.getColor(context, com.tencent.wemeet.uicomponent.R.color.C_3))
            }
        }

        if (localData.has(1000083L)) {
            findViewById<CalendarEventLocationView>(R.id.calendarEventLocationView).setAddress(
                localData.getString(1000083L)
            )
        }

        findViewById<WCATextView>(R.id.startDateValueTv).setText(localData.getString(1000068L))

        // An empty time string hides the time value and clears its text. A non-empty one shows the
        // view with that text.
        findViewById<WCATextView>(R.id.startTimeValueTv).apply {
            val time = localData.getString(1000069L)
            setVisible(time.isNotEmpty())
            text = time
        }
        findViewById<WCATextView>(R.id.durationValueTv).text = localData.getString(1000072L)

        // The same copy goes to each sub-view, and each reads its own keys from it.
        findViewById<CalendarEventEditTimeSelectionView>(R.id.calendarEventEditTimeSelectionView).loadFormData(localData)
        findViewById<CalendarEventCalendarSelectionView>(R.id.calendarEventCalendarSelectionView).bindCalendarColor(
            localData
        )
        findViewById<CalendarEventReminderSelectionView>(R.id.calendarEventReminderSelectionView).bindReminder(
            localData
        )
        findViewById<CalendarEventLocationView>(R.id.calendarEventLocationView).updateLayoutStyle(localData)

        findViewById<CalendarEventMeetView>(R.id.calendarEventMeetView).applyMeetingState(localData)

        // The description text comes from key 1000090 and the flag from 1000091, read as a
        // boolean. The third argument is always null here.
        findViewById<CalendarEventDescView>(R.id.calendarEventDescView).bindDesc(localData.getString(1000090L),
            localData.get(1000091L).asBoolean(),
            null)

        findViewById<CalendarEventRecurrenceSelectionView>(R.id.calendarEventRecurrenceSelectionView).bindRecurrenceData(
            localData
        )
    }

    @VMProperty(name = 1000013)
    fun getNlpTimeData(data: Variant) {
        val localData = data.asMap().copy()

        if (localData.has(1000057L)) {
            findViewById<CalendarEventEditThemeInputView>(R.id.calendarEventEditThemeInputView).setTitle(
                localData.getString(1000057L)
            )
        }

        if (localData.has(1000058L)) {
            val iconIdentity = DrawableUtils.mapActionStarType(localData.getString(1000058L))
            if (DrawableUtils.isNonNegative(iconIdentity)) {
                findViewById<IconView>(R.id.ivStarType).isSelected = true
                findViewById<IconView>(R.id.ivStarType).setIcon(iconIdentity)
                findViewById<IconView>(R.id.ivStarType).setTint(ContextCompat.getColor(context, com.tencent.wemeet.uicomponent.R.color.C_3))
            }
        }

        if (localData.has(1000083L)) {
            findViewById<CalendarEventLocationView>(R.id.calendarEventLocationView).setAddress(
                localData.getString(1000083L)
            )
        }

        findViewById<WCATextView>(R.id.startDateValueTv).setText(localData.getString(1000068L))

        findViewById<WCATextView>(R.id.startTimeValueTv).apply {
            val time = localData.getString(1000069L)
            setVisible(time.isNotEmpty())
            text = time
        }
        findViewById<WCATextView>(R.id.durationValueTv).text = localData.getString(1000072L)

        findViewById<CalendarEventEditTimeSelectionView>(R.id.calendarEventEditTimeSelectionView).loadFormData(localData)
        findViewById<CalendarEventCalendarSelectionView>(R.id.calendarEventCalendarSelectionView).bindCalendarColor(
            localData
        )
        findViewById<CalendarEventReminderSelectionView>(R.id.calendarEventReminderSelectionView).bindReminder(
            localData
        )
        findViewById<CalendarEventLocationView>(R.id.calendarEventLocationView).updateLayoutStyle(localData)

        findViewById<CalendarEventMeetView>(R.id.calendarEventMeetView).applyMeetingState(localData)

        findViewById<CalendarEventDescView>(R.id.calendarEventDescView).bindDesc(localData.getString(1000090L),
            localData.get(1000091L).asBoolean(),
            null)

        findViewById<CalendarEventRecurrenceSelectionView>(R.id.calendarEventRecurrenceSelectionView).bindRecurrenceData(
            localData
        )
    }

    @VMProperty(name = 1000014)
    fun getNlpLocationData(data: Variant) {
        val localData = data.asMap().copy()

        if (localData.has(1000057L)) {
            findViewById<CalendarEventEditThemeInputView>(R.id.calendarEventEditThemeInputView).setTitle(
                localData.getString(1000057L)
            )
        }

        if (localData.has(1000083L)) {
            findViewById<CalendarEventLocationView>(R.id.calendarEventLocationView).setAddress(
                localData.getString(1000083L)
            )
        }

        findViewById<WCATextView>(R.id.startDateValueTv).setText(localData.getString(1000068L))

        findViewById<WCATextView>(R.id.startTimeValueTv).apply {
            val time = localData.getString(1000069L)
            setVisible(time.isNotEmpty())
            text = time
        }
        findViewById<WCATextView>(R.id.durationValueTv).text = localData.getString(1000072L)

        findViewById<CalendarEventEditTimeSelectionView>(R.id.calendarEventEditTimeSelectionView).loadFormData(localData)
        findViewById<CalendarEventCalendarSelectionView>(R.id.calendarEventCalendarSelectionView).bindCalendarColor(
            localData
        )
        findViewById<CalendarEventReminderSelectionView>(R.id.calendarEventReminderSelectionView).bindReminder(
            localData
        )
        findViewById<CalendarEventLocationView>(R.id.calendarEventLocationView).updateLayoutStyle(localData)

        findViewById<CalendarEventMeetView>(R.id.calendarEventMeetView).applyMeetingState(localData)

        findViewById<CalendarEventDescView>(R.id.calendarEventDescView).bindDesc(localData.getString(1000090L),
            localData.get(1000091L).asBoolean(),
            null)

        findViewById<CalendarEventRecurrenceSelectionView>(R.id.calendarEventRecurrenceSelectionView).bindRecurrenceData(
            localData
        )
    }

    @VMProperty(name = 1000025)
    fun showSpanActionSheet(params: Variant.Map) {
        // When 1000117 is true, a sheet is built and shown; when it is false, the sheet returned
        // by obtainActionSheet is dismissed. If obtainActionSheet returns null, neither branch
        // does anything.
        val show = params.get(1000117L).asBoolean()
        if (show) {
            ActionSheetController.obtainActionSheet(this)?.apply {
                val items = params.get(1000118L).asList()
                items.forEach { buttonObj ->
                    val button = buttonObj.copy().asMap()
                    val text = button.get(1000168L).asString()
                    addButton(text, 0,
                        object : ActionSheet2.OnButtonClickListener {
                            override fun onClick(row: View, index: Int, data: ActionSheet2.ActionSheetItem) {
                                viewModel.handle(1000148, button)
                            }
                        })
                }
                // A listener set on the sheet itself, which dismisses the sheet with its
                // animation.
                setOnButtonClickListener(object : ActionSheet2.OnButtonClickListener {
                    override fun onClick(row: View, index: Int, data: ActionSheet2.ActionSheetItem) {
                        dismissAnimated()
                    }
                })

                // The cancel text comes from the sdk string and is coloured over its full length
                // with action_sheet_button_blue_bold. SPAN_EXCLUSIVE_EXCLUSIVE stops the colour
                // from spreading to text inserted at either edge.
                val spanCancel = SpannableString(this@CalendarEventEditView.resources.getString(com.tencent.wemeet.sdk.R.string.cancel))
                spanCancel.setSpan(
                    ForegroundColorSpan(
                        this@CalendarEventEditView.getColor(
                            com.tencent.wemeet.sdk.R.color.action_sheet_button_blue_bold
                        )
                    ), 0, spanCancel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                addCancelButton(spanCancel)
                showAnimated()
            }
        } else {
            ActionSheetController.obtainActionSheet(this)?.apply {
                dismissAnimated()
            }
        }
    }

    @VMProperty(name = 1000019)
    fun openTimePicker(params: Variant) {
        // Each call builds and shows a new dialog over a copy of params. Every change reads start
        // and end as integers and all_day as a boolean from the picker's map, then sends them as
        // action 1000156 under keys 1000177, 1000178 and 1000176.
        CalendarEventTimePickerDialog(context, params.copy(), object : PickerCallback {
            override fun onVariantChanged(variant: Variant) {
                val start = variant.asMap().get("start").asInteger()
                val end = variant.asMap().get("end").asInteger()
                val allDay = variant.asMap().get("all_day").asBoolean()
                viewModel.handle(
                    1000156, Variant.ofLongMap(
                        1000176L to allDay,
                        1000177L to start,
                        1000178L to end
                    )
                )
            }

            override fun onDismiss() {

            }

        }).show()
    }

    @VMProperty(name = 1000016)
    fun subjectInputRequestFocus(request: Boolean) {
        if (request) {
            findViewById<CalendarEventEditThemeInputView>(R.id.calendarEventEditThemeInputView).requestInputFocus()
        }
    }

    /**
     * Each title edit is sent straight to the view model as action 1000132, with no delay.
     */
    override fun onTextEdited(str: String) = viewModel.handle(1000132, Variant.ofString(str))

    /**
     * Reports action 1000149 with 0. onFocusChanged reports the same action with 1, so the int
     * tells the view model which input took focus.
     */
    override fun onInputFocused() {
        editInProgress = false
        viewModel.handle(1000149, Variant.ofInt(0))
    }

    @VMProperty(name = 1000009)
    fun moreSettingConfig(params: Variant.Map) {
        if (params.get(1000029L).asBoolean()) {
            // The flag picks between transitionToStart() and transitionToEnd() on the motion
            // layout. The more button's click always calls transitionToEnd().
            findViewById<MotionLayout>(R.id.calendar_event_constraintlayout).transitionToStart()
        } else {
            findViewById<MotionLayout>(R.id.calendar_event_constraintlayout).transitionToEnd()
        }
        // The more label is set from key 1000030 on every call, whichever motion state was chosen.
        findViewById<WCATextView>(R.id.moreText).setText(
            params.get(1000030L).asString()
        )
    }

    @VMProperty(name = 1000017)
    fun finishPage(params: Boolean) {
        if (params) {
            activity.finish()
        }
    }

    @VMProperty(name = 1000011)
    fun applyName(submitText: String) {
        mergeCreateView?.setEventSubmitText(submitText)
    }

    /**
     * Passes the time view's change map through unchanged as action 1000131.
     */
    override fun onTimeSelected(changeData: Variant.Map) = viewModel.handle(
        1000131, changeData
    )

    private var calendarSwitchOn = false

    /**
     * Hides the keyboard and sends action 1000140 after 50 ms, if the view model is still
     * attached.
     */
    override fun onCalendarSelectionClick() = postWhenViewModelAttached {
        viewModel.handle(1000140)
    }

    /**
     * Same delayed path, sending action 1000139.
     */
    override fun onRootClick() = postWhenViewModelAttached {
        viewModel.handle(1000139)
    }

    /**
     * Wraps the address under key 1000083, the same key the form-data methods read the address
     * from.
     */
    override fun onAddressChanged(address: String) {
        viewModel.handle(1000142, Variant.ofLongMap(1000083L to address))
    }

    /**
     * Records the state and clears editInProgress. Only isOn true sends action 1000149 with 1;
     * turning off sends nothing.
     */
    override fun onFocusChanged(isOn: Boolean) {
        calendarSwitchOn = isOn
        editInProgress = false
        if (isOn) {
            viewModel.handle(
                1000149,
                Variant.ofInt(1)
            )
        }
    }

    /**
     * Builds the rationale text with the app name filled in, plus the button and title strings.
     * Action 1000150 is sent only from the callback given to requestLocationPermission, not right
     * away.
     */
    override fun onLocateClicked() {
        val name = PackageUtil.getAppName(context)
        val requestTitle = context.getString(R.string.calendar_weather_permission_location_rationale, name)
        val buttonName = context.getString(R.string.calendar_weather_permission_location_settings)
        val title = context.getString(R.string.calendar_weather_permission_location_title)

        LocationPermission.requestLocationPermission(
            activity, title, requestTitle, buttonName, 2
        ) {
            viewModel.handle(1000150)
        }
    }

    /**
     * Same delayed path as the other toggles, sending action 1000137.
     */
    override fun onMeetSwitched() = postWhenViewModelAttached {
        viewModel.handle(1000137)
    }


    /**
     * The only place that sets editInProgress to true. Both focus callbacks above reset it to
     * false.
     */
    override fun onFocusGained() {
        editInProgress = true
    }

    /**
     * Same delayed path, sending action 1000141.
     */
    override fun onSelectionClicked() = postWhenViewModelAttached {
        viewModel.handle(1000141)
    }

    // Hides the keyboard first, then runs the handler shortly after if the view model is still attached
    fun postWhenViewModelAttached(handle: () -> Unit) {
        KeyboardHelper.hideSoftInput(this)
        // The 50 ms delay runs after the keyboard hide call. The attached check is made when the
        // runnable fires, not when it is posted.
        postDelayed({
            if (isViewModelAttached()) {
                handle()
            }
        }, 50)
    }

    /**
     * windowFocused and pendingInitialFocus make focusThemeInput run only once. It runs on
     * whichever comes last, window focus or becoming visible, while the other condition already
     * holds.
     */
    private var windowFocused = false
    private var pendingInitialFocus = true
    private var editInProgress = false

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        windowFocused = hasWindowFocus
        // For example, if the view is already VISIBLE when window focus arrives,
        // pendingInitialFocus turns false and the title is focused. Any later focus gain skips
        // this branch.
        if (hasWindowFocus && pendingInitialFocus && visibility == VISIBLE) {
            pendingInitialFocus = false
            focusThemeInput()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The visibility here belongs to changedView, which can be this view or one of its
        // ancestors, not necessarily this view itself.
        if (windowFocused && pendingInitialFocus && visibility == VISIBLE) {
            pendingInitialFocus = false
            focusThemeInput()
        }
    }

    // Pads the bottom spacer by the keyboard height and scrolls the form up by the same amount
    fun adjustForKeyboard(offset: Int) {
        findViewById<View>(R.id.keyboardHeightView).apply {

            // Setting layoutParams back requests a new layout, so the new spacer height takes
            // effect, and the scroll then moves by the same amount. For example, an offset of 600
            // makes the spacer 600 px tall and scrolls the content 600 px up. An offset of 0
            // collapses the spacer and scrolls by nothing.
            val para = layoutParams
            (para as ViewGroup.LayoutParams).height = offset
            layoutParams = para
        }
        findViewById<androidx.core.widget.NestedScrollView>(R.id.mainScrollView).scrollBy(0, offset)
    }

    /**
     * Requests focus, shows the keyboard at once, then posts a second show to the input's message
     * queue, so the second attempt runs after the work already queued on the main thread.
     */
    private fun focusThemeInput() {
        findViewById<HighlightEditText>(R.id.edCalendarEventThemeInput).requestFocus()
        KeyboardHelper.showSoftInput(findViewById<HighlightEditText>(R.id.edCalendarEventThemeInput))
        findViewById<HighlightEditText>(R.id.edCalendarEventThemeInput).post {
            KeyboardHelper.showSoftInput(findViewById<HighlightEditText>(R.id.edCalendarEventThemeInput))
        }
    }

    override fun onDescChanged(data: String) {
        // Each description change is sent as action 1000152, wrapped with Variant.ofAny.
        viewModel.handle(1000152, Variant.ofAny(data))
    }
}
