/*
 * Hosts a two-page ViewPager for choosing default calendar reminders and binds it to a
 * StatefulViewModel through VMProperty-annotated setters. The view model pushes tags (onTags),
 * header texts (updateUIData) and per-page initial data (updateSelectReminder). The view sends
 * back handler 760036 from the right button, and 760037 with the page index when a tab is tapped
 * or a page is selected. The adapter reads mInitDataMap only when it creates a page, so that data
 * must arrive before the page is instantiated.
 */
package com.tencent.wemeet.module.calendar.activity

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.reminder.CalendarReminderSelectView
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@WemeetModule(name = "calendar")
class SettingDefaultReminderView constructor(
    context: Context,
    attrs: AttributeSet,
) : ConstraintLayout(context, attrs),
    MVVMView<StatefulViewModel> {
    /**
     * Id of the tag that onTags last saw selected, and the position notifyTagsChanged moves the
     * pager to; ViewPager clamps it to the two valid pages.
     */
    var mCurTag = 0
    var mTagsMap: HashMap<Int, String> = hashMapOf()
    /**
     * Initial reminder data keyed by pager position 0 or 1, written by updateSelectReminder and
     * read in instantiateItem.
     */
    val mInitDataMap: MutableMap<Int, Variant> = mutableMapOf()

    override val viewModelType: Int get() = 40

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        findViewById<TextView>(R.id.leftBtnTv).setOnClickListener {
            getActivity().onBackPressed()
        }
        findViewById<TextView>(R.id.rightBtnTv).setOnClickListener {
            getViewModel().handle(760036)
        }
        findViewById<ViewPager>(R.id.reminderVP).adapter = adapter
        findViewById<ViewPager>(R.id.reminderVP).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Page 0 is the normal reminder, page 1 the all-day reminder
                when (position) {
                    0 -> {
                        findViewById<View>(R.id.normalIndicatorV).visibility = View.VISIBLE
                        findViewById<View>(R.id.allDayIndicatorV).visibility = View.GONE
                        findViewById<TextView>(R.id.normalReminderTv).setTypeface(null, Typeface.BOLD)
                        findViewById<TextView>(R.id.allDayReminderTv).setTypeface(null, Typeface.NORMAL)
                        getViewModel().handle(760037, Variant.ofLongMap(760040L to 0))
                    }
                    1 -> {
                        findViewById<View>(R.id.normalIndicatorV).visibility = View.GONE
                        findViewById<View>(R.id.allDayIndicatorV).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.normalReminderTv).setTypeface(null, Typeface.NORMAL)
                        findViewById<TextView>(R.id.allDayReminderTv).setTypeface(null, Typeface.BOLD)
                        getViewModel().handle(760037, Variant.ofLongMap(760040L to 1))
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The pager already sits at item 0, so this call fires no onPageSelected; the page-0
        // indicator and bold styling are therefore applied by hand below.
        findViewById<ViewPager>(R.id.reminderVP).setCurrentItem(0)
        findViewById<View>(R.id.normalIndicatorV).visibility = View.VISIBLE
        findViewById<View>(R.id.allDayIndicatorV).visibility = View.GONE
        findViewById<TextView>(R.id.normalReminderTv).setTypeface(null, Typeface.BOLD)
        findViewById<TextView>(R.id.allDayReminderTv).setTypeface(null, Typeface.NORMAL)

        // A tap only reports the index to the view model; within this class the pager moves only
        // through notifyTagsChanged or a swipe.
        findViewById<TextView>(R.id.normalReminderTv).setOnClickListener {
            getViewModel().handle(760037, Variant.ofLongMap(760040L to 0))
        }
        findViewById<TextView>(R.id.allDayReminderTv).setOnClickListener {
            getViewModel().handle(760037, Variant.ofLongMap(760040L to 1))
        }
    }

    @VMProperty(name = 760010)
    fun updateUIData(uiData: Variant.Map) {
        findViewById<TextView>(R.id.headerTitleTv).text = uiData.getString(760020L)
        findViewById<TextView>(R.id.rightBtnTv).text = uiData.getString(760022L)
        findViewById<TextView>(R.id.rightBtnTv).isEnabled = uiData.getBoolean(760023L)
        findViewById<TextView>(R.id.leftBtnTv).text = uiData.getString(760021L)
    }

    @VMProperty(name = 760009)
    fun onTags(tags: Variant) {
        LogRouter.log(7, LogTag.Companion.defaultTag().tagName(), tags.toString(), null, "SettingDefaultReminderActivity.kt", "onTags", 172)
        // Clearing first drops labels for ids no longer sent. A duplicate id keeps its last title,
        // and the last selected tag wins; if none is selected, mCurTag keeps its old value.
        // Example: [{0,"A",false},{1,"B",true}] gives labels A and B and mCurTag 1.
        mTagsMap.clear()
        for (tag in tags.asList()) {
            val tagMap = tag.asMap()
            val id = tagMap.getInt(760014L)
            val title = tagMap.getString(760015L)
            val selected = tagMap.getBoolean(760016L)
            if (selected) {
                mCurTag = id
            }
            mTagsMap[id] = title
        }
        notifyTagsChanged()
    }

    @VMProperty(name = 760011)
    fun updateSelectReminder(listData: Variant) {
        val listDataMap = listData.asMap()
        // Keys 0 and 1 match pager positions; this call does not refresh pages that already exist.
        mInitDataMap[0] = listDataMap[760027L].copy()
        mInitDataMap[1] = listDataMap[760028L].copy()
    }

    private fun notifyTagsChanged() {
        LogRouter.log(7, LogTag.Companion.defaultTag().tagName(), "notifyTagsChanged", null, "SettingDefaultReminderActivity.kt", "notifyTagsChanged", 202)
        // A missing id leaves the label empty. Moving to a different page fires onPageSelected,
        // which sends 760037 back to the view model.
        findViewById<TextView>(R.id.normalReminderTv).text = mTagsMap[0]
        findViewById<TextView>(R.id.allDayReminderTv).text = mTagsMap[1]
        findViewById<ViewPager>(R.id.reminderVP).setCurrentItem(mCurTag)
    }

    /**
     * Created during construction, so it already exists when onViewTreeInflated attaches it.
     */
    val adapter = object : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself as the key.
            return view == obj
        }

        override fun getCount(): Int {
            return 2
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            LogRouter.log(7, LogTag.Companion.defaultTag().tagName(), "instantiateItem $position", null, "SettingDefaultReminderActivity.kt", "instantiateItem", 211)
            val view = LayoutInflater.from(container.context).inflate(R.layout.view_setting_default_reminder_page, container, false)
            // The adapter must add the page to the container itself, because ViewPager does not do
            // it.
            container.addView(view)
            val initData = mInitDataMap[position]
            // If no data exists yet for this position, the select view keeps its default state.
            initData?.let {
                view.findViewById<CalendarReminderSelectView>(R.id.reminderSelectView).setInitData(it)
            }
            return view
        }
    }
}
