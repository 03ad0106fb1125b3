/*
 * Draws one day column of a calendar and maps taps on it back to what was drawn. The column shows
 * hour grid lines, timed events as blocks, a current-time marker and an optional "add" card. Each
 * event block carries wrapped title lines, an optional subtitle with an icon, and either a meeting
 * icon or a join button. Setters store state and mostly call invalidate(). onDraw then paints in a
 * fixed order: events, grid lines, current time, then the add card, so later layers paint over
 * events. handleTouchPoint rebuilds the same rectangles that drawing used, so hit areas match what
 * is on screen. NormalBlockConfig supplies paddings and feature switches through a default preset
 * and a meeting preset.
 */
package com.tencent.wemeet.module.calendar.view.widget.eventblock

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.daytime.BaseDayEventView
import com.tencent.wemeet.module.calendar.view.day.daytime.BaseDayEventView.TextInfo
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.ColorUtil
import com.tencent.wemeet.sdk.util.UrlRouter
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.widget.calendar.CalendarHelper
import com.tencent.wemeet.uicomponent.ShapeDrawableFactory
import kotlin.math.floor

/**
 * Event coordinates are mixed units: coordinateX and coordinateWidth are fractions of the column
 * width between the paddings, while coordinateY and coordinateHeight are in block heights (hours),
 * offset by topOffset.
 */
@WemeetModule(name = "calendar")
class CalendarNormalBlockView(context: Context, attrs: AttributeSet?) : BaseDayEventView(context, attrs) {

    /**
     * Integer part of the value passed to onEmptyAreaClick; the fraction of the tap's x across the
     * view is added to it.
     */
    private var columnIndex = 0
    private var isToday = false

    /**
     * Time in hours; negative means unset, and onDraw then skips the current-time marker.
     */
    private var currentTime: Double = -1.0

    private var timeTexts: List<String>? = null
    /**
     * Holds only non-all-day events, in drawing order; the last item is drawn on top and is
     * hit-tested first.
     */
    private val eventItems = mutableListOf<EventItem>()
    /**
     * When non-null, a placeholder card is drawn over everything and takes touch priority over
     * events.
     */
    private var addCardItem: BlockStyle? = null

    private var timeTextPaint = TextPaint()
    private var backgroundPaint = Paint()

    val mTextMarginTop = DensityUtil.dp(0f).toFloat()
    val mTextMarginBottom = DensityUtil.dp(4)
    val mTextMarginLeft = DensityUtil.dp(8)
    val mTextMarginRight = DensityUtil.dp(2)
    val mTitleSubTitleMargin = DensityUtil.dp(2)
    val mMeetingIconWidth = DensityUtil.dp(12)
    val mMeetingIconMarginRight = DensityUtil.dp(2)

