/*
 * Home calendar host that swaps between day, month and week layouts by inflating a different child
 * layout for each view type, fading each new layout in. Types 0 and 1 share one day container.
 * Switching between them only tells that container the new type. Any other switch clears all
 * children and inflates the target layout. Outside callers reach the day container by id, so their
 * calls do nothing while the month or week layout is shown.
 */
package com.tencent.wemeet.module.calendar.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.BezierInterpolator

@WemeetModule(name = "calendar")
class CalendarHomeThreeView constructor(
    context: Context,
    attr: AttributeSet?
) : ConstraintLayout(context, attr) {
    /**
     * -1 matches no real type, so the first setViewType call always builds a layout.
     */
    private var viewType = -1;

    init {
        inflate(context, R.layout.calendar_home_three_view, this)
    }

    fun setViewType(type: Int) {
        // Repeating the current type returns early, which keeps the shown layout and avoids a
        // second fade-in.
        if (viewType == type) {
            return
        }
        val oldType = viewType
        viewType = type
        // 0 and 1 share the day container, 2 shows the month view, 3 the week view
        when (type) {
            0 -> {
                updateViewForType(oldType, type)
            }

            1 -> {
                updateViewForType(oldType, type)
            }

            2 -> {
                addMonthView()
            }

            3 -> {
                addWeekView()
            }

        }
    }

    private fun resetDayContainerPosition() {
        // The safe call makes this a no-op while no day container is present, for example in month
        // or week mode.
        this.findViewById<CalendarDayViewContainer>(R.id.homeDayContainerView)?.apply {
            switchCalendarLayout()
        }
    }

    fun setCalendarQuickSwitchDialogIsExpand(isExpand: Boolean) {
        this.findViewById<CalendarDayViewContainer>(R.id.homeDayContainerView)?.apply {
            setCalendarQuickSwitchDialogIsExpand(isExpand)
        }
    }

    fun handleStatefulAction(viewModel: StatefulViewModel) {
        viewModel.handle(650148)
    }

    private fun updateViewForType(oldType: Int, newType: Int) {
        // Example: going from 0 to 1 keeps the container and calls updateShowViewType(1). Going
        // from -1 or 2 to 0 rebuilds the day layout from scratch.
        if (oldType == 1 || oldType == 0) {
            applyDayViewType(newType)
        } else {
            removeAllViews()
            addDayView()
        }
    }

    private fun applyDayViewType(type: Int) {
        // This is only reached after a 0 or 1 state, so the container is expected to be present
        // here.
        val container = findViewById<CalendarDayViewContainer>(R.id.homeDayContainerView)
        container.updateShowViewType(type)
    }

    private fun addDayView() {
        val dayView = LayoutInflater.from(context).inflate(
            R.layout.activity_calendar_home_day_view_container,
            this,
            true
        )
        animateFadeIn(dayView)

        // The listener is attached only when the day layout is freshly inflated, since switching
        // between 0 and 1 keeps the same views.
        this.findViewById<View>(R.id.indicatorClickView).setOnClickListener {
            resetDayContainerPosition()
        }
    }


    private fun addWeekView() {
        removeAllViews()
        val weekView = LayoutInflater.from(context).inflate(
            R.layout.activity_calendar_home_week_view,
            this,
            true
        )
        animateFadeIn(weekView)
    }

    private fun addMonthView() {
        removeAllViews()
        val monthView = LayoutInflater.from(context).inflate(
            R.layout.calendar_home_month_view_container,
            this,
            true
        )
        animateFadeIn(monthView)
    }

    private fun animateFadeIn(view: View) {
        val fadeIn =
            ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
                // The fade runs for 300 ms from fully transparent to opaque on the newly inflated
                // root.
                duration = 300
                interpolator = BezierInterpolator.LINEAR_EASE
            }
        fadeIn.start()
    }

}
