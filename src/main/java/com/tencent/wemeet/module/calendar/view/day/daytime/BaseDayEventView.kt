/*
 * Provides the shared drawing and touch base for day-view calendar canvases: construction builds a
 * fixed set of dp-sized layout constants and pre-configured paints, and concrete subclasses draw
 * with them and decide what a tap hits. Event blocks are drawn along one chain: drawEventItem
 * picks the border style, drawEventBgSimple rounds both ends, and drawEventBg paints the
 * background, then the left color strip, then an optional dashed border. The paints are shared
 * mutable state: each draw call rewrites their color and alpha before use. getMaxText splits a
 * string at the width a paint can fit, for multi-line layout. Touch handling records the down and
 * up points and hands the release point to the subclass's handleTouchPoint.
 */
package com.tencent.wemeet.module.calendar.view.day.daytime

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.widget.eventblock.EventItem
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.ColorUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.widget.calendar.CalendarHelper

@WemeetModule(name = "calendar")
abstract class BaseDayEventView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Stays null until setOnClickListener is called, so dispatching code has to tolerate a missing
     * listener.
     */
    protected var mListener: Listener? = null
    /**
     * Last touch point in view-local pixels, written on both ACTION_DOWN and ACTION_UP; after a
     * release it holds the point passed to handleTouchPoint.
     */
    protected var mX = 0f
    protected var mY = 0f

    /**
     * Converted from dp to pixels once per view instance, at construction.
     */
    protected val MARGIN_LEFT_OF_TIME_TEXT = DensityUtil.dp2px(11)
    protected val MARGIN_LEFT_OF_TIME_LINE = DensityUtil.dp2px(67)
    protected val HEIGHT_OF_EVENT = DensityUtil.dp2px(53)
    protected val MARGIN_RIGHT_OF_EVENT = DensityUtil.dp2px(8)
    protected val WIDTH_OF_EVENT_COLOR = DensityUtil.dp2px(4)
    protected val MARGIN_LEFT_OF_ALL_DAY_TEXT = DensityUtil.dp2px(25)
    protected val MARGIN_BOTTOM_OF_ALL_DAY_EVENT = DensityUtil.dp2px(4)
    protected val CORNER_RADIUS = DensityUtil.dp2px(2f)

    /**
     * The hour grid starts this far below the view's top, one default event height, which leaves
     * room above the 0:00 line.
     */
    protected val topOffset: Int
        get() = getDefaultEventHeight()

    /**
     * These paints are reused for every event drawn, and drawEventBg and drawDashedBorder
     * overwrite color and alpha on each call, so a caller must not rely on the values set in
     * initPaints surviving a draw.
     */
    protected var mAddEventTimePaint = Paint()
    protected var mAddEventTitlePaint = Paint()
    protected var mAddEventCardPaint = Paint()
    protected var mTimeLinePaint = Paint()
    protected var mCurrentTimePaint = Paint()
    protected var mEventBgPaint = Paint()
    protected var mEventColorPaint = Paint()
    protected var mEventTitlePaint = TextPaint()
    protected var mEventTitlePaintWhite = Paint()
    protected var mEventSubTitlePaint = Paint()
    protected var mEventClearPaint = Paint()
    protected var mJoinMeetingButtonPaint = Paint()
    protected var mMeetingIconPaint = Paint()
    protected var mJoinMeetingButtonTextPaint = Paint()
    protected var mAddCardBgPaint = Paint()
    protected val mTentativeStatusPaint = Paint()

    /**
     * Built on first access, from the view's own context resources.
     */
    protected val mEventShowMorePaint: TextPaint by lazy {
        TextPaint().apply {
            isAntiAlias = true
            isDither = true
            color = ResourcesCompat.getColor(context.resources, R.color.G_5, null)
            textSize = DensityUtil.dp2px(11f)
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so every paint declared
     * above already exists when initPaints configures it.
     */
    init {
        initPaints(context)
    }

    private fun initPaints(context: Context) {
        mAddEventTimePaint.apply {
            isAntiAlias = true
            color = context.getColorCompat(R.color.C_6)
            textSize = CalendarHelper.sp2px(context, 11.5f)
        }
        mAddEventTitlePaint.apply {
            isAntiAlias = true
            // A hex literal with the top bit set is a Long in Kotlin; toInt() yields the signed
            // ARGB int Paint expects, here -1 for opaque white.
            color = 0xFFFFFFFF.toInt()
            textSize = CalendarHelper.sp2px(context, 14.0f)
            isFakeBoldText = true
        }
        mAddEventCardPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = context.getColorCompat(R.color.C_6)
        }
        mTimeLinePaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = 0xFFC0C1C3.toInt()
            strokeWidth = 1f
        }
        mCurrentTimePaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = 0xFFFF434D.toInt()
            strokeWidth = 2f
        }
        mEventBgPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = context.getColorCompat(R.color.G_3_80p)
        }
        mEventColorPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = 0xFF0E62FF.toInt()
        }
        mEventClearPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = 0xFFFFFFFF.toInt()
        }
        mEventTitlePaint.apply {
            isAntiAlias = true
            color = context.getColorCompat(R.color.G_8)
            textSize = CalendarHelper.sp2px(context, 13.5f)
            isFakeBoldText = true
        }
        mEventTitlePaintWhite.apply {
            isAntiAlias = true
            color = 0xFFFFFFFF.toInt()
            textSize = CalendarHelper.sp2px(context, 11.5f)
            isFakeBoldText = true
        }
        mEventSubTitlePaint.apply {
            isAntiAlias = true
            color = context.getColorCompat(R.color.G_7_70p)
            textSize = CalendarHelper.sp2px(context, 11.0f)
        }
        mJoinMeetingButtonPaint.apply {
            isAntiAlias = true
            color = 0xFF0E62FF.toInt()
        }
        mJoinMeetingButtonTextPaint.apply {
            isAntiAlias = true
            color = 0xFF0E62FF.toInt()
            textSize = CalendarHelper.sp2px(context, 13.5f)
            isFakeBoldText = true
        }
        mMeetingIconPaint.apply {
            isAntiAlias = true
        }
        mAddCardBgPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        // Equal on and off lengths with phase 0 give a 4dp dash followed by a 4dp gap.
        val dashLength = DensityUtil.dp2px(4f)
        mTentativeStatusPaint.pathEffect = DashPathEffect(floatArrayOf(dashLength, dashLength), 0f)
        mTentativeStatusPaint.style = Paint.Style.STROKE
        // Matches the 0.5dp inset in drawDashedBorder; a stroke is centred on its path, so the
        // dashed line stays inside the event rect.
        mTentativeStatusPaint.strokeWidth = DensityUtil.dp2px(0.5f)
        mTentativeStatusPaint.isAntiAlias = true
    }

    fun setOnClickListener(l: Listener) {
        // This is an overload taking Listener, not View's OnClickListener setter, so it replaces
        // only mListener and leaves any View click listener untouched.
        LogRouter.log(6, LogTag.defaultTag().tagName(), "setOnClickListener", null, "WMCalendarBaseDayEventView.kt", "setOnClickListener", 201)
        mListener = l
    }

    protected fun drawEventItem(canvas: Canvas, rect: RectF, eventItem: EventItem) {
        // Only respStatus values 3 and 4 get the dashed border; every other value is drawn solid.
        val showDashedBorder = eventItem.respStatus == 4 || eventItem.respStatus == 3
        drawEventBgSimple(
            canvas,
            rect,
            eventItem.itemBgColor,
            eventItem.itemBgTransparency,
            showDashedBorder,
        )
    }

    protected fun drawEventBgSimple(
        canvas: Canvas,
        rect: RectF,
        color: Int,
        transparency: Int,
        showDashedBorder: Boolean,
    ) {
        drawEventBg(canvas, rect, color, transparency, true, true, showDashedBorder)
    }

    protected fun drawEventBg(
        canvas: Canvas,
        rect: RectF,
        color: Int,
        transparency: Int,
        topRound: Boolean,
        bottomRound: Boolean,
        showDashedBorder: Boolean = false,
    ) {
        // Color must be set before alpha, because setting a color also replaces the paint's alpha
        // with that color's own alpha.
        mEventColorPaint.color = color
        mEventColorPaint.alpha = transparency

        // The translucent background takes its alpha from ColorUtil.withAlpha with 0.4f, not from
        // transparency, which affects only the strip and border.
        mEventBgPaint.color = ColorUtil.withAlpha(0.4f, color)
        canvas.drawRoundRect(rect, CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat(), mEventBgPaint)

        // For a square end, the strip is drawn 10dp past that edge and the clip cuts it at the
        // edge, hiding its rounded corner. Example: top = 100, topRound false, strip starts at 100
        // - 10dp, visible from 100.
        val offsetTop = if (!topRound) -DensityUtil.dp2px(10) else 0
        val offsetBottom = if (!bottomRound) DensityUtil.dp2px(10) else 0

        // save/restore scopes the clip to the strip, so the border and later drawing are not
        // confined to it.
        canvas.save()
        canvas.clipRect(rect.left, rect.top, rect.left + WIDTH_OF_EVENT_COLOR, rect.bottom)
        // Drawn twice the strip width and clipped to one width, so only the left corners remain
        // rounded, flush with the background's corners. With 4dp: 8dp drawn, 4dp shown.
        canvas.drawRoundRect(
            rect.left,
            rect.top + offsetTop,
            rect.left + WIDTH_OF_EVENT_COLOR * 2,
            rect.bottom + offsetBottom,
            CORNER_RADIUS.toFloat(),
            CORNER_RADIUS.toFloat(),
            mEventColorPaint,
        )
        canvas.restore()

        // Drawn last so the border sits over both the background and the strip.
        if (showDashedBorder) {
            drawDashedBorder(canvas, rect, color, transparency)
        }
    }

    private fun drawDashedBorder(canvas: Canvas, rect: RectF, color: Int, transparency: Int) {
        mTentativeStatusPaint.color = color
        mTentativeStatusPaint.alpha = transparency

        val inset = DensityUtil.dp2px(0.5f)

        canvas.drawRoundRect(
            rect.left + inset,
            rect.top + inset,
            rect.right - inset,
            rect.bottom - inset,
            CORNER_RADIUS.toFloat(),
            CORNER_RADIUS.toFloat(),
            mTentativeStatusPaint,
        )
    }

    /**
     * Text narrower than maxWidth comes back whole with isEnd true. Otherwise breakText counts the
     * characters that fit. Example: if "abcdef" fits 4, maxText is "abcd", textRemain "ef", isEnd
     * false. startIndex is used only when not even one character fits.
     */
    protected fun getMaxText(
        maxWidth: Float,
        text: String,
        paint: Paint,
        startIndex: Int = 0,
    ): TextInfo {
        val range = TextInfo()
        val textWidth = paint.measureText(text)
        // The test is strict: text exactly as wide as maxWidth takes the breakText path, which
        // then splits at the full length and also ends with isEnd true.
        if (textWidth < maxWidth) {
            range.maxText = text
            range.textRemain = ""
            range.isEnd = true
        } else {
            val breakIdx = paint.breakText(text, 0, text.length, true, maxWidth, null)
            val subStrEndIndex = if (breakIdx != 0) breakIdx else startIndex
            range.maxText = text.substring(0, subStrEndIndex)
            range.textRemain = text.substring(subStrEndIndex)
            // True only when the split index reaches the text's length, that is, when nothing
            // remains.
            range.isEnd = subStrEndIndex > text.length - 1
        }
        return range
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false for multi-pointer events tells the framework this view does not consume
        // the gesture.
        if (event.pointerCount > 1) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mX = event.x
                mY = event.y
                LogRouter.log(6, LogTag.defaultTag().tagName(), "ACTION_DOWN mX = $mX mY = $mY", null, "WMCalendarBaseDayEventView.kt", "onTouchEvent", 337)
                // Claiming ACTION_DOWN is what makes the framework deliver the later ACTION_UP for
                // this gesture.
                return true
            }
            MotionEvent.ACTION_UP -> {
                mX = event.x
                mY = event.y
                LogRouter.log(6, LogTag.defaultTag().tagName(), "ACTION_UP mX = $mX mY = $mY", null, "WMCalendarBaseDayEventView.kt", "onTouchEvent", 343)
                // After handling the tap, the up event still falls through to super.onTouchEvent,
                // as do moves and all other actions.
                handleTouchPoint(mX, mY)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Receives the release point of a single-pointer gesture, once per ACTION_UP, in view-local
     * pixels.
     */
    protected abstract fun handleTouchPoint(x: Float, y: Float)

    /**
     * Result of getMaxText: the fitting prefix, the remainder, and whether the remainder is empty.
     */
    data class TextInfo(
        var maxText: String = "",
        var textRemain: String = "",
        var isEnd: Boolean = false,
    )

    /**
     * Callbacks stored in mListener; position defaults to 0 when the caller omits it.
     */
    interface Listener {
        fun onJoinMeetingButtonClick(eventItem: EventItem)
        fun onEventItemClick(
            eventItem: EventItem,
            rect: RectF,
            triggerView: View,
            position: Int = 0,
        )

        fun onEmptyAreaClick(x: Double, y: Double)
        fun onAddEventClick()
    }

    data class MeetingInfo(
        var meetingCode: String = "",
        var buttonText: String = "",
        var meetingIconType: Int = 0,
    )

    companion object {
        /**
         * Computed once per process in the companion, unlike the per-instance constants; topOffset
         * reads it through getDefaultEventHeight.
         */
        private val DEFAULT_EVENT_HEIGHT = DensityUtil.dp2px(30)
        fun getDefaultEventHeight() = DEFAULT_EVENT_HEIGHT

        /**
         * Room left under the 24:00 line of a day or week grid, so the last hour is not cut off at
         * the bottom of the scroll.
         */
        val bottomExtraMargin = DensityUtil.dp2px(20)
    }
}
