/*
 * Shows calendar days as pages in a ViewPager that can be swiped in either direction almost
 * without end, each page being a DayView tagged with its adapter position. Callers send event
 * lists for the current day and its two neighbours through showTodayEvents, showPreEvents and
 * showNextEvents. If the target page already exists, the list is applied to it at once. Otherwise
 * the list is parked in a pending field, and instantiateItem applies it when that page is built.
 * onPageSelected tracks currentPosition and reports the swipe direction to a PageChangeListener,
 * which is expected to push new lists for the new neighbourhood.
 */
package com.tencent.wemeet.module.calendar.view.widget.dayview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.log.LoggerWrapper
import java.util.Calendar

@WemeetModule(name = "calendar")
class WMCalendarDayViewPager(context: Context?, attrs: AttributeSet?) :
    ViewPager(context!!, attrs) {

    /**
     * Set through the setter methods below; each is only stored here and handed to pages when they
     * are configured.
     */
    protected var mPageChangeListener: PageChangeListener? = null
    protected var mListener: BaseDayEventView.EventClickListener? = null
    protected var mDayViewScrollChangedListener: View.OnScrollChangeListener? = null
    /**
     * Returned by the adapter as its page count; set to Int.MAX_VALUE in initPager.
     */
    private var pageCount = 0
    /**
     * Position of the page treated as "today". Neighbour pages are found at currentPosition ± 1
     * via findViewWithTag, because each page's tag is its position.
     */
    private var currentPosition = 0
    /**
     * Kept so that pages created later get the same current time as existing ones.
     */
    private var currentTime = 0.0
    /**
     * Fractional hour passed to every new DayView; initPager replaces this 8.0 default before any
     * page is built.
     */
    private var scrollPosition = 1.0 * 8

    /**
     * Pending event lists for a page that did not exist yet. instantiateItem consumes each one
     * once and then sets it back to null. A pending list is matched against currentPosition when
     * the page is built, not when the list was stored.
     */
    var mDataListToday: List<BaseDayEventView.EventItem>? = null
    var mDataListPre: List<BaseDayEventView.EventItem>? = null
    var mDataListNext: List<BaseDayEventView.EventItem>? = null
    /**
     * Pending isToday flag for mDataListToday only; pending pre and next lists keep no flag.
     */
    private var mTodayIsToday = false

    var mTimeTextList: List<String>? = null

    init {
        initPager()
    }


    private fun initPager() {
        val today = Calendar.getInstance()
        // Example: at 14:30, h is 14 and m is 30, so scrollPosition becomes 14 + 0.5 - 2 = 12.5.
        val h = today.get(Calendar.HOUR_OF_DAY).toDouble()
        val m = today.get(Calendar.MINUTE).toDouble()
        // Scroll so that the view starts two hours before the current time
        scrollPosition = h + m / 60.0 - 2
        LoggerWrapper.log(
            6, LogTag.Companion.getDefault().getName(),
            "init mScrollY $scrollPosition h $h m $m", null,
            "WMCalendarDayViewPager.kt", "init", 48
        )

        // Start in the middle so the user can page in both directions
        pageCount = Int.MAX_VALUE
        // Int.MAX_VALUE / 2 is 1073741823, which leaves about a billion pages on each side.
        currentPosition = Int.MAX_VALUE / 2

        // The adapter must be set before setCurrentItem, or there are no pages to select.
        adapter = DayPagerAdapter()
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Compares the new position with currentPosition to decide the direction. A jump of
            // several pages still counts as one next or previous step. The listener gets the view
            // tagged with the new position, which is null if that page is not built yet.
            override fun onPageSelected(position: Int) {
                QAPMActionInstrumentation.onPageSelectedEnter(position, this)
                LoggerWrapper.log(
                    6, LogTag.Companion.getDefault().getName(),
                    "onPageSelected position $position mCurrentPosition $currentPosition", null,
                    "WMCalendarDayViewPager.kt", "onPageSelected", 58
                )
                if (position > currentPosition) {
                    currentPosition = position
                    mPageChangeListener?.onPageNext(findViewWithTag<View?>(position))
                } else if (position < currentPosition) {
                    currentPosition = position
                    mPageChangeListener?.onPagePrevious(findViewWithTag<View?>(position))
                }
                QAPMActionInstrumentation.onPageSelectedExit()
            }

        })
        // The selected position equals currentPosition, so neither direction branch runs and no
        // listener is told about this initial selection.
        setCurrentItem(currentPosition, false)
    }

    fun setCurrentTime(currentTime: Double) {
        this.currentTime = currentTime
        // Only the page at currentPosition is updated here; other pages get the stored currentTime
        // when they are created or when events are shown.
        findViewWithTag<DayView?>(currentPosition)?.apply {
            this.setCurrentTime(currentTime)
            invalidate()
        }
    }

    fun setTimeText(timeTextList: List<String>) {
        this.mTimeTextList = timeTextList
    }

    /**
     * Stores the value for pages created later and forwards it to the current page if that page
     * exists.
     */
    fun setScrollY(scrollY: Double) {
        this.scrollPosition = scrollY
        findViewWithTag<DayView?>(currentPosition)?.apply {
            LoggerWrapper.log(
                6, LogTag.Companion.getDefault().getName(),
                "setScrollY $scrollPosition", null,
                "WMCalendarDayViewPager.kt", "setScrollY", 90
            )
            setScrollY(scrollY)
        }
    }

    fun setOnPageChangeListener(l: PageChangeListener) {
        this.mPageChangeListener = l

    }

    fun setOnClickListener(l: BaseDayEventView.EventClickListener) {
        this.mListener = l

    }

    fun setOnDayViewScrollChangedListener(l: View.OnScrollChangeListener) {
        this.mDayViewScrollChangedListener = l
    }

    /**
     * Unlike the pre and next variants, this also attaches mListener, so click handling is only
     * wired for the page holding today's list. If the page exists, any older pending list is
     * cleared so it is not applied again later.
     */
    fun showTodayEvents(elist: List<BaseDayEventView.EventItem>, isToday: Boolean) {
        LoggerWrapper.log(
            6, LogTag.Companion.getDefault().getName(),
            "setTodayEventList position $currentPosition", null,
            "WMCalendarDayViewPager.kt", "setTodayEventList", 108
        )
        findViewWithTag<DayView?>(currentPosition)
            ?.apply {
                mListener?.let { setOnClickListener(it) }
                setCurrentTime(currentTime)
                mTimeTextList?.let { setTimeText(it) }
                setIsToday(isToday)
                this.setEventList(elist)
                mDataListToday = null
            } ?: kotlin.run {
            mDataListToday = elist
            mTodayIsToday = isToday
        }
    }

    /**
     * The target is the page at currentPosition - 1. If it is not built yet, only the list is kept
     * and the isToday flag is dropped.
     */
    fun showPreEvents(elist: List<BaseDayEventView.EventItem>, isToday: Boolean) {
        LoggerWrapper.log(
            6, LogTag.Companion.getDefault().getName(),
            "setPreEventList position ${currentPosition - 1}", null,
            "WMCalendarDayViewPager.kt", "setPreEventList", 124
        )
        findViewWithTag<DayView?>(currentPosition - 1)
            ?.apply {
                LoggerWrapper.log(
                    6, LogTag.Companion.getDefault().getName(),
                    "setPreEventList isViewInstantiate true view null", null,
                    "WMCalendarDayViewPager.kt", "setPreEventList", 127
                )
                mTimeTextList?.let { setTimeText(it) }
                setCurrentTime(currentTime)
                setIsToday(isToday)
                this.setEventList(elist)
                mDataListPre = null
            } ?: kotlin.run {
            mDataListPre = elist
        }
    }

    /**
     * Same pattern for the page at currentPosition + 1.
     */
    fun showNextEvents(elist: List<BaseDayEventView.EventItem>, isToday: Boolean) {
        LoggerWrapper.log(
            6, LogTag.Companion.getDefault().getName(),
            "setNextEventList position ${currentPosition + 1}", null,
            "WMCalendarDayViewPager.kt", "setNextEventList", 139
        )
        findViewWithTag<DayView?>(currentPosition + 1)
            ?.apply {
                mTimeTextList?.let { setTimeText(it) }
                setCurrentTime(currentTime)
                setIsToday(isToday)
                this.setEventList(elist)
                mDataListNext = null
            } ?: kotlin.run {
            mDataListNext = elist
        }
    }

    /**
     * Each page object is the DayView itself, which is why isViewFromObject compares by identity
     * and destroyItem casts the object back to DayView.
     */
    private inner class DayPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return pageCount
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            LoggerWrapper.log(
                6, LogTag.Companion.getDefault().getName(),
                "instantiateItem position $position currentPos $currentPosition", null,
                "WMCalendarDayViewPager.kt", "instantiateItem", 167
            )
            // The tag must be the boxed position so that findViewWithTag(position) elsewhere finds
            // this page by value equality.
            val dayView = DayView(context, null, scrollPosition)
            dayView.tag = position
            // Relays every page's scroll changes to the single listener held by the pager.
            dayView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                mDayViewScrollChangedListener?.onScrollChange(
                    v,
                    scrollX,
                    scrollY,
                    oldScrollX,
                    oldScrollY
                )
            }
            mTimeTextList?.let { dayView.setTimeText(it) }
            dayView.setCurrentTime(currentTime)
            // Only positions within one page of currentPosition can receive pending events; pages
            // built further away start empty.
            if (position == currentPosition) {
                LoggerWrapper.log(
                    6, LogTag.Companion.getDefault().getName(),
                    "instantiateItem tody", null,
                    "WMCalendarDayViewPager.kt", "instantiateItem", 183
                )
                mDataListToday?.apply {
                    mListener?.let { dayView.setOnClickListener(it) }
                    dayView.setIsToday(mTodayIsToday)
                    dayView.setEventList(this)
                    mDataListToday = null
                }
            } else if (position == currentPosition + 1) {
                LoggerWrapper.log(
                    6, LogTag.Companion.getDefault().getName(),
                    "instantiateItem next", null,
                    "WMCalendarDayViewPager.kt", "instantiateItem", 191
                )
                mDataListNext?.apply {
                    dayView.setCurrentTime(currentTime)
                    dayView.setEventList(this)
                    mDataListNext = null
                }
            } else if (position == currentPosition - 1) {
                LoggerWrapper.log(
                    6, LogTag.Companion.getDefault().getName(),
                    "instantiateItem pre", null,
                    "WMCalendarDayViewPager.kt", "instantiateItem", 199
                )
                mDataListPre?.apply {
                    dayView.setCurrentTime(currentTime)
                    dayView.setEventList(this)
                    mDataListPre = null
                }
            }
            container.addView(dayView)
            return dayView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            LoggerWrapper.log(
                6, LogTag.Companion.getDefault().getName(),
                "destroyItem position $position", null,
                "WMCalendarDayViewPager.kt", "destroyItem", 211
            )
            container.removeView(`object` as DayView)
        }

    }

    /**
     * Implemented by the owner, which reacts to a swipe by supplying events for the newly selected
     * day and its neighbours.
     */
    interface PageChangeListener {
        fun onPagePrevious(v: View?)
        fun onPageNext(v: View?)
    }

}
