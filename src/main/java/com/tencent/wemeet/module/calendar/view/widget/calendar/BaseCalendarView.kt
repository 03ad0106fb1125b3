/*
 * Abstract View base that keeps the shared paints, item sizes, touch state and the list of
 * CalendarDate items that calendar subclasses draw. The init block sets up every paint once;
 * setup(delegate) must then run before refresh, syncItemsFromDelegate, getItemText or
 * isItemInRange, because they read the lateinit mDelegate. refresh copies subtitles and tags from
 * delegate.selectedDatesMap into the items, and bindWeather copies weather data into them; both
 * then invalidate so the next draw shows the new data. onTouchEvent records the press and release
 * points and clears isClick on vertical drags, so subclasses can turn the last point into a date
 * when handling a click.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.weather.WeatherInfoCache
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate
import com.tencent.wemeet.sdk.widget.calendar.CalendarHelper
import com.tencent.wemeet.sdk.widget.calendar.CalendarView
import com.tencent.wemeet.uicomponent.FontWeightUtils
import kotlin.math.abs

/**
 * 底层日历基类
 * <p>
 * 负责日历展示相关的 UI 事件
 */
@WemeetModule(name = "calendar")
abstract class BaseCalendarView constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), View.OnClickListener {

    /**
     * Accessing this before setup(delegate) throws UninitializedPropertyAccessException;
     * isLunarEnabled checks isInitialized for that reason.
     */
    lateinit var mDelegate: CalendarView//日历属性

    //绘制事件的 text
    protected var mEventTextPaint: Paint = Paint()
    protected var mEventCountTextPaint: Paint = Paint()//绘制数量的 text
    protected var mEventTextBgPaint: Paint = Paint()//绘制事件的 bg 实体画笔
    protected var mEventTextDashBgPaint: Paint = Paint()//绘制事件的 bg 描边画笔

    //绘制选中的 bg
    protected var mSelectedBgPaint: Paint = Paint()
    //绘制未选中的 bg
    protected var mUnSelectedBgPaint: Paint = Paint()

    //选中背景的圆的大小
    protected var mSelectedBgRadius: Float = 0f
    protected var mUnSelectedBgRadius: Float = 0f

    //绘制分割线的画笔
    protected var mGridLinePaint: Paint = Paint()
    //默认日历的 text paint
    protected var mNormalTextPaint: Paint = Paint()
    /**
     * 绘制月份首日标记的画笔
     */
    protected var mMonthFirstDayMarkPaint: Paint = Paint()
    protected var mSchemeDotPaintInner: Paint = Paint()
    protected var mSchemeDotPaintOuter: Paint = Paint()
    protected var mSchemeRadiusInner: Float = 0f
    protected var mSchemeRadiusOuter: Float = 0f
    protected var mHolidayWorkTextPaint: Paint = Paint() // 修补班/放假

    //农历text元素
    protected val mLunarTextPaint = Paint()
    /**
     * Starts empty; subclasses fill it (for example, seven days per week row), and every sync,
     * weather and lookup method iterates it in display order.
     */
    val mItems: MutableList<CalendarDate> by lazy { ArrayList<CalendarDate>() } // 内部日历项目数据
    //日历项 尺寸
    protected var mItemHeight: Int = 0
    protected var mItemWidth: Int = 0
    // touch
    protected var mX: Float = 0f
    protected var mY: Float = 0f
    // 交互，移动后不能点击
    var isClick = true

    var mCurrentItem = -1

