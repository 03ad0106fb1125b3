/*
 * Binds a calendar day screen to its view model and turns traffic in both directions into view
 * updates or view-model commands. Incoming `@VMProperty` handlers unpack `Variant` maps.
 * `getEventItem` converts each event map into an `EventItem`, which then goes to the day pager,
 * the all-day strip or the sticker containers. Outgoing traffic comes from event clicks, page
 * turns and scrolls, each sent through `viewModel.handle` with a small parameter map. State is
 * shared between calls: `todayListCache` links `UpdateCardItems` to `OnHighlight`,
 * `lastTop`/`lastBottom` suppress repeated visible-range reports, and `mHeihtNormal` links the
 * first layout pass to `restoreSelfHeight`. None of the pager callbacks arrive until the runnable
 * posted from `onFinishInflate` has run.
 */
package com.tencent.wemeet.module.calendar.view.widget.dayview

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.widget.HighlightAnimator
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.util.log.LogManager
import com.tencent.wemeet.sdk.util.log.Logger

/**
 * Vertical layout that acts as the MVVM view for the day screen and also as the listener for page
 * changes, event clicks and day-page scrolling. Child views are looked up by id and not held in
 * fields.
 */
@WemeetModule(name = "calendar")
class WMCalendarDayEventViewLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), View.OnScrollChangeListener, WMCalendarDayViewPager.PageChangeListener,
    BaseDayEventView.EventClickListener, MVVMView<StatefulViewModel> {
    /**
     * Built once at construction; the map with the key `horizontal_max_item_count` and the value
     * 20 is what this view reports as its parameters to the MVVM layer.
     */
    override val viewParams: Variant? = Variant.CREATOR.ofMap("horizontal_max_item_count" to 20).variant

    /**
     * Constant handed to the MVVM layer; it does not depend on any state of the view.
     */
    override val viewModelType: Int
        get() = 6

    /**
     * Height captured on the first post after inflation. It stays 0 until then, so
     * `restoreSelfHeight` called earlier would set the height to 0.
     */
    var mHeihtNormal = 0

    /**
     * Copy of the last today list received in `UpdateCardItems`, in the order the view model sent
     * it. `OnHighlight` indexes into it by position, so it is replaced as a whole and never
     * merged.
     */
    private val todayListCache = ArrayList<BaseDayEventView.EventItem>()

    /**
     * Each of these getters runs `findViewById` on every access rather than caching the child.
     */
    private val dayEventViewPager: WMCalendarDayViewPager
        get() = findViewById(R.id.dayEventViewPager)

    private val allDayEventView: WMCalendarAllDayEventView
        get() = findViewById(R.id.allDayEventView)

    private val allDayEventLayout: LinearLayout
        get() = findViewById(R.id.allDayEventLayout)

    private val allDayViewHighlightV: View
        get() = findViewById(R.id.allDayViewHighlightV)

    private val topStickerFL: WMCalendarDayStickerContainerView
        get() = findViewById(R.id.topStickerFL)

    private val bottomStickerFL: WMCalendarDayStickerContainerView
        get() = findViewById(R.id.bottomStickerFL)

    /**
     * Listener registration is deferred so that it runs after the first layout pass, when `height`
     * holds a measured value worth capturing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Until this runnable runs, no page, click or scroll callbacks from the pager reach this
        // layout.
        post {
            mHeihtNormal = this.height
            dayEventViewPager.setOnPageChangeListener(this)
            dayEventViewPager.setOnClickListener(this)
            dayEventViewPager.setOnDayViewScrollChangedListener(this)
        }
    }

    /**
     * Sends command 390075 with the event id under key 390085, and adds the parent id under 390086
     * only when it is non-empty. For example, an item with `parentEventId` "" yields a one-entry
     * map.
     */
    override fun onEventItemClick(item: BaseDayEventView.EventItem) {
        Logger.log(
            6, LogManager.instance().tag(),
            "onEventItemClick ${item.title} eventId ${item.eventId} parentEventId ${item.parentEventId}",
            null, "WMCalendarDayEventViewLayout.kt", "onEventItemClick", 57
        )
        val params = Variant.CREATOR.newMap()
        params.set(
            390085L,
            item.eventId
        )
        // An empty parent id is left out of the map entirely rather than sent as an empty string.
        if (item.parentEventId.isNotEmpty()) {
            params.set(
                390086L,
                item.parentEventId
            )
        }
        viewModel.handle(390075, params)
    }

    /**
     * Same parameter shape as `onEventItemClick`, but sends command 390076, so the view model can
     * tell a join-button tap apart from a tap on the card.
     */
    override fun onJoinMeetingButtonClick(item: BaseDayEventView.EventItem) {
        Logger.log(
            6, LogManager.instance().tag(), "onJoinMeetingButtonClick ${item.title}",
            null, "WMCalendarDayEventViewLayout.kt", "onJoinMeetingButtonClick", 67
        )
        val params = Variant.CREATOR.newMap()
        params.set(
            390085L,
            item.eventId
        )
        if (item.parentEventId.isNotEmpty()) {
            params.set(
                390086L,
                item.parentEventId
            )
        }
        viewModel.handle(390076, params)
    }

    /**
     * Sends the page command first and then reports the visible hour range of the supplied page.
     * As a result, the view model receives the range after it has learned of the page change.
     */
    override fun onPagePrevious(view: View) {
        Logger.log(
            6, LogManager.instance().tag(), "onScrollPre ",
            null, "WMCalendarDayEventViewLayout.kt", "onScrollPre", 77
        )
        viewModel.handle(390077)
        // Page views that are not `ScrollView`s only trigger the command. `getChildAt(0)` relies
        // on the scroll view already holding its content child.
        if (view is ScrollView) {
            val localRect = Rect()
            view.getLocalVisibleRect(localRect)
            handleTodayDayViewScrollChange(localRect, view.getChildAt(0).height)
        }
    }

    /**
     * Mirror of `onPagePrevious`, using command 390078.
     */
    override fun onPageNext(view: View) {
        Logger.log(
            6, LogManager.instance().tag(), "onScrollNext ",
            null, "WMCalendarDayEventViewLayout.kt", "onScrollNext", 87
        )
        viewModel.handle(390078)
        if (view is ScrollView) {
            val localRect = Rect()
            view.getLocalVisibleRect(localRect)
            handleTodayDayViewScrollChange(localRect, view.getChildAt(0).height)
        }
    }

    /**
     * Day pages carry their pager index as an `Int` tag, and only scrolls from the page at
     * `currentItem` are forwarded. For example, with `currentItem` 1, a scroll from the neighbour
     * tagged 0 is dropped, as are untagged views and a null view.
     */
    override fun onScrollChange(
        scrollView: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        val pager = this@WMCalendarDayEventViewLayout.dayEventViewPager
        val currentIndex = pager.currentItem
        if (scrollView != null) {
            val tag = scrollView.tag
            if (tag !is Int) {
                return
            }
            if (currentIndex == tag) {
                handleScrollChange(scrollView, scrollY, oldScrollY)
            }
        }
    }

    /**
     * Last hour values sent to the view model; both start at 0.0. A first visible range that
     * converts to exactly 0.0..0.0 would therefore not be reported.
     */
    private var lastTop: Double = 0.0
    private var lastBottom: Double = 0.0
    /**
     * Converts the visible pixel rectangle of a day page into start and end hours. The header and
     * footer are removed so that `valueHeight` covers only the 24-hour grid. For example, a child
     * height of 2500 with a header of 50 and a footer of 50 gives `valueHeight` 2400. A rect
     * spanning 30..1250 then gives top -20, which is clamped to 0, and bottom 1200; these pixel
     * values go to `pixelToHour`.
     */
    private fun handleTodayDayViewScrollChange(localRect: Rect, childViewHeight: Int) {
        Logger.log(
            7, LogManager.instance().tag(), "doHandleTodayScrollChange localRect=$localRect",
            null, "WMCalendarDayEventViewLayout.kt", "doHandleTodayScrollChange", 112
        )
        var valueHeight = childViewHeight - BaseDayEventView.TimeGrid.headerHeight() - BaseDayEventView.TimeGrid.footerHeight()
        var top = localRect.top - BaseDayEventView.TimeGrid.headerHeight()
        // When the header is on screen, the top would be negative; clamping pins it to the start
        // of the grid. The bottom is not clamped.
        if (top < 0) {
            top = 0
        }
        var bottom = localRect.bottom - BaseDayEventView.TimeGrid.headerHeight()
        var nTop = TimeUtils.converter.pixelToHour(valueHeight, top, 24)
        var nBottom = TimeUtils.converter.pixelToHour(valueHeight, bottom, 24)

        Logger.log(
            7, LogManager.instance().tag(), "localRect=$localRect height=${this.height} nTop=$nTop nBottom=$nBottom",
            null, "WMCalendarDayEventViewLayout.kt", "doHandleTodayScrollChange", 131
        )
        // Skips the report when both hours match the previous ones exactly (Double equality), so
        // scrolling within the same range does not resend command 390082.
        if (nTop == this.lastTop && nBottom == this.lastBottom) {
            return
        }
        this.lastTop = nTop
        this.lastBottom = nBottom

        // Hours are sent as doubles under keys 390112 and 390113.
        val params = Variant.CREATOR.ofLongMap(
            390112L to nTop,
            390113L to nBottom
        )
        viewModel.handle(390082, params)
    }

    /**
     * `scrollY` and `oldScrollY` are used only for logging. The range is recomputed from the
     * view's own visible rect, and views that are not `ScrollView`s produce nothing.
     */
    private fun handleScrollChange(scrollView: View, scrollY: Int, oldScrollY: Int) {
        if (scrollView is ScrollView) {
            val localRect = Rect()
            scrollView.getLocalVisibleRect(localRect)
            Logger.log(
                7, LogManager.instance().tag(),
                "handleScrollChange scrollY=$scrollY oldScrollY=$oldScrollY localRect=$localRect",
                null, "WMCalendarDayEventViewLayout.kt", "handleScrollChange", 151
            )
            handleTodayDayViewScrollChange(localRect, scrollView.getChildAt(0).height)
            return
        }
        return
    }

    /**
     * Rejects the whole update when the result code is non-zero, leaving every page unchanged.
     * Otherwise each of the three lists is optional: an absent key leaves that day's page as it
     * was. Only the today list also feeds the all-day strip and `todayListCache`.
     */
    @VMProperty(name = 390009)
    fun UpdateCardItems(map: Variant.Map) {
        val resultCode = map[390059L].asInt()
        val msg = map[390060L].asString()
        if (resultCode != 0) {
            Logger.log(
                6, LogManager.instance().tag(), "UpdateCardItems resultcode $resultCode msg $msg return ",
                null, "WMCalendarDayEventViewLayout.kt", "UpdateCardItems", 162
            )
            return
        }
        Logger.log(
            6, LogManager.instance().tag(), "UpdateCardItems resultcode $resultCode msg $msg",
            null, "WMCalendarDayEventViewLayout.kt", "UpdateCardItems", 165
        )
        // The three animation flags are read before any list is processed, and each applies only
        // to its own page.
        val withAnimationToday = map[390055L].asBoolean()
        val withAnimationPre = map[390056L].asBoolean()
        val withAnimationNext = map[390057L].asBoolean()
        // handle today
        if (map.has(390052L)) {
            val items = ArrayList<BaseDayEventView.EventItem>()
            val list = map[390052L].asList()
            for (variant in list) {
                items.add(getEventItem(variant.asMap()))
            }
            Logger.log(
                6, LogManager.instance().tag(), "UpdateCardItems has today  ${items.size}",
                null, "WMCalendarDayEventViewLayout.kt", "UpdateCardItems", 179
            )
            // The all-day strip receives the whole today list, timed events included; which
            // entries it draws is up to that view. Its click listener is set again on every
            // update.
            this.allDayEventView.setOnClickListener(this)
            this.allDayEventView.setEventList(items)
            // Posted so that the height is read after the strip has taken the new list and can
            // report its `contentHeight`.
            this.allDayEventView.post { adjustAllDayEventLayoutHeight() }
            this.dayEventViewPager.showTodayEvents(items, withAnimationToday)
            // Cleared and refilled only after the pager has the list, so later highlight positions
            // refer to this exact order.
            todayListCache.clear()
            todayListCache.addAll(items)
        }
        // handle pre
        if (map.has(390053L)) {
            val items = ArrayList<BaseDayEventView.EventItem>()
            for (variant in map[390053L].asList()) {
                items.add(getEventItem(variant.asMap()))
            }
            Logger.log(
                6, LogManager.instance().tag(), "UpdateCardItems has pre ${items.size}",
                null, "WMCalendarDayEventViewLayout.kt", "UpdateCardItems", 197
            )
            this.dayEventViewPager.showPreEvents(items, withAnimationPre)
        }
        // handle next
        if (map.has(390054L)) {
            val items = ArrayList<BaseDayEventView.EventItem>()
            for (variant in map[390054L].asList()) {
                items.add(getEventItem(variant.asMap()))
            }
            Logger.log(
                6, LogManager.instance().tag(), "UpdateCardItems has next ${items.size}",
                null, "WMCalendarDayEventViewLayout.kt", "UpdateCardItems", 206
            )
            this.dayEventViewPager.showNextEvents(items, withAnimationNext)
        }
        // Requests a redraw of this layout after the child updates.
        this.invalidate()
    }

    /**
     * Passes the time value unchanged to the pager.
     */
    @VMProperty(name = 390010)
    fun UpdateCurrentTime(time: Double) {
        Logger.log(
            6, LogManager.instance().tag(), "receive UpdateCurrentTime $time",
            null, "WMCalendarDayEventViewLayout.kt", "UpdateCurrentTime", 215
        )
        this.dayEventViewPager.currentTime = time;
    }


    /**
     * Passes the offset unchanged, as a Double, to the pager's `setScrollY`.
     */
    @VMProperty(name = 390011)
    fun UpdateScrollY(offset: Double) {
        Logger.log(
            6, LogManager.instance().tag(), "receive UpdateScrollY $offset",
            null, "WMCalendarDayEventViewLayout.kt", "UpdateScrollY", 221
        )
        this.dayEventViewPager.setScrollY(offset);
    }

    /**
     * Converts each entry to a string, keeping the list order, before handing the labels to the
     * pager.
     */
    @VMProperty(name = 390012)
    fun TimeTexts(times: Variant.List) {
        Logger.log(
            6, LogManager.instance().tag(), "receive TimeTexts ${times.sizeDeprecated()}",
            null, "WMCalendarDayEventViewLayout.kt", "TimeTexts", 227
        )
        this.dayEventViewPager.setTimeText(times.map { it.asString() });
    }

    /**
     * Opens the URI under 400121. If parsing it or starting the activity throws, for example
     * because no activity handles it, the method retries with the URI under 400120. An exception
     * from the second attempt is not caught.
     */
    @VMProperty(name = 390015)
    fun JoinMeeting(data: Variant.Map) {
        Logger.log(
            6, LogManager.instance().tag(), "receive JoinMeeting ${data.getString(400121L)}",
            null, "WMCalendarDayEventViewLayout.kt", "JoinMeeting", 237
        );
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.getString(400121L)))
            this.activity.startActivity(intent)
        } catch (e: Exception) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.getString(400120L)))
            this.activity.startActivity(intent)
        }
    }

    /**
     * Looks up the item at the given position in `todayListCache`; positions at or beyond the
     * cache size are ignored. For example, with 3 cached items, position 3 does nothing. All-day
     * items get the overlay highlight, and timed items are highlighted on the current page.
     */
    @VMProperty(name = 390017)
    fun OnHighlight(data: Variant.Map) {
        val pos = data[390068L].asInt()
        if (pos < todayListCache.size) {
            val item = todayListCache[pos]
            if (item.allDay) {
                showHighlightForAllDayView(item)
            } else {
                // Finds the current page through its index tag, which is the same convention
                // `onScrollChange` relies on. Anything other than a `DayView` is skipped.
                val dv = dayEventViewPager.findViewWithTag<View?>(dayEventViewPager.currentItem)
                if (dv is DayView) {
                    dv.highlightEvent(item)
                }
            }

        }
    }

    /**
     * Moves the overlay over the item's rect inside the all-day strip. Float edges are truncated
     * by `toInt()`: left 10.7 and right 110.2 give a width of 99 and a left margin of 10. The cast
     * requires the overlay's parent to be a `FrameLayout`.
     */
    private fun showHighlightForAllDayView(item: BaseDayEventView.EventItem) {
        val position = this.allDayEventView.getItemRect(item)
        val lp = this.allDayViewHighlightV.layoutParams as FrameLayout.LayoutParams
        lp.width = (position.right - position.left).toInt()
        lp.height = (position.bottom - position.top).toInt()
        lp.topMargin = position.top.toInt()
        lp.leftMargin = position.left.toInt()
        allDayViewHighlightV.layoutParams = lp
        Logger.log(
            7, LogManager.instance().tag(),
            "width=${lp.width} height=${lp.height} top=${lp.topMargin} bottom=${lp.bottomMargin}",
            null, "WMCalendarDayEventViewLayout.kt", "showHighlightForAllDayView", 281
        )
        // The animation is started and the overlay made visible in the same call, so both take
        // effect from the same frame.
        HighlightAnimator.instance.animate(allDayViewHighlightV).start()
        allDayViewHighlightV.visibility = VISIBLE
    }

    /**
     * Rebuilds the full top sticker list from key 390026, keeping the order received. Each entry
     * supplies a type, two offsets and a colour selection. The flags passed are the reverse of
     * those used for the bottom container.
     */
    @VMProperty(name = 390013)
    fun onTopStickerChanged(data: Variant.Map) {
        Logger.log(
            7, LogManager.instance().tag(), data.toString(),
            null, "WMCalendarDayEventViewLayout.kt", "onTopStickerChanged", 288
        )
        val topStickers = data[390026L].asList()
        val stickers = mutableListOf<StickerItem>()
        topStickers.forEach {
            val map = it.asMap()
            val type = map[390061L].asInt()
            val scrollX = map[390063L].asDouble()
            val scrollY = map[390064L].asDouble()
            val coloSelect = map[390062L].asInt()
            Logger.log(
                7, LogManager.instance().tag(), "topSticker: $type $scrollX $scrollY $coloSelect",
                null, "WMCalendarDayEventViewLayout.kt", "onTopStickerChanged", 302
            )
            stickers.add(
                StickerItem(
                    type,
                    scrollX,
                    scrollY,
                    coloSelect
                )
            )
        }
        topStickerFL.setStickers(stickers, false, true)
    }

    /**
     * Same parsing as the top stickers, but from key 390032, into the bottom container with flags
     * true, false.
     */
    @VMProperty(name = 390014)
    fun onBottomStickerChanged(data: Variant.Map) {
        Logger.log(
            7, LogManager.instance().tag(), data.toString(),
            null, "WMCalendarDayEventViewLayout.kt", "onBottomStickerChanged", 316
        )
        val bottomStickers = data[390032L].asList()
        val stickers = mutableListOf<StickerItem>()
        bottomStickers.forEach {
            val map = it.asMap()
            val type = map[390061L].asInt()
            val scrollX = map[390063L].asDouble()
            val scrollY = map[390064L].asDouble()
            val coloSelect = map[390062L].asInt()
            Logger.log(
                7, LogManager.instance().tag(), "topSticker: $type $scrollX $scrollY $coloSelect",
                null, "WMCalendarDayEventViewLayout.kt", "onBottomStickerChanged", 330
            )
            stickers.add(StickerItem(type, scrollX, scrollY, coloSelect))
        }
        bottomStickerFL.setStickers(stickers, true, false)
    }

    /**
     * Starts from a default `EventItem` and overwrites only the fields that the map supplies.
     * Fields read without a `has` check are assumed present, while avatar URL, address, parent id
     * and meeting data are guarded. `allDay` is set first because the geometry step below depends
     * on it.
     */
    fun getEventItem(item: Variant.Map): BaseDayEventView.EventItem {
        val domainItem = BaseDayEventView.EventItem()
        if (item.has(390022L)) {
            domainItem.allDay = item.getBoolean(390022L)
        }
        if (item.has(390020L)) {
            val map = item.get(390020L).asMap()
            domainItem.eventId = map.getString(400021L)
            domainItem.startTime = map.getInteger(400032L)
            domainItem.endTime = map.getInteger(400033L)
            if (map.has(400054L)) {
                domainItem.parentEventId = map.getString(400054L)
            }
            domainItem.title = map.getString(400038L)
            domainItem.subtitle = map.getString(400039L)
            domainItem.color = map.getInt(400027L)
            domainItem.meetingState = map.getInt(400044L)
            domainItem.travelTime = map.getInt(400042L)
            domainItem.canJoinMeeting = map.getInt(400043L)
            if (map.has(400051L))
                domainItem.creatorAvatarUrl = map.getString(400051L)
            if (map.has(400052L))
                domainItem.address = map.getString(400052L)

            // Type 1 always marks a meeting. Type 8 does so only when the extension holds a
            // non-empty value under 400094, and other types keep the default. For example, type 8
            // with 400094 = "" is not a meeting, but its `meetingId` is still set to "" below.
            val type = map.getInt(400026L)
            if (type == 1) {
                domainItem.isMeeting = true
            } else if (type == 8) {
                if (map.has(400030L)) {
                    val ext = map.get(400030L).asMap()
                    if (ext.has(400094L) && ext.get(
                            400094L
                        ).asString().isNotEmpty()
                    ) {
                        domainItem.isMeeting = true
                    }
                }
            }
            // The meeting id is copied whenever it is present, whatever the type. The button text
            // is copied only when the value is valid.
            if (map.has(400030L)) {
                val ext = map.get(400030L).asMap()
                if (ext.has(400094L)) {
                    domainItem.meetingInfo.meetingId = ext.getString(400094L)
                }
                if (ext.has(400092L)) {
                    val meetInfo = ext.get(400092L).asMap()
                    if (meetInfo.has(400104L)
                        && meetInfo.get(400104L)
                            .isValid()
                    ) {
                        domainItem.meetingInfo
                            .button = meetInfo.getString(400104L)
                    }
                }
            }
        }
        // Geometry is taken only for timed items with a valid 390021 entry; all-day items keep the
        // default position and size.
        if (!domainItem.allDay
            && item.has(390021L)
            && item.get(390021L).isValid()
        ) {
            val map = item.get(390021L).asMap()
            domainItem.x = map[390046L].asDouble()
            domainItem.y = map[390047L].asDouble()
            domainItem.width = map[390048L].asDouble()
            domainItem.height = map[390051L].asDouble()
        }
        Logger.log(
            6, LogManager.instance().tag(),
            "getEventItem allday=${domainItem.allDay} eventId=${domainItem.eventId} title=${domainItem.title} subtitle=${domainItem.subtitle} address ${domainItem.address} x=${domainItem.x} y=${domainItem.x} w=${domainItem.width} h=${domainItem.height}",
            null, "WMCalendarDayEventViewLayout.kt", "getEventItem", 410
        )
        Logger.log(
            6, LogManager.instance().tag(),
            "getEventItem ismeeting=${domainItem.isMeeting} meetingid=${domainItem.meetingInfo.meetingId} button=${domainItem.meetingInfo.button} creatorAvatarUrl=${domainItem.creatorAvatarUrl}",
            null, "WMCalendarDayEventViewLayout.kt", "getEventItem", 411
        )
        return domainItem
    }

    /**
     * The strip itself gets its full content height, while its container is capped at
     * `layoutMaxHeight`. For example, content of 300 with a cap of 200 leaves a 300-tall strip
     * inside a 200-tall container. Layout params are reassigned only on a change, because each
     * assignment requests a new layout.
     */
    private fun adjustAllDayEventLayoutHeight() {
        var height = this.allDayEventView.contentHeight
        Logger.log(
            6, LogManager.instance().tag(), "adjustAllDayEventLayoutHeight $height",
            null, "WMCalendarDayEventViewLayout.kt", "adjustAllDayEventLayoutHeight", 418
        )
        val lp = this.allDayEventView.layoutParams
        if (lp.height != height) {
            lp.height = height
            this.allDayEventView.layoutParams = lp
        }
        if (height > this.allDayEventView.layoutMaxHeight) {
            height = this.allDayEventView.layoutMaxHeight
        }
        val allDayLayoutLp = this.allDayEventLayout.layoutParams
        if (allDayLayoutLp.height != height) {
            allDayLayoutLp.height = height
            this.allDayEventLayout.layoutParams = allDayLayoutLp
        }
    }

    /**
     * Returns this layout to the height captured after inflation, undoing `adjustSelfHeight`. If
     * called before that capture, it uses 0.
     */
    fun restoreSelfHeight() {
        val lp = this.layoutParams
        if (lp.height != mHeihtNormal) {
            lp.height = mHeihtNormal
            this.layoutParams = lp
        }
    }

    /**
     * Gives this layout an explicit pixel height, and writes the params only when the height
     * differs.
     */
    fun adjustSelfHeight(height: Int) {
        Logger.log(
            6, LogManager.instance().tag(), "adjustHeight $height",
            null, "WMCalendarDayEventViewLayout.kt", "adjustSelfHeight", 449
        )
        val lp = this.layoutParams
        if (lp.height != height) {
            lp.height = height
            this.layoutParams = lp
        }
    }
}
