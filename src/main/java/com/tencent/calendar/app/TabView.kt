/*
 * Hosts a five-tab bottom bar bound to a StatefulViewModel, with a NoScrollViewPager that holds
 * one fragment per tab. Taps on a tab are only forwarded to the view model. The view model pushes
 * tab state back through updateTabInfoList and the chosen tab through switchTab, which play Lottie
 * icon animations and cross-fade the pager content. onFinishInflate must run before the other
 * methods, since it builds the fragment list and the pager adapter they index into, and tab
 * holders are looked up lazily from the inflated layout. A tooltip with a full-size touch mask can
 * also be raised over the first tab, and it reports its outcome to the view model.
 */
package com.tencent.calendar.app

import android.animation.Animator
import android.content.Context
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.airbnb.lottie.LottieAnimationView
import com.tencent.wemeet.module.calendar.view.ExploreTabFragment
import com.tencent.wemeet.module.calendar.view.HomeFragment
import com.tencent.wemeet.module.calendar.view.HomeSettingFragment
import com.tencent.wemeet.module.calendar.view.ListTabFragment
import com.tencent.wemeet.module.calendar.view.TaskTabFragment
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.animator.BaseAnimatorListener
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.fragment.TabFragment
import com.tencent.wemeet.sdk.uikit.viewpager.NoScrollViewPager
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.sdk.widget.TooltipPopOver
import com.tencent.wemeet.uicomponent.InsetsHelper

class TabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {
    /**
     * Per-tab state as last pushed by the view model; type is the tab position 0–4 and also the
     * key into tabIcons.
     */
    data class TabInfo(
        val type: Int = 0,
        var title: String = "",
        var select: Boolean = false,
        var isToday: Boolean = false,
        var isVisible: Boolean = false
    )

    /**
     * Resource IDs for one tab: static icons for the selected state (split by the today flag) and
     * the unselected state, plus Lottie raw resources for select and unselect; an animator ID of 0
     * means no animation is played.
     */
    data class TabBottomIcon(
        val type: Int,
        val selectIcon_today: Int,
        val selectIcon_not_today: Int,
        val unselectIcon: Int,
        val selectAnimator: Int,
        val unselectAnimator: Int
    )

    override val viewModelType: Int get() {
        return 15
    }

    override fun onViewModelCreated(vm: StatefulViewModel) {
        super.onViewModelCreated(vm)
        LogRouter.log(7, LogTag.DEFAULT.name, "LoadingView onViewModelCreated", null,
            "CalendarTabActivity.kt", "onViewModelCreated", 190)
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        LogRouter.log(7, LogTag.DEFAULT.name, "Tab onViewModelAttached", null,
            "CalendarTabActivity.kt", "onViewModelAttached", 195)
    }

    class TabHolder(
        val layout: View,
        val title: TextView,
        val icon: ImageView,
        val animator: LottieAnimationView
    )

    /**
     * Filled on the first getTabHolder call in tab order, so list index equals tab type.
     */
    private val tabHolders = mutableListOf<TabHolder>()
    /**
     * Keyed by tab type, which is also the tab position.
     */
    private val tabIcons = ArrayMap<Int, TabBottomIcon>()
    /**
     * Page order must match tab order, since position, tab type and selectedIndex are used
     * interchangeably as indexes.
     */
    private val fragments = mutableListOf<Fragment>()
    /**
     * Stays -1 until the first switchTab; the posted initial selection and switchTab both treat a
     * value outside 0..4 as no tab selected yet.
     */
    private var selectedIndex = -1
    /**
     * The refresh loop in updateTabInfoList indexes this array by position, which relies on entry
     * i having type i.
     */
    private var tabInfos = arrayOf(
        TabInfo(0),
        TabInfo(1),
        TabInfo(2),
        TabInfo(3),
        TabInfo(4)
    )
    /**
     * Kept so showGoBackTodayTips can refuse to stack a second tooltip while one is visible.
     */
    private var goBackTip: TooltipPopOver? = null

