/*
 * Shows all-day events in a horizontal RecyclerView of three week pages (previous, current, next),
 * each seven day units wide, with day-boundary grid lines drawn by an item decoration. Callers
 * fill pages through setPreviousPage/setCurrentPage/setNextPage, which copy the events into the
 * page objects held in pages, rescale their coordinates with layoutPageEvents and rebind that one
 * position. scrollToNext/scrollToPrevious rotate the pages list and re-anchor the scroll position
 * so the visible content does not jump. Height follows eventCountLimit: setAllDayEventCount stores
 * it and adjustScrollHeight resizes this view and the list, reporting the change to
 * HeightChangeCallback. Event clicks on any page are forwarded to the listener held by this view.
 */
package com.tencent.wemeet.module.calendar.view.widget.weekview3day

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.daytime.BaseDayEventView
import com.tencent.wemeet.module.calendar.view.widget.FlashAnimations
import com.tencent.wemeet.module.calendar.view.widget.eventblock.BlockViewUtils
import com.tencent.wemeet.module.calendar.view.widget.eventblock.CalendarAllDayBlockView
import com.tencent.wemeet.module.calendar.view.widget.eventblock.EventItem
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@WemeetModule(name = "calendar")
class CalendarWeekAllDayView : LinearLayout, WeekRecyclerHost {

    companion object {

        /**
         * Receives this view's layout height before and after adjustScrollHeight changes it.
         */
        interface HeightChangeCallback {
            fun onHeightChanged(oldHeight: Int, newHeight: Int)
        }
    }

    /**
     * EventItem适配器
     */
    private val adapter: SimpleBindableAdapter<EventItemPage>

    /**
     * Kotlin runs all property initializers, including pages and layoutManager declared further
     * down, before this constructor body, so both are ready here.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

        // Index 0 is the previous page, 1 the current page and 2 the next page; every other method
        // relies on exactly these three slots.
        for (i in 0 until 3) {
            pages.add(EventItemPage())
        }

        adapter = SimpleBindableAdapter(
            {
                // Sizes the block view to one page of seven units, rounded to the nearest pixel:
                // unit 50.4 gives 352.8, stored as 353. The same params object is then assigned to
                // the item root.
                it.findViewById<CalendarAllDayBlockView>(R.id.allDayEventItemView).apply {
                    val layoutParams = this.layoutParams
                    val unit: Double = BlockViewUtils.getCachedUnit(context)
                    val pageWidth = unit * 7
                    layoutParams.width = (0 + pageWidth + 0.5).toInt()
                    it.layoutParams = layoutParams
                }
                AllDayItemViewHolder(it, this)
            },
            R.layout.calendar_week_all_day_event_item,
            pages
        )

        // Must run before the recyclerView getter is used, since that getter looks up weekAllDayRv
        // inside this inflated layout.
        LayoutInflater.from(context).inflate(R.layout.calendar_week_all_day_content_view,this,true)

        recyclerView.adapter = adapter
        val args = arrayOf(recyclerView)
        recyclerView.layoutManager = layoutManager

        args.forEach {
            // With no item animator, the notifyItemChanged and notifyDataSetChanged calls below
            // rebind pages without change animations.
            it.itemAnimator = null
        }

        args.forEach {
            // Draws a vertical line at each of the seven day starts of every attached page,
            // spanning the list's full height. With unit 50 and a page at left 0, lines sit at x =
            // 0, 50, ..., 300.
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Its color is overwritten for every line, so the color set here only applies
                // until the first line is drawn.
                private val gridPaint by lazy {
                    Paint().apply {
                        isAntiAlias = true
                        isDither = true
                        color = ContextCompat.getColor(context, R.color.G_7_20p)
                    }
                }
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    super.onDraw(c, parent, state)
                    // draw border
                    val childCount = parent.childCount
                    for (i in 0 until childCount) {
                        val child = parent.getChildAt(i)

                        //DivideLine
                        for (weekIndex in 0 until 7) {
                            // Only weekIndex 0 matches, so each page's first line is the 1.5dp
                            // darker one and the other six are 0.5dp and lighter.
                            val isDarkColorLine = weekIndex % 7 == 0
                            val lineWidth = DensityUtil.dpToPx(if (isDarkColorLine) 1.5f else 0.5f)
                            gridPaint.color = ContextCompat.getColor(
                                context,
                                if (isDarkColorLine) R.color.G_7_20p else R.color.G_7_8p
                            )
                            val left = child.left + weekIndex * BlockViewUtils.getCachedUnit(context)
                            val line = left.toFloat()
                            c.drawRect(line + lineWidth, 0f, line, parent.height.toFloat(), gridPaint)
                        }
                    }
                }
            })
        }
    }

    /**
     * Looked up on every access rather than cached.
     */
    override val recyclerView: RecyclerView
        get() = findViewById(R.id.weekAllDayRv)

