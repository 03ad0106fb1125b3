/*
 * Connects a three-page day view pager (previous, current and next day) to a StatefulViewModel.
 * User actions on the pager, such as event taps, join-button taps, empty-area taps, page flips and
 * vertical scrolls, become numeric handle calls on the view model. Methods marked with VMProperty
 * take values pushed by the view model, such as event lists, times, scroll positions, stickers,
 * the add-event card and flip requests, and apply them to the pager or its current page. Scroll
 * reports go out only when the visible top or bottom ratio changes, and a flip the view model asks
 * for suppresses the page-shown report it would otherwise cause.
 */
package com.tencent.wemeet.module.calendar.view.day.daytime

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.widget.constants.WidgetConstants
import com.tencent.wemeet.module.calendar.view.widget.eventblock.BlockStyle
import com.tencent.wemeet.module.calendar.view.widget.eventblock.BlockViewUtils
import com.tencent.wemeet.module.calendar.view.widget.eventblock.EventItem
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.startup.StartupMonitor
import com.tencent.wemeet.sdk.util.AppUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.widget.ReboundScrollView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The view model type is fixed at 7 by viewModelType. EventBus delivery to onHomeTouchEvent is
 * possible only while the view is attached to a window, because registration follows attach and
 * detach.
 */
@WemeetModule(name = "calendar")
class WMCalendarDayEventViewLayout(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs),
    View.OnScrollChangeListener,
    WMCalendarDayViewPager.PageChangeListener,
    BaseDayEventView.Listener,
    MVVMView<StatefulViewModel> {
    /**
     * Sends layout limits to the view model: at most 20 side-by-side items, plus ratios from
     * BlockViewUtils converted to Double. The column width ratio depends on the context passed to
     * the constructor.
     */
    override val viewParams: Variant = Variant.CREATOR.ofMap(
        "horizontal_max_item_count" to 20,
        "title_limit_height" to BlockViewUtils.getBodyRowRatio().toDouble(),
        "title_subtitle_limit_height" to BlockViewUtils.getBodyRowStackedRatio().toDouble(),
        "overlaps_x_padding" to BlockViewUtils.getColumnWidthRatio(context).toDouble(),
    ).variant


    /**
     * Stays 0 until the post in onFinishInflate runs after the first layout, and then holds the
     * measured height of this layout.
     */
    var mHeightNormal: Int = 0

    override val viewModelType: Int
        get() = 7

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with unregister in onDetachedFromWindow so registration always matches attach
        // state. EventBus rejects registering the same subscriber twice while it is still
        // registered.
        EventBus.getDefault().register(this)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Receives every posted WidgetConstants on the main thread. It acts only while the add-event
     * card is shown, a flag set by onShowAddEventCard and cleared by onHideAddEventCard, and
     * ignores the event otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onHomeTouchEvent(event: WidgetConstants) {
        if (addEventCardShown) {
            LogRouter.d { event.toString() }
            getViewModel().handle(540096)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Posting delays this until after the first layout pass, so height is measured rather than
        // 0. The same pager then gets this object as its page-change, click and day-view scroll
        // listener.
        post {
            mHeightNormal = height
            findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).setOnPageChangeListener(this)
            findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).setOnClickListener(this)
            findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).setOnDayViewScrollChangedListener(this)
        }
    }

    /**
     * The view model is notified from inside the lambda passed to animateSharedElement, so when
     * that happens is decided by that method. The item's card id and all-day flag go in the
     * argument map.
     */
    override fun onEventItemClick(
        item: EventItem,
        rectF: RectF,
        view: View,
        position: Int
    ) {
        LogRouter.d { "onEventItemClick ${item.title} eventId ${item.eventId} parentEventId ${item.parentEventId}" }
        val activity = getActivity() as BaseActivity
        val rect = Rect()
        // roundOut grows the float rectangle to whole pixels. For example, left 10.2 and right
        // 20.7 become 10 and 21, so the animated bounds never cut off the tapped view.
        rectF.roundOut(rect)
        activity.animateSharedElement(
            view,
            rect,
            "shared_element_container",
            DensityUtil.dp2px(2.0f)
        ) {
            getViewModel().handle(540100, Variant.CREATOR.newMap().apply {
                set(540116L, item.cardItemId)
                set(540117L, item.isAllDay)
            })
        }
    }

    /**
     * 点击进入会议按钮事件
     * @param item  当前的会议Item
     */
    override fun onJoinMeetingButtonClick(item: EventItem) {
        LogRouter.d { "onJoinMeetingButtonClick ${item.title}" }
        // Identifies the meeting by uniqueId, not by eventId.
        getViewModel().handle(580046, Variant.CREATOR.newMap().apply {
            set(580064L, item.uniqueId)
        })
    }

    /**
     * 点击空白处事件
     * @param x 当前空白处距离时间刻度表的间距 x轴
     * @param y 当前空白处距离顶部的间距y轴
     */
    override fun onEmptyAreaClick(x: Double, y: Double) {
        // The tap coordinates, relative to the time scale and the top, are passed on unchanged as
        // doubles.
        val map = Variant.CREATOR.ofLongMap(
            540108L to x,
            540109L to y
        )
        LogRouter.d { "onClickEmptyArea x=$x, y=$y" }
        getViewModel().handle(540098, map)
    }

    override fun onAddEventClick() {
        getViewModel().handle(540099)
    }

    /**
     * This gate for onHomeTouchEvent is true only between onShowAddEventCard and
     * onHideAddEventCard.
     */
    private var addEventCardShown = false
    /**
     * These hold the last top and bottom ratios sent to the view model and start at 0.0. A report
     * whose two ratios both equal 0.0 is therefore not sent until some other pair has been sent.
     */
    private var lastNTop = 0.0
    private var lastNBottom = 0.0
    /**
     * These one-shot flags are set by onFlipAnimation before a programmatic page move. The next
     * page-shown callback in the same direction clears its flag and returns, with no handle call
     * and no scroll report.
     */
    private var ignoreScrollPre = false
    private var ignoreScrollNext = false
    /**
     * After telling the view model that the user moved back a day, this measures the new page's
     * scroll view. It takes the view's visible rect in its own coordinates and the full content
     * height, and passes both to doHandleTodayScrollChange so the view model gets the visible
     * range of the new day.
     */
    override fun onPreviousPageShown(view: View) {
        if (ignoreScrollPre) {
            ignoreScrollPre = false
            return
        }
        LogRouter.d { "onScrollPre " }
        getViewModel().handle(580048)
        // Only DayEventView pages have the scroll view, so other page views get the handle call
        // but no range report.
        if (view is DayEventView) {
            val rect = Rect()
            view.findViewById<ReboundScrollView>(R.id.dayEventScrollView).getLocalVisibleRect(rect)
            val childAt = view.findViewById<ReboundScrollView>(R.id.dayEventScrollView).getChildAt(0)
            doHandleTodayScrollChange(rect, childAt.height)
        }
    }

    /**
     * This mirrors onPreviousPageShown for forward flips, with its own flag and handle code.
     */
    override fun onNextPageShown(view: View) {
        if (ignoreScrollNext) {
            ignoreScrollNext = false
            return
        }
        LogRouter.d { "onScrollNext " }
        getViewModel().handle(580049)
        if (view is DayEventView) {
            val rect = Rect()
            view.findViewById<ReboundScrollView>(R.id.dayEventScrollView).getLocalVisibleRect(rect)
            val childAt = view.findViewById<ReboundScrollView>(R.id.dayEventScrollView).getChildAt(0)
            doHandleTodayScrollChange(rect, childAt.height)
        }
    }


    /**
     * Pager pages are tagged with their Int index. Only a scroll from the page whose tag equals
     * currentItem is handled, so scrolling in off-screen neighbour pages sends nothing.
     */
    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        val index = findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).currentItem
        if (v != null && v.tag is Int && index == v.tag) {
            handleScrollChange(v, scrollY, oldScrollY)
        }
    }

    /**
     * Turns the visible part of a day page into top and bottom ratios and a scroll offset. It
     * reports them only when the ratios change and the view model is attached.
     */
    private fun doHandleTodayScrollChange(
        rect: Rect,
        measuredHeight: Int
    ) {
        LogRouter.v { "doHandleTodayScrollChange localRect=$rect" }
        // For example, a content height of 2400 with a default event height of 100 gives 2300.
        val scrollable = measuredHeight - BaseDayEventView.getDefaultEventHeight() // 一页可显示的高度/px
        // Clamped at 0. A rect top of 60 with a default height of 100 gives 0, and a top of 500
        // gives 400.
        val scrollTop = (rect.top - BaseDayEventView.getDefaultEventHeight()).let { if (it < 0) 0 else it } // y 轴滚动的距离
        val top = DayTimeUtils.getTopTimeRatio(rect)
        var bottom = DayTimeUtils.getBottomTimeRatio(rect) // 当前滚动页纵向占比
        // The offset is always computed, but it is sent only inside the change check below, and
        // only when the pager's autoTag is false.
        var offset = DayTimeUtils.formatRatio(
            scrollable + BlockViewUtils.getBlockHeight(),
            scrollTop,
            24
        ) // 头部滚动占比



        LogRouter.v {
            "localRect=$rect height=${this.height} nTop=$top nBottom=$bottom"
        }
        // This is an exact comparison of doubles, so any change, however small, triggers a report.
        if (top != lastNTop || bottom != lastNBottom) {
            // When the view model is detached, the last values are left unchanged, so the same
            // ratios are tried again on the next scroll.
            if (isViewModelAttached()) {
                lastNTop = top
                lastNBottom = bottom
                getViewModel().handle(
                    540097,
                    Variant.CREATOR.ofLongMap(
                        540103L to top,
                        540104L to bottom
                    )
                )
                if (!findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).autoTag) {
                    getViewModel().handle(
                        540095,
                        Variant.CREATOR.ofDouble(offset)
                    )
                }
            }
        }
    }

    /**
     * 处理滚动变化
     */
    private fun handleScrollChange(v: View, scrollable: Int, oldScrollY: Int) {
        // Only ScrollView sources are measured. The parameter named scrollable actually receives
        // scrollY and is used only in the log.
        if (v is ScrollView) {
            val rect = Rect()
            v.getLocalVisibleRect(rect)
            LogRouter.v{"handleScrollChange scrollY=$scrollable oldScrollY=$oldScrollY localRect=$rect"}
            val childAt = v.getChildAt(0)
            doHandleTodayScrollChange(rect, childAt.height)
        }
    }

    /**
     * Copies each list element as a string into the pager's time labels, keeping their order.
     */
    @VMProperty(name = 540014)
    @Suppress("unused")
    fun onTimelineText(value: Variant) {
        var mutableList = mutableListOf<String>()
        for (variant in value.asList()) {
            mutableList.add(variant.asString())
        }
        findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).setTimeText(mutableList)
    }

    /**
     * Applies one day's event list from the view model. The EventLoaded stage is reported on
     * entry, before the result code is checked, so it is reported for failed loads too. A non-zero
     * result returns early, without invalidate and without the EventShowed report.
     */
    @VMProperty(name = 540009)
    @Suppress("unused")
    fun updateCardItems(value: Variant.Map) {
        StartupMonitor.reportStage(StartupMonitor.Stage.EventLoaded, tag = StartupMonitor.Tag.Day)

        val resultCode = value.get(540078L).asInt()
        val msg = value.get(540079L).asString()
        if (resultCode != 0) {
            LogRouter.d{"UpdateCardItems resultcode ${resultCode} msg ${msg} return "}
            return
        } else {
            LogRouter.d{"UpdateCardItems resultcode ${resultCode} msg ${msg}"}
        }

        val position = value.get(540075L).asInt()


        var isFull = value.get(540077L).asBoolean()

        // When the list key is missing, no page changes, but the view is still invalidated and
        // EventShowed is still posted.
        if (value.has(540076L)) {
            val items = mutableListOf<EventItem>()
            for (variant in value.get(540076L).asList()) {
                items.add(EventItem.convertToEventItem(variant.asMap()))
            }
            LogRouter.d { "UpdateCardItems has today  ${items.size}" }
            // Position 0 fills the previous page, 1 today's page and 2 the next page. Any other
            // value is ignored.
            when (position) {
                0 -> {
                    findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).setPreEventList(items, isFull)
                }

                1 -> {
                    findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).setTodayEventList(items,isFull)
                    // Only today's list replaces the cache that onHighlight searches.
                    eventItems.clear()
                    eventItems.addAll(items)
                }

                2 -> {
                    findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).setNextEventList(items, isFull)
                }

            }

        }

        invalidate()
        // Posting makes the EventShowed report run after the work already queued on the main
        // thread, which includes the redraw requested by invalidate.
        post { StartupMonitor.reportStage(StartupMonitor.Stage.EventShowed, tag = StartupMonitor.Tag.Day) }
    }

    @VMProperty(name = 540010)
    @Suppress("unused")
    fun updateCurrentTime(value: Double) {
        LogRouter.d { "receive UpdateCurrentTime ${value}" }
        findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).setCurrentTime(value)
    }

    /**
     * This and the two methods that follow pass view-model scroll positions as doubles to the
     * current, previous and next pages of the pager.
     */
    @VMProperty(name = 540011)
    @Suppress("unused")
    fun updateScrollY(value: Double) {
        LogRouter.d { "receive UpdateScrollY ${value}" }
        findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).setScrollY(value)
    }

    @VMProperty(name = 540012)
    @Suppress("unused")
    fun updatePreScrollY(value: Double) {
        LogRouter.d { "receive updatePreScrollY ${value}" }
        findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).setPreScrollY(value)
    }

    @VMProperty(name = 540013)
    @Suppress("unused")
    fun updateNextScrollY(value: Double) {
        LogRouter.d{"receive updateNextScrollY ${value}"}
        findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).setNextScrollY(value)
    }

    /**
     * Iterates the Variant.List directly and replaces the pager's time labels in order.
     */
    @VMProperty(name = 540014)
    @Suppress("unused")
    fun timeTexts(value: Variant.List) {
        LogRouter.d{"receive TimeTexts ${value.sizeDeprecated()}"}
        val list = mutableListOf<String>()
        for (variant in value) {
            list.add(variant.asString())
        }
        findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).setTimeText(list)
    }

    /**
     * Opens the URI stored under one key. If parsing or startActivity throws, for example because
     * no activity handles the URI, it opens the URI under the second key instead. An exception
     * from that second attempt is not caught.
     */
    @VMProperty(name = 580013)
    @Suppress("unused")
    fun joinMeeting(data: Variant.Map) {
        LogRouter.d{"receive JoinMeeting ${data.getString(580025L)}"}
        try {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(data.getString(580025L)))
            getActivity().startActivity(intent)
        } catch (e: Exception) {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(data.getString(580024L)))
            getActivity().startActivity(intent)
        }
    }

    @VMProperty(name = 580009)
    @Suppress("unused")
    fun onLaunchApp(url: String) {
        AppUtil.openScheme(context, url)
    }

    /**
     * Holds only the items last delivered for position 1, so onHighlight can find only those.
     */
    private val eventItems = mutableListOf<EventItem>()
    @VMProperty(name = 580014)
    @Suppress("unused")
    fun onHighlight(data: Variant.Map) {
        val itemId = data.get(580029L).asString()
        // An unknown id does nothing. A match is highlighted on the page tagged with currentItem,
        // and nothing happens if that page is not a DayEventView.
        eventItems.find{it.eventId == itemId}?.also {
            (findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).findViewWithTag<View>(findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).currentItem) as? DayEventView)?.showHighlight(it)
        }
    }

    /**
     * Builds one StickerData for each map in the list, reading type and level as Int and the other
     * two fields as Double. It applies them to the top sticker container of the current page with
     * flags false and true, and does nothing if that page or container is missing.
     */
    @VMProperty(name = 540015)
    @Suppress("unused")
    fun onTopStickerChanged(data: Variant.Map) {
        val value = data.get(540035L)
        var list = value.asList()
        var data = mutableListOf<StickerData>()
        for (v in list) {
            val m = v.asMap()
            val type = m.get(540080L).asInt()
            val wordings = m.get(540082L).asDouble()
            val width = m.get(540083L).asDouble()
            val level = m.get(540081L).asInt()
            LogRouter.v{"topSticker: $type $wordings $width $level"}
            data.add(StickerData(type, wordings, width, level))
        }
        (findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).findViewWithTag<View>(findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).currentItem) as? DayEventView)?.findViewById<WMCalendarDayStickerContainerView>(R.id.topStickerFL)?.updateStickers(data, false, true)
    }

    /**
     * This is the same conversion as for the top stickers, read from a different key. It is
     * applied to the bottom container with the flags reversed: true and false.
     */
    @VMProperty(name = 540016)
    @Suppress("unused")
    fun onBottomStickerChanged(data: Variant.Map) {
        val value = data.get(540041L)
        var list = value.asList()
        var data = mutableListOf<StickerData>()
        for (v in list) {
            val m = v.asMap()
            val type = m.get(540080L).asInt()
            val wordings = m.get(540082L).asDouble()
            val width = m.get(540083L).asDouble()
            val level = m.get(540081L).asInt()
            LogRouter.v{"topSticker: $type $wordings $width $level"}
            data.add(StickerData(type, wordings, width, level))
        }
        (findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).findViewWithTag<View>(findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).currentItem) as? DayEventView)?.findViewById<WMCalendarDayStickerContainerView>(R.id.bottomStickerFL)?.updateStickers(data, true, false)
    }

    /**
     * Setting the flag routes later EventBus touch events to the view model until
     * onHideAddEventCard clears it.
     */
    @VMProperty(name = 540018)
    @Suppress("unused")
    fun onShowAddEventCard(data: Variant.Map) {
        LogRouter.v { data.toString() }
        val blockStyle = BlockStyle.parseEventData(data)
        addEventCardShown = true
        findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).showAddCardItem(blockStyle)
    }

    @VMProperty(name = 540017)
    @Suppress("unused")
    fun onHideAddEventCard() {
        findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).hideAddCardItem()
        addEventCardShown = false
    }

    /**
     * Direction 1 moves the pager back one page and direction 2 moves it forward, with animation.
     * The matching ignore flag is set before setCurrentItem so that the page-shown callback this
     * move triggers does not send a flip report back to the view model. Direction 0 does nothing,
     * and other values are only logged.
     */
    @VMProperty(name = 580016)
    @Suppress("unused")
    fun onFlipAnimation(data: Variant.Map) {
        LogRouter.v { "wtf onFlipAnimation ${data}" }
        when (data.getInt(580038L)) {
            0 -> {
                LogRouter.v { "no anim, do nothing" }
            }
            1 -> {
                ignoreScrollPre = true
                findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).setCurrentItem(findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).mCurrentPosition - 1, true)
            }
            2 -> {
                ignoreScrollNext = true
                findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).setCurrentItem(findViewById<WMCalendarDayViewPager>(R.id.dayEventViewPager).mCurrentPosition + 1, true)
            }
            else -> {
                LogRouter.e(msg = "no supported direction! ${data.getInt(580038L)}")
            }
        }
    }

}