    init {
        // Tab 0 has no fixed Lottie IDs (both zero), because switchTab picks its animation from
        // the today flag. It is also the only tab whose two select icons differ.
        tabIcons[0] = TabBottomIcon(0,
            R.drawable.app_tab_today_select, R.drawable.app_tab_today_select_not_today,
            R.drawable.app_tab_today_unselect, 0, 0
        )
        tabIcons[1] = TabBottomIcon(1,
            R.drawable.app_tab_cal_select, R.drawable.app_tab_cal_select,
            R.drawable.app_tab_cal_unselect, R.raw.tab_cal_select, R.raw.tab_cal_unselect
        )
        tabIcons[2] = TabBottomIcon(2,
            R.drawable.app_tab_task_select, R.drawable.app_tab_task_select,
            R.drawable.app_tab_task_unselect, R.raw.tab_task_select, R.raw.tab_task_unselect
        )
        tabIcons[3] = TabBottomIcon(3,
            R.drawable.app_tab_explore_select, R.drawable.app_tab_explore_select,
            R.drawable.app_tab_explore_unselect, R.raw.tab_explorer_select, R.raw.tab_explorer_unselect
        )
        tabIcons[4] = TabBottomIcon(4,
            R.drawable.app_tab_mysetting_select, R.drawable.app_tab_mysetting_select,
            R.drawable.app_tab_mysetting_unselect, R.raw.tab_mysetting_select, R.raw.tab_mysetting_unselect
        )

        InsetsHelper.applyInsetPadding(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Cleared first so that running this again does not append past five pages.
        fragments.clear()
        fragments.add(HomeFragment())
        fragments.add(ListTabFragment())
        fragments.add(TaskTabFragment())
        fragments.add(ExploreTabFragment())
        fragments.add(HomeSettingFragment())

        // 强制移除老的Fragment
        findViewById<NoScrollViewPager>(R.id.viewPager).removeAllViews()
        // The host activity's fragment manager may still hold fragments from an earlier layout;
        // each one is removed in a single transaction so the adapter below creates pages from the
        // new list. Any failure here, including a context that is not a BottomSheetHost, is
        // printed and then ignored.
        try{
            val sfm = (context as BaseBottomSheetFragment.BottomSheetHost).getBaseActivity().supportFragmentManager
            val frags = sfm.fragments
            val transaction = sfm.beginTransaction()
            for (frag in frags) {
                LogRouter.log(7, LogTag.DEFAULT.name, "remove fragment $frag", null,
                    "CalendarTabActivity.kt", "onFinishInflate", 214)
                transaction.remove(frag)
            }
            transaction.commit()
        }catch (e:Throwable){
            e.printStackTrace()
        }

        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = object :
            FragmentPagerAdapter((context as BaseBottomSheetFragment.BottomSheetHost).getBaseActivity().supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return tabInfos.size
            }

            // POSITION_NONE makes every notifyDataSetChanged drop and re-add all pages rather than
            // keep the existing ones.
            override fun getItemPosition(obj: Any): Int {
                return POSITION_NONE
            }
        }
        // A limit of 5 covers every other page of the five, so no tab's page is torn down when
        // switching.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = 5
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter?.notifyDataSetChanged()

        // Taps only report the tab index to the view model as event 103; nothing in these
        // listeners changes the page or the icons.
        findViewById<ConstraintLayout>(R.id.tab_layout0).setOnClickListener {
            viewModel.handle(103, Variant.ofAny(0))
        }

        findViewById<ConstraintLayout>(R.id.tab_layout1).setOnClickListener {
            viewModel.handle(103, Variant.ofAny(1))
        }

        findViewById<ConstraintLayout>(R.id.tab_layout2).setOnClickListener {
            viewModel.handle(103, Variant.ofAny(2))
        }

        findViewById<ConstraintLayout>(R.id.tab_layout3).setOnClickListener {
            viewModel.handle(103, Variant.ofAny(3))
        }

        findViewById<ConstraintLayout>(R.id.tab_layout4).setOnClickListener {
            viewModel.handle(103, Variant.ofAny(4))
        }

        // Posted so it runs after the adapter has attached its pages. If switchTab has already set
        // selectedIndex within 0..4, that tab is shown, otherwise tab 0. The page is set without
        // smooth scrolling, and its fragment is loaded if it is a TabFragment.
        findViewById<NoScrollViewPager>(R.id.viewPager).post(Runnable {
            val initIndex = if (selectedIndex in 0..4) selectedIndex else 0
            findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(
                initIndex,
                false
            )
            fragments[initIndex].apply {
                if (this is TabFragment) {
                    this.load()
                }
            }
        })

    }

