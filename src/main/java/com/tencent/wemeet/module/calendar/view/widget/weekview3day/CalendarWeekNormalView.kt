/*
 * A horizontally scrolling week view that lays out 21 day columns of calendar events in a
 * RecyclerView, one CalendarNormalBlockView per column. Event pages are split into seven per-day
 * groups by buildWeekItems and copied into fixed slots by replaceWeekItems: slots 0..6 for
 * loadCurrentPage, 7..13 for loadNextPage and 14..20 for loadPreviousPage. scrollToNextWeek and
 * scrollToPreviousWeek shift the slot list by seven and then re-anchor the scroll so the columns
 * on screen do not jump. The view holder reads this view's shared state at bind time: the
 * current-time line, the one-shot highlight target and the add-card selection stored on each
 * group.
 */
package com.tencent.wemeet.module.calendar.view.widget.weekview3day

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.daytime.BaseDayEventView
import com.tencent.wemeet.module.calendar.view.widget.FlashAnimations
import com.tencent.wemeet.module.calendar.view.widget.eventblock.BlockStyle
import com.tencent.wemeet.module.calendar.view.widget.eventblock.BlockViewUtils
import com.tencent.wemeet.module.calendar.view.widget.eventblock.CalendarNormalBlockView
import com.tencent.wemeet.module.calendar.view.widget.eventblock.EventItem
import com.tencent.wemeet.module.calendar.view.widget.eventblock.EventItemGroup
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * Exposes its inner RecyclerView and a horizontal OrientationHelper through WeekRecyclerHost;
 * EventItemViewHolder reads the public fields below on every bind.
 */
