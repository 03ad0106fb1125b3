/*
 * A horizontally paged list of day event views with an effectively endless page count, starting
 * from the middle of the Int range and reusing one cached WMCalendarDayEventListView per residue
 * of position modulo 3. Callers push event lists, load results, tips and weather for the day
 * before, the current day or the day after. If the page view tagged with that position is already
 * attached, it is updated at once; otherwise the value is parked in a field until instantiateItem
 * builds that page. onPageSelected moves mCurrentPosition, so "prev", "current" and "next" always
 * mean offsets -1, 0 and +1 from the page last selected. instantiateItem copies viewModel and
 * reloadListener onto a page each time it builds it, so values set later reach a page only when it
 * is next instantiated.
 */
package com.tencent.wemeet.module.calendar.view.day.daylist

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.app.qapm.QAPMController
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.DurationScroller
import com.tencent.wemeet.module.calendar.view.day.daytime.WMCalendarDayViewPager
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@WemeetModule(name = "calendar")
class WMCalendarDayEventListViewPager : ViewPager {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var viewModel: StatefulViewModel? = null
    /**
     * Told about a page change only when the selected position differs from mCurrentPosition; it
     * receives the newly selected page view.
     */
    protected var mPageChangeListener: WMCalendarDayViewPager.PageChangeListener? = null

    /**
     * List held while the current page view is not attached; instantiateItem applies it once and
     * then sets it back to null.
     */
    private var currentData: List<DayEventItem>? = null

    private var prevData: List<DayEventItem>? = null

    private var nextData: List<DayEventItem>? = null

    /**
     * Weather held when no page is attached at that offset; nothing here resets it, so it is
     * applied again on every later instantiation of a page at the same offset.
     */
    private var prevWeather: Variant.Map? = null

    private var currentWeather: Variant.Map? = null

    private var nextWeather: Variant.Map? = null

    private var reloadListener: OnClickListener? = null

    /**
     * Page views indexed by position % 3. Three consecutive positions always fall in three
     * different slots, so the previous, current and next pages never share a view. At the start,
     * 1073741823 % 3 = 0, so current is slot 0, next slot 1 and previous slot 2.
     */
    private var pageViews = arrayOfNulls<View?>(3)

    /**
     * Used as the adapter count so the user can swipe a very long way in either direction before
     * reaching an end.
     */
    val kPageSize = Int.MAX_VALUE

    /**
     * Starts at 2147483647 / 2 = 1073741823. It is also the tag value used to find the current
     * page view.
     */
    var mCurrentPosition = kPageSize / 2

    private val recycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Pending tips stored as [Boolean, String, String]. A non-empty list means tips are waiting to
     * be shown. Only showPrevTips clears it after a direct apply, so instantiateItem replays it on
     * every build until then.
     */
    private var prevTips = ArrayList<Any>(3)

    private var currentTips = ArrayList<Any>(3)

    private var nextTips = ArrayList<Any>(3)

    /**
     * False only after a failed load arrived while no page was attached; instantiateItem then
     * shows the error layout once and resets the flag to true.
     */
    private var currentHasData = true

    private var prevHasData = true

    private var nextHasData = true

