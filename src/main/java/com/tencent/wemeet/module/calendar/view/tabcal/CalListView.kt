/*
 * Shows a bottom-sheet panel with two swipeable tabs: the user's own calendars and subscribed
 * calendars, each in its own fragment holding a drag-reorderable list. The view model pushes texts
 * and list data through updateCalendarListTxt, updateMyCalList and updateSubcribeList. Those
 * methods fill the shared lists myCalDataList and subCalDataList and the checkedStates map, then
 * ask the matching fragment to rebind. User actions such as check toggles, taps, long presses,
 * drags, footer clicks and tab changes go back to the view model as numbered handle calls.
 * bindViewModel and setup must run before the fragments create their views, because the fragments
 * read page and viewModel. A drag swaps entries in the shared list at once, and the full rebind
 * waits until the drag returns to idle.
 */
package com.tencent.wemeet.module.calendar.view.tabcal

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.enjoytoday.shadow.ShadowLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.LinePagerIndicator
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.LayoutBindableAdapter
import com.tencent.wemeet.sdk.display.dp
import com.tencent.wemeet.sdk.star.StarAnimator
import com.tencent.wemeet.sdk.star.StarMarkDialog
import com.tencent.wemeet.sdk.uikit.dragRecycleView.DragRecyclerView
import com.tencent.wemeet.sdk.uikit.dragRecycleView.OnItemMoveListener
import com.tencent.wemeet.sdk.uikit.dragRecycleView.OnItemStateChangedListener
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.sdk.util.DrawableUtils
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.getVisibleFullInUser
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.ShapeDrawableFactory
import com.tencent.wemeet.uicomponent.ViewInterceptListener
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.button.WCAButton
import com.tencent.wemeet.uicomponent.checkbox.WCARoundCheckBox
import com.tencent.wemeet.uicomponent.setFontWeight
import java.util.Collections