@WemeetModule(name = "calendar")
class CalendarWeekNormalView(
    context: Context,
    attributeSet: AttributeSet
) : BaseWeekView(context, attributeSet), WeekRecyclerHost {

    /**
     * Horizontal manager, also used by scrollToX and scrollByWeek for position-plus-offset
     * scrolling.
     */
    val mLayoutManager: LinearLayoutManager
    /**
     * Backed directly by dayItems, so every change to that list must be followed by a notify call.
     */
    private val weekAdapter: SimpleBindableAdapter<EventItemGroup>
    /**
     * Day index compared with pos % 7 in onBindItem, so only values 0..6 can mark a column as
     * today.
     */
    var mCurrentTimeLineX: Int = 0
    /**
     * Hour value passed unchanged to each column's setCurrentTime.
     */
    var mCurrentTimeLineY: Double = 0.0
    /**
     * Cached by createScrollHelper and rebuilt only when a different layout manager is passed in.
     */
    private var orientationHelper: OrientationHelper? = null
    /**
     * Fixed at 21 slots; the week shifts replace elements, while replaceWeekItems copies into the
     * existing ones.
     */
    private val dayItems = ArrayList<EventItemGroup>()
    /**
     * Column index of the add-event card, or -1 when no column holds it.
     */
    private var selectedPosition: Int = SELECTED_POSITION_NONE
    private var selectedCardItem: BlockStyle? = null
    var mItemClickListner: BaseDayEventView.Listener? = null
    /**
     * One-shot target: set by highlightItem and cleared by onBindItem once a column containing a
     * matching event is bound.
     */
    var mHighlightTargetItem: EventItem? = null

    companion object {
        private const val SELECTED_POSITION_NONE = -1
    }

    init {
        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // three weeks of day columns: previous, current and next
        for (i in 0..20) {
            val item = EventItemGroup()
            dayItems.add(item)
        }

        // Each column's width is the cached unit rounded to the nearest pixel, e.g. 123.6 + 0.5 =
        // 124.1, truncated to 124.
        weekAdapter =
            SimpleBindableAdapter(
                { itemView ->
                    val layout = itemView.findViewById<FrameLayout>(R.id.normalEventLayout)
                    val lp = layout.layoutParams
                    lp.width =
                        (BlockViewUtils.getCachedUnit(context) + 0.5).toInt()
                    itemView.layoutParams = lp
                    val blockView = itemView.findViewById<CalendarNormalBlockView>(R.id.calendarNormalBlockView)
                    blockView.setConfig(CalendarNormalBlockView.NormalBlockConfig.getDefaultConfig())
                    EventItemViewHolder(itemView, this)
                },
                R.layout.calendar_week_normal_event_item,
                dayItems
            )

        overScrollMode = OVER_SCROLL_NEVER
        // Inflated with attachToRoot true, so the RecyclerView and the timeline view become
        // children here; every findViewById in this class relies on that.
        LayoutInflater.from(context).inflate(R.layout.calendar_week_event_content_view, this, true)
        val weekEventViewRv = findViewById<RecyclerView>(R.id.weekEventViewRv)
        weekEventViewRv.adapter = weekAdapter
        findViewById<RecyclerView>(R.id.weekEventViewRv).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.weekEventViewRv).addItemDecoration(object : RecyclerView.ItemDecoration() {

            // Created on first draw; its colour is reassigned for each column in onDraw.
            private val paintLazy: Paint by lazy {
                val out = Paint()
                out.isAntiAlias = true
                out.isDither = true
                out.color = ContextCompat.getColor(context, R.color.G_7_20p)
                out
            }
            private val paint: Paint
                get() = paintLazy

            // draws a divider on the left of each day column, thicker at the start of a week
            override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(canvas, parent, state)
                for (i in 0 until parent.childCount) {
                    val v = parent.getChildAt(i)
                    val index = (v.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                    // Positions 0, 7 and 14 begin a week and get the 1.5dp, stronger-coloured
                    // line; all other columns get 0.5dp.
                    if (index % 7 == 0) {
                        val width = DensityUtil.dp2px(1.5f)
                        paint.color = ContextCompat.getColor(context, R.color.G_7_20p)
                        val left = v.left.toFloat() + width
                        // The line spans the full day height: 24 hourly blocks plus the bottom
                        // margin used by BaseDayEventView.
                        canvas.drawRect(left, 0f, v.left.toFloat(), (BlockViewUtils.getBlockHeight() * 24) + BaseDayEventView.bottomExtraMargin.toFloat(), paint)
                    } else {
                        val width = DensityUtil.dp2px(0.5f)
                        paint.color = ContextCompat.getColor(context, R.color.G_7_8p)
                        val left = v.left.toFloat() + width
                        canvas.drawRect(left, 0f, v.left.toFloat(), (BlockViewUtils.getBlockHeight() * 24) + BaseDayEventView.bottomExtraMargin.toFloat(), paint)
                    }
                }
            }
        })
    }

    fun setItemClickListener(itemClickListener: BaseDayEventView.Listener) {
        mItemClickListner = itemClickListener
    }

    /**
     * Splits a pixel x into a column and the remainder inside it, e.g. unit 100 and x 250 give
     * position 2 and offset 50; the offset is negated so column 2 starts 50px before the list's
     * start edge.
     */
    fun scrollToX(x: Double) {
        val blockUnit = BlockViewUtils.getCachedUnit(context)
        val position = (x / blockUnit).toInt()
        val offset = (x - position * blockUnit).toInt()

        LogRouter.log(7, LogTag.defaultTag().tagName(), "page: $position, offset: $offset", null, "CalendarWeekNormalView.kt", "scrollToX", 281)

        mLayoutManager.scrollToPositionWithOffset(position, -offset)
    }

    fun addCardItem(item: BlockStyle) {
        selectedCardItem = item

        // Card x is shifted by seven into slot space, so x values -7..13 map to slots 0..20, e.g.
        // x = -1 gives slot 6.
        val col = (item.x.toInt() + 7)
        if (col in 0..20) {
            selectedPosition = col
        } else {
            selectedPosition = SELECTED_POSITION_NONE
        }

        // Every other group's card is cleared so only one column shows the add card.
        if (selectedPosition >= 0 && selectedPosition < dayItems.size) {
            dayItems.forEachIndexed { index, eventItemGroup ->
                if (index == selectedPosition) {
                    eventItemGroup.addCardItem = selectedCardItem
                } else {
                    eventItemGroup.addCardItem = null
                }
            }
            // A full rebind is needed because the previously selected column also has to redraw
            // without its card.
            weekAdapter.notifyDataSetChanged()
            selectedCardItem?.let { cardItem ->
                val top = (cardItem.y * 4).toInt()
                val bottom = ((cardItem.y + cardItem.height) * 4).toInt()
                findViewById<CalendarWeekVerticalTimeLineView>(R.id.timeLineView).setHighlight(
                    top,
                    bottom,
                    cardItem.note,
                    cardItem.footer
                )
            }
        } else {
            // An out-of-range card only clears the timeline highlight; the cards already stored on
            // the groups and selectedCardItem stay as they were.
            findViewById<CalendarWeekVerticalTimeLineView>(R.id.timeLineView).clearHighlight()
        }
    }

    /**
     * Resets every piece of add-card state, the groups' copies, the selection fields and the
     * timeline highlight, then rebinds all columns.
     */
    fun clearCardItem() {
        selectedCardItem = null
        selectedPosition = SELECTED_POSITION_NONE
        dayItems.forEach { eventItemGroup ->
            eventItemGroup.addCardItem = null
        }
        weekAdapter.notifyDataSetChanged()
        findViewById<CalendarWeekVerticalTimeLineView>(R.id.timeLineView).clearHighlight()
    }

    fun updateCurrentTimeLine(day: Double, hour: Double) {
        // The day is truncated, e.g. 3.8 becomes column 3; a full rebind lets the today flag and
        // time line move.
        mCurrentTimeLineX = day.toInt()
        mCurrentTimeLineY = hour
        weekAdapter.notifyDataSetChanged()
    }

    override val recyclerView: RecyclerView
        get() = findViewById(R.id.weekEventViewRv)

    override fun createScrollHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (orientationHelper == null || orientationHelper!!.layoutManager !== layoutManager) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return orientationHelper!!
    }

    fun updateInitScrollX(x: Double) {
        LogRouter.log(6, LogTag.defaultTag().tagName(), "x: $x", null, "CalendarWeekNormalView.kt", "updateInitScrollX", 244)
        scrollToX(x)
    }

    fun scrollToOffsetY(y: Double) {
        // Maps y out of 24 onto a 1450dp content height, e.g. y = 12 scrolls to half of it; the
        // scroll is posted so it runs from the message queue rather than immediately.
        val position = (y / 24 * DensityUtil.dp2px(1450)).toInt()
        post {
            scrollTo(0, position)
        }
    }

    /**
     * Takes the first group containing the event id, stores that event and rebinds; if no group
     * contains it, nothing changes.
     */
    fun highlightItem(eventId: String) {
        dayItems.forEach { eventItemGroup ->
            val eventItemPos = eventItemGroup.indexOfEvent(eventId)
            if (eventItemPos < 0) {
                return@forEach
            }
            mHighlightTargetItem = eventItemGroup.eventList[eventItemPos]
            LogRouter.log(7, LogTag.defaultTag().tagName(), "highlight pos=$eventItemPos target=$mHighlightTargetItem", null, "CalendarWeekNormalView.kt", "highlightItem", 266)
            weekAdapter.notifyDataSetChanged()
            return
        }
    }

    fun setupTimelineText(eventTimes: List<String>) {
        findViewById<CalendarWeekVerticalTimeLineView>(R.id.timeLineView).setupTimeTextList(eventTimes)
    }

    fun scrollToNextWeek() {
        LogRouter.log(6, LogTag.defaultTag().tagName(), "scrollToNext", null, "CalendarWeekNormalView.kt", "scrollToNext", 302)
        // Ascending order reads slot i + 7 before it is overwritten; the old current week moves to
        // 0..6 and the old last week to 7..13.
        for (i in 0..13) {
            dayItems[i] = dayItems[i + 7]
        }
        // Slots 14..20 get fresh empty groups until a page is loaded there.
        for (i in 14..20) {
            dayItems[i] = EventItemGroup()
        }
        scrollByWeek(true)
    }

    fun scrollToPreviousWeek() {
        LogRouter.log(6, LogTag.defaultTag().tagName(), "scrollToPrevious", null, "CalendarWeekNormalView.kt", "scrollToPrevious", 315)
        // Descending order keeps the source slot i - 7 intact until it is copied; slots 0..6 then
        // get empty groups.
        for (i in 20 downTo 7) {
            dayItems[i] = dayItems[i - 7]
        }
        for (i in 0..6) {
            dayItems[i] = EventItemGroup()
        }
        scrollByWeek(false)
    }

    /**
     * Rebinds first, then scrolls seven positions against the shift so the same content stays on
     * screen, e.g. first visible 10 with a -30px start becomes position 3 at -30px after a
     * next-week shift.
     */
    private fun scrollByWeek(next: Boolean) {
        weekAdapter.notifyDataSetChanged()

        val scrollToPos = mLayoutManager.findFirstVisibleItemPosition()
        val targetView = mLayoutManager.findViewByPosition(scrollToPos)

        val helper = createScrollHelper(mLayoutManager)

        // Pixel offset of the first visible column's start relative to the padded start, kept so
        // the partial column stays in place.
        val scrollToOffset = helper.getDecoratedStart(targetView) - helper.startAfterPadding

        val diff = if (next) -7 else 7

        mLayoutManager.scrollToPositionWithOffset(scrollToPos + diff, scrollToOffset)
    }

    fun loadNextPage(page: EventItemPage) {
        replaceWeekItems(7, buildWeekItems(page))
    }

    fun loadCurrentPage(page: EventItemPage) {
        replaceWeekItems(0, buildWeekItems(page))
    }

    fun loadPreviousPage(page: EventItemPage) {
        replaceWeekItems(14, buildWeekItems(page))
    }

    /**
     * Copies into the existing group objects instead of replacing them, then rebinds only the
     * seven affected slots; items must hold at least seven groups.
     */
    private fun replaceWeekItems(start: Int, items: List<EventItemGroup>) {
        for (i in 0..6) {
            val sourceGroup = dayItems[i + start]
            val targetGroup = items[i]
            sourceGroup.copyFrom(targetGroup)
            sourceGroup.tag = targetGroup.tag
            sourceGroup.isThisWeek = targetGroup.isThisWeek
        }
        weekAdapter.notifyItemRangeChanged(start, 7)
    }

    /**
     * Events go to the column given by the integer part of coordinateX, and events outside 0..6
     * are dropped. Each copy keeps only the fraction, e.g. 3.5 lands in column 3 with coordinateX
     * 0.5, and the page's own event stays unchanged.
     */
    private fun buildWeekItems(page: EventItemPage): List<EventItemGroup> {
        val weekItems = ArrayList<EventItemGroup>()
        for (i in 0..6) {
            val item = EventItemGroup()
            item.isThisWeek = page.isThisWeek
            weekItems.add(item)
        }
        for (groupItem in page.eventList) {
            val position = groupItem.coordinateX.toInt()
            if (position !in 0..6) {
                continue
            }
            val newGroupItem = weekItems[position]
            val itemCopy = groupItem.copy()
            itemCopy.coordinateX = itemCopy.coordinateX - position
            newGroupItem.addEventItem(itemCopy)
        }
        return weekItems
    }

    class EventItemViewHolder(itemView: View, val parentView: CalendarWeekNormalView) : BindableViewHolder<EventItemGroup>(itemView) {

        override fun onBindItem(pos: Int, item: EventItemGroup) {
            LogRouter.log(7, LogTag.defaultTag().tagName(), "highlight onBind $pos ", null, "CalendarWeekNormalView.kt", "onBind", 46)

            // The slot is shifted by seven before being passed as the day index, so slots 7..13
            // become 0..6.
            itemView.findViewById<CalendarNormalBlockView>(R.id.calendarNormalBlockView).setEventList(pos - 7, item.eventList, item.addCardItem)
            if (parentView.mHighlightTargetItem != null) {

                var find = false
                // Scans every event in the column, so any event matching the target marks this
                // column.
                for (eventItem in item.eventList) {
                    if (eventItem.isSameEvent(parentView.mHighlightTargetItem!!)) {
                        find = true
                    }
                }

                if (find) {
                    LogRouter.log(7, LogTag.defaultTag().tagName(), "highlight pos=$pos target=$parentView.mHighlightTargetItem", null, "CalendarWeekNormalView.kt", "onBind", 62)
                    val rect = itemView.findViewById<CalendarNormalBlockView>(R.id.calendarNormalBlockView).getEventItemRect(parentView.mHighlightTargetItem!!)
                    val highlightV = itemView.findViewById<View>(R.id.highlightV)
                    val lp = highlightV.layoutParams as FrameLayout.LayoutParams
                    // The highlight overlay is sized and placed to match the event's rect inside
                    // the block view.
                    lp.width = (rect.right - rect.left).toInt()
                    lp.height = (rect.bottom - rect.top).toInt()
                    lp.topMargin = rect.top.toInt()
                    lp.leftMargin = rect.left.toInt()
                    itemView.findViewById<View>(R.id.highlightV).layoutParams = lp
                    LogRouter.log(7, LogTag.defaultTag().tagName(), "highlighting... width=${lp.width} height=${lp.height} top=${lp.topMargin} left=${lp.leftMargin}", null, "CalendarWeekNormalView.kt", "onBind", 73)
                    // The flash starts after a one-second delay, and the overlay is made visible
                    // only at that point.
                    parentView.postDelayed({
                        val anim = FlashAnimations.createFlashAnimator(itemView.findViewById<View>(R.id.highlightV))
                        anim.start()
                        itemView.findViewById<View>(R.id.highlightV)?.visibility = View.VISIBLE
                    }, 1000)
                    // Cleared so that later binds of this or any other column do not flash the
                    // event again.
                    parentView.mHighlightTargetItem = null
                }
            }
            itemView.findViewById<CalendarNormalBlockView>(R.id.calendarNormalBlockView).setCurrentTime(parentView.mCurrentTimeLineY)
            // Marks today only for a this-week group whose day in the week equals
            // mCurrentTimeLineX.
            if (item.isThisWeek && pos % 7 == parentView.mCurrentTimeLineX) {
                itemView.findViewById<CalendarNormalBlockView>(R.id.calendarNormalBlockView).setIsToday(true)
            } else {
                itemView.findViewById<CalendarNormalBlockView>(R.id.calendarNormalBlockView).setIsToday(false)
            }
            itemView.tag = item
            // The forwarder is installed only if a listener exists at bind time, and each callback
            // reads mItemClickListner again when it fires, so a later replacement is still
            // reached.
            if (parentView.mItemClickListner != null) {
                itemView.findViewById<CalendarNormalBlockView>(R.id.calendarNormalBlockView).setOnClickListener(
                    object : BaseDayEventView.Listener {
                        override fun onEventItemClick(item: EventItem, blockRect: RectF, block: View, dayPos: Int) {
                            parentView.mItemClickListner?.onEventItemClick(item, blockRect, block, dayPos)
                        }

                        override fun onJoinMeetingButtonClick(item: EventItem) {
                            parentView.mItemClickListner?.onJoinMeetingButtonClick(item)
                        }

                        override fun onEmptyAreaClick(x: Double, y: Double) {
                            parentView.mItemClickListner?.onEmptyAreaClick(x, y)
                        }

                        override fun onAddEventClick() {
                            parentView.mItemClickListner?.onAddEventClick()
                        }
                    }
                )
            }
        }
    }
}