    /**
     * 初始化Paint实例
     */
    private fun initPaint(context: Context) {
        //初始事件相关的画笔
        val customFont = try {
            // If the bundled font fails to load, the error is logged and null is used, so
            // mNormalTextPaint falls back to the default typeface.
            ResourcesCompat.getFont(context, R.font.roboto_bold)
        } catch (e: Throwable) {
            LogHelper.exception(e, "load font error", "WMCalendarBaseView.kt", "initPaint", 140)
            null
        }

        mEventTextPaint.isAntiAlias = true
        mEventTextPaint.style = Paint.Style.FILL
        mEventTextPaint.textSize = DensityUtil.sp2px(10f)
        mEventTextPaint.typeface = FontWeightUtils.createTypeface(600)

        //初始化数量的画笔
        mEventCountTextPaint.isAntiAlias = true
        mEventCountTextPaint.style = Paint.Style.FILL
        mEventCountTextPaint.textSize = DensityUtil.sp2px(8f)
        mEventCountTextPaint.typeface = FontWeightUtils.createTypeface(600)
        mEventCountTextPaint.color = context.getColorCompat(R.color.G_5)

        //初始化事件Bg的画笔
        mEventTextBgPaint.isAntiAlias = true
        mEventTextBgPaint.style = Paint.Style.FILL

        //初始化事件Bg描边的画笔
        mEventTextDashBgPaint.isAntiAlias = true
        mEventTextDashBgPaint.style = Paint.Style.STROKE
        mEventTextDashBgPaint.strokeWidth = DensityUtil.dp2px(0.5f)

        //初始化分割线画笔
        mGridLinePaint.isAntiAlias = true
        mGridLinePaint.style = Paint.Style.FILL
        mGridLinePaint.strokeWidth = DensityUtil.dp2px(0.5f)
        mGridLinePaint.color = Color.parseColor("#141E2126")


        mSelectedBgPaint.isAntiAlias = true
        mSelectedBgPaint.style = Paint.Style.FILL
        mSelectedBgPaint.color = context.getColorCompat(R.color.C_3)

        mUnSelectedBgPaint.isAntiAlias = true
        mUnSelectedBgPaint.style = Paint.Style.FILL
        mUnSelectedBgPaint.color = context.getColorCompat(R.color.C_3)

        // Selected and unselected backgrounds use the same 19dp radius and the same color, so the
        // two states differ only in which paint a subclass chooses.
        mSelectedBgRadius = DensityUtil.dp2px(19f)
        mUnSelectedBgRadius = DensityUtil.dp2px(19f)

        //初始化 默认日历item的画笔
        mNormalTextPaint.isAntiAlias = true
        mNormalTextPaint.textAlign = Paint.Align.CENTER
        mNormalTextPaint.color = context.getColorCompat(R.color.G_7)
        mNormalTextPaint.textSize = DensityUtil.dp2px(15f)
        mNormalTextPaint.typeface = customFont

        //初始化 标记item的背景画笔
        mMonthFirstDayMarkPaint.isAntiAlias = true
        mMonthFirstDayMarkPaint.color = context.getColorCompat(R.color.C_1)

        mSchemeDotPaintInner.isAntiAlias = true
        mSchemeDotPaintInner.style = Paint.Style.FILL
        mSchemeDotPaintInner.strokeWidth = DensityUtil.dp2px(3f)
        mSchemeDotPaintInner.color = context.getColorCompat(R.color.G_7)
        mSchemeRadiusInner = DensityUtil.dp2px(3f)

        mSchemeDotPaintOuter.isAntiAlias = true
        mSchemeDotPaintOuter.style = Paint.Style.FILL
        mSchemeDotPaintOuter.strokeWidth = DensityUtil.dp2px(5f)
        mSchemeDotPaintOuter.color = context.getColorCompat(R.color.G_1)
        mSchemeRadiusOuter = DensityUtil.dp2px(5f)

        // 调休/补班
        mHolidayWorkTextPaint.isAntiAlias = true
        mHolidayWorkTextPaint.style = Paint.Style.FILL
        mHolidayWorkTextPaint.textAlign = Paint.Align.CENTER
        mHolidayWorkTextPaint.color = context.getColorCompat(R.color.C_5)
        mHolidayWorkTextPaint.typeface = FontWeightUtils.createTypeface(300)
        mHolidayWorkTextPaint.textSize = DensityUtil.sp2px(9f)

        //初始化农历item的画笔
        mLunarTextPaint.isAntiAlias = true
        mLunarTextPaint.style = Paint.Style.FILL
        mLunarTextPaint.textAlign = Paint.Align.CENTER
        mLunarTextPaint.typeface = FontWeightUtils.createTypeface(300)
        mLunarTextPaint.color = context.getColorCompat(R.color.G_5)
        mLunarTextPaint.textSize = DensityUtil.sp2px(9f)
        // Registers the view as its own click listener; View.performClick, reached through
        // super.onTouchEvent, then calls the subclass's onClick after the touch recorded below.
        setOnClickListener(this)
    }

