/*
 * A vertical layout that holds a calendar header (first child) and a content panel (second child),
 * and lets a vertical drag slide the panel between an expanded month grid and a collapsed single
 * week row. The panel's translationY is the collapse state: 0 means fully expanded and
 * -transitionRange means fully collapsed, and the month pager is shifted in proportion to it.
 * Touches reach onTouchEvent through onInterceptTouchEvent, which shares pointerId, lastY and
 * touchY with it; ACTION_UP and the view-type switches then settle the panel through the animate
 * methods. Separately, it switches among list, day and month event views by toggling views found
 * by id and telling their view models. onFinishInflate and then setup must run before the first
 * measure or touch, because both read the lateinit children and mDelegate.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.preference.PreferenceManager

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.CalendarEventView
import com.tencent.wemeet.module.calendar.view.widget.dayview.WMCalendarDayEventViewLayout
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.log.Logger

import java.util.Date

/**
 * 特殊逻辑的可滑动 LinearLayout ，可以通过上滑来显示周视图，或者通过下滑来显示月视图
 */

@WemeetModule(name = "calendar")
class WMCalendarLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Bound by id in onFinishInflate. During a drag its translationY follows the panel's in
     * proportion, scaled to monthViewTranslationRange.
     */
    lateinit var mMonthView: WMCalendarMonthViewPager
    lateinit var mWMCalendarView: WMCalendarView
    lateinit var mWeekPager: WMCalendarWeekViewPager
    /**
     * Second child. Its translationY is clamped by the drag code to the range from
     * -transitionRange to 0, and every collapse decision compares against those two ends.
     */
    lateinit var mContentView: ViewGroup
    /**
     * Id of the pointer whose y drives the drag; -1 marks that findActivePointerIndex could not
     * find it in the event.
     */
    private var pointerId = 0
    /**
     * True once the layout has settled in week mode, false after it returns to month mode.
     * notifyWeekHidden and notifyMonthHidden read it so that each direction notifies the listener
     * once rather than on every move.
     */
    private var tranY = false
    /**
     * Distance in pixels the panel travels between expanded and collapsed; set to five row heights
     * in updateLayoutExtent and 0 until then.
     */
    private var transitionRange = 0
    /**
     * Pixels the month pager moves up at full collapse, equal to the selected day's zero-based
     * week row times the row height.
     */
    private var monthViewTranslationRange = 0
    /**
     * Y at ACTION_DOWN; on a slow release the sign of the net movement from here picks month or
     * week.
     */
    private var touchY = 0f
    /**
     * Y of the last handled move; each move's delta is measured from it and it is re-based
     * whenever the tracked pointer changes.
     */
    private var lastY = 0f
    /**
     * X at ACTION_DOWN, compared against the current x in onInterceptTouchEvent to tell vertical
     * drags from horizontal ones.
     */
    private var touchX = 0f
    /**
     * Set from the first frame of any animator's update listener until its end callback. While
     * true, onInterceptTouchEvent takes every event and the animate methods refuse to start.
     */
    private var animating = false
    /**
     * Height of one calendar row, copied from the delegate in setup; all translation ranges are
     * multiples of it.
     */
    private var calendarRowHeight = 0
    private lateinit var mDelegate: CalendarDelegate
    /**
     * Receives the new type code each time switchViewType matches a known type.
     */
    var mOnViewTypeChangeListener: ((Int) -> Unit)? = null
    private val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(AppGlobals.application)
    /**
     * Type codes for the three event views; getEventViewType folds any other value into the list
     * code.
     */
    val EVENT_VIEW_TYPE_LIST = 0
    val EVENT_VIEW_TYPE_DAY = 1
    val EVENT_VIEW_TYPE_MONTH = 2

    // 当前事件view类型
    var mViewType = EVENT_VIEW_TYPE_LIST

    //当前事件view类型
    var mCurViewType = EVENT_VIEW_TYPE_LIST
    // 手指滑动速度
    private val velocityTracker: VelocityTracker
    /**
     * Upper bound on the velocity reported on ACTION_UP, taken from the system's fling limit for
     * this context.
     */
    private val maximumVelocity: Int

    /**
     * Forces vertical stacking so child 0 sits above child 1. One VelocityTracker is obtained here
     * and fed every touch event for the life of the view.
     */
    init {
        orientation = LinearLayout.VERTICAL

        val velocityTracker = VelocityTracker.obtain()
        this.velocityTracker = velocityTracker
        val configuration = ViewConfiguration.get(context)
        maximumVelocity = configuration.scaledMaximumFlingVelocity
    }

    /**
     * Takes the selected day if it is available, otherwise today, to decide which week row stays
     * in place on collapse, then sizes the travel range. selectedCalendar must be non-null here,
     * because the !! throws otherwise.
     */
    fun setup(delegate: CalendarDelegate) {
        this.mDelegate = delegate
        // Must be set before the two calls below, since both multiply by it.
        calendarRowHeight = delegate.calendarItemHeight
        val current = if (delegate.selectedCalendar!!.isAvailable) {
            delegate.selectedCalendar!!
        } else {
            delegate.currentDay
        }
        updateMonthViewHeight(current)
        updateLayoutExtent()
    }


    /**
     * Stores the requested code, then passes it through getEventViewType, so an unknown code
     * switches to the list view.
     */
    fun updateViewType(eventViewType: Int) {
        Logger.log(
            6,
            LogTag.getDefault().getName(),
            "GetViewType $eventViewType",
            null,
            "WMCalendarLayout.kt",
            "updateEventViewType",
            107
        )
        this.mViewType = eventViewType
        switchViewType(getEventViewType())
    }

    /**
     * Normalizes mViewType: 1 and 2 map to themselves, and any other value, such as 7, gives 0
     * (list).
     */
    fun getEventViewType(): Int {
        return when {
            mViewType == EVENT_VIEW_TYPE_DAY -> EVENT_VIEW_TYPE_DAY
            mViewType == EVENT_VIEW_TYPE_MONTH -> EVENT_VIEW_TYPE_MONTH
            else -> EVENT_VIEW_TYPE_LIST
        }
    }

    /**
     * Applies visibility for the matched type, records it in mViewType and notifies the listener.
     * An unmatched value runs no branch and notifies no one.
     */
    fun switchViewType(viewType: Int) {
        Logger.log(
            6,
            LogTag.getDefault().getName(),
            "switchViewType $viewType",
            null,
            "WMCalendarLayout.kt",
            "switchViewType",
            132
        )
        when {
            viewType == EVENT_VIEW_TYPE_LIST -> {
                applyVisibility(EVENT_VIEW_TYPE_LIST)
                mViewType = EVENT_VIEW_TYPE_LIST
                mOnViewTypeChangeListener?.invoke(EVENT_VIEW_TYPE_LIST)
            }
            viewType == EVENT_VIEW_TYPE_DAY -> {
                applyVisibility(EVENT_VIEW_TYPE_DAY)
                mViewType = EVENT_VIEW_TYPE_DAY
                mOnViewTypeChangeListener?.invoke(EVENT_VIEW_TYPE_DAY)
            }
            viewType == EVENT_VIEW_TYPE_MONTH -> {
                applyVisibility(EVENT_VIEW_TYPE_MONTH)
                mViewType = EVENT_VIEW_TYPE_MONTH
                mOnViewTypeChangeListener?.invoke(EVENT_VIEW_TYPE_MONTH)
            }
        }
        // Set for every input, matched or not, so refreshViewType re-applies exactly the last
        // argument.
        mCurViewType = viewType
    }

    /**
     * Re-applies the last recorded type's visibility without touching mViewType or calling the
     * listener.
     */
    fun refreshViewType() {
        applyVisibility(mCurViewType)
    }

    /**
     * Each branch shows one of eventView, dayEventViewLayout and homeMonthView, hides the other
     * two, and mirrors the state into each view model. Any exception from getViewModel or
     * setVisible is caught and ignored, so the remaining steps of the branch still run.
     */
    private fun applyVisibility(viewType: Int) {
        when {
            viewType == EVENT_VIEW_TYPE_LIST -> {
                // The collapse and the header changes are posted, so they run after this call
                // returns, while the event-view changes below take effect immediately.
                // findViewById on a View also matches the view itself, so calendarLayout can
                // resolve to this layout.
                this.post {
                    // Collapses to the week row with a 50 ms animation; this does nothing if
                    // another animation is still running.
                    findViewById<WMCalendarLayout>(R.id.calendarLayout).animateToWeekView(50)
                    findViewById<LinearLayout>(R.id.ll_drop_month).visibility = View.VISIBLE
                    findViewById<WMCalendarView>(R.id.calendarView).visibility = View.VISIBLE
                }
                // The rounded rectangle is visible only in list mode: the day and month branches
                // set it GONE.
                val rectangleView = findViewById<View>(R.id.viewRoundedRectangle)
                rectangleView.visibility = View.VISIBLE
                // 列表视图
                val calendarEventView = findViewById<CalendarEventView>(R.id.eventView)
                calendarEventView.visibility = View.VISIBLE
                try {
                    findViewById<CalendarEventView>(R.id.eventView).getViewModel().setVisible(true)
                } catch (e: Exception) {
                }
                // 日视图
                val calendarEventViewLayout = findViewById<WMCalendarDayEventViewLayout>(R.id.dayEventViewLayout)
                calendarEventViewLayout.visibility = View.INVISIBLE
                try {
                    findViewById<WMCalendarDayEventViewLayout>(R.id.dayEventViewLayout).getViewModel().setVisible(false)
                } catch (e: Exception) {
                }
                //月视图
                val hmView = findViewById<CalendarHomeMonthView>(R.id.homeMonthView)
                hmView.visibility = View.INVISIBLE
                try {
                    findViewById<CalendarHomeMonthView>(R.id.homeMonthView).getViewModel().setVisible(false)
                } catch (e: Exception) {
                }
            }

            // Same collapse as list mode; only the rectangle and the choice of visible event view
            // differ.
            viewType == EVENT_VIEW_TYPE_DAY -> {
                post {
                    findViewById<WMCalendarLayout>(R.id.calendarLayout).animateToWeekView(50)
                    findViewById<LinearLayout>(R.id.ll_drop_month).visibility = View.VISIBLE
                    findViewById<WMCalendarView>(R.id.calendarView).visibility = View.VISIBLE
                }
                val rectangleView = findViewById<View>(R.id.viewRoundedRectangle)
                rectangleView.visibility = View.GONE
                // 列表视图
                val calendarEventView = findViewById<CalendarEventView>(R.id.eventView)
                calendarEventView.visibility = View.INVISIBLE
                try {
                    findViewById<CalendarEventView>(R.id.eventView).getViewModel().setVisible(false)
                } catch (e: Exception) {
                }
                // 日视图
                val calendarEventViewLayout = findViewById<WMCalendarDayEventViewLayout>(R.id.dayEventViewLayout)
                calendarEventViewLayout.visibility = View.VISIBLE
                try {
                    findViewById<WMCalendarDayEventViewLayout>(R.id.dayEventViewLayout).getViewModel().setVisible(true)
                } catch (e: Exception) {
                }
                //月视图
                val hmView = findViewById<CalendarHomeMonthView>(R.id.homeMonthView)
                hmView.visibility = View.INVISIBLE
                try {
                    findViewById<CalendarHomeMonthView>(R.id.homeMonthView).getViewModel().setVisible(false)
                } catch (e: Exception) {
                }
            }

            // Expands to the full month and removes ll_drop_month. The home month view is shown
            // inside the same posted block, after the expansion starts.
            viewType == EVENT_VIEW_TYPE_MONTH -> {
                post {
                    findViewById<WMCalendarLayout>(R.id.calendarLayout).animateToMonthView(50)
                    findViewById<LinearLayout>(R.id.ll_drop_month).visibility = View.GONE
                    //月视图
                    val hmView = findViewById<CalendarHomeMonthView>(R.id.homeMonthView)
                    hmView.visibility = View.VISIBLE
                    try {
                        findViewById<CalendarHomeMonthView>(R.id.homeMonthView).getViewModel().setVisible(true)
                    } catch (e: Exception) {
                    }
                }
                val rectangleView = findViewById<View>(R.id.viewRoundedRectangle)
                rectangleView.visibility = View.GONE
                // 列表视图
                val calendarEventView = findViewById<CalendarEventView>(R.id.eventView)
                calendarEventView.visibility = View.INVISIBLE
                try {
                    findViewById<CalendarEventView>(R.id.eventView).getViewModel().setVisible(false)
                } catch (e: Exception) {
                }
                // 日视图
                val calendarEventViewLayout = findViewById<WMCalendarDayEventViewLayout>(R.id.dayEventViewLayout)
                calendarEventViewLayout.visibility = View.INVISIBLE
                try {
                    findViewById<WMCalendarDayEventViewLayout>(R.id.dayEventViewLayout).getViewModel().setVisible(false)
                } catch (e: Exception) {
                }
                // Runs 50 ms later and syncs homeMonthView to the calendar's selected date in this
                // order: date changed, page changed, then silent day selection. It then sets
                // calendarView to GONE, reversing the VISIBLE set by the list and day branches.
                this@WMCalendarLayout.postDelayed({
                    var calendarDay = findViewById<WMCalendarView>(R.id.calendarView)
                        .mDelegate.selectedCalendar
                    // With no selection, today's year, month and day are parsed from the current
                    // Date and used instead.
                    if (calendarDay == null) {
                        calendarDay = CalendarDay()
                        val date = Date()
                        calendarDay.year = CalendarUtil.parseDateField("yyyy", date)
                        calendarDay.month = CalendarUtil.parseDateField("MM", date)
                        calendarDay.day = CalendarUtil.parseDateField("dd", date)
                    }
                    findViewById<CalendarHomeMonthView>(R.id.homeMonthView).run {
                        onDateChanged(calendarDay.year, calendarDay.month, calendarDay.day)
                    }
                    findViewById<CalendarHomeMonthView>(R.id.homeMonthView).run {
                        onMonthPageChanged(calendarDay.year, calendarDay.month)
                    }
                    findViewById<CalendarHomeMonthView>(R.id.homeMonthView).run {
                        onDaySelectedSilently(calendarDay.year, calendarDay.month, calendarDay.day)
                    }
                    findViewById<WMCalendarView>(R.id.calendarView)
                        .visibility = View.GONE
                }, 50)
            }
        }

    }

    /**
     * The cell index is the number of leading cells before day 1 for the delegate's week start,
     * plus day - 1. For example, zero leading cells and day 1 give cell 0, row 0 and a range of 0,
     * so the month pager does not move on collapse.
     */
    private fun updateMonthViewHeight(calendarDay: CalendarDay) {
        val cellIndex =
            CalendarUtil.getMonthViewStartDiff(
                calendarDay,
                mDelegate.weekStart
            ) + calendarDay.day - 1
        setTranslationWeek(cellIndex)
    }

    fun setTranslationWeek(cellIndex: Int) {
        // (cellIndex + 7) / 7 - 1 equals cellIndex / 7 for non-negative cellIndex, so this picks the
        // week row of a zero-based month cell. For example, start offset 3 and day 15 give cell 17,
        // row 2, and a range of two row heights.
        monthViewTranslationRange = calendarRowHeight * ((cellIndex + 7) / 7 - 1)
    }

    /**
     * Takes a one-based row number: 1 gives 0, and 3 gives two row heights.
     */
    fun setTranslationDay(i: Int) {
        monthViewTranslationRange = calendarRowHeight * (i - 1)
    }

    /**
     * Five row heights, against the six rows reserved in onMeasure, so one row's height of the
     * month area remains above the panel at full collapse. When the week pager is already showing,
     * the panel jumps straight to the collapsed position without animation.
     */
    fun updateLayoutExtent() {
        transitionRange = calendarRowHeight * 5
        if (mWeekPager.visibility == View.VISIBLE) {
            mContentView.translationY = -transitionRange.toFloat()
        }
    }

    /**
     * Returns false while the calendar header is GONE, so the drag is disabled then. ACTION_DOWN
     * returns true to receive the rest of the gesture. Moves shift the panel within its clamp
     * range, and ACTION_UP settles it through an animation.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mWMCalendarView.visibility == View.GONE) {
            return false
        }
        val action = event.action
        val y = event.y
        // Every event, including the down, goes into the tracker that ACTION_UP reads.
        velocityTracker.addMovement(event)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                pointerId = event.getPointerId(event.actionIndex)
                touchY = y
                lastY = y
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // findActivePointerIndex sets pointerId to -1 when the tracked pointer is absent.
                // lastY is then re-based so the content does not jump.
                findActivePointerIndex(event, pointerId)
                // After the tracked pointer is lost, pointerId is set to 1, so the next move looks
                // up pointer id 1.
                if (pointerId == -1) {
                    lastY = y
                    pointerId = 1
                }
                val deltaY = y - lastY
                // The finger keeps moving up while the panel is already fully collapsed, so the
                // week pager replaces the month pager. The listener and the day-layout
                // reconfiguration fire only on the first such move, because tranY becomes true.
                // The event is consumed without passing it to super.
                if (deltaY < 0.0f && mContentView.translationY == (-transitionRange).toFloat()) {
                    lastY = y
                    mWeekPager.visibility = View.VISIBLE
                    mMonthView.visibility = View.INVISIBLE
                    if (!tranY) {
                        if (mDelegate.calendarSelectListener != null) {
                            mDelegate.calendarSelectListener!!.onCalendarSelect(false)
                            findViewById<WMCalendarDayEventViewLayout>(R.id.dayEventViewLayout)
                                .onConfigThenSetLayoutParams()
                        }
                    }
                    tranY = true
                    return true
                } else {
                    // Any other move shows the month pager without notifying, then shifts the
                    // panel by the delta clamped at both ends. With a range of 500, a panel at
                    // -480 and a delta of -30 gives -510, clamped to -500; a panel at -20 and a
                    // delta of +30 clamps to 0.
                    showMonthView(false)
                    if (deltaY > 0.0f && mContentView.translationY + deltaY >= 0.0f) {
                        mContentView.translationY = 0.0f
                        updateMonthViewTranslation()
                        lastY = y
                        return super.onTouchEvent(event)
                    } else if (deltaY < 0.0f && mContentView.translationY + deltaY <= (-transitionRange).toFloat()) {
                        mContentView.translationY = -transitionRange.toFloat()
                        updateMonthViewTranslation()
                        lastY = y
                        return super.onTouchEvent(event)
                    } else {
                        // While collapsing inside the range, the day layout is reconfigured on
                        // every upward move.
                        if (deltaY < 0.0f) {
                            findViewById<WMCalendarDayEventViewLayout>(R.id.dayEventViewLayout)
                                .onConfigThenSetLayoutParams()
                        }
                        mContentView.translationY = mContentView.translationY + deltaY
                        updateMonthViewTranslation()
                        lastY = y
                        return super.onTouchEvent(event)
                    }
                }
            }
            // ACTION_POINTER_DOWN, ACTION_POINTER_UP and ACTION_CANCEL below each re-base lastY on
            // the tracked pointer so the next delta is measured from it.
            MotionEvent.ACTION_POINTER_DOWN -> {
                pointerId = event.getPointerId(event.actionIndex)
                // lastY is re-based only when the new pointer's id is 0; otherwise the event just
                // goes to super.
                if (pointerId == 0) {
                    lastY = event.getY(pointerId)
                    return super.onTouchEvent(event)
                }
                return super.onTouchEvent(event)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = findActivePointerIndex(event, pointerId)
                if (pointerId != -1) {
                    lastY = event.getY(pointerIndex)
                }
                return super.onTouchEvent(event)
            }
            // Velocity is in pixels per second, capped at the system's maximum fling velocity.
            MotionEvent.ACTION_UP -> {
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity.toFloat())
                val yVelocity = velocityTracker.yVelocity
                // A fully expanded panel settles to month. Otherwise a flick of at least 800 px/s
                // picks by sign: for example, -1200 (upward) collapses to week. Slower releases
                // follow the net movement: ending 40 px below touchY expands to month, and ending
                // above it collapses.
                if (mContentView.translationY == 0.0f) {
                    animateToMonthView()
                    return super.onTouchEvent(event)
                } else if (mContentView.translationY == transitionRange.toFloat()) {
                    animateToMonthView()
                    return super.onTouchEvent(event)
                } else if (Math.abs(yVelocity) >= 800) {
                    if (yVelocity < 0) {
                        animateToWeekView()
                    } else {
                        animateToMonthView()
                    }
                    return super.onTouchEvent(event)
                } else if (event.y - touchY > 0.0f) {
                    animateToMonthView()
                    return super.onTouchEvent(event)
                } else {
                    animateToWeekView()
                    return super.onTouchEvent(event)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                val pointerIndex = findActivePointerIndex(event, pointerId)
                if (pointerId != -1) {
                    lastY = event.getY(pointerIndex)
                }
                return super.onTouchEvent(event)
            }
            else -> return super.onTouchEvent(event)
        }
    }

    /**
     * While animating, every event is taken so children see none. The drag logic applies only when
     * the header is not GONE and the panel is visible; ACTION_DOWN only records positions and is
     * never intercepted.
     */
    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        if (animating) {
            return true
        }
        if (mWMCalendarView.visibility != View.GONE && mContentView.visibility == View.VISIBLE) {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    pointerId = motionEvent.getPointerId(motionEvent.actionIndex)
                    touchY = motionEvent.y
                    lastY = motionEvent.y
                    touchX = motionEvent.x
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaY = motionEvent.y - lastY
                    val deltaX = motionEvent.x - touchX
                    // Touches below the header's visible bottom, which is its measured height plus
                    // the panel's (negative) offset, belong to the panel's children.
                    if (motionEvent.y > (mWMCalendarView.measuredHeight + mContentView.translationY)) {
                        return false
                    } else if (deltaY < 0.0f && mContentView.translationY == (-transitionRange).toFloat()) {
                        return false
                    } else if (deltaY > 0.0f && mContentView.translationY == 0.0f && motionEvent.y >= CalendarUtil.dipToPx(context, 98.0f)) {
                        return false
                    } else if (Math.abs(deltaY) > Math.abs(deltaX)) {
                        if (deltaY > 0.0f && mContentView.translationY <= 0.0f) {
                            // Once intercepted, later moves go to onTouchEvent without an
                            // ACTION_DOWN there. That is why lastY and pointerId set here are what
                            // its first delta uses.
                            lastY = motionEvent.y
                            return true
                        } else if (deltaY < 0.0f && mContentView.translationY >= (-transitionRange).toFloat()) {
                            lastY = motionEvent.y
                            return true
                        }
                    }
                }
            }
            return super.onInterceptTouchEvent(motionEvent)
        }
        return super.onInterceptTouchEvent(motionEvent)
    }

    /**
     * Returns the index of the given pointer id, or -1. On -1 it also sets pointerId to -1, which
     * is what callers test instead of the return value.
     */
    private fun findActivePointerIndex(motionEvent: MotionEvent, activePointerId: Int): Int {
        val findPointerIndex = motionEvent.findPointerIndex(activePointerId)
        if (findPointerIndex == -1) {
            pointerId = -1
        }
        return findPointerIndex
    }

    /**
     * Measures this view for six calendar rows plus the week bar (the bar height plus 1 dp), then
     * gives the panel an exact height equal to that space minus one row. On the first pass the
     * month pager has no height yet, so the incoming spec is passed through unchanged. For
     * example, rows of 100, a week bar of 83 and an available height of 2000 fit. This gives an
     * exact height of 2000, then 2000 - 83 - 100 = 1817 for the panel.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSz = heightMeasureSpec
        val weekBarHeight = CalendarUtil.dipToPx(
            context,
            1.0f
        ) + mDelegate.weekBarHeight
        var paddingHeight = mDelegate.calendarItemHeight * 6 + weekBarHeight
        val totalHeight = MeasureSpec.getSize(heightMeasureSpec)
        // 如果内容高度超过了父容器允许的高度，且月视图高度大于0
        if (paddingHeight >= totalHeight && mMonthView.height > 0) {
            heightSz = MeasureSpec.makeMeasureSpec(
                paddingHeight + weekBarHeight + mDelegate.weekBarHeight,
                MeasureSpec.EXACTLY
            )
        } else {
            // 如果内容高度未超过父容器允许的高度，且月视图高度大于0
            if (paddingHeight < totalHeight && mMonthView.height > 0) {
                heightSz = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY)
            }
            paddingHeight = totalHeight
        }


        // With the header GONE, the inner check always yields 0, so the panel gets all of
        // paddingHeight. Otherwise one row is reserved for the header and the week bar is
        // subtracted.
        val calendarViewHeight = if (mWMCalendarView.visibility == View.GONE) {
            if (mWMCalendarView.visibility == View.GONE) 0 else mWMCalendarView.height
        } else {
            paddingHeight -= weekBarHeight
            calendarRowHeight
        }

        val contentHeight = paddingHeight - calendarViewHeight

        // super measures all children first; the panel is then measured again with the exact
        // height computed above, replacing what super gave it.
        super.onMeasure(widthMeasureSpec, heightSz)
        mContentView.measure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                contentHeight,
                MeasureSpec.EXACTLY
            )
        )
    }

    /**
     * Binds children by position: child 0 must be a WMCalendarView and child 1 a ViewGroup, or the
     * casts throw. With fewer children the lateinit fields stay unset and throw on first use.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mMonthView = findViewById(R.id.wm_uikit_calendar_vp_month)
        mWeekPager = findViewById(R.id.wm_uikit_calender_vp_week)
        if (childCount > 0) {
            mWMCalendarView = getChildAt(0) as WMCalendarView
        }
        if (childCount > 1) {
            mContentView = getChildAt(1) as ViewGroup
        }
    }

    /**
     * Keeps the month pager in step with the panel. For example, a range of 500, a month range of
     * 200 and a panel at -250 give a month offset of -100.
     */
    private fun updateMonthViewTranslation() {
        mMonthView.translationY =
            (mContentView.translationY * 1.0f / transitionRange) * monthViewTranslationRange
    }

    fun isMonthViewVisible(): Boolean {
        return mMonthView.visibility == View.VISIBLE
    }

    /**
     * Returns false and does nothing while another animation runs. At the end, refreshWeekPager
     * runs before tranY is set true, so notifyWeekHidden still sees the pre-collapse state and can
     * notify once.
     */
    fun animateToWeekView(duration: Int = 200): Boolean {
        if (animating) {
            return false
        }
        val animator = ObjectAnimator.ofFloat(
            mContentView,
            "translationY",
            mContentView.translationY,
            (-transitionRange).toFloat()
        )
        animator.duration = duration.toLong()
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            val floatValue = it.animatedValue as Float
            mMonthView.translationY =
                (floatValue * 1.0f / transitionRange) * monthViewTranslationRange
            animating = true
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animating = false
                refreshWeekPager()
                tranY = true
            }
        })
        animator.start()
        return true
    }

    /**
     * Collapses on the next frame with a zero-length animation and does not check animating.
     * Because tranY is set true before refreshWeekPager, notifyWeekHidden stays silent, and the
     * listener is told false directly without reconfiguring the day layout.
     */
    fun updateMonthTranslationOnStart() {
        post {
            val animator = ObjectAnimator.ofFloat(
                mContentView,
                "translationY",
                mContentView.translationY,
                (-transitionRange).toFloat()
            )
            animator.duration = 0
            animator.addUpdateListener {
                val floatValue = it.animatedValue as Float
                mMonthView.translationY =
                    (floatValue * 1.0f / transitionRange) * monthViewTranslationRange
                animating = true
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    animating = false
                    tranY = true
                    refreshWeekPager()
                    mDelegate.calendarSelectListener?.run {
                        onCalendarSelect(false)
                    }
                }
            })
            animator.start()
        }
    }

    /**
     * Switching from week mode must call notifyMonthHidden while the month pager is still hidden
     * and tranY still true, since that is the condition it checks. tranY and the visibility are
     * changed only afterwards. At the end, the listener is told true and the day layout receives
     * this view's height minus the header's height.
     */
    fun animateToMonthView(duration: Int = 200): Boolean {
        if (animating) {
            return false
        }
        if (mMonthView.visibility != View.VISIBLE) {
            mWeekPager.visibility = View.GONE
            notifyMonthHidden()
            tranY = false
            mMonthView.visibility = View.VISIBLE
        }
        val animator = ObjectAnimator.ofFloat(
            mContentView,
            "translationY",
            mContentView.translationY,
            0.0f
        )
        animator.duration = duration.toLong()
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            val floatValue = it.animatedValue as Float
            mMonthView.translationY =
                (floatValue * 1.0f / transitionRange) * monthViewTranslationRange
            animating = true
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animating = false
                showMonthView(true)
                val listener = mDelegate.calendarSelectListener
                if (listener != null) {
                    listener.onCalendarSelect(true)
                    val paddingHeight = height - mWMCalendarView.height
                    findViewById<WMCalendarDayEventViewLayout>(R.id.dayEventViewLayout)
                        .onConfigThenSetLayoutParams(paddingHeight)
                }
                tranY = false
            }
        })
        animator.start()
        return true
    }

    /**
     * The optional notification runs before the visibility changes, so it sees the previous pager
     * state.
     */
    private fun showMonthView(notifyListener: Boolean) {
        if (notifyListener) {
            notifyMonthHidden()
        }
        mWeekPager.visibility = View.GONE
        mMonthView.visibility = View.VISIBLE
    }

    /**
     * notifyWeekHidden runs first, while the week pager is still in its old state. The week pager
     * is refreshed and shown only when it has an adapter, but the month pager becomes INVISIBLE
     * either way and keeps its layout space.
     */
    private fun refreshWeekPager() {
        notifyWeekHidden()
        val adapter = mWeekPager.adapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
            mWeekPager.visibility = View.VISIBLE
        }

        mMonthView.visibility = View.INVISIBLE
    }

    /**
     * Tells the listener false and reconfigures the day layout only when entering week mode: the
     * week pager not yet visible and tranY still false.
     */
    private fun notifyWeekHidden() {
        if (mWeekPager.visibility != VISIBLE && !tranY) {
            val listener = mDelegate.calendarSelectListener
            if (listener != null) {
                listener.onCalendarSelect(false)
                findViewById<WMCalendarDayEventViewLayout>(R.id.dayEventViewLayout).run {
                    onConfigThenSetLayoutParams()
                }
            }
        }
    }

    /**
     * Tells the listener true only when leaving week mode: the month pager not yet visible and
     * tranY still true. The day layout then gets the height left under the header.
     */
    private fun notifyMonthHidden() {
        if (mMonthView.visibility != VISIBLE && tranY) {
            val listener = mDelegate.calendarSelectListener
            if (listener != null) {
                listener.onCalendarSelect(true)
                val paddingHeight = height - mWMCalendarView.height
                findViewById<WMCalendarDayEventViewLayout>(R.id.dayEventViewLayout)
                    .onConfigThenSetLayoutParams(paddingHeight)
            }
        }
    }
}
