package com.tencent.wemeet.module.calendar.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.daylist.CalendarDayEventView
import com.tencent.wemeet.module.calendar.view.day.daylist.WMCalendarDayEventListViewPager
import com.tencent.wemeet.module.calendar.view.day.daytime.WMCalendarDayEventViewLayout
import com.tencent.wemeet.module.calendar.view.day.daytime.WMCalendarDayViewPager
import com.tencent.wemeet.module.calendar.view.widget.calendar.vertical.WMVerticalCalendarLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.util.BezierInterpolator

// 日视图容器，用于承载日视图列表以及日历view
@WemeetModule(name = "calendar")
class CalendarDayViewContainer constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), MVVMView<StatefulViewModel> {

    /**
     * Buffer for the most recent list passed to loadWeatherData; it is cleared and refilled on
     * each call, so it only ever holds the latest data and never accumulates old entries.
     */
    private var events: Variant.List? = Variant.CREATOR.newList()

    init {
        inflate(context, R.layout.calendar_home_day_view_container, this)
    }

    override val viewModelType: Int get() = 48

    @VMProperty(name = 590010)
    fun loadWeatherData(data: Variant.List) {
        //加载天气信息 data: 天气
        events?.clear()
        events?.addAll(data)
        // The event view gets the view model before it receives the pages, so the model is already
        // set when applyDelayedPages runs.
        findViewById<CalendarDayEventView>(R.id.eventView)?.setViewModel(viewModel)
        events?.let { findViewById<CalendarDayEventView>(R.id.eventView)?.applyDelayedPages(it) }
    }

    //切换月历布局 mode:状态 speedDurationMs:动画持续时间
    fun switchCalendarLayout(
        mode: Int = when{
            // With no mode given, the current state picks the next action: expanded gives 1
            // (hover), shrunk gives 2 (expand), any other state gives 0 (shrink), so repeated
            // calls without arguments move through the layout states.
            findViewById<WMVerticalCalendarLayout>(R.id.calendarLayout).isExpanded() -> 1
            findViewById<WMVerticalCalendarLayout>(R.id.calendarLayout).isShrunk()->2
            else->0},speedDurationMs:Int = 200
    ) {

        // Any mode other than 0, 1 or 2 does nothing. speedDurationMs defaults to 200 and is
        // passed unchanged to the chosen layout call.
        when (mode) {
            //收缩布局
            0 -> findViewById<WMVerticalCalendarLayout>(R.id.calendarLayout).shrink(speedDurationMs)
            1 -> findViewById<WMVerticalCalendarLayout>(R.id.calendarLayout).hover(speedDurationMs)
            2 -> findViewById<WMVerticalCalendarLayout>(R.id.calendarLayout).expand(speedDurationMs)
        }

    }

    /**
     * Forwards the flag to the calendar view container's scrolling-animation setting; nothing
     * happens if that view is absent.
     */
    fun setCalendarQuickSwitchDialogIsExpand(status: Boolean){
        findViewById<CalendarViewContainer>(R.id.calendarViewContainer)?.setIsScrollingAnimation(status)
    }

    /**
     * One shared listener for both pagers; only page selection acts, and the scroll callbacks are
     * left empty.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            //修正高度
            findViewById<CalendarViewContainer>(R.id.calendarViewContainer)?.changeDayViewHeightDelayed(false)
        }
    }

    //周日视图切换
    @VMProperty(name = 590009)
    fun updateShowViewType(type: Int) {

        // Type 1 shows the day event layout and hides the event list view; every other value,
        // including unknown ones, shows the list view instead.
        when(type){
            1 ->{
                // Removing before adding keeps the listener registered once on this pager, even
                // when the same type is set repeatedly.
                findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).removeOnPageChangeListener(pageChangeListener)
                findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).addOnPageChangeListener(pageChangeListener)
                findViewById<WMCalendarDayEventViewLayout>(R.id.dayEventViewLayout).visibility = View.VISIBLE
                findViewById<CalendarDayEventView>(R.id.eventView).visibility = View.GONE
            }else ->{
                findViewById<WMCalendarDayEventListViewPager>(R.id.dayEventListViewVP).removeOnPageChangeListener(pageChangeListener)
                findViewById<WMCalendarDayEventListViewPager>(R.id.dayEventListViewVP).addOnPageChangeListener(pageChangeListener)
                findViewById<WMCalendarDayEventViewLayout>(R.id.dayEventViewLayout).visibility = View.GONE
                findViewById<CalendarDayEventView>(R.id.eventView).visibility = View.VISIBLE
            }
        }

        //通知视图容器重新计算所有DayView Visible高度
        findViewById<CalendarViewContainer>(R.id.calendarViewContainer)?.changeDayViewHeightDelayed(true)
        // After each switch, the sub day view container fades in from fully transparent to opaque
        // over 300 ms, using the linear ease curve.
        val animator = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.subDayViewContainer), "alpha", 0f, 1f).apply {
            duration = 300
            interpolator = BezierInterpolator.LINEAR_EASE
        }
        animator.start()
    }

}