@WemeetModule(name = "calendar")
class CalListView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * The layout is inflated into this view during construction, so setup and the update methods
     * can find their children as soon as the view exists.
     */
    init {
        inflate(context, R.layout.calendar_listview_for_tab_callist, this)
    }

    /**
     * Set only by bindViewModel; any handler that fires before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: StatefulViewModel

    /**
     * Holds the drag body of the most recently long-pressed row, set by the select action in
     * CalAdapter; showStarMarkDialog anchors its dialog on it.
     */
    private var lastItemView: View? = null

    /**
     * The fragments, adapters and ItemMoveListener all work on these same list objects, so a drag
     * swap here is the order the next refreshList binds. Each non-empty list ends with an empty
     * map that renders as the add row.
     */
    val myCalDataList = mutableListOf<Variant>()
    val subCalDataList = mutableListOf<Variant>()

    /**
     * Read only when an AddViewHolder binds, so a new value shows up after the next refreshList,
     * not immediately.
     */
    var myCalAddTxt = ""
    var subCalAddTxt = ""

    /**
     * Used by SubCalFragment.refreshList only when the subscription list is empty.
     */
    var subCalEmptyTips = ""
    var subCalEmptyAddButtonTxt = ""

    /**
     * Owns list1 for the user's own calendars. attachPage must be called before the view is
     * created; otherwise setupList returns early, adapter stays null and refreshList does nothing.
     */
    class MyCalFragment : Fragment() {
        private var page: CalListView? = null
        private var adapter: CalAdapter? = null

        fun attachPage(page: CalListView) {
            this.page = page
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val v = inflater.inflate(R.layout.calendar_listview_for_tab_mycal, null)
            // The view is inflated with a null root, so it gets no parent layout params; these
            // make it fill the pager page.
            v.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            return v
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            setupList()
        }

        fun setupList() {
            val page = page ?: return
            val adapter = CalAdapter(true, page)
            this.adapter = adapter

            // The item decoration and state listener are shared by both lists; the move listener
            // is built per list, and its myCal flag picks which shared list it swaps.
            requireView().findViewById<DragRecyclerView>(R.id.list1).adapter = adapter
            requireView().findViewById<DragRecyclerView>(R.id.list1).addItemDecoration(page.spaceItemDecoration)
            requireView().findViewById<DragRecyclerView>(R.id.list1).setOnItemStateChangedListener(page.mOnItemStateChangedListener)
            requireView().findViewById<DragRecyclerView>(R.id.list1).setOnItemMoveListener(ItemMoveListener(adapter, true, page))
            // Binds whatever data arrived before this fragment had a view, so updates that came
            // early still show.
            refreshList()
        }

        fun refreshList() {
            val adapter = adapter ?: return
            val page = page ?: return
            // Rebinds from the shared list, so it picks up both fresh view-model data and drag
            // swaps.
            adapter.setData(page.myCalDataList)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

    /**
     * Owns list2 for subscriptions and swaps it for an empty-state layout when there are no
     * subscriptions. The same attachPage-before-view rule as MyCalFragment applies.
     */
    class SubCalFragment : Fragment() {
        private var page: CalListView? = null
        private var adapter: CalAdapter? = null

        fun attachPage(page: CalListView) {
            this.page = page
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.calendar_listview_for_tab_subcal, null)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            setupList()
        }


        fun setupList() {
            val page = page ?: return
            val adapter = CalAdapter(false, page)
            this.adapter = adapter

            requireView().findViewById<DragRecyclerView>(R.id.list2).adapter = adapter
            requireView().findViewById<DragRecyclerView>(R.id.list2).addItemDecoration(page.spaceItemDecoration)
            requireView().findViewById<DragRecyclerView>(R.id.list2).setOnItemStateChangedListener(page.mOnItemStateChangedListener)
            requireView().findViewById<DragRecyclerView>(R.id.list2).setOnItemMoveListener(ItemMoveListener(adapter, false, page))
            requireView().findViewById<WCAButton>(R.id.list2_empty_button).setOnClickListener {
                // Sends the same event as the add row at the end of a non-empty subscription list.
                page.viewModel.handle(640077)
            }
            refreshList()
        }

        fun refreshList() {
            val adapter = adapter ?: return
            val page = page ?: return
            // updateSubcribeList appends the footer only to a non-empty list, so an empty list
            // here means zero subscriptions. With zero entries the list is hidden and the empty
            // layout shows the tips and button texts.
            if (page.subCalDataList.isEmpty()) {
                requireView().findViewById<DragRecyclerView>(R.id.list2).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.list2_empty_layout)
                    .visibility = View.VISIBLE
                requireView().findViewById<WCATextView>(R.id.list2_empty_tips)
                    .setText(page.subCalEmptyTips)
                requireView().findViewById<WCAButton>(R.id.list2_empty_button)
                    .setText(page.subCalEmptyAddButtonTxt)
            } else {
                requireView().findViewById<DragRecyclerView>(R.id.list2).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.list2_empty_layout)
                    .visibility = View.GONE
                adapter.setData(page.subCalDataList)
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

    /**
     * Both fragments are created with the view, but they stay unattached until setup runs.
     */
    var myCalFrag = MyCalFragment()
    var subCalFrag = SubCalFragment()
    /**
     * Set by ItemMoveListener after a swap and cleared by the idle branch of
     * mOnItemStateChangedListener once that list has been rebound.
     */
    var myCalFragListHasChanged = false
    var subCalFragListHasChanged = false

    /**
     * The order of this list fixes the pager index: index 0 is the user's calendars and index 1 is
     * subscriptions.
     */
    private val pages = mutableListOf<Fragment>()

    fun bindViewModel(vm: StatefulViewModel) {
        viewModel = vm
    }

    /**
     * Attaches both fragments, wires the header taps, the pager adapter and the indicator, and
     * starts listening for page changes. Call it after bindViewModel, because the page-selected
     * handler calls viewModel.
     */
    fun setup() {
        myCalFrag.attachPage(this)
        subCalFrag.attachPage(this)
        pages.add(myCalFrag)
        pages.add(subCalFrag)
        findViewById<WCATextView>(R.id.head1_title).setOnClickListener {
            findViewById<ViewPager>(R.id.viewpager).setCurrentItem(0, true)
        }
        findViewById<WCATextView>(R.id.head2_title).setOnClickListener {
            findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1, true)
        }
        // The context must be a BaseBottomSheetFragment.BottomSheetHost or this cast throws. Page 0 is my
        // calendars and page 1 is subscriptions, matching the two header titles.
        findViewById<ViewPager>(R.id.viewpager).adapter =
            object : FragmentPagerAdapter((context as BaseBottomSheetFragment.BottomSheetHost).getBaseActivity().supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return pages[position]
                }

                override fun getCount(): Int {
                    return pages.size
                }
            }

        // The pager starts on index 0, so the first header starts highlighted.
        updateTabHighlight(true)

        findViewById<LinePagerIndicator>(R.id.indicator).tabCnt = pages.size
        findViewById<LinePagerIndicator>(R.id.indicator).xOffset = (16.dp).toFloat()

        // Forwards every pager callback to the indicator so its line follows the swipe. A page
        // selection also restyles the headers and reports the new index to the view model.
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                LogHelper.wtf(
                    "addOnPageChangeListener position=$position  positionOffset=$positionOffset positionOffsetPixels=$positionOffsetPixels",
                    "CalListView.kt", "onPageScrolled", 132
                )
                findViewById<LinePagerIndicator>(R.id.indicator).onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                LogHelper.wtf("onPageSelected $position", "CalListView.kt", "onPageSelected", 138)
                updateTabHighlight(position == 0)
                findViewById<LinePagerIndicator>(R.id.indicator).onPageSelected(position)

                // Also fires when updateTabSwitch moves the pager to a different page, because
                // ViewPager reports programmatic page changes here as well.
                viewModel.handle(640074, Variant.ofInt(position))
            }

            override fun onPageScrollStateChanged(state: Int) {
                findViewById<LinePagerIndicator>(R.id.indicator).onPageScrollStateChanged(state)
            }
        })
        findViewById<ViewPager>(R.id.viewpager).postDelayed({
            findViewById<ViewPager>(R.id.viewpager).requestLayout()
        }, 100)

    }

    /**
     * Checked flags keyed by calendar id (field 640025). The list updates fill it and toggles flip
     * it. Nothing in this class clears it, so entries for ids missing from new data keep their old
     * value.
     */
    private val checkedStates = hashMapOf<String, Boolean>()

    /**
     * An id that has never been seen counts as unchecked.
     */
    private fun isCalendarChecked(id: String): Boolean {
        return if (checkedStates.containsKey(id)) {
            checkedStates[id]!!
        } else {
            false
        }
    }

    /**
     * An unseen id flips from the default false to true.
     */
    private fun toggleCalendarChecked(id: String) {
        checkedStates[id] = !isCalendarChecked(id)
    }

    @VMProperty(name = 640021)
    fun updateCalendarListTxt(value: Variant.Map) {
        val logTag = LogTag.DEFAULT
        LogRouter.log(6, logTag.name, "updateCalendarListTxt: $value", null, "CalListView.kt", "updateCalendarListTxt", 444)
        findViewById<WCATextView>(R.id.head1_title).text =
            value.getString(640057L)
        findViewById<WCATextView>(R.id.head2_title).text =
            value.getString(640058L)

        myCalAddTxt = value.getString(640059L)
        subCalAddTxt = value.getString(640060L)

        subCalEmptyTips = value.getString(640061L)
        subCalEmptyAddButtonTxt =
            value.getString(640062L)
    }

    /**
     * Shared by both lists. A drag shows the row's shadow; returning to idle hides it and rebinds
     * each list that a swap marked as changed. Deferring the rebind until the drag ends keeps the
     * drag in progress from being rebuilt.
     */
    val mOnItemStateChangedListener: OnItemStateChangedListener = object : OnItemStateChangedListener {
        override fun onItemStateChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int) {
            when (actionState) {
                ItemTouchHelper.ACTION_STATE_IDLE -> {
                    LogHelper.wtf("state：idle", "CalListView.kt", "onSelectedChanged", 390)
                    // The safe call leaves rows without a shadowLayout untouched.
                    viewHolder.itemView.findViewById<ShadowLayout>(R.id.shadowLayout)?.visibility = INVISIBLE

                    if (myCalFragListHasChanged) {
                        myCalFrag.refreshList()
                        myCalFragListHasChanged = false
                    }
                    if (subCalFragListHasChanged) {
                        subCalFrag.refreshList()
                        subCalFragListHasChanged = false
                    }
                }

                ItemTouchHelper.ACTION_STATE_SWIPE -> {
                    LogHelper.wtf("state：swipe", "CalListView.kt", "onSelectedChanged", 388)
                }

                ItemTouchHelper.ACTION_STATE_DRAG -> {
                    LogHelper.wtf("state：begin drag" + viewHolder.itemView, "CalListView.kt", "onSelectedChanged", 385)
                    viewHolder.itemView.findViewById<ShadowLayout>(R.id.shadowLayout)?.visibility = VISIBLE
                }
            }
        }
    }

    /**
     * Adds 8 dp above the first item and 16 dp below the last. For three items, position 0 gets
     * top 8, position 2 gets bottom 16 and position 1 gets nothing. A single item gets both.
     */
    val spaceItemDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val pos = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter
            val bottom = if (adapter != null && pos == adapter.itemCount - 1) {
                16.dp
            } else {
                0
            }

            val top = if (pos == 0) {
                8.dp
            } else {
                0.dp
            }

            LogHelper.wtf("pos " + pos + "  bottom " + bottom + "  top " + top, "CalListView.kt", "getItemOffsets", 745)

            outRect.set(0, top, 0, bottom)
        }
    }


    /**
     * The selected header gets color G_7 at weight 500, and the other header gets G_5 at weight
     * 400.
     */
    private fun updateTabHighlight(isFirstTab: Boolean) {
        if (isFirstTab) {
            findViewById<WCATextView>(R.id.head1_title).setTextColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.G_7
                )
            )
            findViewById<WCATextView>(R.id.head1_title).setFontWeight(500)
            findViewById<WCATextView>(R.id.head2_title).setTextColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.G_5
                )
            )
            findViewById<WCATextView>(R.id.head2_title).setFontWeight(400)
        } else {
            findViewById<WCATextView>(R.id.head2_title).setTextColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.G_7
                )
            )
            findViewById<WCATextView>(R.id.head2_title).setFontWeight(500)
            findViewById<WCATextView>(R.id.head1_title).setTextColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.G_5
                )
            )
            findViewById<WCATextView>(R.id.head1_title).setFontWeight(400)
        }
    }


    /**
     * Replaces the list with copies of the incoming items. An item that has both an id (640025)
     * and a checked flag (640030) overwrites its entry in checkedStates; other items keep their
     * earlier state. The footer is always appended, so two calendars give three rows, and zero
     * calendars still show the add row.
     */
    fun updateMyCalList(data: Variant.List) {

        LogHelper.e("updateMyCalList " + data.sizeDeprecated() + " ", "CalListView.kt", "updateMyCalList", 482)

        myCalDataList.clear()
        for (value in data) {
            val parsedValue = value.copy()

            val map = parsedValue.asMap()

            if (map.has(640025L) && map.has(640030L)) {
                checkedStates[map.getString(640025L)] =
                    map.getBoolean(640030L)
            }

            myCalDataList.add(parsedValue)
        }

        // An empty map is the trailing "add calendar" item
        myCalDataList.add(Variant.newMap().variant.copy())

        myCalFrag.refreshList()
    }

    /**
     * Works like updateMyCalList, except the footer is added only when at least one subscription
     * arrived. Zero items leave the list empty, which SubCalFragment shows as the empty layout;
     * one item gives two rows.
     */
    fun updateSubcribeList(data: Variant.List) {
        LogHelper.e("updateSubcribeList " + data.sizeDeprecated(), "CalListView.kt", "updateSubcribeList", 508)

        subCalDataList.clear()
        for (value in data) {
            val parsedValue = value.copy()

            val map = parsedValue.asMap()

            if (map.has(640025L) && map.has(640030L)) {
                checkedStates[map.getString(640025L)] =
                    map.getBoolean(640030L)
            }

            subCalDataList.add(parsedValue)
        }

        if (subCalDataList.isNotEmpty()) {
            subCalDataList.add(Variant.newMap().variant.copy())
        }

        subCalFrag.refreshList()
    }

    /**
     * Moves the pager without smooth scrolling. A tab type of 0 selects page 0, and any other
     * value selects page 1.
     */
    fun updateTabSwitch(data: Variant.Map) {
        val showAnimation = data.getBoolean(640067L)
        val tabType = data.getInt(640066L)
        LogHelper.e("updateTabSwitch showAnimation=$showAnimation  tabType=$tabType", "CalListView.kt", "updateTabSwitch", 539)

        if (tabType == 0) {
            findViewById<ViewPager>(R.id.viewpager).setCurrentItem(0, false)
        } else {
            findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1, false)
        }
    }

    /**
     * Opens the URL from field 640048 with a browsable VIEW intent. Any exception from parsing or
     * starting it, such as no app handling the intent, is logged and swallowed.
     */
    fun showAuthorizeDialog(data: Variant.Map) {
        val logTag = LogTag.DEFAULT
        LogRouter.log(6, logTag.name, "LoadingView showAuthorizeDialog: $data", null, "CalListView.kt", "showAuthorizeDialog", 550)
        val url = data.getString(640048L)
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        } catch (anfe: Exception) {
            LogHelper.e("当前手机未安装浏览器", "CalListView.kt", "showAuthorizeDialog", 561)
        }
    }

    /**
     * Requires a long press on a row in this view first, because lastItemView is dereferenced with
     * !! as the dialog's anchor.
     */
    fun showStarMarkDialog(data: Variant) {
        StarMarkDialog(context, data.copy(), lastItemView!!).show()
    }

    /**
     * One adapter per list; myCal decides which add event the footer sends and is passed to every
     * holder. It wires each row holder's callbacks so they pack row fields into maps and send them
     * to the page's view model.
     */
    class CalAdapter(private val myCal: Boolean, private val page: CalListView) :
        LayoutBindableAdapter<Variant>() {
        companion object {
            // View type of the add row at the end of each list; calendar rows are type 0.
            const val FOOTER_VIEW_TYPE = 1
        }

        override fun createItem(
            inflater: LayoutBindableAdapter.ItemInflater,
            viewType: Int
        ): BindableViewHolder<Variant> {
            return if (viewType == 0) {
                val vh = SectionItemHolder(
                    inflater.inflate(R.layout.calendar_listview_section_item),
                    myCal,
                    page
                )
                // Tapping a row sends the id, field 640029 and field 640038 with false under
                // 640110. A long press sends the same fields with true.
                vh.editCalendarAction = {
                    val map = it.asMap()
                    val outMap = Variant.ofMap()
                    outMap.set(640107L, map.getString(640025L))
                    outMap.set(640108L, map.getInt(640029L))
                    outMap.set(640109L, map.getInteger(640038L))
                    outMap.set(640110L, false)

                    page.viewModel.handle(640084, outMap)
                }

                // Sends the checked state as it was before the flip (640103), then flips it
                // locally. The handle call is posted so it runs after the current touch event has
                // finished.
                vh.toggleCalendarAction = { it ->
                    val map = it.asMap()
                    val outMap = Variant.ofMap()
                    val id = map.getString(640025L)
                    outMap.set(640101L, id)
                    outMap.set(640102L, map.getInt(640029L))
                    outMap.set(640103L, page.isCalendarChecked(id))

                    page.toggleCalendarChecked(id)

                    page.post {
                        page.viewModel.handle(640083, outMap)
                    }

                }

                vh.selectCalendarAction = { itemView, vm ->
                    page.lastItemView = itemView

                    val map = vm.asMap()
                    val outMap = Variant.ofMap()
                    outMap.set(640107L, map.getString(640025L))
                    outMap.set(640108L, map.getInt(640029L))
                    outMap.set(640110L, true)
                    outMap.set(640109L, map.getInteger(640038L))

                    page.viewModel.handle(640084, outMap)
                }

                vh

            } else if (viewType == FOOTER_VIEW_TYPE) {
                val vh =
                    AddViewHolder(
                        inflater.inflate(R.layout.calendar_listview_section_addview),
                        myCal,
                        page
                    )
                // The add row sends 640078 in the user's list and 640077 in the subscription list,
                // the same event as the empty-state button.
                vh.addCalendarAction = {
                    if (vh.myCal) {
                        page.viewModel.handle(640078)
                    } else {
                        page.viewModel.handle(640077)
                    }
                }
                vh
            } else {
                // getItemViewType returns only 0 or FOOTER_VIEW_TYPE, so this branch is reached
                // only if those two disagree.
                throw IllegalArgumentException("Unknown viewType $viewType")
            }
        }

        /**
         * The type depends only on whether the item has an id key. For data [A, B, {}], the types
         * are 0, 0, 1, so the appended empty map becomes the add row.
         */
        override fun getItemViewType(position: Int): Int {
            LogHelper.wtf("getItemViewType " + data[position], "CalListView.kt", "getItemViewType", 367)
            return if (!data[position].asMap().has(640025L)) {
                FOOTER_VIEW_TYPE
            } else {
                0
            }
        }
    }

    /**
     * Binds one calendar row. Every listener is set again on each bind, so its closure captures
     * the value currently bound to this holder.
     */
    private class SectionItemHolder(
        itemView: View,
        val myCal: Boolean,
        val page: CalListView
    ) : BindableViewHolder<Variant>(itemView) {

        var editCalendarAction: ((Variant) -> Unit)? = null
        var toggleCalendarAction: ((Variant) -> Unit)? = null
        var selectCalendarAction: ((View, Variant) -> Unit)? = null

        override fun onBindItem(position: Int, value: Variant) {
            val map = value.asMap()
            itemView.findViewById<TextView>(R.id.title)
                .setText(map.getString(640026L))

            val subTitle = map.getString(640033L)

            // An empty subtitle removes its view with GONE, so the title and tag lines close up.
            if (subTitle.isEmpty()) {
                itemView.findViewById<TextView>(R.id.sub_title).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.sub_title).text = subTitle
                itemView.findViewById<TextView>(R.id.sub_title).visibility = View.VISIBLE
            }

            itemView.findViewById<TextView>(R.id.taiInfo)
                .setText(map.getString(640034L))

            val dragBodyBg = ShapeDrawableFactory.createShapeDrawable(
                page.context,
                8f.dp,
                Color.WHITE,
                0xFFDAE3F1.toInt(),
                12f.dp,
                2f.dp,
                0.75f.dp,
                0x0A1E2126
            )

            (itemView.findViewById<ConstraintLayout>(R.id.drag_body)).background =
                dragBodyBg

            // Both the checked fill and the border use the calendar's own color from field 640027;
            // the unchecked fill and the tick are white.
            val hexColor = map.getString(640027L)
            (itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin)).setCheckedColor(
                ColorUtil2.parseColor(
                    hexColor
                )

            )
            (itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin)).setUnCheckedColor(0xffffffff.toInt())
            (itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin)).setCheckDrawableColor(
                0xffffffff.toInt()
            )
            (itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin)).setBorderColor(
                ColorUtil2.parseColor(
                    hexColor
                )
            )

            // The checkbox reads checkedStates rather than the row's 640030 field, so a local
            // toggle survives rebinds until new list data overwrites it.
            val id = map.getString(640025L)
            (itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin)).setChecked(
                page.isCalendarChecked(id)
            )
            (itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin)).setOnCheckedChangeInterceptor(
                object : ViewInterceptListener {
                    override fun shouldIntercept(view: View, isChecked: Boolean): Boolean {
                        // Every check change goes through toggleCalendarAction, which flips
                        // checkedStates so the next bind shows the same state.
                        toggleCalendarAction?.invoke(value)
                        return false
                    }
                })

            val starColor = map.getString(640039L)
            val starType = DrawableUtils.mapActionStarType(starColor)
            // The star icon shows only when the star color maps to a non-negative type; otherwise
            // it is removed.
            if (DrawableUtils.isNonNegative(starType)) {
                itemView.findViewById<IconView>(R.id.ivStarType).setIcon(starType)
                itemView.findViewById<IconView>(R.id.ivStarType).visibility = View.VISIBLE
            } else {
                itemView.findViewById<IconView>(R.id.ivStarType).visibility = View.GONE
            }


            val statusTxt = map.getString(640036L)
            val detailTxt =
                map.getString(640037L)

            // With no status and no detail text, the chip stays INVISIBLE and keeps its space, and
            // the title may use the full content width. The width is read in a post because it is
            // zero until layout.
            if (statusTxt.isEmpty() && detailTxt.isEmpty()) {
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.account_status_layout).visibility =
                    View.INVISIBLE
                itemView. findViewById<TextView>(R.id.account_status_txt).text = ""

                itemView.findViewById<ConstraintLayout>(R.id.content_layout).post {
                        itemView.findViewById<TextView>(R.id.title).maxWidth =
                            itemView.findViewById<ConstraintLayout>(R.id.content_layout).width
                    }
            } else {
                // Status text wins over detail text when both are present.
                itemView. findViewById<TextView>(R.id.account_status_txt).text =
                    statusTxt.ifEmpty { detailTxt }

                itemView.findViewById<ConstraintLayout>(R.id.content_layout).post {
                    // The title is capped to 75 percent of the content width to leave room for the
                    // chip; for example, a 400 px content area gives a 300 px maximum.
                    itemView.findViewById<TextView>(R.id.title).maxWidth =
                        (itemView.findViewById<ConstraintLayout>(R.id.content_layout).width * 0.75).toInt()
                }

                itemView.findViewById<RoundCornerConstraintLayout>(R.id.account_status_layout).visibility =
                    View.VISIBLE

                itemView.findViewById<RoundCornerConstraintLayout>(R.id.account_status_layout)
                    .setOnClickListener {
                        // Non-empty status text sends 640081 with the domain from field 640032. A
                        // chip showing only detail text sends 640082.
                        if (statusTxt.isNotEmpty()) {
                            val domain =
                                map.getString(640032L)
                            page.viewModel.handle(
                                640081,
                                Variant.ofString(domain)
                            )
                        } else {
                            page.viewModel.handle(640082)
                        }
                    }
            }

            // Acts only when the row is fully visible, but returns true either way and so always
            // consumes the long press. It stops the parent from intercepting the touch, reports
            // the selection, then plays a hide animation followed by a show animation on the drag
            // body.
            itemView.setOnLongClickListener {
                if (it.getVisibleFullInUser()) {
                    (itemView.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
                    selectCalendarAction?.invoke(
                        itemView.findViewById<ConstraintLayout>(R.id.drag_body),
                        value
                    )
                    StarAnimator.hide(itemView.findViewById<ConstraintLayout>(R.id.drag_body)) {
                        StarAnimator.show(itemView.findViewById<ConstraintLayout>(R.id.drag_body)) {
                        }
                    }
                }
                true
            }
            // Any touch on the drag handle starts a drag on the list that owns this row and
            // consumes the event. requireView throws if that fragment has no view.
            itemView.findViewById<LinearLayout>(R.id.drag_view).setOnTouchListener { _, _ ->
                if (myCal) {
                    page.myCalFrag.requireView().findViewById<DragRecyclerView>(R.id.list1).startDrag(this@SectionItemHolder)
                } else {
                    page.subCalFrag.requireView().findViewById<DragRecyclerView>(R.id.list2).startDrag(this@SectionItemHolder)
                }
                true
            }
        }

        /**
         * Tapping a row opens it through editCalendarAction.
         */
        override fun onItemClick(position: Int, value: Variant) {
            super.onItemClick(position, value)
            editCalendarAction?.invoke(value)
        }
    }

    /**
     * The footer row of either list. Its label is read from the page's add text when it binds.
     */
    private class AddViewHolder(itemView: View, val myCal: Boolean, val page: CalListView) :
        BindableViewHolder<Variant>(itemView) {

        var addCalendarAction: ((Variant) -> Unit)? = null

        override fun onBindItem(position: Int, value: Variant) {
            // myCal picks the label: myCalAddTxt for the user's list, subCalAddTxt for
            // subscriptions.
            if (myCal) {
                itemView.findViewById<TextView>(R.id.add_title).setText(page.myCalAddTxt)
            } else {
                itemView.findViewById<TextView>(R.id.add_title).setText(page.subCalAddTxt)
            }
        }

        override fun onItemClick(position: Int, value: Variant) {
            super.onItemClick(position, value)
            addCalendarAction?.invoke(value)
        }
    }

    companion object

    /**
     * Called repeatedly while a row is dragged over other rows. It swaps the rows, reports each
     * swap to the view model and marks the list so the idle handler rebinds it.
     */
    class ItemMoveListener(
        private val adapter: CalAdapter,
        private val myCal: Boolean,
        private val page: CalListView
    ) : OnItemMoveListener {
        override fun onItemMove(
            srcHolder: RecyclerView.ViewHolder,
            targetHolder: RecyclerView.ViewHolder
        ): Boolean {
            // Rows of different view types never swap, so the footer stays last and calendars
            // cannot be dropped onto it.
            if (srcHolder.itemViewType != targetHolder.itemViewType) {
                return false
            }
            val fromPos = srcHolder.adapterPosition
            val targetPos = targetHolder.adapterPosition
            val data = if (myCal) {
                page.myCalDataList
            } else {
                page.subCalDataList
            }

            val calendarType = if (myCal) {
                0
            } else {
                1
            }

            // Swaps the entries in the page's shared list. For example, dragging the row at 0 over
            // the row at 1 swaps them, sends 0 and 1 as the positions and marks the list as
            // changed.
            Collections.swap(data, fromPos, targetPos)

            // Sends both positions, an empty string under 640088 and the list type: 0 for the
            // user's calendars, 1 for subscriptions.
            val args = Variant.ofLongMap(
                640089L to fromPos,
                640090L to targetPos,
                640088L to "",
                640091L to calendarType,
            )

            page.viewModel.handle(640075, args)

            // Only a move animation is triggered here; the full rebind waits for the idle state.
            adapter.notifyItemMoved(fromPos, targetPos)

            if (myCal) {
                page.myCalFragListHasChanged = true
            } else {
                page.subCalFragListHasChanged = true
            }

            return true
        }

        /**
         * Clearing a dragged row needs nothing extra here, because the idle state handler already
         * hides the shadow and rebinds.
         */
        override fun onItemClear(srcHolder: RecyclerView.ViewHolder) {

        }
    }
}
