/*
 * A vertical LinearLayout that inflates a time-picker section: a title, optional date and time
 * labels, and, inside a CollapseLayout, a month calendar inflated on demand plus an hour-minute
 * picker. Callers fill it through setLabels, setupMonthPicker, setHourMinute and setSchemeDates,
 * then switch between the two pickers either at once (the show methods) or with 300 ms
 * height-and-fade animations (the animateTo methods). Date and time picks leave through the two
 * stored callbacks, and month scrolls go to the view model. The month container stays null until
 * setupMonthPicker runs, so month calls made before that do nothing. Running switch animators are
 * tracked, and they are cancelled before each new switch and on detach.
 */
package com.tencent.wemeet.sdk.widget.timepicker

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewStub
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.sdk.widget.CollapseLayout
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate
import com.tencent.wemeet.sdk.widget.calendar.CalendarView
import com.tencent.wemeet.uicomponent.WCACheckedTextView
import com.tencent.wemeet.uicomponent.WCATextView

/**
 * Callers should call setupMonthPicker before any method that touches the calendar, because until
 * then monthContainer is null.
 */
@WemeetModule(name = "app")
class CalendarEventTimePickerTimeView(
    context: Context, attrs: AttributeSet
) : LinearLayout(context, attrs) {

    /**
     * Resource dimensions are truncated to whole pixels and read on first use. The two picker
     * heights are CollapseLayout targets, and titleHeight is subtracted from a caller's total
     * height.
     */
    private val monthPickerHeight by lazy {
        context.resources.getDimension(R.dimen.calendar_event_time_picker_month_view_height)
            .toInt()
    }
    private val hourMinutePickerHeight by lazy {
        context.resources.getDimension(R.dimen.calendar_event_time_picker_hour_minute_picker_height)
            .toInt()
    }
    private val titleHeight by lazy {
        context.resources.getDimension(R.dimen.calendar_event_time_picker_title_height).toInt()
    }

    /**
     * Set by the first setupMonthPicker call that finds no inflated calendar. Every use goes
     * through ?. so calls made before that leave the calendar untouched.
     */
    private var monthContainer: TimePickerContainerView? = null
    /**
     * Read at event time, so a callback set after setup still receives later picks, and a pick
     * made while it is null is dropped.
     */
    private var calendarSelectCallback: ((y: Int, m: Int, d: Int) -> Unit)? = null
    private var hourMinuteCallback: ((h: Int, m: Int) -> Unit)? = null
    /**
     * True only until the first setLabels call. The fade transition is therefore installed after
     * that call's visibility changes and animates only later label changes.
     */
    private var layoutTransitionPending = true
    /**
     * Holds the animators started by animateToMonthPicker and animateToHourMinutePicker until
     * cancelAnimations cancels and clears them.
     */
    private val animatorList: MutableList<Animator> by lazy { mutableListOf() }

    init {
        orientation = VERTICAL
        inflate(context, R.layout.calendar_event_time_picker_time_view, this)

        // The listener reads hourMinuteCallback on each change rather than capturing it here,
        // which is why setOnHourMinuteSelected can be called at any time.
        findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).hourMinutePickerUIInterface = object : PositionListener {
            override fun onPositionChanged(hour: Int, minute: Int) {
                hourMinuteCallback?.invoke(hour, minute)
            }
        }
    }

    /**
     * Cancelling here stops update listeners from resizing and fading child views after the view
     * has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimations()
    }

    /**
     * Returns early when the calendar has not been inflated. Otherwise it writes both settings to
     * the delegate and posts the refresh, so the redraw happens on a later message-loop pass with
     * both values already set.
     */
    fun updateCalendarDisplay(displayLunar: CalendarView.DisplayMode, showMonthTitle: Boolean) {
        if (monthContainer?.view == null) {
            return
        }
        monthContainer?.view?.mDelegate?.displayMode = displayLunar
        monthContainer?.view?.mDelegate?.showMonthTitle = showMonthTitle
        monthContainer?.view?.post { monthContainer?.view?.refreshDisplay() }
    }

    /**
     * A null field hides its label. The time label also shows or hides labelSpace, so no gap is
     * left when only the date label is visible.
     */
    fun setLabels(title: String, date: LabelField?, time: LabelField?) {
        findViewById<WCATextView>(R.id.tvTimeLabel).text = title

        if (date != null) {
            val checkedTextView = findViewById<WCACheckedTextView>(R.id.labelDate)
            checkedTextView.setVisible(true)
            checkedTextView.text = date.text
            checkedTextView.isChecked = date.selected
        } else {
            findViewById<WCACheckedTextView>(R.id.labelDate).setVisible(false)
        }

        if (time != null) {
            val checkedTextView = findViewById<WCACheckedTextView>(R.id.labelTime)
            checkedTextView.setVisible(true)
            findViewById<Space>(R.id.labelSpace).setVisible(true)
            checkedTextView.text = time.text
            checkedTextView.isChecked = time.selected
        } else {
            findViewById<WCACheckedTextView>(R.id.labelTime).setVisible(false)
            findViewById<Space>(R.id.labelSpace).setVisible(false)
        }

        if (layoutTransitionPending) {
            layoutTransitionPending = false
            // Both fades animate alpha over 300 ms with a null target; LayoutTransition applies
            // the animator to each child that appears or disappears in layoutTime.
            val layoutTransition = LayoutTransition().apply {
                val inAnim = ObjectAnimator.ofFloat(null, "alpha", 0f, 1f)
                inAnim.duration = 300
                inAnim.interpolator = BezierInterpolator.LINEAR_EASE
                this.setAnimator(LayoutTransition.APPEARING, inAnim)

                val disAnim = ObjectAnimator.ofFloat(null, "alpha", 1f, 0f)
                disAnim.duration = 300
                disAnim.interpolator = BezierInterpolator.LINEAR_EASE
                this.setAnimator(LayoutTransition.DISAPPEARING, disAnim)

                // Zero start delays make a label that appears and one that disappears fade at the
                // same time instead of one after the other.
                this.setStartDelay(LayoutTransition.APPEARING, 0)
                this.setStartDelay(LayoutTransition.DISAPPEARING, 0)
            }
            findViewById<ConstraintLayout>(R.id.layoutTime).layoutTransition = layoutTransition
        }
    }

    /**
     * Only the first call inflates the ViewStub and registers the date listener. Later calls reuse
     * the calendar and only reapply the week start, the scroll target and the month listener,
     * which is replaced each time so it reports to the latest viewModel.
     */
    fun setupMonthPicker(
        year: Int, month: Int, day: Int, weekStart: Int,
        viewModel: StatefulViewModel
    ) {
        if (monthContainer?.view == null) {
            monthContainer = findViewById<ViewStub>(R.id.monthViewStub).inflate() as TimePickerContainerView
            monthContainer?.view?.setOnCalendarSelectListener(object : CalendarView.OnDateSelectListener {
                override fun onDateSelected(calendar: CalendarDate, isUserSelected: Boolean) {
                    calendarSelectCallback?.invoke(
                        calendar.year, calendar.month, calendar.day
                    )
                }

                override fun onDateClick(calendar: CalendarDate) {
                }
            })
            monthContainer?.view?.mDelegate?.selectionLocked = true
        }
        monthContainer?.view?.setWeekStart(weekStart)
        // The scroll is posted so it runs after the current inflation and week-start change have
        // been handled.
        monthContainer?.view?.post {
            monthContainer?.view?.scrollToCalendar(year, month, day)
        }
        monthContainer?.view?.setOnMonthChangeListener(object : CalendarView.OnPageScrollListener {
            override fun onScrolled(year: Int, month: Int) {
                // Report the month now shown to the view model
                viewModel.handle(
                    220115,
                    Variant.CREATOR.ofLongMap(
                        220136L to year,
                        220137L to month
                    )
                )
            }
        })
    }

    /**
     * Delegates directly to the hour-minute picker; minuteStep is passed through unchecked.
     */
    fun setHourMinute(
        is24hourFormat: Boolean, hour: Int, minute: Int, minuteStep: Int
    ) {
        findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).setTime(is24hourFormat, hour, minute, minuteStep)
    }

    /**
     * Switches to the calendar at once by setting alpha and visibility directly, with no
     * cross-fade. Only the CollapseLayout animates: it grows to monthPickerHeight, and the expand
     * progress is used directly as its alpha.
     */
    fun showMonthPicker() {
        monthContainer?.view?.alpha = 1f
        monthContainer?.view?.setVisible(true)
        this@CalendarEventTimePickerTimeView.setVisible(true)
        monthContainer?.alpha = 1f
        monthContainer?.setVisible(true)
        findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).alpha = 0f
        findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).setVisible(false)
        findViewById<CollapseLayout>(R.id.collapseLayout).setTargetHeight(monthPickerHeight)
        findViewById<CollapseLayout>(R.id.collapseLayout).expand {
            findViewById<CollapseLayout>(R.id.collapseLayout).alpha = it
        }
    }

    /**
     * The mirror of showMonthPicker: it hides the calendar and its container, shows the
     * hour-minute picker and expands to hourMinutePickerHeight.
     */
    fun showHourMinutePicker() {
        monthContainer?.view?.alpha = 0f
        monthContainer?.view?.setVisible(false)
        this@CalendarEventTimePickerTimeView.setVisible(true)
        monthContainer?.alpha = 0f
        monthContainer?.setVisible(false)
        findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).alpha = 1f
        findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).setVisible(true)
        findViewById<CollapseLayout>(R.id.collapseLayout).setTargetHeight(hourMinutePickerHeight)
        findViewById<CollapseLayout>(R.id.collapseLayout).expand {
            findViewById<CollapseLayout>(R.id.collapseLayout).alpha = it
        }
    }

    /**
     * Starts the CollapseLayout at totalH minus titleHeight (for example 800 - 48 = 752 px) and
     * expands it to the chosen picker's height. The layout, the labels row and only the visible
     * picker fade in from 0 as expand progresses. Expand is posted so the height and visibility
     * changes are applied first.
     */
    fun showPicker(totalH: Int, visibleMonthPicker: Boolean) {
        monthContainer?.alpha = 0f
        findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).alpha = 0f
        monthContainer?.setVisible(visibleMonthPicker)
        findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).setVisible(!visibleMonthPicker)
        findViewById<ConstraintLayout>(R.id.layoutTime).alpha = 0f
        findViewById<CollapseLayout>(R.id.collapseLayout).alpha = 0f
        findViewById<CollapseLayout>(R.id.collapseLayout).setCurrentHeight(totalH - titleHeight)
        findViewById<CollapseLayout>(R.id.collapseLayout).setTargetHeight(if (visibleMonthPicker) monthPickerHeight else hourMinutePickerHeight)
        this@CalendarEventTimePickerTimeView.setVisible(true)
        post {
            findViewById<CollapseLayout>(R.id.collapseLayout).expand {
                findViewById<CollapseLayout>(R.id.collapseLayout).alpha = it
                findViewById<ConstraintLayout>(R.id.layoutTime).alpha = it
                if (visibleMonthPicker) {
                    monthContainer?.alpha = it
                } else {
                    findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).alpha = it
                }
            }
        }
    }

    /**
     * Grows or shrinks the CollapseLayout back to totalH minus titleHeight while fading it and the
     * labels row out with 1 - progress. The whole view is hidden only when progress reaches 1.
     */
    fun collapseAndHide(totalH: Int) {
        findViewById<CollapseLayout>(R.id.collapseLayout).setTargetHeight(totalH - titleHeight)
        findViewById<CollapseLayout>(R.id.collapseLayout).expand {
            findViewById<CollapseLayout>(R.id.collapseLayout).alpha = 1 - it
            findViewById<ConstraintLayout>(R.id.layoutTime).alpha = 1 - it
            if (it >= 1) {
                this@CalendarEventTimePickerTimeView.setVisible(false)
            }
        }
    }

    /**
     * Fades the CollapseLayout out as it collapses, but unlike collapseAndHide it leaves this view
     * visible.
     */
    fun hidePicker() {
        findViewById<CollapseLayout>(R.id.collapseLayout).collapse {
            findViewById<CollapseLayout>(R.id.collapseLayout).alpha = 1 - it
        }
    }

    /**
     * Cancelling first ends any hour-minute animation, whose end callback hides the calendar;
     * showing the calendar afterwards keeps that callback from undoing it.
     */
    fun animateToMonthPicker() {
        cancelAnimations()
        monthContainer?.view?.setVisible(true)

        // The animation starts from the measured current height, so a switch made mid-animation
        // continues from where the last one stopped. A fraction of 0.25 gives the hour-minute
        // picker alpha 0.75 and the calendar alpha 0.25.
        val animator = ValueAnimator.ofInt(
            findViewById<CollapseLayout>(R.id.collapseLayout).height,
            monthPickerHeight
        ).apply {
            this.addUpdateListener {
                findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).alpha = 1 - it.animatedFraction
                monthContainer?.view?.alpha = it.animatedFraction
                findViewById<CollapseLayout>(R.id.collapseLayout).setCurrentHeight(it.animatedValue as Int)
            }

            this.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // This also runs when the animator is cancelled, so an interrupted switch still
                // hides the hour-minute picker.
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).setVisible(false)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })

            duration = 300
            interpolator = BezierInterpolator.LINEAR_EASE
        }
        animator.start()
        // Tracked so that the next switch or onDetachedFromWindow can cancel it.
        animatorList.add(animator)
    }

    /**
     * Animates from the current CollapseLayout height to hourMinutePickerHeight over 300 ms,
     * cross-fading the calendar out and the hour-minute picker in by animatedFraction.
     */
    fun animateToHourMinutePicker() {
        // As in animateToMonthPicker, the picker is shown only after cancelling, so the month
        // animation's end callback cannot hide it again.
        cancelAnimations()
        findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).setVisible(true)

        val animator = ValueAnimator.ofInt(
            findViewById<CollapseLayout>(R.id.collapseLayout).height,
            hourMinutePickerHeight
        ).apply {
            this.addUpdateListener {
                monthContainer?.view?.alpha = 1 - it.animatedFraction
                findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).alpha = it.animatedFraction
                findViewById<CollapseLayout>(R.id.collapseLayout).setCurrentHeight(it.animatedValue as Int)
            }

            this.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Also runs on cancel, so an interrupted switch to the hour-minute picker
                    // still leaves the calendar hidden.
                    monthContainer?.view?.setVisible(false)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })

            duration = 300
            interpolator = BezierInterpolator.LINEAR_EASE
        }
        animator.start()
        animatorList.add(animator)
    }

    /**
     * Looked up again on each call; it is the same view whose text and checked state setLabels
     * writes.
     */
    fun getDateLabel(): CheckedTextView {
        return findViewById(R.id.labelDate)
    }

    fun getTimeLabel(): CheckedTextView {
        return findViewById(R.id.labelTime)
    }

    fun setOnCalendarSelect(onCalendarSelect: (y: Int, m: Int, d: Int) -> Unit) {
        calendarSelectCallback = onCalendarSelect
    }

    fun setOnHourMinuteSelected(onHourMinuteSelected: (h: Int, m: Int) -> Unit) {
        hourMinuteCallback = onHourMinuteSelected
    }

    /**
     * Android calls onAnimationEnd when an animator is cancelled, so each cancelled switch runs
     * its hide step before the list is cleared.
     */
    private fun cancelAnimations() {
        animatorList.forEach {
            it.cancel()
        }
        animatorList.clear()
    }

    /**
     * Builds a map of marked days from the list and hands the whole map to the calendar, replacing
     * any earlier set. If the calendar has not been inflated yet, the map is discarded.
     */
    fun setSchemeDates(list: Variant.List) {
        val map = HashMap<String, CalendarDate>()
        list.forEach {
            val variantMap = it.asMap()
            val year = variantMap.getInt(220023L)
            val month = variantMap.getInt(220024L)
            val day = variantMap.getInt(220025L)
            val calendarDate = CalendarDate().apply {
                this.year = year
                this.month = month
                this.day = day
            }

            val isDayOff = variantMap.getBoolean(220032L)
            val isHolidayWorking = variantMap.getBoolean(220031L)
            // A text tag is added only for day-off or holiday-working entries, and its text and
            // colour are read only then.
            if (isDayOff || isHolidayWorking) {
                val schemeTextKey = variantMap.getString(220029L)
                val schemeTextColorKey = variantMap.getInt(220030L)
                // For example, an incoming colour of 0x00336699 becomes 0xFF336699, so a colour
                // sent with zero alpha still draws.
                calendarDate.tags.add(
                    CalendarDate.DayTag(
                        CalendarDate.DayTag.TagKind.TEXT,
                        schemeTextKey,
                        // keep the RGB part and force full opacity
                        schemeTextColorKey.and(0xffffff).or(0xff000000.toInt())
                    )
                )
            }

            val hasNote = variantMap.getBoolean(220033L)
            if (hasNote) {
                calendarDate.note = variantMap.getString(220034L)
            }

            // only days with a tag or a note are marked on the calendar
            if (calendarDate.hasTags() || hasNote) {
                // Days are keyed by CalendarDate.toString(), so a later entry for the same date
                // replaces an earlier one.
                map[calendarDate.toString()] = calendarDate
            }
        }

        monthContainer?.view?.setSchemeDate(map)
    }
}