    /**
     * The G_7 color set here is only a starting value; drawJoinMeetingButton overwrites it with a
     * per-event color before every draw.
     */
    val mJoinMeetingBgPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            isDither = true
            color = ContextCompat.getColor(context, R.color.G_7)
        }
    }

    val mJoinMeetingWordingPaint by lazy {
        TextPaint().apply {
            isAntiAlias = true
            isDither = true
            color = Color.WHITE
            textSize = DensityUtil.sp(12f)
        }
    }

    /**
     * Shared preset instance by default, so mutating it through its setters changes every view
     * holding the same preset.
     */
    private var config = NormalBlockConfig.getDefaultConfig()

    /**
     * Property access to the same config field that setConfig writes; neither triggers a redraw.
     */
    var mConfig:NormalBlockConfig
        get() = config
        set(value){this.config = value}

    /**
     * Sizes the base class's title and subtitle paints; titleRowHeight and subTitleRowHeight are
     * measured lazily from these paints, so their text sizes must be final before the first draw
     * or hit test.
     */
    init {
        mEventTitlePaint.textSize = BlockViewUtils.getTitleTextSize()
        mEventSubTitlePaint.textSize = BlockViewUtils.getSmallTextSize()

        // init time text paint
        timeTextPaint.isAntiAlias = true
        timeTextPaint.color = context.getColorCompat(R.color.G_7)
        timeTextPaint.textSize = CalendarHelper.sp(context, 11f)
        backgroundPaint.color = Color.parseColor("#EBECF2")
    }

    fun setConfig(config: NormalBlockConfig) {
        this.config = config
    }

    /**
     * Unlike setTimeText and setIsToday, this redraws immediately so the marker follows the clock.
     */
    fun setCurrentTime(currentTime: Double) {
        this.currentTime = currentTime
        invalidate()
    }

    fun setTimeText(timeTextList: List<String>) {
        timeTexts = timeTextList
    }

    fun setIsToday(isToday: Boolean) {
        this.isToday = isToday
    }

    /**
     * columnIndex and addCardItem are stored before the duplicate check, so they are updated even
     * when the event list is unchanged. The early return then skips invalidate().
     */
    fun setEventList(columnIndex: Int, eventList: List<EventItem>, addCardItem: BlockStyle?) {
        this.columnIndex = columnIndex
        this.addCardItem = addCardItem
        // All-day events are dropped here, so comparison, drawing and hit testing only ever see
        // timed events.
        val tempEventItems = eventList.filter { !it.isAllDay }
        if (BlockViewUtils.isSameList(tempEventItems, eventItems)) {
            LogRouter.log(6, LogTag.defaults.name, "WMCalendarDayEventView setEventList repeat ${tempEventItems.size}", null,
                    "CalendarNormalBlockView.kt", "setEventList", 186)
            return
        }

        // The list is replaced in place rather than reassigned, because eventItems is a val that
        // other methods iterate.
        eventItems.clear()
        eventItems.addAll(tempEventItems)
        invalidate()

        LogRouter.log(6, LogTag.defaults.name, "setEventList ${eventItems.size}", null,
                "CalendarNormalBlockView.kt", "setEventList", 192)
    }

    /**
     * Both add-card setters redraw; a touch test right after this uses the new card rectangle.
     */
    fun setAddCardItem(addCardItem: BlockStyle) {
        this.addCardItem = addCardItem
        invalidate()
    }

    fun clearAddCardItem() {
        addCardItem = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        LogRouter.log(6, LogTag.defaults.name, "WMCalendarDayEventView onDraw begin", null,
                "CalendarNormalBlockView.kt", "onDraw", 212)

        // Events go first so the grid lines, the time marker and the add card are painted over the
        // blocks.
        drawEventItems(canvas)

        drawTimeLines(canvas)
        if (isToday && currentTime >= 0) {
            drawCurrentTime(canvas)
        }

        // draw add card
        drawAddCardView(canvas)
    }

    private fun drawTimeLines(canvas: Canvas) {
        // The range 0..24 is inclusive, giving 25 lines, so both the top of hour 0 and the bottom
        // of hour 24 get a line. Each line runs from lineStartX to the full view width.
        for (i in 0..24) {
            val startX = config.getLineStartX()
            val stopY = (i * BlockViewUtils.getBlockHeight() + topOffset).toInt()
            if(i == 24) LogHelper.error("stopY $stopY", "CalendarNormalBlockView.kt", "drawTimeLine", 229)
            canvas.drawLine(startX.toFloat(), stopY.toFloat(),
                    width.toFloat(), stopY.toFloat(), mTimeLinePaint)
        }
    }

    /**
     * The line's y uses the same formula as event tops. For example, currentTime 9.5 with block
     * height 50 and topOffset 10 gives y = 485. A 2.5dp dot marks the line's start at lineStartX.
     */
    private fun drawCurrentTime(canvas: Canvas) {
        val startX = config.getLineStartX()
        val stopY = currentTime * BlockViewUtils.getBlockHeight() + topOffset
        canvas.drawLine(startX.toFloat(), stopY.toFloat(), width.toFloat(), stopY.toFloat(), mCurrentTimePaint)
        canvas.drawCircle(startX.toFloat(), stopY.toFloat(), DensityUtil.dp(2.5f).toFloat(), mCurrentTimePaint)
    }

    /**
     * Recomputed on every access from the current width and config, so drawing and hit testing
     * agree after a resize. With no add card it is an empty rect at the origin.
     */
    private val addCardViewRectF: RectF
        get() {
            val rect = Rect(0, 0, 0, 0)
            var rectF = RectF(rect)
            addCardItem?.let {
                // The card spans the whole column between the left and right paddings, like an
                // event with coordinateX 0 and coordinateWidth 1.
                val columnWidth: Int = width - config.getRightPadding() - config.getLeftPadding()

                val left = config.getLeftPadding()

                val width = left + columnWidth
                val right = if (width != columnWidth + left) width - DensityUtil.dp(4) else width
                val dHeight = BlockViewUtils.getBlockHeight()
                // The card's top is the item's y (in hours) times the block height plus topOffset;
                // its height is one block.
                val top = topOffset + it.y * BlockViewUtils.getBlockHeight() +
                        ((BlockViewUtils.getBlockHeight() - dHeight) / 2)
                rectF = RectF(Rect(left, top.toInt(), right, (dHeight + top).toInt()))
            }
            return rectF
        }

    private fun drawAddCardView(canvas: Canvas) {
        addCardItem?.also { addCardItem ->
            val rectF = addCardViewRectF
            drawAddCardBackground(
                    canvas,
                    rectF,
                    addCardItem.color,
                    addCardItem.scale
            )
            // Text is centered vertically by using the full font box (bottom − top) rather than
            // the text size.
            val fontMetrics = mEventTitlePaintWhite.fontMetrics
            val fontHeight = fontMetrics.bottom - fontMetrics.top

            val cardHeight = rectF.bottom - rectF.top
            val baseDy = rectF.top + cardHeight

            // Centers the font box in the card and converts it to a baseline. For example, a card
            // with top 100 and height 50, font height 20 and fontMetrics.bottom 5 gives baseY =
            // 150 − 15 − 5 = 130.
            val baseY = (baseDy) - ((cardHeight - fontHeight) / 2) - fontMetrics.bottom
            val titleWidth = mEventTitlePaintWhite.measureText(addCardItem.title)
            val iconSize = DensityUtil.dp(12)
            val mediumMargin = DensityUtil.dp(3)
            val totalWidth = titleWidth + iconSize + mediumMargin

            // The icon, a 3dp gap and the title are measured as one group and centered
            // horizontally in the card.
            val iconStartX = rectF.left + ((rectF.width() - totalWidth) / 2)

            val addDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.wca_icon_tianjia, null)
            addDrawable?.apply {
                setTint(Color.WHITE)
                // The computed value is used as the icon's bottom edge; the 12dp icon extends
                // upward from it.
                val top = ((fontHeight - iconSize) / 2 + baseY).toInt()
                setBounds(iconStartX.toInt(),
                        top - iconSize,
                        (iconStartX + iconSize).toInt(),
                        top)
                draw(canvas)
            }
            // The title starts right after the icon and gap, so its x depends on the measured
            // title width through iconStartX.
            val titleStartX = iconStartX + iconSize + mediumMargin
            canvas.drawText(addCardItem.title, titleStartX, baseY, mEventTitlePaintWhite)
        }
    }

    /**
     * The alpha argument receives the add card's scale, on a 0..1 scale, and is applied
     * differently by the two paths.
     */
    fun drawAddCardBackground(canvas: Canvas, rectF: RectF, color: Int, alpha: Double) {
        if (config.getUseDrawableBackground()) {
            // Drawable path: the scale is folded into the fill color via ColorUtil.withAlpha
            // before ShapeDrawableFactory builds a fresh drawable on every draw.
            val color = ColorUtil.withAlpha(alpha.toFloat(), color)
            val drawable = ShapeDrawableFactory.createShapeDrawable(context,
                    CORNER_RADIUS.toFloat(),
                    color,
                    0xFFDAE3F1.toInt(),
                    DensityUtil.dp(12f),
                    DensityUtil.dp(2f))

            val left = rectF.left.toInt()
            val top = rectF.top.toInt()
            val right = rectF.right.toInt()
            val bottom = rectF.bottom.toInt()
            drawable.setBounds(left, top, right, bottom)
            drawable.draw(canvas)
        } else {
            // Setting alpha after color replaces the color's own alpha. For example, scale 0.5
            // becomes alpha 127.
            mAddCardBgPaint.color = color
            mAddCardBgPaint.alpha = (alpha * 255).toInt()
            canvas.drawRoundRect(rectF, CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat(), mAddCardBgPaint)
        }
    }

    /**
     * Iterates in list order, so later events paint over earlier overlapping ones.
     */
    private fun drawEventItems(canvas: Canvas) {
        LogRouter.log(6, LogTag.defaults.name, "drawEventItems ${eventItems.size}", null,
                "CalendarNormalBlockView.kt", "drawEventItemList", 352)
        eventItems.forEach { item ->
            drawEventItem(canvas, item)
        }
    }

    /**
     * Each block is drawn between save() and restore(), so its clips do not leak into the next
     * event or into later layers.
     */
    private fun drawEventItem(canvas: Canvas, eventItem: EventItem) {
        canvas.save()

        val itemRect = getEventItemRect(eventItem)
        // The three-argument overload draws the block itself before any clipping, so the block is
        // not cut by the text clip below.
        drawEventItem(canvas, itemRect, eventItem)
        // Text and icons are clipped 2dp short of the block's right edge so long titles cannot
        // spill into neighbouring blocks.
        val clipRect = RectF(
                itemRect.left,
                itemRect.top,
                itemRect.right - DensityUtil.dp(2),
                itemRect.bottom
        )
        canvas.clipRect(clipRect)

        // When a subtitle will be shown, one subtitle row plus its margin is reserved, so
        // drawTitleLines gets fewer title rows.
        var contentHeight = getContentHeight(eventItem)
        val showSubTitle = canShowSubTitle(eventItem)
        if (showSubTitle) {
            contentHeight -= (subTitleRowHeight + mTitleSubTitleMargin).toDouble()
        }

        // Available title width starts as the block width minus text margins; the meeting icon and
        // join button each reduce it further.
        var drawWidth = itemRect.right - itemRect.left - mTextMarginLeft - mTextMarginRight

        // Returns 0 when no icon is drawn, so the subtraction is then a no-op.
        val meetingIconOffset = drawMeetingIcon(canvas, clipRect, eventItem)
        drawWidth -= meetingIconOffset

        val joinWidth = if (shouldDrawJoinButton(eventItem)) {
            val joinBtnRect = getJoinMeetingButtonRect(itemRect)
            drawJoinMeetingButton(canvas, joinBtnRect, eventItem)
            // The reserved width runs from the button's left edge to the block's right edge, 8dp
            // gap plus 40dp button, so titles stop before the button.
            val joinWidth = itemRect.right - joinBtnRect.left
            drawWidth -= joinWidth
            joinWidth
        } else {
            0f
        }

        // Returns the baseline of the last title line drawn, which positions the subtitle directly
        // beneath it.
        val lastTitleLineY = drawTitleLines(
                canvas,
                clipRect,
                drawWidth,
                contentHeight.toFloat(),
                eventItem
        )

        if (showSubTitle) {
            if (joinWidth > 0) {
                // Below the title area the subtitle is clipped an extra 8dp short of the button
                // region, on top of the earlier clip.
                clipRect.right -= joinWidth + DensityUtil.dp(8)
                canvas.clipRect(clipRect)
            }
            drawSubTitle(
                    canvas,
                    lastTitleLineY + mTitleSubTitleMargin,
                    clipRect,
                    eventItem
            )
        }

        canvas.restore()
    }

    /**
     * Returns the horizontal space the icon takes so the caller can shrink the title width. An
     * icon appears only for meetings showing no subtitle, whose content fits at most one title
     * row, and whose title fits beside it.
     */
    private fun drawMeetingIcon(canvas: Canvas, rect: RectF, eventItem: EventItem): Int {
        val offset = if (eventItem.isMeeting) {
            if (canShowSubTitle(eventItem)) {
                0
            } else if ((getContentHeight(eventItem) / titleRowHeight).toInt() > 1) {
                0
            } else {
                // skip the icon when no title text fits beside it
                val meetingIconOffset: Int = mMeetingIconWidth + mMeetingIconMarginRight
                val textInfo = getMaxText(rect.width() - mTextMarginLeft - mTextMarginRight - meetingIconOffset, eventItem.title, mEventTitlePaint)
                if(textInfo.maxText.isEmpty()){
                    0
                }else {

                    // Types 1 to 5 each pick a distinct icon; any other value falls back to a
                    // generic video icon. drawSubTitle uses the same mapping.
                    val resId = when (eventItem.meetingInfo.meetingIconType) {
                        1 -> R.drawable.ic_calendar_event_dayview_meeting
                        2 -> R.drawable.wca_icon_icon_met_dingding_g
                        3 -> R.drawable.wca_icon_icon_met_fs_g
                        4 -> R.drawable.wca_icon_icon_met_qw_g
                        5 -> R.drawable.wca_icon_icon_met_zoom_g
                        else -> R.drawable.wca_icon_shipin_1
                    }

                    val y = rect.top + mTextMarginTop
                    val iconMarginTop = DensityUtil.dp(5f)
                    val drawable = ResourcesCompat.getDrawable(context.resources, resId, context.theme)
                    drawable?.apply {
                        // The icon is pinned to the right edge of the clip rect, inset by its
                        // right margin, and 5dp below the text top.
                        val left = (rect.right - mMeetingIconWidth - mMeetingIconMarginRight).toInt()
                        val top = (y + iconMarginTop).toInt()
                        this.setBounds(left,
                                top,
                                left + mMeetingIconWidth,
                                mMeetingIconWidth + top)
                        val color = ResourcesCompat.getColor(context.resources, R.color.G_7_30p, null)
                        setTint(color)
                        draw(canvas)
                    }
                    // 12dp icon plus 2dp margin, so the title loses 14dp of width.
                    meetingIconOffset
                }
            }
        } else {
            0
        }
        return offset
    }

    /**
     * The button is a fixed 40×24dp box, 11dp below the card top and 8dp in from its right edge.
     * Drawing and touch handling both call this, so both see the same box.
     */
    private fun getJoinMeetingButtonRect(cardRect: RectF): RectF {
        val gap: Float = DensityUtil.dp(11f).toFloat()
        val gapRight: Float = DensityUtil.dp(8f).toFloat()
        val buttonWidth = DensityUtil.dp(40f).toFloat()

        val buttonHeight = DensityUtil.dp(24f).toFloat()

        val left = cardRect.right - gapRight - buttonWidth
        val top = cardRect.top + gap
        return RectF(
                left,
                top,
                left + buttonWidth,
                top + buttonHeight
        )
    }

    /**
     * The cardRect parameter is the button rectangle from getJoinMeetingButtonRect, not the event
     * card.
     */
    private fun drawJoinMeetingButton(canvas: Canvas, cardRect: RectF, item: EventItem) {
        canvas.save()
        val radius = DensityUtil.dp(40f).toFloat()
        val width: Float = cardRect.right - cardRect.left
        val height: Float = cardRect.bottom - cardRect.top
        // Translating lets the background and text use button-local coordinates; save() and
        // restore() undo the shift.
        canvas.translate(cardRect.left, cardRect.top)
        // init join meeting button bg
        mJoinMeetingBgPaint.color = getJoinMeetingButtonColor(item)
        // bg rect
        val bgRect = RectF(0f, 0f, width, height)
        // The 40dp radius exceeds half the 24dp height, giving pill-shaped ends.
        canvas.drawRoundRect(bgRect, radius, radius, mJoinMeetingBgPaint)

        // The text is drawn at a fixed 8dp inset with a 16dp baseline and is not measured or
        // truncated to the button width.
        val text = item.meetingInfo.buttonText
        canvas.drawText(
                text,
                DensityUtil.dp(8f).toFloat(),
                DensityUtil.dp(16f).toFloat(),
                mJoinMeetingWordingPaint
        )

        canvas.restore()
    }

    /**
     * Apart from the special case, the button color is the event background with HSL lightness
     * lowered by 0.2. For example, a lightness of 0.85 becomes 0.65 with the same hue and
     * saturation.
     */
    private fun getJoinMeetingButtonColor(eventItem: EventItem): Int {
        return if (eventItem.itemBgColor == 0xf2eca8) { //背景色为（242，236，168）时使用（220，200，122）
            Color.parseColor("#DCC87A")
        } else {
            val hsl = FloatArray(3)
            val rgb = IntArray(3)
            ColorUtil.extractRgb(eventItem.itemBgColor, rgb)
            ColorUtils.RGBToHSL(rgb[0], rgb[1], rgb[2], hsl)
            hsl[2] -= 0.2f
            return ColorUtils.HSLToColor(hsl)
        }
    }


    /**
     * Wraps the title into as many lines as fit the content height, each cut by getMaxText to
     * drawWidth. Returns the last baseline; for an empty title, or when zero lines fit, it returns
     * the top edge.
     */
    private fun drawTitleLines(canvas: Canvas, rect: RectF, drawWidth: Float, contentHeight: Float, eventItem: EventItem): Float {
        var height = rect.top + mTextMarginTop
        val lineMarginLeft = rect.left + mTextMarginLeft
        val title = eventItem.title
        if (title.isNotEmpty()) {
            val hasDeleteLine = eventItem.respStatus == 2
            mEventTitlePaint.alpha = eventItem.titleTransparency
            val lineHeight = titleRowHeight
            // Blocks shorter than one hour always get exactly one line, even if their content
            // height is below one row.
            val drawLine = if (eventItem.coordinateHeight < 1) {
                1
            } else {
                // For example, a content height of 100 with a row height of 20 allows 5 lines.
                floor(contentHeight / lineHeight).toInt()
            }
            var textInfo: TextInfo = TextInfo().apply {
                this.textRemain = title
            }
            for (i in 0 until drawLine) {
                // Each pass fits as much of the remaining text as drawWidth allows and hands the
                // leftover to the next pass.
                textInfo = getMaxText(drawWidth, textInfo.textRemain, mEventTitlePaint, 1)
                val text = textInfo.maxText
                // The baseline advances before drawing, so the first line's baseline sits one row
                // below the text top.
                height += lineHeight
                mEventTitlePaint.isStrikeThruText = hasDeleteLine
                canvas.drawText(text, lineMarginLeft, height, mEventTitlePaint)
                if (textInfo.isEnd) {
                    break
                }
            }
        }
        return height
    }


    /**
     * y is the last title baseline plus the title–subtitle margin, and rect is the possibly
     * narrowed clip rect.
     */
    private fun drawSubTitle(canvas: Canvas, y: Float, rect: RectF, item: EventItem) {
        val hasDelete = item.respStatus == 2

        var drawStart = rect.left + mTextMarginLeft

        // The icon choice has a priority: an online meeting (a meeting with no address) gets its
        // meeting-type icon, any item with an address gets the location icon, and everything else
        // gets no icon.
        val iconResId  = if (isOnlineMeeting(item)) {
            when (item.meetingInfo.meetingIconType) {
                1 -> R.drawable.ic_calendar_event_dayview_meeting
                2 -> R.drawable.wca_icon_icon_met_dingding_g
                3 -> R.drawable.wca_icon_icon_met_fs_g
                4 -> R.drawable.wca_icon_icon_met_qw_g
                5 -> R.drawable.wca_icon_icon_met_zoom_g
                else -> R.drawable.wca_icon_shipin_1
            }
        } else if (hasAddress(item)) {
            R.drawable.calendar_event_block_address_icon
        } else {
            null
        }

        // When an icon is drawn, the text start moves right by 12dp plus 4.5dp; otherwise the text
        // starts at the left margin.
        iconResId?.apply {
            val iconSize = DensityUtil.dp(12)
            val margin = DensityUtil.dp(4.5f)
            val subTitleMarginTop = DensityUtil.dp(3.5f)

            val drawable = ResourcesCompat.getDrawable(context.resources, this, context.theme)
            drawable?.apply {
                val left = drawStart.toInt()
                val top = (subTitleMarginTop + y).toInt()
                val right = left + iconSize
                val bottom = top + iconSize
                setBounds(left, top, right, bottom)
                val color = ResourcesCompat.getColor(context.resources, R.color.G_7_30p, null)
                setTint(color)
                draw(canvas)
            }
            drawStart += (iconSize + margin)

        }

        mEventSubTitlePaint.isStrikeThruText = hasDelete
        val textInfo = TextInfo().apply {
            this.textRemain = item.subTitle
        }
        // The subtitle is always one line, cut to the width from drawStart to the clip rect's
        // right edge. Its baseline is one subtitle row below y.
        val text = getMaxText(rect.right - drawStart, textInfo.textRemain, mEventSubTitlePaint, 1).maxText
        canvas.drawText(text, drawStart, y + subTitleRowHeight, mEventSubTitlePaint)
    }

    /**
     * Measured once on first use and then fixed; later changes to the title paint's text size do
     * not update it.
     */
    private val titleRowHeight by lazy {
        BlockViewUtils.getTextRowHeight(mEventTitlePaint)
    }

    private val subTitleRowHeight by lazy {
        BlockViewUtils.getTextRowHeight(mEventSubTitlePaint)
    }

    // converts a time in hours to a height in pixels
    fun timeToHeight(time: Double): Int {
        // For example, 1.5 hours with a block height of 50 gives 75; the value is truncated toward
        // zero.
        return (time * BlockViewUtils.getBlockHeight()).toInt()
    }

    fun isOnlineMeeting(eventItem: EventItem): Boolean {
        return eventItem.isMeeting && eventItem.address.isEmpty()
    }

    fun hasAddress(eventItem: EventItem): Boolean {
        return eventItem.address.isNotEmpty()
    }

    /**
     * Both drawing and touch handling call this, so a tap lands on the button only when the button
     * is drawn.
     */
    private fun shouldDrawJoinButton(eventItem: EventItem): Boolean {
        LogRouter.log(7, LogTag.defaults.name, eventItem.title, null,
                "CalendarNormalBlockView.kt", "isNeedDrawJoinMeetingButton", 708)
        // The button is shown only when config allows it, the button has text, the event spans the
        // full column width and at least one hour, and the meeting icon flag is set.
        if (!config.getShowJoinButton() ||
                eventItem.meetingInfo.buttonText.isEmpty() ||
                eventItem.coordinateWidth != 1.0 ||
                eventItem.coordinateHeight < 1.0 ||
                !eventItem.showMeetingIcon) {
            return false
        }
        // The final decision rests on whether UrlRouter will handle the event's meeting URL
        // externally.
        return UrlRouter.shouldHandleExternally(context, eventItem.metUrl)
    }

    /**
     * Besides being shown in drawing, the result also shrinks the title budget in drawEventItem
     * and suppresses the meeting icon.
     */
    fun canShowSubTitle(item: EventItem): Boolean {
        if (item.subTitle.isEmpty()) {
            return false
        }
        // Events split into maxColumnCount or more side-by-side columns are too narrow for a
        // subtitle.
        if(item.columnCount >= config.getMaxColumnCount()){
            LogRouter.log(7, LogTag.defaults.name,
                    "item column count: ${item.columnCount} exceed max count: ${config.getMaxColumnCount()}", null,
                    "CalendarNormalBlockView.kt", "canShowSubTitle", 661)
            return false
        }
        if (item.coordinateHeight < 1.0) {
            return false
        }
        val contentHeight = getContentHeight(item)
        // At least one full title row must remain after reserving the subtitle. For example,
        // content 71, subtitle row 16, margin 2 and title row 20 give 53 / 20 = 2.65, so the
        // subtitle is shown.
        return (contentHeight - subTitleRowHeight - mTitleSubTitleMargin) / titleRowHeight >= 1.0
    }

    /**
     * The title area uses titleAreaSafeHeight rather than coordinateHeight. For example, 1.5 × 50
     * minus the 0dp top and 4dp bottom margins.
     */
    private fun getContentHeight(eventItem: EventItem): Double {
        return eventItem.titleAreaSafeHeight * BlockViewUtils.getBlockHeight() - mTextMarginTop - mTextMarginBottom
    }

    /**
     * Shared by drawing and hit testing, so tap areas match drawn blocks, including the 2dp trim
     * on the right and bottom.
     */
    fun getEventItemRect(item: EventItem): RectF {
        val columnWidth = (width - config.getRightPadding() - config.getLeftPadding()).toDouble()
        // For example, width 400 with paddings 60 and 8 gives a column of 332. coordinateX 0.5 and
        // coordinateWidth 0.5 then give left 226 and right 392, before the 2dp trim.
        val left = item.coordinateX * columnWidth + config.getLeftPadding()
        val right = item.coordinateWidth * columnWidth + left
        // For example, coordinateY 9.5 and coordinateHeight 1 with a block height of 50 and
        // topOffset 10 give top 485 and bottom 535, before the 2dp trim.
        val top = topOffset + item.coordinateY * BlockViewUtils.getBlockHeight()
        val bottom = item.coordinateHeight * BlockViewUtils.getBlockHeight() + top
        return RectF(
                left.toFloat(),
                top.toFloat(),
                (right - DensityUtil.dp(2)).toFloat(),
                (bottom - DensityUtil.dp(2)).toFloat())
    }


    /**
     * Tests in priority order: the add card, then events from topmost to bottom, then the empty
     * grid. The first hit fires one listener callback and returns.
     */
    override fun handleTouchPoint(x: Float, y: Float) {
        if (addCardItem != null) {
            val addRect = addCardViewRectF
            if (x >= addRect.left && x <= addRect.right && y >= addRect.top && y <= addRect.bottom) {
                mListener?.onAddEventClick()
                LogRouter.log(6, LogTag.defaults.name, "ClickRectangleAddEvent", null,
                        "CalendarNormalBlockView.kt", "handleClick", 750)
                return
            }
        }

        // Reversed so that where blocks overlap, the one drawn last, visually on top, receives the
        // tap.
        eventItems
                .reversed()
                .forEach {
                    val itemRect = getEventItemRect(it)
                    LogRouter.log(6, LogTag.defaults.name,
                            "handleClick " +
                                    "left ${itemRect.left} " +
                                    "right ${itemRect.right} " +
                                    "top ${itemRect.top} " +
                                    "bottom ${itemRect.bottom}", null,
                            "CalendarNormalBlockView.kt", "handleClick", 757
                    )
                    if (x >= itemRect.left && x <= itemRect.right && y >= itemRect.top && y <= itemRect.bottom) {
                        LogRouter.log(6, LogTag.defaults.name,
                                "handleClick ${it.eventId}, mListener == null: ${mListener == null}", null,
                                "CalendarNormalBlockView.kt", "handleClick", 760)
                        // Within a hit event, the join button is tested first; a tap elsewhere in
                        // the block is an ordinary event click.
                        if (shouldDrawJoinButton(it)) {
                            val joinBtnRect = getJoinMeetingButtonRect(itemRect)
                            if (x >= joinBtnRect.left && x <= joinBtnRect.right && y >= joinBtnRect.top && y <= joinBtnRect.bottom) {
                                mListener?.onJoinMeetingButtonClick(it)
                                LogRouter.log(7, LogTag.defaults.name, "onJoinMeetingButtonClick: ${it.eventId}", null,
                                        "CalendarNormalBlockView.kt", "handleClick", 766)
                            } else {
                                mListener?.onEventItemClick(it, itemRect, this)
                                LogRouter.log(7, LogTag.defaults.name, "onEventItemClick: ${it.eventId}", null,
                                        "CalendarNormalBlockView.kt", "handleClick", 769)
                            }
                        } else {
                            mListener?.onEventItemClick(it, itemRect, this)
                            LogRouter.log(7, LogTag.defaults.name, "onEventItemClick: ${it.eventId}", null,
                                    "CalendarNormalBlockView.kt", "handleClick", 773)
                        }
                        return
                    }
                }
        // Only taps inside the 24-hour band count as empty-area clicks; taps above topOffset or
        // below hour 24 are ignored.
        if (y >= topOffset && y <= topOffset + BlockViewUtils.getBlockHeight() * 24) {
            // clickX is a fraction of the whole view width, including paddings. For example, x 200
            // on a 400-wide view in column 3 reports 3.5; y 460 with topOffset 10 and block height
            // 50 gives clickY 9.0.
            val clickX = x.toDouble() / width
            val clickY = (y.toDouble() - topOffset) / BlockViewUtils.getBlockHeight()
            LogHelper.error(
                    "x=$x y=$y index=$columnIndex clickX=$clickX clickY=$clickY",
                    "CalendarNormalBlockView.kt", "handleClick", 783
            )
            mListener?.onEmptyAreaClick(columnIndex + clickX, clickY)
        }
    }

    /**
     * Fluent config: every setter returns the same instance, so presets are built by chaining.
     */
    class NormalBlockConfig {
        private var maxColumnCount = 2

        companion object {

            /**
             * Default preset: no join button, subtitles for up to 1 column (hidden at 2), no
             * paddings, lines from x = 0, and a painted round-rect add-card background.
             */
            private val DEFAULT_CONFIG: NormalBlockConfig = NormalBlockConfig()
                    .setShowJoinButton(false)
                    .setMaxColumnCount(2)
                    .setRightPadding(0)
                    .setLeftPadding(0)
                    .setLineStartX(0)
                    .setUseDrawableBackground(false)

            /**
             * Meeting preset: join button on, subtitles for up to 2 columns (hidden at 3), an 8dp
             * right padding, a left padding and line start equal to the time-column width, and a
             * drawable add-card background.
             */
            private val MEETING_CONFIG: NormalBlockConfig = NormalBlockConfig()
                    .setShowJoinButton(true)
                    .setMaxColumnCount(3)
                    .setRightPadding(DensityUtil.dp(8))
                    .setLeftPadding(BlockViewUtils.getTimeColumnWidth())
                    .setLineStartX(BlockViewUtils.getTimeColumnWidth())
                    .setUseDrawableBackground(true)

            /**
             * Both getters return the single shared instance, not a copy.
             */
            fun getDefaultConfig(): NormalBlockConfig {
                return DEFAULT_CONFIG
            }

            fun getMeetingConfig(): NormalBlockConfig {
                return MEETING_CONFIG
            }
        }


        private var showJoinButton = false

        private var rightPadding = 0
        private var leftPadding = 0
        private var lineStartX = 0

        private var useDrawableBackground = false

        /**
         * canShowSubTitle compares an item's columnCount against this value; reaching it hides the
         * subtitle.
         */
        fun getMaxColumnCount(): Int {
            return maxColumnCount
        }

        fun setMaxColumnCount(maxColumnCount: Int): NormalBlockConfig {
            this.maxColumnCount = maxColumnCount
            return this
        }

        fun setShowJoinButton(showJoinButton: Boolean): NormalBlockConfig {
            this.showJoinButton = showJoinButton
            return this
        }

        fun getShowJoinButton(): Boolean {
            return showJoinButton
        }

        fun setUseDrawableBackground(useDrawableBackground: Boolean): NormalBlockConfig {
            this.useDrawableBackground = useDrawableBackground
            return this
        }

        fun setRightPadding(rightPadding: Int): NormalBlockConfig {
            this.rightPadding = rightPadding
            return this
        }

        fun getRightPadding(): Int {
            return rightPadding
        }

        fun setLeftPadding(leftPadding: Int): NormalBlockConfig {
            this.leftPadding = leftPadding
            return this
        }

        fun getLeftPadding(): Int {
            return leftPadding
        }

        fun setLineStartX(lineStartX: Int): NormalBlockConfig {
            this.lineStartX = lineStartX
            return this
        }

        fun getLineStartX(): Int {
            return lineStartX
        }

        fun getUseDrawableBackground(): Boolean {
            return useDrawableBackground
        }
    }
}
