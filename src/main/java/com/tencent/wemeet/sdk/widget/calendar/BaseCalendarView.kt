/*
 * Provides a base custom View for a calendar grid: it builds the Paint objects and sizes used to
 * draw day cells, holds the dates shown, and tracks touches so subclasses can highlight and pick a
 * cell. Call setup with the owning CalendarView before anything reads mDelegate, because setup
 * stores it, applies the selected colour and computes text baselines from the paints' font
 * metrics. refreshItems then copies subtitles, tags and events from the delegate's maps onto each
 * CalendarDate in mItems, matched by the date's toString, and redraws. Touch events update mX, mY
 * and the click flag and forward to the abstract updateTouchState, while drawing is left to
 * subclasses.
 */
package com.tencent.wemeet.sdk.widget.calendar

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.TypefaceCompat
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.sdk.DensityUtil
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlin.math.abs

@WemeetModule(name = "app")
abstract class BaseCalendarView(context: Context, attrs: AttributeSet? = null) : View(context, attrs),
    View.OnClickListener, View.OnLongClickListener {

    companion object {}

    /**
     * Assigned only by setup; reading it earlier throws UninitializedPropertyAccessException, and
     * only isHolidayMode checks for that.
     */
    lateinit var mDelegate: CalendarView

    protected var mCurMonthTextPaint = Paint()
    protected var mOtherMonthTextPaint = Paint()
    protected var mCurDayTextPaint = Paint()
    protected var mSelectTextPaint = Paint()
    protected var mMoreNumTextPaint = Paint()
    /**
     * Set to 3dp in initPaints, like the other margins and radii here that are computed with
     * CalendarHelper.dpToPx.
     */
    protected var mTextBottomMargin: Float = 0f

    protected var mSchemeDotPaint = Paint()
    protected var mSchemeRadius: Float = 0f
    protected var mSchemeBottomMargin: Float = 0f

    protected var mHolidayWorkBgPaint = Paint()
    protected var mHolidayWorkTextPaint = Paint()
    protected var mHolidayWorkBgRadius: Float = 0f
    protected var mHolidayWorkBgMargins: Float = 0f

    protected var mEventTextPaint = Paint()
    protected var mEventTextBgPaint = Paint()
    protected var mEventTagPaint = Paint()
    protected var mEventTagClearPaint = Paint()
    protected var mEventTagRectFPaint = Paint()


    protected val mLunarTextPaint = Paint()
    protected val mHolidayTextPaint = Paint()

    //current select date text background
    protected var mSelectedPaint = Paint()
    /**
     * Set to 16dp in initPaints, while mCurrentDayBgRadius below is not assigned in this class and
     * stays 0 unless a subclass sets it.
     */
    protected var mSelectedRadius = 0f

    //current touch date background
    protected var mTouchedPaint = Paint()

    //other month day background
    protected var mOtherMonthPaint = Paint()

    protected var mCurrentDayBgPaint = Paint()
    protected var mCurrentDayBgRadius = 0f

    //view size
    protected var mItemHeight = 0
    /**
     * mItemHeight, mItemWidth and this field are not assigned in this class and stay 0 until a
     * subclass sets them.
     */
    protected var mMaxEventLinesWithMoreTips = 0
    protected var mItemWidth = 0

    //current month day text base line
    protected var mDayTextBaseLine = 0f
    /**
     * Computed in initBaselines, measured from the top of a cell.
     */
    protected var mLunarTextBaseLine = 0f
    protected var mHolidayTextBaseLine = 0f
    protected var mFirstEventBaseLine = 0f

    //touch x and y
    protected var mX = 0f
    /**
     * Updated on ACTION_DOWN and ACTION_UP only, not on ACTION_MOVE, so the vertical drag test in
     * onTouchEvent measures from the down point.
     */
    protected var mY = 0f

    //toggle click or long click
    private var mClick: Boolean = true
    //item list:
    val mItems: MutableList<CalendarDate> by lazy {
        // Created on first access; the refresh and clear methods mutate the CalendarDate objects
        // in place instead of replacing the list.
        mutableListOf()
    }

    var mIsTouchState = false

    /**
     * Starts at -1 and is not changed in this class.
     */
    var mCurrentItem = -1

    /**
     * onTouchEvent calls this with true and the pointer position on DOWN and MOVE, and with false
     * and the default 0, 0 on UP and CANCEL.
     */
    abstract fun updateTouchState(touching: Boolean, x: Float = 0f, y: Float = 0f)


    /**
     * Runs after the Paint property initializers above, so every paint exists; baselines wait for
     * setup because they depend on paints that setup may recolour.
     */
    init {
        initPaints(context)
    }

    abstract fun updateViewState()

    /**
     * Returns false once a vertical drag of more than 50 px has happened since the last
     * ACTION_DOWN.
     */
    fun getClick() = mClick

    fun setClick(click: Boolean) {
        mClick = click
    }

    private fun initPaints(context: Context) {
        // One font is loaded and shared by the four date text paints below.
        val dinTypeface = TypefaceCompat.createFromResourcesFontFile(context, resources, R.font.din_medium, "", 0)

        mCurMonthTextPaint.apply {
            isAntiAlias = true
            textAlign = Paint.Align.LEFT
            color = context.getColorCompat(R.color.G_8)
            textSize = CalendarHelper.dpToPx(context, 15f)
            typeface = dinTypeface
        }

        mOtherMonthTextPaint.apply {
            isAntiAlias = true
            textAlign = Paint.Align.LEFT
            color = context.getColorCompat(R.color.G_6)
            textSize = CalendarHelper.dpToPx(context, 15f)
            typeface = dinTypeface
        }

        mCurDayTextPaint.apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            // Centre aligned, unlike the other date paints, so the x given to drawText is the
            // middle of the text rather than its left edge.
            color = 0xffffffff.toInt()
            textSize = CalendarHelper.dpToPx(context, 15f)
            typeface = dinTypeface
        }

        mSelectTextPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.LEFT
            // Overwritten in setup with the delegate's selectedBgColor.
            color = 0xff000000.toInt()
            textSize = CalendarHelper.dpToPx(context, 15f)
            typeface = dinTypeface

        }
        mMoreNumTextPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.LEFT
            color = context.getColorCompat(R.color.G_7)
            textSize = DensityUtil.spToPx(10f)
        }

        mTextBottomMargin = CalendarHelper.dpToPx(context, 3f)

        mSchemeDotPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = 2f
            color = 0xffd4d6e0.toInt()
        }

        mSchemeRadius = CalendarHelper.dpToPx(context, 2.5f)
        mSchemeBottomMargin = CalendarHelper.dpToPx(context, 6f)

        //节假日 和 工作日的 bg paint
        mHolidayWorkBgPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = context.getColorCompat(R.color.red_4)
            strokeWidth = 2f
        }

        //calendar date event tag
        mEventTagPaint.apply {
            // No colour is set here for this paint or mEventTagRectFPaint, so whoever draws tags
            // must set one first.
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = 2f
        }

        mEventTagRectFPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = 1f
        }

        //calendar date event tag clear paint
        mEventTagClearPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = 2f
            color = 0xffffffff.toInt()
        }


        mHolidayWorkBgRadius = CalendarHelper.dpToPx(context, 7f)
        mHolidayWorkBgMargins = CalendarHelper.dpToPx(context, 4f)

        //节假日 和 工作日的 text paint
        mHolidayWorkTextPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            color = Color.WHITE
            textSize = CalendarHelper.dpToPx(context, 8f)
        }

        mEventTextPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.LEFT
            color = Color.parseColor("#1F2233")
            textSize = DensityUtil.spToPx(11f)
        }

        mEventTextBgPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = 0xfff2f4fc.toInt()
        }

        //选中 paint
        mSelectedPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = 2f
            // Overwritten in setup with the delegate's selectedBgColor.
            color = 0xfff66454.toInt()
        }

        //点击 paint 背景色
        mTouchedPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#F2F4F9")
        }

        //其他月份
        mOtherMonthPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = 2f
            color = 0xfff7f8fb.toInt()
        }

        //今天的日期景色
        mCurrentDayBgPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = 2f
            color = 0xfff66454.toInt()
        }

        mSelectedRadius = CalendarHelper.dpToPx(context, 16f)


        mLunarTextPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.LEFT
            color = context.getColorCompat(R.color.G_6)
            textSize = DensityUtil.spToPx(10f)
        }

        mHolidayTextPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.LEFT
            color = context.getColorCompat(R.color.green_5)
            textSize = DensityUtil.intDpToPx(11)
        }
        // Registering both listeners makes the view clickable and long clickable, so
        // super.onTouchEvent dispatches to the onClick and onLongClick implementations.
        setOnClickListener(this)
        setOnLongClickListener(this)
    }

    /**
     * Must run before refreshItems, updateEventTexts, updateEventTags, isDateAvailable or
     * getCalendarText, which all read mDelegate.
     */
    fun setup(delegate: CalendarView) {
        this.mDelegate = delegate
        mSelectedPaint.color = delegate.selectedBgColor
        mSelectTextPaint.color = delegate.selectedBgColor
        initBaselines()
    }

    private fun initBaselines() {
        // (descent - ascent) / 2 - descent is the distance from a text line's vertical centre to
        // its baseline; with ascent -14 and descent 4 it is 9 - 4 = 5 px, so each baseline centres
        // its text on the dp offset it is added to.
        val dataMetrics = mCurMonthTextPaint.fontMetrics
        val eventMetrics = mEventTextPaint.fontMetrics
        //第一个事件的baseline
        mFirstEventBaseLine =
            (eventMetrics.descent - eventMetrics.ascent) / 2f - eventMetrics.descent + DensityUtil.intDpToPx(8)
        //日期文字的baseline
        mDayTextBaseLine =
            DensityUtil.intDpToPx(4) + DensityUtil.intDpToPx(10) + (dataMetrics.descent - dataMetrics.ascent) / 2f - dataMetrics.descent
        //节日的baseline
        mLunarTextBaseLine =
            DensityUtil.dpToPx(25f) - mLunarTextPaint.fontMetrics.top
        // Subtracting the negative fontMetrics.top puts the highest glyph at 25dp; with top -12
        // the baseline lands 12 px below 25dp, as for the lunar line.
        mHolidayTextBaseLine =
            DensityUtil.dpToPx(25f) - mHolidayTextPaint.fontMetrics.top
    }

    /**
     * Resets subtitle and tags only; events are cleared separately by clearEventTags.
     */
    fun clearEventTexts() {
        for (item in mItems) {
            item.subtitle = ""
            item.tags.clear()
        }
    }

    /**
     * Leaves paddingStart unchanged; only the event lists are emptied.
     */
    private fun clearEventTags() {

        for (item in mItems) {
            item.events.clear()
        }
    }

    fun updateEventTexts() {
        // An empty map leaves items untouched here; refreshItems calls clearEventTexts instead for
        // that case.
        if (mDelegate.selectedDatesMap.isEmpty()) return
        for (item in mItems) {
            if (mDelegate.selectedDatesMap.containsKey(item.toString())) {
                val date = mDelegate.selectedDatesMap[item.toString()]
                // A key present with a null value leaves the item's old subtitle and tags in
                // place.
                if (date != null) {
                    item.subtitle = date.subtitle
                    item.tags.clear()
                    item.tags.addAll(date.tags)
                }

            } else {
                item.subtitle = ""
                item.tags.clear()
            }
        }
    }

    fun updateEventTags() {
        // An empty map leaves items untouched; refreshItems calls clearEventTags instead for that
        // case.
        if (mDelegate.eventMap.isEmpty()) return
        for (item in mItems) {
            if (mDelegate.eventMap.containsKey(item.toString())) {
                val date = mDelegate.eventMap[item.toString()]
                date?.let {
                    item.events.clear()
                    item.events.addAll(date.events)
                    // paddingStart is copied only when a matching entry exists and is not reset
                    // for dates missing from the map.
                    item.paddingStart = it.paddingStart
                }
            } else {
                item.events.clear()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Multi-touch events are not forwarded to super, so no click or long click comes from
        // them.
        if (event.pointerCount > 1) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mX = event.x
                mY = event.y
                mClick = true
                updateTouchState(true, event.x, event.y)
            }

            MotionEvent.ACTION_UP -> {
                // Recording the release point lets the click handler, which the View runs after
                // this UP is passed to super, read where the finger lifted.
                mX = event.x
                mY = event.y
                updateTouchState(false)
            }

            MotionEvent.ACTION_MOVE -> {
                if (mClick) {
                    // Once false, mClick stays false until the next ACTION_DOWN; with a down at y
                    // = 100 a move to y = 151 gives 51 > 50 and clears it, and moving back does
                    // not restore it.
                    mClick = abs(event.y - mY) <= 50
                }
                updateTouchState(true, event.x, event.y)
            }

            MotionEvent.ACTION_CANCEL -> {
                updateTouchState(false)
            }
        }
        // The base View handles pressed state and decides when to call onClick or onLongClick.
        return super.onTouchEvent(event)
    }

    /**
     * Chooses clear or update separately for texts and events, then invalidate schedules a redraw
     * with the new item data.
     */
    fun refreshItems() {
        if (mDelegate.selectedDatesMap.isEmpty()) {
            clearEventTexts()
        } else {
            updateEventTexts()
        }
        if (mDelegate.eventMap.isEmpty()) {
            clearEventTags()
        } else {
            updateEventTags()
        }
        invalidate()
    }

    protected fun isDateAvailable(calendar: CalendarDate): Boolean {
        return CalendarHelper.isDateAvailable(calendar, mDelegate)
    }

    fun getCalendarText(calendar: CalendarDate): String {

        // A custom subtitle is shown only when the month title is enabled and the subtitle is not
        // blank. Otherwise the formatted date is used, or an empty string if the display mode is
        // disabled.
        if (mDelegate.showMonthTitle) {
            //展示应用方定制的文案
            if (calendar.subtitle.isNotBlank()) {
                return calendar.subtitle
            }
        }

        //默认文案
        return if (mDelegate.displayMode.isEnabled()) {
            calendar.format(mDelegate.displayMode)
        } else {
            ""
        }
    }

    /**
     * Checking isInitialized lets this run before setup without reading the uninitialized
     * delegate; it returns false then.
     */
    fun isHolidayMode() = if (this::mDelegate.isInitialized) {
        mDelegate.showMonthTitle
    } else {
        false
    }
}
