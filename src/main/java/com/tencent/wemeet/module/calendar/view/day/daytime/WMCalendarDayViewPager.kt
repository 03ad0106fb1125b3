/*
 * Pages through day views in a ViewPager whose range is made practically unbounded, starting at
 * the middle position. Each page is tagged with its position and found through findViewWithTag,
 * and neighbours are always addressed as mCurrentPosition ± 1. Callers push event lists for the
 * current, previous and next day. If that page already exists, the list is applied at once.
 * Otherwise it is parked in a field, and instantiateItem applies and clears it when that position
 * is created. mScrollTime is shared by all pages and becomes the start offset of each new page.
 * The autoTag flag is raised by scroll setters called from code and cleared by page touches.
 */
package com.tencent.wemeet.module.calendar.view.day.daytime

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tencent.wemeet.app.qapm.QAPMController
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.DurationScroller
import com.tencent.wemeet.module.calendar.view.widget.eventblock.BlockStyle
import com.tencent.wemeet.module.calendar.view.widget.eventblock.EventItem
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.widget.ReboundScrollView
import java.util.Calendar

@WemeetModule(name = "calendar")
class WMCalendarDayViewPager(context: Context, attrs: AttributeSet?) :
    androidx.viewpager.widget.ViewPager(context, attrs),
    DayEventView.OnViewStateChangeListener {

    protected var mPageChangeListener: PageChangeListener? = null

    protected var mListener: BaseDayEventView.Listener? = null

    interface PageChangeListener {
        fun onPreviousPageShown(view: View)

        fun onNextPageShown(view: View)
    }

    protected var mDayViewScrollChangedListener: OnScrollChangeListener? = null

    /**
     * Position of the page treated as current. onPageSelected moves it, so later calls to the list
     * setters address the new page and its new neighbours.
     */
    var mCurrentPosition: Int = 0

    private var mCount = 0

    /**
     * Kept so that pages filled later, either through the list setters or through instantiateItem,
     * receive the same time as the current page.
     */
    private var mCurrentTime = 0.0

    /**
     * The default of 8.0 is replaced in initView by the current hour minus two. The prev, next and
     * current scroll setters all overwrite this one field.
     */
    private var mScrollTime = 8.0

    /**
     * Parked list for the current position, waiting for its page to be created. The next and
     * previous lists below follow the same pattern.
     */
    var mDataListToday: List<EventItem>? = null

    /**
     * Holds the isToday flag parked with mDataListToday. Only the current-position branch of
     * instantiateItem reads it. Parked previous and next lists do not keep their flag.
     */
    private var mIsTodayParked = false

    var mDataListPre: List<EventItem>? = null

    var mDataListNext: List<EventItem>? = null

    var mTimeTextList: List<String>? = null

    var autoTag: Boolean = false
        private set

    init {
        initView()
    }

    /**
     * If reflection fails, the stack trace is printed and the pager keeps its default scroller and
     * duration.
     */
    @SuppressLint("PrivateApi")
    private fun initView() {
        // Replace the pager's scroller to control the page switch duration.
        try {
            val scroller = ViewPager::class.java.getDeclaredField("mScroller")
            scroller.isAccessible = true
            val customScroller =
                DurationScroller(context, LinearInterpolator())
            scroller[this] = customScroller
            customScroller.setDuration(200)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        // Worked example: at 10:30 the value is 10 + 30/60 − 2 = 8.5. Before 02:00 the result is
        // negative.
        val calendar = Calendar.getInstance()
        val h = calendar[Calendar.HOUR_OF_DAY].toDouble()
        val minute = calendar[Calendar.MINUTE].toDouble()
        mScrollTime = h + minute / 60.toDouble() - 2
        LogRouter.log(6, LogTag.DEFAULT.name, "init mScrollTime $mScrollTime h $h m $minute", null, "WMCalendarDayViewPager.kt", "init", 70)
        // Starting at Int.MAX_VALUE / 2 (1073741823) leaves about a billion pages to swipe in
        // either direction.
        mCount = Int.MAX_VALUE
        mCurrentPosition = Int.MAX_VALUE / 2
        // The adapter must be set before setCurrentItem below, which jumps to the middle page
        // without animation.
        adapter = DayPagerAdapter()
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Only the direction relative to mCurrentPosition matters. Reselecting the same
            // position fires no callback. The view passed on is the page that instantiateItem
            // tagged with this position.
            override fun onPageSelected(position: Int) {
                LogRouter.log(6, LogTag.DEFAULT.name, "onPageSelected position $position mCurrentPosition $mCurrentPosition", null, "WMCalendarDayViewPager.kt", "onPageSelected", 80)
                if (position > mCurrentPosition) {
                    mCurrentPosition = position
                    if (mPageChangeListener != null) {
                        mPageChangeListener!!.onNextPageShown(
                            findViewWithTag(position)
                        )
                    }
                }
                else if (position < mCurrentPosition) {
                    mCurrentPosition = position
                    if (mPageChangeListener != null) {
                        mPageChangeListener!!.onPreviousPageShown(
                            findViewWithTag(position)
                        )
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                // State 1 is dragging and state 0 is idle. Settling (2) is ignored, so frame-drop
                // measurement spans from the start of a drag until scrolling stops.
                if (state == 1) {
                    QAPMController.beginDropFrameScene("calendar_day_view")
                } else if (state == 0) {
                    QAPMController.endDropFrameScene("calendar_day_view")
                }
            }
        })
        setCurrentItem(mCurrentPosition, false)
    }

    /**
     * Only the current page is updated and redrawn immediately. Neighbour pages get the stored
     * time when their lists are set or when they are created.
     */
    fun setCurrentTime(current_time: Double) {
        mCurrentTime = current_time
        val dayEventView = findViewWithTag(mCurrentPosition) as DayEventView?
        if (dayEventView != null) {
            dayEventView.setCurrentTime(current_time)
            dayEventView.invalidate()
        }
    }

    fun setTimeText(timeTextList: List<String>) {
        mTimeTextList = timeTextList
    }

    /**
     * Applied only to an existing current page. If that page has not been created yet, nothing is
     * parked and the card is not shown.
     */
    fun showAddCardItem(addCardItem: BlockStyle) {
        LogRouter.log(6, LogTag.DEFAULT.name, "position $mCurrentPosition", null, "WMCalendarDayViewPager.kt", "showAddCardItem", 115)
        val dayEventView = findViewWithTag(mCurrentPosition) as DayEventView?
        if (dayEventView != null) {
            dayEventView.showAddCardItem(addCardItem)
        }
    }

    fun hideAddCardItem() {
        LogRouter.log(6, LogTag.DEFAULT.name, "position $mCurrentPosition", null, "WMCalendarDayViewPager.kt", "hideAddCardItem", 121)
        val dayEventView = findViewWithTag(mCurrentPosition) as DayEventView?
        if (dayEventView != null) {
            dayEventView.hideAddCardItem()
        }
    }

    /**
     * mScrollTime is also the start offset handed to pages created later.
     */
    fun setScrollY(scroll_y: Double) {
        // The stored value is kept even when no current page exists, so the next page created
        // starts at this offset.
        mScrollTime = scroll_y
        val dayEventView = findViewWithTag(mCurrentPosition) as DayEventView?
        if (dayEventView != null) {
            LogRouter.log(6, LogTag.DEFAULT.name, "setScrollY $mScrollTime", null, "WMCalendarDayViewPager.kt", "setScrollY", 130)
            // autoTag marks the scroll as set from code. It stays true until the page reports a
            // touch through OnViewStateChangeListener.
            autoTag = true
            dayEventView.setScrollY(scroll_y)
        }
    }

    fun setOnPageChangeListener(l: PageChangeListener) {
        this.mPageChangeListener = l
    }

    /**
     * Takes a BaseDayEventView.Listener rather than a View listener. It is stored and attached to
     * pages only when a list is delivered to them, either here or through parked data in
     * instantiateItem.
     */
    fun setOnClickListener(l: BaseDayEventView.Listener) {
        LogRouter.log(6, LogTag.DEFAULT.name, "setOnClickListener", null, "WMCalendarDayViewPager.kt", "setOnClickListener", 141)
        mListener = l
    }

    fun setOnDayViewScrollChangedListener(l: OnScrollChangeListener) {
        mDayViewScrollChangedListener = l
    }

    /**
     * Either applies the list to the existing current page or parks it with its isToday flag for
     * instantiateItem.
     */
    fun setTodayEventList(elist: MutableList<EventItem>, isToday: Boolean) {
        LogRouter.log(6, LogTag.DEFAULT.name, "setTodayEventList position $mCurrentPosition", null, "WMCalendarDayViewPager.kt", "setTodayEventList", 150)
        val dayEventView = findViewWithTag(mCurrentPosition) as DayEventView?
        if (dayEventView != null) {
            LogRouter.log(6, LogTag.DEFAULT.name, "mListener is null: ${mListener == null}", null, "WMCalendarDayViewPager.kt", "setTodayEventList", 153)
            dayEventView.setCurrentTime(mCurrentTime)
            if (mListener != null) dayEventView.setOnClickListener(mListener!!)
            if (mTimeTextList != null) dayEventView.setTimeText(mTimeTextList!!)
            dayEventView.setIsToday(isToday)
            dayEventView.setEventList(elist)
            // Drops any list parked earlier, so a later instantiateItem for this position does not
            // replace the fresh list with stale data.
            mDataListToday = null
        } else {
            mIsTodayParked = isToday
            mDataListToday = elist
        }
    }

    /**
     * If the previous page does not exist yet, only the list is parked. isToday is dropped on that
     * path, because the previous-page branch of instantiateItem never calls setIsToday.
     */
    fun setPreEventList(elist: MutableList<EventItem>, isToday: Boolean) {
        LogRouter.log(6, LogTag.DEFAULT.name, "setPreEventList position ${mCurrentPosition - 1}", null, "WMCalendarDayViewPager.kt", "setPreEventList", 167)
        val dayEventView = findViewWithTag(mCurrentPosition - 1) as DayEventView?
        if (dayEventView != null) {
            LogRouter.log(6, LogTag.DEFAULT.name, "setPreEventList isViewInstantiate true view null", null, "WMCalendarDayViewPager.kt", "setPreEventList", 170)
            if (mListener != null) dayEventView.setOnClickListener(mListener!!)
            if (mTimeTextList != null) dayEventView.setTimeText(mTimeTextList!!)
            dayEventView.setCurrentTime(mCurrentTime)
            dayEventView.setIsToday(isToday)
            dayEventView.setEventList(elist)
            mDataListPre = null
        } else {
            mDataListPre = elist
        }
    }

    fun setNextEventList(elist: MutableList<EventItem>, isToday: Boolean) {
        LogRouter.log(6, LogTag.DEFAULT.name, "setNextEventList position ${mCurrentPosition + 1}", null, "WMCalendarDayViewPager.kt", "setNextEventList", 183)
        val dayEventView = findViewWithTag(mCurrentPosition + 1) as DayEventView?
        if (dayEventView != null) {
            if (mTimeTextList != null) dayEventView.setTimeText(mTimeTextList!!)
            if (mListener != null) dayEventView.setOnClickListener(mListener!!)
            dayEventView.setCurrentTime(mCurrentTime)
            dayEventView.setIsToday(isToday)
            dayEventView.setEventList(elist)
            mDataListNext = null
        } else {
            mDataListNext = elist
        }
    }

    /**
     * Only stores the offset for pages created later and raises autoTag when the previous page
     * exists. It never scrolls that page.
     */
    fun setPreScrollY(scroll_y: Double) {
        mScrollTime = scroll_y
        val dayEventView = findViewWithTag(mCurrentPosition - 1) as DayEventView?
        if (dayEventView != null) {
            LogRouter.log(6, LogTag.DEFAULT.name, "setPreScrollY $mScrollTime", null, "WMCalendarDayViewPager.kt", "setPreScrollY", 201)
            autoTag = true
        }
    }

    /**
     * Same as setPreScrollY but for the next page. It overwrites the same shared mScrollTime.
     */
    fun setNextScrollY(scroll_y: Double) {
        mScrollTime = scroll_y
        val dayEventView = findViewWithTag(mCurrentPosition + 1) as DayEventView?
        if (dayEventView != null) {
            LogRouter.log(6, LogTag.DEFAULT.name, "setNextScrollY $mScrollTime", null, "WMCalendarDayViewPager.kt", "setNextScrollY", 211)
            autoTag = true
        }
    }

    /**
     * Invoked by any page, since instantiateItem registers this pager as each page's state
     * listener.
     */
    override fun onViewTouched() {
        autoTag = false
    }

    private inner class DayPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return mCount
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity with the view is
         * the match.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * Every call builds a new DayEventView starting at mScrollTime. Parked data is consumed
         * only when position is mCurrentPosition or one of its direct neighbours at that moment.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            LogRouter.log(6, LogTag.DEFAULT.name, "instantiateItem position $position currentPos $mCurrentPosition", null, "WMCalendarDayViewPager.kt", "instantiateItem", 236)
            val dayEventView =
                DayEventView(context, null, mScrollTime)
            // findViewWithTag matches this tag by equals on the boxed Int. A view's own tag is
            // checked before its children's, so the page is found before its inner scroll view,
            // which carries the same tag.
            dayEventView.tag = position
            val scrollView = dayEventView.findViewById<ReboundScrollView>(R.id.dayEventScrollView)
            scrollView.tag = position
            dayEventView.setOnViewStateChangeListener(this@WMCalendarDayViewPager)
            // Scroll changes from every created page, including the neighbours, are forwarded to
            // the single outer listener.
            dayEventView.setOnScrollChangeListener(object : OnScrollChangeListener {
                override fun onScrollChange(
                    v: View?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    if (mDayViewScrollChangedListener != null) {
                        mDayViewScrollChangedListener!!.onScrollChange(
                            v,
                            scrollX,
                            scrollY,
                            oldScrollX,
                            oldScrollY
                        )
                    }
                }
            })
            if (mTimeTextList != null) dayEventView.setTimeText(mTimeTextList!!)
            if (position == mCurrentPosition) {
                LogRouter.log(6, LogTag.DEFAULT.name, "instantiateItem tody", null, "WMCalendarDayViewPager.kt", "instantiateItem", 254)
                if (mDataListToday != null) {
                    dayEventView.setCurrentTime(mCurrentTime)
                    dayEventView.setIsToday(mIsTodayParked)
                    dayEventView.setEventList(mDataListToday!!)
                    if (mListener != null) dayEventView.setOnClickListener(mListener!!)
                    mDataListToday = null
                }
            } else if (position == mCurrentPosition + 1) {
                LogRouter.log(6, LogTag.DEFAULT.name, "instantiateItem next", null, "WMCalendarDayViewPager.kt", "instantiateItem", 263)
                if (mDataListNext != null) {
                    dayEventView.setCurrentTime(mCurrentTime)
                    dayEventView.setEventList(mDataListNext!!)
                    if (mListener != null) dayEventView.setOnClickListener(mListener!!)
                    mDataListNext = null
                }
            } else if (position == mCurrentPosition - 1) {
                LogRouter.log(6, LogTag.DEFAULT.name, "instantiateItem pre", null, "WMCalendarDayViewPager.kt", "instantiateItem", 272)
                if (mDataListPre != null) {
                    dayEventView.setCurrentTime(mCurrentTime)
                    dayEventView.setEventList(mDataListPre!!)
                    if (mListener != null) dayEventView.setOnClickListener(mListener!!)
                    mDataListPre = null
                }
            }
            container.addView(dayEventView)
            return dayEventView
        }

        /**
         * Only the view is removed. Any data it held is not parked again, so a recreated page
         * shows no events until its list is set again.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            LogRouter.log(6, LogTag.DEFAULT.name, "destroyItem position $position", null, "WMCalendarDayViewPager.kt", "destroyItem", 285)
            container.removeView(`object` as DayEventView)
        }
    }
}