    override fun onFinishInflate() {
        super.onFinishInflate()
        val args = arrayOf(recyclerView)
        args.forEach {
            // RecyclerView also calls onScrolled with zero deltas after a layout-driven jump such
            // as scrollToPositionWithOffset; the dx check keeps those from setting the flag.
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    //userScrolled 用于判断是否响应手动滑动事件
                    if (dx != 0) {
                        userScrolled = true
                    }
                }
            })
        }
    }

    private var itemClickListener: BaseDayEventView.Listener? = null
    private var heightChangeCallback: HeightChangeCallback? = null
    fun setHeightChangeCallback(heightChangeCallback: HeightChangeCallback) {
        this.heightChangeCallback = heightChangeCallback
    }

    /**
     * Property form of the same listener field as setItemClickListener. The view holder reads it
     * at click time, so replacing it needs no rebind.
     */
    var mItemClickListner : BaseDayEventView.Listener?
        get() = itemClickListener
        set(value) {itemClickListener = value}

    /**
     * Same field as setHeightChangeCallback writes.
     */
    var mHeightChangeCallback: HeightChangeCallback? get() = heightChangeCallback
        set(value) {
            heightChangeCallback = value
        }

    fun setItemClickListener(itemClickListener: BaseDayEventView.Listener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Number of event lines to show. It is stored as a Double and truncated with toInt in
     * adjustScrollHeight.
     */
    private var eventCountLimit = 0.0
    private var userScrolled = false //用户是否会手动滑动allDayView
    /**
     * Setting this alone does not resize anything; call adjustScrollHeight afterwards, or use
     * setAllDayEventCount, which does both.
     */
    var mEventCountLimit: Double get() = eventCountLimit
        set(value) {
            eventCountLimit = value
        }
    private val maxLength = 3.0
    val kMaxLength get() = maxLength
    /**
     * Last x passed to updateInitScrollX.
     */
    private var initScrollX = 0.0
    /**
     * False until the first height change, so the first resize applies at once and later ones
     * animate over 200 ms.
     */
    private var animateHeight = false
    /**
     * Derives one pixel height from eventCountLimit and applies it both to this view and to the
     * RecyclerView. The view must already have layout params, which means it must sit in a parent.
     */
    fun adjustScrollHeight() {
        val showLineCount = eventCountLimit.toInt()
        val parentHeight = calculateHeight(showLineCount).toInt()
        LogRouter.log(
            6,
            LogTag.defaultTag().name(),
            "adjustScrollHeight showLineCount=$showLineCount parentHeight=$parentHeight ",
            null,
            "CalendarWeekAllDayView.kt",
            "adjustScrollHeight",
            188
        )
        // Nothing is animated or reported when the height is already correct, so repeated calls
        // with the same limit do nothing.
        if (layoutParams.height != parentHeight) {
            val oldParentHeight = getLayoutParams().height
            val callback = heightChangeCallback
            // Reassigning layoutParams is what makes the view request a new layout; changing
            // height alone would not.
            val updateHeight = { height: Int ->
                layoutParams.height = height
                layoutParams = layoutParams
            }
            if (animateHeight) {
                val animator = ValueAnimator.ofInt(oldParentHeight, parentHeight).apply {
                    duration = 200
                    addUpdateListener { animation ->
                        updateHeight.invoke(animation.animatedValue as Int)
                    }
                }
                animator.start()
            } else {
                updateHeight(parentHeight)
            }
            animateHeight = true

            // Fires as soon as the animation starts, not when it ends, and always with the final
            // height.
            callback?.onHeightChanged(oldParentHeight, parentHeight)
        }
        // Recomputed with the same line count, so the list always ends up as tall as this view's
        // target height.
        val recyclerHeight = (calculateHeight(showLineCount)).toInt()
        val args = arrayOf(recyclerView)
        args.forEach { recyclerView ->
            recyclerView.layoutParams.run {
                if (height != recyclerHeight) {
                    height = recyclerHeight
                    recyclerView.layoutParams = this
                }
            }
        }
    }

    private var orientationHelper : OrientationHelper? = null

    /**
     * Reuses the cached horizontal helper and rebuilds it only when asked about a different layout
     * manager.
     */
    override fun createScrollHelper(layoutManager: RecyclerView.LayoutManager) : OrientationHelper {
        if (orientationHelper == null || orientationHelper!!.layoutManager != layoutManager) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return orientationHelper!!

    }



    /**
     * Clears userScrolled so only horizontal scrolling after this jump sets it again.
     */
    fun updateInitScrollX(x: Double) {
        LogRouter.log(6, LogTag.defaultTag().name(), "x: $x", null, "CalendarWeekAllDayView.kt", "updateInitScrollX", 237)
        initScrollX = x
        userScrolled = false

        scrollToX(x)
    }

    private var highlightTargetItem: EventItem? = null

    /**
     * Searches pages 0 to 2 in order and stops at the first event with this id; the return leaves
     * the whole method. The target item is stored even when that page's view is not attached, in
     * which case nothing is drawn.
     */
    fun highlightEvent(eventId: String) {
        pages.forEachIndexed { pagePosition, page ->
            page.eventList.forEachIndexed { eventPosition, event ->
                if (event.eventId == eventId) {
                    highlightTargetItem = event
                    val lm = recyclerView.layoutManager
                    // The page position doubles as the adapter position, because the adapter is
                    // backed by the same pages list.
                    val initView = lm?.findViewByPosition(pagePosition)
                    val view = initView?.findViewById<CalendarAllDayBlockView>(R.id.allDayEventItemView)
                    if (initView != null && view is CalendarAllDayBlockView) {
                        val itemBounds = view.getItemBounds(highlightTargetItem!!)

                        //resize view
                        val lp = initView.findViewById<View>(R.id.allDayHighlightV)
                            .layoutParams as FrameLayout.LayoutParams
                        // Despite its name, this holds the width of the event's bounds.
                        val right = itemBounds.right - itemBounds.left
                        val height = (itemBounds.bottom - itemBounds.top)
                        val topMargin = itemBounds.top
                        val leftMargin = itemBounds.left
                        lp.run {
                            width = right.toInt()
                            this.height = height.toInt()
                            this.topMargin = topMargin.toInt()
                            this.leftMargin = leftMargin.toInt()
                        }
                        initView.findViewById<View>(R.id.allDayHighlightV)
                            .layoutParams = lp
                        LogRouter.log(
                            7,
                            LogTag.defaultTag().name(),
                            "highlighting... pos=$eventPosition width=${lp.width} height=${lp.height} top=${lp.topMargin} left=${lp.leftMargin}",
                            null,
                            "CalendarWeekAllDayView.kt",
                            "highlightItem",
                            263
                        )

                        //run flash animation
                        FlashAnimations.createFlashAnimator(initView.findViewById(R.id.allDayHighlightV)).start()
                        // The overlay is sized to the event's bounds and placed at their top and
                        // left inside the page, then flashed and shown.
                        initView.findViewById<View>(R.id.allDayHighlightV).visibility = View.VISIBLE
                    }

                    return
                }
            }
        }
    }

    /**
     * Converts an x offset in pixels across the strip into a page position and an in-page offset.
     * With unit 50 (page width 350), x = 400 gives position 1 and remainder 50, so page 1 starts
     * 50 px left of the list start.
     */
    fun scrollToX(x: Double) {
        val unit: Double = BlockViewUtils.getCachedUnit(context)
        val pageWidth = unit * 7
        val firstPosition = (x / pageWidth).toInt()

        (x - firstPosition * pageWidth).let {
            layoutManager.scrollToPositionWithOffset(firstPosition, -it.toInt())
        }
    }

    /**
     * 当前显示的pages，集合成员可以调换顺序，
     * 包括上一篇页面、当前页面、下一篇页面
     */
    private val pages = mutableListOf<EventItemPage>()

    /**
     * 用于执行页面内容的改变
     */
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    /**
     * Only limit affects the layout; maxCount appears only in the log.
     */
    fun setAllDayEventCount(limit: Int, maxCount: Int) {
        LogRouter.log(
            6,
            LogTag.defaultTag().name(),
            "eventCountLimit: $limit, eventCountMax: $maxCount",
            null,
            "CalendarWeekAllDayView.kt",
            "setAllDayEventCount",
            286
        )
        eventCountLimit = limit.toDouble()
        adjustScrollHeight()
    }

    /**
     * 前进、后退有一个通用处理，所以公共部分抽离
     */
    private fun scrollByOnePage(isNext: Boolean) {
        // Every position is rebound because the pages list was rotated before this call.
        adapter.notifyDataSetChanged()
        val position = layoutManager.findFirstVisibleItemPosition()
        val view = layoutManager.findViewByPosition(position)
        val orientationHelper = createScrollHelper(layoutManager)
        // Measures how far the first visible page sits from the list's padded start (for example
        // -120) so the same offset can be restored at its new position.
        val start =  orientationHelper.getDecoratedStart(view)
        val end =  orientationHelper.startAfterPadding
        val dis = start - end
        // the pages were shifted, so the same content now sits one position over
        if (isNext) {
            layoutManager.scrollToPositionWithOffset(position - 1, dis)
        } else {
            layoutManager.scrollToPositionWithOffset(position + 1, dis)
        }
        // Keeps the view and list height in line with eventCountLimit after the rebind.
        adjustScrollHeight()
    }

    fun scrollToNext() {
        LogRouter.log(6, LogTag.defaultTag().name(), "scrollToNext", null, "CalendarWeekAllDayView.kt", "scrollToNext", 311)
        // The old previous page is dropped and a blank page takes slot 2 until setNextPage fills
        // it.
        pages[0] = pages[1]
        pages[1] = pages[2]
        pages[2] = EventItemPage()
        scrollByOnePage(true)
    }

    fun scrollToPrevious() {
        LogRouter.log(6, LogTag.defaultTag().name(), "scrollToPrevious", null, "CalendarWeekAllDayView.kt", "scrollToPrevious", 320)
        // Mirror of scrollToNext: the old next page is dropped and a blank page takes slot 0 until
        // setPreviousPage fills it.
        pages[2] = pages[1]
        pages[1] = pages[0]
        pages[0] = EventItemPage()
        scrollByOnePage(false)
    }

    /**
     * Same field that highlightEvent sets when it finds a match.
     */
    var mHighlightTargetItem: EventItem? get() = highlightTargetItem
        set(value) {
            highlightTargetItem = value
        }

    /**
     * Fills the page object already in slot 1 instead of storing the argument. layoutPageEvents
     * then rescales the events now held by that page in place, so running it again on the same
     * events would scale them a second time.
     */
    fun setCurrentPage(page: EventItemPage) {
        pages[1].clearEvents()
        pages[1].copyFrom(page)
        layoutPageEvents(pages[1])
        adapter.notifyItemChanged(1)
    }

    fun setPreviousPage(page: EventItemPage) {
        pages[0].clearEvents()
        pages[0].copyFrom(page)
        layoutPageEvents(pages[0])
        adapter.notifyItemChanged(0)
    }

    fun setNextPage(page: EventItemPage) {
        pages[2].clearEvents()
        pages[2].copyFrom(page)
        layoutPageEvents(pages[2])
        adapter.notifyItemChanged(2)
    }

    /**
     * 重新计算 Page 中事件排列填充
     */
    fun layoutPageEvents(page: EventItemPage): Double {
        // The row count is the largest coordinateY + 1; an empty page leaves it at 0 and so gets
        // height 0.
        var count = 0.0//计算总条数
        for (event in page.eventList) {
            val lineCount = event.coordinateY + 1
            if (lineCount > count) {
                count = lineCount
            }
        }
        val totalHeight = calculateHeight(count.toInt())
        // page.index carries the page's pixel height, which onBindItem uses as the item height.
        page.index = totalHeight.toInt()
        // Row height as a fraction of the page height. With icon size 20, stroke 2 and paddings 4
        // and 6, two rows give 2*22+10 = 54 px and 20/54 ≈ 0.37. For an empty page the division
        // gives a non-finite Double, but no event receives it.
        val perItemHeight = BlockViewUtils.getIconSize() / totalHeight //每条事件占有的高度
        page.eventList.forEach {
            // X and width are divided by seven, the number of day columns per page.
            it.coordinateX /= 7
            it.coordinateWidth /= 7
            it.coordinateY = calculateEventOffset(it.coordinateY, count, totalHeight)
            it.coordinateHeight = perItemHeight
        }
        // The row count is returned; the callers in this class ignore it.
        return count
    }

    /**
     * Zero lines give zero height. Four lines are drawn as three full rows plus the corner radius,
     * so the fourth row shows truncated. With the sample sizes above, three lines give 3*22+10 =
     * 76 px and four give 76 plus the corner radius.
     */
    private fun calculateHeight(lineCount: Int): Double {
        return if(lineCount == 0) {
            0.0
        }else {
            var count = lineCount
            var truncatedDimension = 0
            if (count == 4) {
                truncatedDimension = BlockViewUtils.getCornerRadius()
                count--
            }
            count * 1.0 * (BlockViewUtils.getIconSize() + BlockViewUtils.getStrokeWidth()) +
                    BlockViewUtils.getPaddingLarge() + BlockViewUtils.getPaddingSmall() + truncatedDimension
        }

    }

    /**
     * Maps a row index to a top offset as a fraction of the page height, inside the padded area.
     * With height 54, two rows and y = 1: usable 44, half is 22, plus paddingLarge 4 gives 26, and
     * 26/54 ≈ 0.48. Four rows use three as the divisor, matching calculateHeight.
     */
    private fun calculateEventOffset(y: Double, lineCount: Double, height: Double): Double {
        var count = lineCount.toInt()
        var truncatedDimension = 0
        if (count == 4) {
            truncatedDimension = BlockViewUtils.getCornerRadius()
            count--
        }
        return (y / count * (height - (BlockViewUtils.getPaddingLarge() + BlockViewUtils.getPaddingSmall() + truncatedDimension)) +
                BlockViewUtils.getPaddingLarge()) / height
    }

    /**
     * 作用：使Holder和数据、事件绑定
     */
    class AllDayItemViewHolder(itemView: View, val parentView: CalendarWeekAllDayView) :
        BindableViewHolder<EventItemPage>(itemView) {
        /**
         * Gives the page's events to its block view and sizes both the container and the block
         * view to page.index. Layout params are reassigned only when the height differs, which
         * avoids needless layout requests on rebind.
         */
        override fun onBindItem(position: Int, item: EventItemPage) {
            val view = itemView.findViewById<View>(R.id.allDayEventItemView)
            if (view is CalendarAllDayBlockView){
                itemView.findViewById<CalendarAllDayBlockView>(R.id.allDayEventItemView).setEventList(item.eventList)
                itemView.tag = item
                itemView.findViewById<FrameLayout>(R.id.allDayEventItemLayout).layoutParams.run {
                    if (height != item.index) {
                        height = item.index
                        itemView.findViewById<FrameLayout>(R.id.allDayEventItemLayout).layoutParams = this
                    }
                }
                itemView.findViewById<View>(R.id.allDayEventItemView).layoutParams.run {
                    if (height != item.index) {
                        height = item.index
                        itemView.findViewById<View>(R.id.allDayEventItemView).layoutParams = this
                    }
                }
                itemView.findViewById<CalendarAllDayBlockView>(R.id.allDayEventItemView).setOnClickListener(object : BaseDayEventView.Listener {
                    // Reads the parent's listener at click time and does nothing if none is set.
                    override fun onEventItemClick(item: EventItem, rectF: RectF, view: View,position:Int) {
                        parentView.mItemClickListner?.onEventItemClick(item, rectF, view, position)
                    }

                    override fun onJoinMeetingButtonClick(item: EventItem) {
                        TODO("Not yet implemented")
                    }

                    override fun onEmptyAreaClick(x: Double, y: Double) {
                        TODO("Not yet implemented")
                    }

                    override fun onAddEventClick() {
                        TODO("Not yet implemented")
                    }

                })
            }
        }


    }

}