    /**
     * Each list entry is a map whose keys 86–90 give the title, tab type, selected, today and
     * visible flags. Entries whose type matches no tab are ignored, and all five holders are
     * redrawn after the merge.
     */
    @VMProperty(name = 81)
    fun updateTabInfoList(data: Variant.List) {
        LogRouter.log(7, LogTag.DEFAULT.name, "updateTabInfoList", null,
            "CalendarTabActivity.kt", "updateTabInfoList", 279)
        data.forEach {
            val info = it.asMap()
            val index = info[87L].asInt()
            val selected = info[88L].asBoolean()
            val title = info[86L].asString()
            val today = info[89L].asBoolean()
            val visible = info[90L].asBoolean()
            tabInfos.forEach {
                if(it.type == index) {
                    // A transition plays only for the first tab when it stays selected and its
                    // today flag flips. For example, selected with isToday false, then an update
                    // bringing today true, plays tab_today_untoday_to_today. The check runs before
                    // the fields below are overwritten.
                    if (index == 0 && it.select && selected && today != it.isToday) {
                        val animatorCode = if (today) {
                            R.raw.tab_today_untoday_to_today
                        } else {
                            R.raw.tab_today_today_to_untoday
                        }
                        playTabAnimation(getTabHolder(0)!!, animatorCode)
                    }
                    it.title = title
                    it.select = selected
                    it.isToday = today
                    it.isVisible = visible
                }
            }
        }
        for (it in 0 .. 4){
            getTabHolder(it)?.apply {
                val tabInfo = tabInfos[it]
                layout.setVisible(tabInfo.isVisible)
                title.text = tabInfo.title
                // Selected and today gives selectIcon_today, selected and not today gives
                // selectIcon_not_today, otherwise unselectIcon. Tabs 1–4 use the same drawable for
                // both select icons, so the today flag only changes tab 0's icon.
                tabIcons[tabInfo.type]?.apply {
                    if (tabInfo.select) {
                        if (tabInfo.isToday) {
                            icon.setBackgroundResource(selectIcon_today)
                        } else {
                            icon.setBackgroundResource(selectIcon_not_today)
                        }
                    } else {
                        icon.setBackgroundResource(unselectIcon)
                    }
                }
            }

        }
    }

    /**
     * Holders are built from the inflated views on the first call, so this must not run before
     * inflation finishes. Indexes outside 0..4 return null instead of throwing.
     */
    fun getTabHolder(index: Int): TabHolder? {
        if (tabHolders.isEmpty()) {
            tabHolders.add(
                TabHolder(
                    findViewById(R.id.tab_layout0),
                    findViewById(R.id.tab_title0),
                    findViewById(R.id.tab_img0),
                    findViewById(R.id.tab_animate0)
                )
            )
            tabHolders.add(
                TabHolder(
                    findViewById(R.id.tab_layout1),
                    findViewById(R.id.tab_title1),
                    findViewById(R.id.tab_img1),
                    findViewById(R.id.tab_animate1)
                )
            )
            tabHolders.add(
                TabHolder(
                    findViewById(R.id.tab_layout2),
                    findViewById(R.id.tab_title2),
                    findViewById(R.id.tab_img2),
                    findViewById(R.id.tab_animate2)
                )
            )
            tabHolders.add(
                TabHolder(
                    findViewById(R.id.tab_layout3),
                    findViewById(R.id.tab_title3),
                    findViewById(R.id.tab_img3),
                    findViewById(R.id.tab_animate3)
                )
            )
            tabHolders.add(
                TabHolder(
                    findViewById(R.id.tab_layout4),
                    findViewById(R.id.tab_title4),
                    findViewById(R.id.tab_img4),
                    findViewById(R.id.tab_animate4)
                )
            )
        }
        return if (index < tabHolders.size && index >= 0) {
            tabHolders[index]
        } else {
            null
        }
    }

    /**
     * Re-selecting the current tab does nothing. If a tab was already selected, the new tab plays
     * its select animation and the old tab its unselect animation, and tab 0 picks the today or
     * not-today variant from tabInfos[0].isToday. The pager child at the old index then fades out,
     * and the page swap waits for createTabSwitchAnimation.
     */
    @VMProperty(name = 82)
    fun switchTab(index: Int) {
        LogRouter.log(7, LogTag.DEFAULT.name, "switchTab $index", null,
            "CalendarTabActivity.kt", "switchTab", 348)
        if (selectedIndex == index) {
            return
        }
        if (selectedIndex >= 0) {
            var nextIndex = getTabHolder(index)
            nextIndex?.let {
                var animId = tabIcons[index]!!.selectAnimator
                if (index == 0) {
                    animId = if (tabInfos[0].isToday) {
                        R.raw.tab_today_today_select
                    } else {
                        R.raw.tab_today_untoday_select
                    }
                }
                // 0 means the tab has no Lottie resource for this change, so its static icon stays
                // shown.
                if (animId != 0) {
                    playTabAnimation(it, animId)
                }
            }
            nextIndex = getTabHolder(selectedIndex)
            nextIndex?.let {
                var animId = tabIcons[selectedIndex]!!.unselectAnimator
                if (selectedIndex == 0) {
                    animId = if (tabInfos[0].isToday) {
                        R.raw.tab_today_today_unselect
                    } else {
                        R.raw.tab_today_untoday_unselect
                    }
                }
                if (animId != 0) {
                    playTabAnimation(it, animId)
                }
            }
        }
        val pager = findViewById<NoScrollViewPager>(R.id.viewPager)
        val currentChild = pager.getChildAt(selectedIndex)
        if (currentChild != null) {
            // selectedIndex changes at once, so another switchTab during the fade compares against
            // the new index; a superseded fade skips its page swap when it ends.
            selectedIndex = index
            currentChild.startAnimation(createTabSwitchAnimation(index))
        } else {
            // There is no child at the old index here, as on the first call, where getChildAt(-1)
            // returns null. The switch happens at once, with no fade, and the new fragment is
            // loaded.
            selectedIndex = index
            pager.setCurrentItem(index, false)
            fragments[index].apply {
                if (this is TabFragment) {
                    this.load()
                }
            }
        }
    }