    init {
        try {
            // Swaps ViewPager's private scroller field "mScroller" for a DurationScroller so page changes
            // animate in 200 ms; if the field is missing or inaccessible, the default scroller
            // stays and the pager still works.
            val mField = ViewPager::class.java.getDeclaredField("mScroller")
            mField.isAccessible = true
            val scroller = DurationScroller(context, LinearInterpolator())
            mField.set(this, scroller)
            //设置viewpager动画时长
            scroller.setDuration(200)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        // The adapter must be set before setCurrentItem, since ViewPager clamps the requested item
        // against the adapter's count.
        adapter = EventPagerAdapter()
        setCurrentItem(mCurrentPosition, false)
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                QAPMActionInstrumentation.onPageSelectedEnter(position, this)
                LogRouter.log(
                    7,
                    LogTag.DEFAULT.name,
                    "onPageSelected position $position mCurrentPosition $mCurrentPosition",
                    null,
                    "WMCalendarDayEventListViewPager.kt",
                    "onPageSelected",
                    60
                )
                // An unchanged position reports nothing. findViewWithTag resolves the page whose
                // tag instantiateItem set to that position.
                if (position > mCurrentPosition) {
                    mCurrentPosition = position
                    mPageChangeListener?.onNextPageShown(findViewWithTag(position))
                } else if (position < mCurrentPosition) {
                    mCurrentPosition = position
                    mPageChangeListener?.onPreviousPageShown(findViewWithTag(position))
                }
                QAPMActionInstrumentation.onPageSelectedExit()
            }

            override fun onPageScrollStateChanged(state: Int) {
                LogRouter.log(
                    7,
                    LogTag.DEFAULT.name,
                    "onPageScrollStateChanged $state",
                    null,
                    "WMCalendarDayEventListViewPager.kt",
                    "onPageScrollStateChanged",
                    71
                )
                // These are ViewPager's scroll states: 1 is dragging and 0 is idle. Frame-drop
                // measurement runs from the start of a drag until the pager settles back to idle,
                // and settling (2) is ignored.
                if (state == 1) {
                    QAPMController.beginDropFrameScene("calendar_day_view")
                } else if (state == 0) {
                    QAPMController.endDropFrameScene("calendar_day_view")
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        recycledViewPool.setMaxRecycledViews(0, 30)
    }

    fun setOnPageChangeListener(l: WMCalendarDayViewPager.PageChangeListener) {
        this.mPageChangeListener = l
    }

    fun updateCurrentData(isSuccess: Boolean, dataList: List<DayEventItem>?) {
        LogRouter.log(
            7,
            LogTag.DEFAULT.name,
            "$isSuccess ${dataList?.size} current=${mCurrentPosition}",
            null,
            "WMCalendarDayEventListViewPager.kt",
            "updateCurrentData",
            111
        )
        // There are four cases. Success with a view sets the list and hides the error layout.
        // Success without a view buffers the list and marks success. Failure with a view shows the
        // error layout and leaves the list as it is. Failure without a view clears currentHasData,
        // so the page shows the error when it is built.
        val view = findViewWithTag<WMCalendarDayEventListView>(mCurrentPosition)
        if (isSuccess) {
            if (view == null) {
                currentData = dataList
                currentHasData = isSuccess
            } else {
                view.setEventList(dataList)
                view.findViewById<RelativeLayout>(R.id.eventLoadErrorRl).visibility = View.GONE
            }
        } else {
            if (view != null) {
                view.findViewById<RelativeLayout>(R.id.eventLoadErrorRl).visibility = View.VISIBLE
            } else {
                currentHasData = isSuccess
            }
        }
    }

    /**
     * Same four cases as updateCurrentData, applied to the page at mCurrentPosition - 1 and the
     * prev fields.
     */
    fun updatePrevData(isSuccess: Boolean, dataList: List<DayEventItem>?) {
        LogRouter.log(
            7,
            LogTag.DEFAULT.name,
            "$isSuccess ${dataList?.size}",
            null,
            "WMCalendarDayEventListViewPager.kt",
            "updatePrevData",
            131
        )
        val view = findViewWithTag<WMCalendarDayEventListView>(mCurrentPosition - 1)
        if (isSuccess) {
            if (view == null) {
                prevData = dataList
                prevHasData = isSuccess
            } else {
                view.setEventList(dataList)
                view.findViewById<RelativeLayout>(R.id.eventLoadErrorRl).visibility = View.GONE
            }
        } else {
            if (view != null) {
                view.findViewById<RelativeLayout>(R.id.eventLoadErrorRl).visibility = View.VISIBLE
            } else {
                prevHasData = isSuccess
            }
        }
    }

    /**
     * Same four cases as updateCurrentData, applied to the page at mCurrentPosition + 1 and the
     * next fields.
     */
    fun updateNextData(isSuccess: Boolean, dataList: List<DayEventItem>?) {
        LogRouter.log(
            7,
            LogTag.DEFAULT.name,
            "$isSuccess ${dataList?.size}",
            null,
            "WMCalendarDayEventListViewPager.kt",
            "updateNextData",
            151
        )
        val view = findViewWithTag<WMCalendarDayEventListView>(mCurrentPosition + 1)
        if (isSuccess) {
            if (view == null) {
                nextData = dataList
                nextHasData = isSuccess
            } else {
                view.setEventList(dataList)
                view.findViewById<RelativeLayout>(R.id.eventLoadErrorRl).visibility = View.GONE
            }
        } else {
            if (view != null) {
                view.findViewById<RelativeLayout>(R.id.eventLoadErrorRl).visibility = View.VISIBLE
            } else {
                nextHasData = isSuccess
            }
        }
    }

    /**
     * The arguments are always stored first. If no page is attached, instantiateItem can replay
     * them later; if a page is attached, they are shown at once and the store is emptied.
     */
    fun showCurrentTips(isVisible: Boolean, tips: String, loadText: String) {
        currentTips.clear()
        currentTips.ensureCapacity(3)
        currentTips.add(isVisible)
        currentTips.add(tips)
        currentTips.add(loadText)
        val view = findViewWithTag<WMCalendarDayEventListView>(mCurrentPosition)
        if (view != null) {
            view.showTips(currentTips[0] as Boolean, currentTips[1] as String, currentTips[2] as String)
            currentTips.clear()
        }
    }

    fun showPrevTips(isVisible: Boolean, tips: String, loadText: String) {
        prevTips.clear()
        prevTips.ensureCapacity(3)
        prevTips.add(isVisible)
        prevTips.add(tips)
        prevTips.add(loadText)
        val view = findViewWithTag<WMCalendarDayEventListView>(mCurrentPosition - 1)
        if (view != null) {
            view.showTips(prevTips[0] as Boolean, prevTips[1] as String, prevTips[2] as String)
            prevTips.clear()
        }
    }

    fun showNextTips(isVisible: Boolean, tips: String, loadText: String) {
        nextTips.clear()
        nextTips.ensureCapacity(3)
        nextTips.add(isVisible)
        nextTips.add(tips)
        nextTips.add(loadText)
        val view = findViewWithTag<WMCalendarDayEventListView>(mCurrentPosition + 1)
        if (view != null) {
            view.showTips(nextTips[0] as Boolean, nextTips[1] as String, nextTips[2] as String)
            nextTips.clear()
        }
    }

    fun setViewModel(viewModel: StatefulViewModel) {
        this.viewModel = viewModel
    }

    /**
     * The run block executes only when no page has that tag, because apply returns its non-null
     * receiver.
     */
    fun updatePrevWeather(dataWeather: Variant.Map) {
        ((findViewWithTag<WMCalendarDayEventListView>(mCurrentPosition - 1)?.apply {
            setWeather(dataWeather)
        }) ?: run {
            prevWeather = dataWeather
        })
    }

    fun updateCurrentWeather(dataWeather: Variant.Map) {
        (findViewWithTag<WMCalendarDayEventListView>(mCurrentPosition)?.apply {
            setWeather(dataWeather)
        } ?: run {
            currentWeather = dataWeather
        })
    }

    fun updateNextWeather(dataWeather: Variant.Map) {
        (findViewWithTag<WMCalendarDayEventListView>(mCurrentPosition + 1)?.apply {
            setWeather(dataWeather)
        } ?: run {
            nextWeather = dataWeather
        })
    }

    fun setReloadListener(listener: OnClickListener) {
        reloadListener = listener
    }

    /**
     * Forwarded only to an attached current page; unlike data and weather, the value is not kept
     * for later.
     */
    fun setContainerViewModel(viewModel: StatefulViewModel) {
        findViewWithTag<WMCalendarDayEventListView>(mCurrentPosition)?.apply {
            setContainerViewModel(viewModel)
        }
    }

    /**
     * Returns false when no page is attached at the current position.
     */
    fun isCurrentViewReady(): Boolean {
        return findViewWithTag<WMCalendarDayEventListView>(mCurrentPosition)?.isViewReady() ?: false
    }

    fun showCurrentQuickActionView(data: Variant) {
        findViewWithTag<WMCalendarDayEventListView>(mCurrentPosition)?.apply {
            // The page receives a copy of data rather than the caller's Variant.
            showQuickActionView(data.copy())
        }
    }

    private inner class EventPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Identity check, because instantiateItem returns the page view itself as the key
            // object.
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            LogRouter.log(
                7,
                LogTag.DEFAULT.name,
                "instantiateItem position $position currentPos $mCurrentPosition",
                null,
                "WMCalendarDayEventListViewPager.kt",
                "instantiateItem",
                285
            )
            // Reuses the slot's view or creates it lazily on first use. For example, positions
            // 1073741823 and 1073741826 both map to slot 0 and get the same view object.
            val view = run {
                val view = pageViews[position % 3]
                if (view != null) {
                    view
                } else {
                    WMCalendarDayEventListView(context, null).also {
                        pageViews[position % 3] = it
                    }
                }
            } as WMCalendarDayEventListView
            view.viewModel = viewModel
            // Retagging a reused view is what lets the findViewWithTag lookups above find it under
            // its new position.
            view.tag = position
            view.findViewById<TextView>(R.id.eventReloadTv).setOnClickListener(reloadListener)

            // Pending state is applied only to the three positions around mCurrentPosition. A page
            // at any other position keeps whatever content the reused view last showed.
            if (position == mCurrentPosition) {
                LogRouter.log(
                    7,
                    LogTag.DEFAULT.name,
                    "instantiateItem tody",
                    null,
                    "WMCalendarDayEventListViewPager.kt",
                    "instantiateItem",
                    301
                )
                currentData?.let {
                    view.setEventList(it)
                    // Cleared after use so an old list is not applied again the next time this
                    // offset is instantiated.
                    currentData = null
                }
                if (currentTips.isNotEmpty()) {
                    view.showTips(currentTips[0] as Boolean, currentTips[1] as String, currentTips[2] as String)
                }
                if (currentHasData) {
                    view.findViewById<RelativeLayout>(R.id.eventLoadErrorRl).visibility = View.GONE
                } else {
                    view.findViewById<RelativeLayout>(R.id.eventLoadErrorRl).visibility = View.VISIBLE
                    // Reset so a single failure shows the error layout only once.
                    currentHasData = true
                }
                currentWeather?.let {
                    view.setWeather(it)
                }
            } else if (position == mCurrentPosition + 1) {
                LogRouter.log(
                    7,
                    LogTag.DEFAULT.name,
                    "instantiateItem next",
                    null,
                    "WMCalendarDayEventListViewPager.kt",
                    "instantiateItem",
                    324
                )
                nextData?.let {
                    view.setEventList(it)
                    nextData = null
                }
                if (nextTips.isNotEmpty()) {
                    view.showTips(nextTips[0] as Boolean, nextTips[1] as String, nextTips[2] as String)
                }
                if (nextHasData) {
                    view.findViewById<RelativeLayout>(R.id.eventLoadErrorRl).visibility = View.GONE
                } else {
                    view.findViewById<RelativeLayout>(R.id.eventLoadErrorRl).visibility = View.VISIBLE
                    nextHasData = true
                }
                nextWeather?.let {
                    view.setWeather(it)
                }
            } else if (position == mCurrentPosition - 1) {
                LogRouter.log(
                    7,
                    LogTag.DEFAULT.name,
                    "instantiateItem pre",
                    null,
                    "WMCalendarDayEventListViewPager.kt",
                    "instantiateItem",
                    347
                )
                prevData?.let {
                    view.setEventList(it)
                    prevData = null
                }
                if (prevTips.isNotEmpty()) {
                    view.showTips(prevTips[0] as Boolean, prevTips[1] as String, prevTips[2] as String)
                }
                if (prevHasData) {
                    view.findViewById<RelativeLayout>(R.id.eventLoadErrorRl).visibility = View.GONE
                } else {
                    view.findViewById<RelativeLayout>(R.id.eventLoadErrorRl).visibility = View.VISIBLE
                    prevHasData = true
                }
                prevWeather?.let {
                    view.setWeather(it)
                }
            }
            // A reused view may still be a child of the pager. addView throws for a view that
            // already has a parent, so the view is detached first.
            if (container == view.parent) {
                container.removeView(view)
            }
            container.addView(view)
            return view
        }

        /**
         * Only logs. The view stays attached and is detached and re-added when its slot is
         * instantiated again.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            LogRouter.log(
                7,
                LogTag.DEFAULT.name,
                "destroyItem position $position",
                null,
                "WMCalendarDayEventListViewPager.kt",
                "destroyItem",
                377
            )
        }

        override fun getCount(): Int {
            return kPageSize
        }
    }
}