    fun setup(delegate: CalendarView) {
        this.mDelegate = delegate
        // Row height comes from the delegate; subclasses force it as the exact measured height and
        // use it to turn a touch y into a row.
        this.mItemHeight = delegate.calendarHeight
    }

    /**
     * 清除所有日历项的标签数据
     */
    private fun clearItemData() {
        for (item in mItems) {
            item.subtitle = ""
            item.tags.clear()
        }
    }

    /**
     * Items are matched by item.toString(), so map keys must use that same string form; matched
     * items take the entry's subtitle and tags, and unmatched items lose both.
     */
    fun syncItemsFromDelegate() {
        // With an empty map, subtitles and tags are left unchanged here. refresh clears both in
        // that case.
        if (mDelegate.selectedDatesMap.isEmpty()) return // map为空
        for (item in mItems) {
            if (mDelegate.selectedDatesMap.containsKey(item.toString())) {
                mDelegate.selectedDatesMap[item.toString()]?.let {
                    item.subtitle = it.subtitle
                    item.tags.clear()
                    item.tags.addAll(it.tags)
                }
            } else {
                item.subtitle = ""
                item.tags.clear()// 信息被清除
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false without calling super means multi-finger gestures never reach the click
        // path.
        if (event.pointerCount > 1) { // 多指触控时不处理
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mX = event.x
                mY = event.y
                // Each new press resets isClick, so a previous drag does not block the next tap.
                isClick = true
            }
            MotionEvent.ACTION_MOVE -> {
                // Once the finger has moved more than 50px vertically, isClick stays false until
                // the next ACTION_DOWN. For example, down at y=100 then move to y=160 gives 60 >
                // 50, so isClick becomes false.
                if (isClick) isClick = abs(event.y - mY) <= 50
            }
            MotionEvent.ACTION_UP -> {
                // The release point overwrites the press point, so a click resolves to where the
                // finger was lifted.
                mX = event.x
                mY = event.y
            }
        }
        return super.onTouchEvent(event)
    }

    fun refresh() {
        if (mDelegate.selectedDatesMap.isEmpty()) {
            clearItemData()
            invalidate()
            return
        }
        syncItemsFromDelegate() //同步更新
        invalidate()
    }

    fun bindWeather(weatherCache: WeatherInfoCache) {
        for (item in mItems) {
            val weatherInfo = weatherCache.getWeatherInfo(item.year, item.month, item.day)
            // Days with no cached weather get an empty note and a zero timestamp, which overwrites
            // data left from an earlier bind.
            item.note = weatherInfo?.weatherCode ?: ""
            item.timestamp = weatherInfo?.timeStamp ?: 0L
        }
        invalidate()
    }

    //日历重绘
    fun redraw() {
        invalidate()
    }

    /**
     * 获取日历项的农历文本
     *
     * @param calendar 日历
     */
    fun getItemText(calendar: CalendarDate): String {
        // With lunar display off, the method returns "" before it reads the subtitle.
        if (!mDelegate.displayMode.isEnabled()) {
            // 未启用农历
            return ""
        }
        // 先读取 subtitle 后从构造文字

        val lunar = calendar.subtitle.ifBlank { calendar.format(mDelegate.displayMode) }

        return lunar
    }

    fun isLunarEnabled(): Boolean {
        // Returns false instead of throwing when setup(delegate) has not yet run.
        return ::mDelegate.isInitialized && mDelegate.displayMode.isEnabled()
    }

    protected fun isItemInRange(calendar: CalendarDate): Boolean {
        return CalendarHelper.isInRange(calendar, mDelegate)
    }

    init {
        initPaint(context)
    }
}