    /**
     * Returns a 75 ms fade from full to half opacity whose end handler performs the actual page
     * change. Example: switching from 1 to 3 fades child 1, then on end sets item 3, loads
     * fragment 3 and fades child 3 from 0.5 back to 1.
     */
    fun createTabSwitchAnimation(tabIndex: Int): Animation {
        val switchAnimation = AlphaAnimation(1f, 0.5f).apply {
            this.duration = 75
            this.interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        }
        switchAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // If switchTab moved on to another index during the fade, this fade exits without
                // swapping and leaves the page change to the newer fade.
                if (selectedIndex != tabIndex) {
                    return
                }
                selectedIndex = tabIndex
                findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(
                    tabIndex,
                    false
                )
                fragments[tabIndex].apply {
                    if (this is TabFragment) {
                        this.load()
                    }
                }
                val currentChild =
                    findViewById<NoScrollViewPager>(R.id.viewPager).getChildAt(selectedIndex)
                currentChild?.startAnimation(getContentEnterAnimation())
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        return switchAnimation
    }

    /**
     * Mirrors the outgoing fade, from 0.5 to 1 over 75 ms on the same curve, so the new content
     * ends at full opacity.
     */
    fun getContentEnterAnimation(): Animation {
        return AlphaAnimation(0.5f, 1f).apply {
            this.duration = 75
            this.interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        }
    }

    /**
     * Shows the Lottie view in place of the static icon while animId plays and swaps back when it
     * ends. The static drawable must already reflect the new state, since it is what stays visible
     * afterwards.
     */
    fun playTabAnimation(tabLayout: TabHolder, animId: Int) {
        val animator = tabLayout.animator
        val icon = tabLayout.icon
        // Cancelling and clearing listeners first lets a rapid second call restart cleanly, so
        // listeners from earlier calls do not pile up on the view.
        animator.cancelAnimation()
        animator.removeAllAnimatorListeners()
        animator.addAnimatorListener(object : BaseAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                animator.visibility = View.INVISIBLE
                icon.visibility = View.VISIBLE
            }
        })
        animator.setAnimation(animId)
        LogHelper.debug("animate_raw_id $animId", "CalendarTabActivity.kt", "showAnimate", 442)
        animator.visibility = View.VISIBLE
        icon.visibility = View.INVISIBLE
        animator.playAnimation()
    }

    /**
     * A full-size overlay that reports a touch-down but returns false, so it consumes no touch.
     * The down event goes on to the views beneath it, and later events of the gesture are not
     * delivered to it. It has only a Context constructor, so it is created in code rather than
     * inflated from XML.
     */
    class MaskLayout : ConstraintLayout {
        var onMaskTouchListener: (() -> Unit)? = null

        constructor(context: Context) : super(context)

        override fun onTouchEvent(ev: MotionEvent?): Boolean {
            super.onTouchEvent(ev)
            when (ev?.action) {
                MotionEvent.ACTION_DOWN -> {
                    onMaskTouchListener?.invoke()
                }
            }
            return false
        }
    }

    /**
     * Adds a mask over the whole view and shows a tooltip anchored to the first tab. The tooltip's
     * listener removes the mask and sends its boolean to the view model as event 104. Nothing
     * happens while an earlier tooltip is still visible.
     */
    @VMProperty(name = 83)
    fun showGoBackTodayTips() {
        if (goBackTip != null && goBackTip!!.isVisible) {
            return
        }
        val maskLayout = MaskLayout(context)
        // Zero size with all four edges constrained to the parent (ID 0) makes the mask stretch to
        // fill this layout.
        ConstraintLayout.LayoutParams(0, 0).apply {
            topToTop = 0
            bottomToBottom = 0
            startToStart = 0
            endToEnd = 0
        }.also {
            addView(maskLayout, it)
        }
        goBackTip = TooltipPopOver(
            context,
            context.getString(R.string.calendar_tab_guide_go_back_today_title),
            context.getString(R.string.calendar_tab_guide_go_back_today_sub_title)
        ).also {
            it.show(
                5,
                findViewById(R.id.tab_layout0),
                0,
                maskLayout,
            )
            it.setListener {
                removeView(maskLayout)
                viewModel.handle(104, Variant.ofBoolean(it))
            }
        }
        // A touch-down anywhere on the mask hides the tooltip with false; the mask itself is
        // removed only in the listener set above.
        maskLayout.onMaskTouchListener = {goBackTip?.hide(false)}
    }
}
