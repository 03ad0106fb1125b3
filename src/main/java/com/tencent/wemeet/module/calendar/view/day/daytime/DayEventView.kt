/*
 * Shows one day of calendar events from an inflated layout that holds a scroll view, a block view
 * for timed events, a time-line column and an all-day event view inside a FrameLayout. Callers
 * push data through setters, which look the children up by id and forward to them. setEventList
 * fills both event views, then a posted step resizes the all-day area to its content. Scroll
 * positions arrive as times and become pixels through the block view's timeToHeight. A touch
 * listener, installed again on each global layout, reports touches to the registered
 * OnViewStateChangeListener.
 */
package com.tencent.wemeet.module.calendar.view.day.daytime

import android.content.Context
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.widget.FlashAnimations
import com.tencent.wemeet.module.calendar.view.widget.eventblock.BlockStyle
import com.tencent.wemeet.module.calendar.view.widget.eventblock.CalendarNormalBlockView
import com.tencent.wemeet.module.calendar.view.widget.eventblock.EventItem
import com.tencent.wemeet.module.calendar.view.widget.weekview3day.CalendarWeekVerticalTimeLineView
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.widget.ReboundScrollView

class DayEventView : LinearLayout, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Inflates the children first, because every later setter finds them by id; the global layout
     * listener is what installs the touch listener.
     */
    constructor(context: Context, attr: AttributeSet?, scrollY: Double) : super(context, attr) {
        initLayout(scrollY)
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before adding keeps a single registration of this listener, even though the
        // constructor already added one.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onDetachedFromWindow() {
        // Unregisters so the observer stops calling onGlobalLayout once the view has left the
        // window.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.onDetachedFromWindow()
    }

    interface OnViewStateChangeListener {
        fun onViewTouched()
    }

    fun setOnViewStateChangeListener(listener: OnViewStateChangeListener) {
        viewStateListener = listener
    }

    private var viewStateListener: OnViewStateChangeListener? = null

    /**
     * Uses the all-day view or the timed block view, chosen by item.isAllDay, to get the event's
     * rectangle. It then sizes and places the matching highlight view over that rectangle through
     * its margins and flashes it. For example, a rect of left 10, top 40, right 110, bottom 100
     * gives width 100, height 60, topMargin 40 and leftMargin 10, each truncated to Int. The casts
     * require the all-day highlight to sit in a FrameLayout and the day highlight in a
     * ConstraintLayout.
     */
    fun showHighlight(item: EventItem) {
        val rect: RectF
        if (item.isAllDay) {
            val allDayEventView = findViewById<WMCalendarAllDayEventView>(R.id.allDayEventView)
            rect = allDayEventView.getEventRect(item)
        } else {
            val normalEventView = findViewById<CalendarNormalBlockView>(R.id.dayEventView)
            rect = normalEventView.getEventItemRect(item)
        }
        var layoutParams: ViewGroup.MarginLayoutParams

        if (item.isAllDay) {
            val allDayHighlight = findViewById<View>(R.id.allDayViewHighlightV)
            layoutParams = allDayHighlight.layoutParams as FrameLayout.LayoutParams
        } else {
            val dayHighlight = findViewById<View>(R.id.dayViewHighlightV)
            layoutParams = dayHighlight.layoutParams as ConstraintLayout.LayoutParams
        }
        val hcView = if (item.isAllDay) {
            findViewById<View>(R.id.allDayViewHighlightV)
        } else {
            findViewById<View>(R.id.dayViewHighlightV)
        }
        layoutParams.width = (rect.right - rect.left).toInt()
        layoutParams.height = (rect.bottom - rect.top).toInt()
        layoutParams.topMargin = rect.top.toInt()
        layoutParams.leftMargin = rect.left.toInt()
        // Reassigning the params is what makes the new size and margins take effect.
        hcView.layoutParams = layoutParams
        LogRouter.log(
            7,
            LogTag.defaultTag().name,
            "width=${layoutParams.width} height=${layoutParams.height} top=${layoutParams.topMargin} left=${layoutParams.leftMargin}",
            null,
            "WMCalendarDayEventView.kt",
            "showHighlight",
            71
        )

        // The highlight is made visible after its flash animator has started.
        val animator = FlashAnimations.createFlashAnimator(hcView)
        animator.start()
        hcView.visibility = VISIBLE
    }

    private fun initLayout(scrollY: Double) {
        // Attaches the inflated layout directly to this view, so the ids below resolve among its
        // descendants.
        LayoutInflater.from(context).inflate(R.layout.calendar_day_view_layout, this, true)
        val dayView = findViewById<CalendarNormalBlockView>(R.id.dayEventView)
        dayView.setConfig(CalendarNormalBlockView.NormalBlockConfig.getMeetingConfig())
        // Deferred with post, so the scroll happens after the freshly inflated views have had a
        // turn to lay out; scrollY is a time, converted to pixels by timeToHeight.
        post {
            val scrollHead = findViewById<ReboundScrollView>(R.id.dayEventScrollView)
            val dayHeadView: CalendarNormalBlockView = findViewById(R.id.dayEventView)
            val y = dayHeadView.timeToHeight(scrollY)
            scrollHead.scrollTo(0, y)
        }
        findViewById<ReboundScrollView>(R.id.dayEventScrollView).overScrollMode =
            View.OVER_SCROLL_NEVER
        // Hides the time line's vertical line in the day view.
        findViewById<CalendarWeekVerticalTimeLineView>(R.id.timeLineView).setVerticalLineShow(
            false
        )
    }

    /**
     * Gives one listener to both the timed and the all-day view, so taps on either kind of event
     * reach the same callback. Its parameter type differs from View.OnClickListener, so this
     * view's own click listener is untouched.
     */
    fun setOnClickListener(l: BaseDayEventView.Listener) {
        LogRouter.log(
            6,
            LogTag.defaultTag().name,
            "setOnClickListener",
            null,
            "WMCalendarDayEventView.kt",
            "setOnClickListener",
            86
        )
        val normalView = findViewById<CalendarNormalBlockView>(R.id.dayEventView)
        normalView.setOnClickListener(l)
        val allDayView = findViewById<WMCalendarAllDayEventView>(R.id.allDayEventView)
        allDayView.setOnClickListener(l)
    }

    fun setScrollY(scrollY: Double) {
        // Same conversion as at construction: the time becomes a pixel offset, and the scroll is
        // posted instead of applied at once.
        post {
            val scrollHead = findViewById<ReboundScrollView>(R.id.dayEventScrollView)
            val dayHeadView: CalendarNormalBlockView = findViewById(R.id.dayEventView)
            scrollHead.scrollTo(0, dayHeadView.timeToHeight(scrollY))
        }
    }

    fun setTimeText(timeTextList: List<String>) {
        val timelineView = findViewById<CalendarWeekVerticalTimeLineView>(R.id.timeLineView)
        timelineView.setupTimeTextList(timeTextList)
    }

    fun setCurrentTime(t: Double) {
        val dayEventView = findViewById<CalendarNormalBlockView>(R.id.dayEventView)
        dayEventView.setCurrentTime(t)
    }

    fun setIsToday(isToday: Boolean) {
        val dayEventView = findViewById<CalendarNormalBlockView>(R.id.dayEventView)
        dayEventView.setIsToday(isToday)
    }

    /**
     * Both event views receive the full list.
     */
    fun setEventList(elist: List<EventItem>) {
        val dayEventView = findViewById<CalendarNormalBlockView>(R.id.dayEventView)
        dayEventView.setEventList(0, elist, null)

        val allDayEventView = findViewById<WMCalendarAllDayEventView>(R.id.allDayEventView)
        allDayEventView.setEventList(elist)

        // Posted so that getContentHeight is read after the all-day view has taken the new events.
        post {
            adjustAllDayEventLayoutHeight()
        }
    }

    fun showAddCardItem(addCardItem: BlockStyle) {
        LogRouter.log(
            7,
            LogTag.defaultTag().name,
            "$addCardItem",
            null,
            "WMCalendarDayEventView.kt",
            "showAddCardItem",
            117
        )
        val dayEventView = findViewById<CalendarNormalBlockView>(R.id.dayEventView)
        dayEventView.setAddCardItem(addCardItem)
        // Start and end are the card's top and bottom, each scaled by 4 and truncated; for example
        // y 2.5 and height 1.0 give start 10 and end 14. The time line highlights that range with
        // the card's note and footer.
        val end = ((addCardItem.y + addCardItem.height) * 4).toInt()
        val start = (addCardItem.y * 4).toInt()
        val timelineView = findViewById<CalendarWeekVerticalTimeLineView>(R.id.timeLineView)
        timelineView.setHighlight(start, end, addCardItem.note, addCardItem.footer)
    }

    /**
     * Undoes showAddCardItem: clears the preview card in the block view and the range highlight in
     * the time line.
     */
    fun hideAddCardItem() {
        LogRouter.log(
            7,
            LogTag.defaultTag().name,
            "hideAddCardItem",
            null,
            "WMCalendarDayEventView.kt",
            "hideAddCardItem",
            133
        )
        val dayEventView = findViewById<CalendarNormalBlockView>(R.id.dayEventView)
        dayEventView.clearAddCardItem()
        val timelineView = findViewById<CalendarWeekVerticalTimeLineView>(R.id.timeLineView)
        timelineView.clearHighlight()
    }

    /**
     * Runs on every global layout and replaces the touch listener each time. The listener notifies
     * viewStateListener, if one is set, and then returns this view's own LinearLayout onTouchEvent
     * result, so touch handling itself is unchanged.
     */
    override fun onGlobalLayout() {
        setOnTouchListener { _, event ->
            viewStateListener?.onViewTouched()
            super.onTouchEvent(event)
        }
    }

    /**
     * Sets both the all-day view and its FrameLayout container to the all-day content height, so a
     * content height of 0 collapses both.
     */
    private fun adjustAllDayEventLayoutHeight() {
        val contentHeight =
            findViewById<WMCalendarAllDayEventView>(R.id.allDayEventView).getContentHeight()
        LogRouter.log(
            6,
            LogTag.defaultTag().name,
            "adjustAllDayEventLayoutHeight $contentHeight",
            null,
            "WMCalendarDayEventView.kt",
            "adjustAllDayEventLayoutHeight",
            149
        )
        // set allDayEventView height
        var allDayEventViewLp =
            findViewById<WMCalendarAllDayEventView>(R.id.allDayEventView).layoutParams
        // Params are reassigned only when the height changes, because setting layoutParams
        // requests a new layout.
        if (allDayEventViewLp.height != contentHeight) {
            allDayEventViewLp.height = contentHeight
            findViewById<WMCalendarAllDayEventView>(R.id.allDayEventView).layoutParams =
                allDayEventViewLp
        }
        // set allDayEventLayout height
        var allDayEventLayoutLp = findViewById<FrameLayout>(R.id.allDayEventLayout).layoutParams
        if (allDayEventLayoutLp.height != contentHeight) {
            allDayEventLayoutLp.height = contentHeight
            findViewById<FrameLayout>(R.id.allDayEventLayout).layoutParams = allDayEventLayoutLp
        }
    }

    /**
     * Routes scroll listeners to the inner scroll view instead of this view.
     * View.setOnScrollChangeListener exists only from API 23, so on older devices the listener is
     * dropped.
     */
    override fun setOnScrollChangeListener(l: OnScrollChangeListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val scrollView = findViewById<ReboundScrollView>(R.id.dayEventScrollView)
            scrollView.setOnScrollChangeListener(l)
        }
    }
}
