/*
 * Builds a calendar sidebar: a profile header with nickname, optional phone and avatar, a settings
 * button, and a RecyclerView of sections, all fed by view-model properties and reporting taps back
 * through viewModel.handle with numeric event ids. updateSections flattens each section into a
 * header row followed by its child rows. It fills sectionTypes and the adapter's data side by
 * side, so index i in one matches row i in the other. The adapter picks a holder from
 * sectionTypes, and both item decorations read that same list for spacing and dividers. Corner
 * radii are computed while flattening and stored on each child map for the holders.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BaseBottomSheetFragment as BottomSheetPanel
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.LayoutBindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.VariantDiffCallback
import com.tencent.wemeet.sdk.display.dp
import com.tencent.wemeet.sdk.util.CalendarShareDialog
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.sdk.view.gone
import com.tencent.wemeet.sdk.view.setMarginBottom
import com.tencent.wemeet.sdk.view.setMarginTop
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.sdk.view.visible
import com.tencent.wemeet.uicomponent.DrawableResIdProvider
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.getDrawable
import com.tencent.wemeet.uicomponent.setTint
import kotlinx.android.synthetic.main.calendar_sidebar_section_item_anniversary.view.*
import kotlinx.android.synthetic.main.calendar_sidebar_section_item_operation.view.*
import kotlinx.android.synthetic.main.calendar_sidebar_section_item_operation.view.operationView
import kotlinx.android.synthetic.main.calendar_sidebar_section_title.view.*
import kotlinx.android.synthetic.main.calendar_sidebar_view.view.*

@WemeetModule(name = "calendar")
class CalendarSidebarView(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs), MVVMStatefulView {

    // 0 为sectionTitleHolder  1 为占位space  2 为CalendarItemHolder  3 为 OperationItemHolder  4 为SubItemsHolder
    private val sectionTypes = arrayListOf<Int>()

    // Holds the nickname's original top margin; -1 means not yet captured. It is recorded the
    // first time a profile without a phone arrives, before the margin is replaced, and put back
    // when a later profile has a phone again.
    private var nicknameTopMargin = -1

    // The view type comes from sectionTypes[position], not from the item itself, and an unknown
    // code throws instead of binding some other layout. Types 2 and 3 inflate the same layout but
    // are bound by different holders that read different keys and send different events.
    private val sectionAdapter = object : LayoutBindableAdapter<Variant>() {
        override fun getItemViewType(position: Int): Int {
            return sectionTypes[position]
        }

        override fun createItem(inflater: LayoutBindableAdapter.ItemInflater, viewType: Int): BindableViewHolder<Variant> {
            return when (viewType) {
                0 -> SectionTitleHolder(inflater.inflate(R.layout.calendar_sidebar_section_title))
                1 -> SpacerHolder(context)
                2 -> CalendarItemHolder(inflater.inflate(R.layout.calendar_sidebar_section_item_operation))
                3 -> OperationItemHolder(inflater.inflate(R.layout.calendar_sidebar_section_item_operation))
                4 -> SubItemsHolder(inflater.inflate(R.layout.calendar_sidebar_section_item_anniversary))
                else -> throw IllegalArgumentException("Unknown viewType $viewType")
            }
        }
    }

    // Gives header and spacer rows (types 0 and 1) 15dp above them and child rows none, so
    // children of one section sit flush. The first row gets 10dp instead, and the last row gets
    // 16dp below. For types [0,2,2,1,3] the top/bottom offsets are 10/0, 0/0, 0/0, 15/0 and 0/16.
    private val sectionDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val topSpace = when (sectionTypes[position]) {
                0, 1 -> 15.dp
                else -> 0
            }

            val topMargin = when (position == 0) {
                true -> 10.dp
                else -> topSpace
            }
            val bomMargin = when (position == sectionAdapter.itemCount - 1) {
                true -> 16.dp
                else -> 0
            }
            outRect.set(0, topMargin, 0, bomMargin)
        }
    }

    // Draws a thin line under the last row of each run of two or more consecutive type 2 or type 3
    // rows, and under every type 4 row. The final adapter row never gets one, because the loop
    // needs a next position. With types [0,2,2,2,0,3,0] only position 3 is drawn; the lone 3 at
    // position 5 follows a header, so it gets no line.
    private val dividerDecoration = object : RecyclerView.ItemDecoration() {
        // Built on first draw, so the color resource is resolved then, through the view's context.
        private val dividerPaint by lazy {
            Paint().apply {
                isAntiAlias = true
                isDither = true
                color = ContextCompat.getColor(context, R.color.G_7_8p)
            }
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
            val childCount = parent.childCount
            val parentWidth = parent.width
            for (index in 0 until childCount) {
                val child = parent.getChildAt(index)
                val position = parent.getChildAdapterPosition(child)
                if (position + 1 < sectionAdapter.itemCount) {
                    val currentType = sectionTypes[position]
                    // isSameAsNext is true only for a 2 or 3 row followed by a row of the same
                    // type; isSameAsPrevious is the mirror check against the row before, and is
                    // false at position 0.
                    val isSameAsNext = currentType == sectionTypes[position + 1] &&
                        (currentType == 2 || currentType == 3)
                    val isSameAsPrevious = !(position == 0 ||
                        currentType != sectionTypes[position - 1] ||
                        currentType != 2 && currentType != 3)
                    // 连续的 2/3 类条目在末项下方画线，4 类条目每项下方画线
                    if ((!isSameAsNext && isSameAsPrevious && position != 0) || currentType == 4) {
                        // The rectangle spans from child.bottom + 6.5dp to child.bottom + 7dp, a
                        // 0.5dp line inset 17dp from the left and 20dp from the right edge of the
                        // list.
                        val paddingLeft = 17f.dp
                        val left = paddingLeft
                        val paddingRight = 20f.dp
                        val top = child.bottom - 0.5f.dp
                        val right = parentWidth - paddingRight
                        val bottom = child.bottom + 7f.dp
                        val dividerTop = top + 7f.dp
                        canvas.drawRect(left, dividerTop, right, bottom, dividerPaint)
                    }
                }
            }
        }
    }

    // Returns a new metadata object with id 41 on every read.
    override val viewModelMetadata: ViewModelMetadata get() {
        return ViewModelMetadata(41)
    }

    init {
        inflate(context, R.layout.calendar_sidebar_view, this)
    }

    // Wires the profile row, settings button and list. The layout manager set here is the one
    // updateSections later casts to LinearLayoutManager to reset the scroll, so the two must stay
    // the same class.
    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        clProfileNameItem.setOnThrottleClickListener {
            viewModel.handle(800059)
        }

        rvSections.layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
        rvSections.setHasFixedSize(true)
        // With no item animator, replacing the section list does not animate rows in, out or
        // across.
        rvSections.itemAnimator = null
        rvSections.addItemDecoration(sectionDecoration)
        rvSections.addItemDecoration(dividerDecoration)
        rvSections.adapter = sectionAdapter
        // Raises the header to 8dp elevation while the list can still scroll up, meaning it is not
        // at its top. It drops back to 0 once the list is at the top again, so the shadow shows
        // only over scrolled content.
        rvSections.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (rvSections.canScrollVertically(-1)) {
                    sidebarHeader.elevation = 8f.dp
                } else {
                    sidebarHeader.elevation = 0f
                }
            }
        })

        // Sends the same event as an operation row tap, with 3 as the value under 800069.
        btnSetting.setOnThrottleClickListener {
            val param = Variant.ofLongMap(800069L to 3)
            viewModel.handle(800062, param)
        }
    }

    // Shows nickname, phone and avatar from the profile map. An empty phone string hides the phone
    // view and pushes the nickname to a fixed 117dp top margin; a present phone restores the saved
    // margin. The avatar uses the value at 800019 when it is non-empty, otherwise the one at
    // 800018.
    @VMProperty(name = 800009)
    fun updateUiProfile(profile: Variant.Map) {
        nickname.text = profile[800017L].asString()
        val phone = profile[800020L].asString()
        if (phone.isNotEmpty()) {
            this@CalendarSidebarView.phone.text = phone
            this@CalendarSidebarView.phone.visibility = View.VISIBLE
            // Restores only when a margin was captured earlier; a profile that has always had a
            // phone leaves the layout's margin untouched.
            if (nicknameTopMargin >= 0) {
                nickname.setMarginTop(nicknameTopMargin)
            }
        } else {
            this@CalendarSidebarView.phone.visibility = View.GONE
            nickname.apply {
                val params = layoutParams as ViewGroup.LayoutParams
                // Captured before setMarginTop below overwrites it; capturing afterwards would
                // save 117dp, and the original margin could never come back.
                if (nicknameTopMargin < 0) {
                    nicknameTopMargin = (params as ViewGroup.MarginLayoutParams).topMargin
                }
                setMarginTop(117.dp)
                layoutParams = params
            }
        }
        if (profile[800019L].asString() != "") {
            ivProfileAvatar.loadAvatar("", profile[800019L].asString(), true)
        } else {
            ivProfileAvatar.loadAvatar("", profile[800018L].asString(), true)
        }
    }

    // Rebuilds the flat row list. Each section adds a header row (type 1 when title and subtitle
    // are both empty, else 0), then every child under 800035 with a type from the section's 800032
    // value: 0 gives 2, 3 gives 4, anything else gives 3. Children under 800028 are appended as
    // type 4 only when that value is 3. A titled section with 800032 = 3, two 800035 children and
    // one 800028 child yields [0,4,4,4].
    @VMProperty(name = 800011)
    fun updateSections(data: Variant.List) {
        // Cleared and refilled within this call, before the adapter receives the new rows, so each
        // index of sectionTypes matches the row at the same index of sections.
        sectionTypes.clear()
        val sections = arrayListOf<Variant>()
        data.forEach { sectionData ->
            val sectionMap = sectionData.asMap()
            val title = sectionMap.getString(800033L)
            val subTitle = sectionMap.getString(800034L)
            if (title.isEmpty() && subTitle.isEmpty()) {
                sectionTypes.add(1)
            } else {
                sectionTypes.add(0)
            }
            sections.add(sectionData.copy())
            val sectionChildren =
                sectionMap[800035L].asList()
            val operationViewType = sectionMap[800032L].asInt()
            // Corner keys are written on each incoming child map before it is copied. A list of
            // one child gets 8dp on both top and bottom; a longer list gets a top corner only on
            // its first child and a bottom corner only on its last. The reset to 0 makes every
            // middle child carry explicit zero values.
            sectionChildren.forEachIndexed { index, variant ->
                // 重置
                variant.asMap()["top_corner"] = 0
                variant.asMap()["bottom_corner"] = 0
                if (index == 0) {
                    // 第一个cell 上半部分圆角
                    variant.asMap()["top_corner"] = 8.dp
                }
                if (index == sectionChildren.size - 1) {
                    // 最后一个cell 下半部分圆角
                    variant.asMap()["bottom_corner"] = 8.dp
                }
                if (operationViewType == 0) {
                    sectionTypes.add(2)
                } else if (operationViewType == 3) {
                    sectionTypes.add(4)
                } else {
                    sectionTypes.add(3)
                }

                sections.add(variant.copy())
            }

            val subChildren =
                sectionMap[800028L].asList()
            // Corners here are counted over the whole 800028 list even when its rows are not
            // added, and apart from the 800035 list. When the value is 3, the first row of each
            // list therefore gets a top corner.
            subChildren.forEachIndexed { index, variant ->
                // 重置
                variant.asMap()["top_corner"] = 0
                variant.asMap()["bottom_corner"] = 0
                if (index == 0) {
                    variant.asMap()["top_corner"] = 8.dp
                }
                if (index == subChildren.size - 1) {
                    // 最后一个cell 下半部分圆角
                    variant.asMap()["bottom_corner"] = 8.dp
                }

                if (operationViewType == 3) {
                    sectionTypes.add(4)
                    sections.add(variant.copy())
                }
            }
        }
        // The diff callback compares the new rows against the previous ones; afterwards the list
        // jumps back to its first row with no offset.
        sectionAdapter.updateData(sections, VariantDiffCallback())
        (rvSections.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
    }

    // Covers the activity with a mask while the share dialog is open. The mask is removed only in
    // the dialog's onDismissed callback, so each show is paired with one hide per dialog.
    @VMProperty(name = 800013)
    fun showCalendarShareDialog(data: Variant) {
        (getActivity() as BaseActivity).showMaskOverlay()
        CalendarShareDialog.show(getActivity() as BaseBottomSheetFragment.BottomSheetHost, data, object : BottomSheetPanel.Callback {
            override fun onDismissed() {
                (getActivity() as BaseActivity).hideMaskOverlay()
            }
        })
    }

    // Binds a header row. Tapping the subtitle sends 800060 with the section's 800032 value, which
    // is available because the whole section map is stored as the header row.
    private inner class SectionTitleHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            val sectionTitle: String = item.asMap().getString(800033L)
            val sectionSubTitle: String = item.asMap().getString(800034L)
            val type: Int = item.asMap().getInt(800032L)
            itemView.tvSectionHeaderTitle.text = sectionTitle
            itemView.tvSectionHeaderSubTitle.text = sectionSubTitle
            // The listener is set on every bind, so a recycled holder sends the type of the
            // section it currently shows.
            itemView.tvSectionHeaderSubTitle.setOnThrottleClickListener {
                viewModel.handle(800060, Variant.ofAny(type))
            }
        }
    }

    // Shows nothing; the gap before such a row comes from the 15dp top offset that
    // sectionDecoration gives type 1.
    private class SpacerHolder(context: Context) : BindableViewHolder<Variant>(Space(context)) {
        override fun onBindItem(position: Int, item: Variant) {
        }
    }

    // Applies the top_corner and bottom_corner values written by updateSections, passing the top
    // value as the first two radii and the bottom value as the last two. Views of any other class
    // are left unchanged.
    private fun applyCorners(item: View, variant: Variant) {
        if (item is RoundCornerConstraintLayout) {
            item.setCornerRadii(
                variant.asMap()["top_corner"].asInt(),
                variant.asMap()["top_corner"].asInt(),
                variant.asMap()["bottom_corner"].asInt(),
                variant.asMap()["bottom_corner"].asInt(),
            )
        }
    }

    // Binds a calendar row: the name, a pin colored from the color string at 800041, a share
    // button shown per 800042 and a check state from 800043. Listeners are replaced on every bind
    // and read from the map of the row being bound.
    private inner class CalendarItemHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            applyCorners(itemView, item)
            val itemMap = item.asMap()

            // 日历颜色
            val calendarColor = itemMap.getString(800041L)
            // 日历名
            val calendarName = itemMap.getString(800040L)
            // 是否展示分享日历
            val isCalendarShareVisible = itemMap.getBoolean(800042L)
            // 是否展示日历
            val isCalendarCheckVisible = itemMap.getBoolean(800043L)

            itemView.tvTitle.text = calendarName

            // The same parsed color fills the checked state and draws the border, while the
            // unchecked fill and the check mark are white.
            itemView.rclCalendarPin.run {
                setCheckedColor(ColorUtil2.parseColor(calendarColor))
                setUnCheckedColor(Color.WHITE)
                setCheckDrawableColor(Color.WHITE)
                setBorderColor(ColorUtil2.parseColor(calendarColor))

                setChecked(isCalendarCheckVisible)
            }

            itemView.btnShare.setVisible(isCalendarShareVisible)
            itemView.btnShare.setOnClickListener {
                val calendarId = itemMap.getString(800039L)
                viewModel.handle(800065, Variant.ofLongMap(800082L to calendarId))
            }

            // Sends the calendar id with the checked value as it was at bind time, not a toggled
            // one.
            itemView.btnCheck.setOnClickListener {
                val params = Variant.ofMap()
                params.set(800077L, itemMap.getString(800039L))
                params.set(800078L, itemMap.getBoolean(800043L))
                viewModel.handle(800064, params)
            }
        }

        /**
         * A tap on the row itself sends 800063 with the calendar id under 800073.
         */
        override fun onItemClick(position: Int, item: Variant) {
            super.onItemClick(position, item)
            val params = Variant.ofLongMap(800073L to item.asMap().getString(800039L))
            viewModel.handle(800063, params)
        }
    }

    // Binds a generic operation row from keys 800024 to 800027. The red dot defaults to hidden
    // when 800027 is absent, and the icon is cleared for types outside 1 to 6. Both fallbacks
    // matter because holders are reused and would otherwise keep the previous row's dot or icon.
    private inner class OperationItemHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            applyCorners(itemView, item)
            val type: Int = item.asMap()[800024L].asInt()
            val title = item.asMap()[800025L].asString()
            val subTitle = item.asMap()[800026L].asString()
            // 设置标题与副标题
            itemView.operationView.setTitle(title)
            itemView.operationView.setSubTitle(subTitle)
            if (item.asMap().has(800027L)) {
                itemView.operationView.setRedDotIsShow(item.asMap()[800027L].asBoolean())
            } else {
                itemView.operationView.setRedDotIsShow(false)
            }
            // Each type from 1 to 6 maps to its own drawable id in DrawableResIdProvider.
            when (type) {
                1 ->
                    itemView.operationView.setIcon(DrawableResIdProvider.getDrawable(context, 138))
                2 ->
                    itemView.operationView.setIcon(DrawableResIdProvider.getDrawable(context, 137))
                3 ->
                    itemView.operationView.setIcon(DrawableResIdProvider.getDrawable(context, 140))
                4 ->
                    itemView.operationView.setIcon(DrawableResIdProvider.getDrawable(context, 135))
                5 ->
                    itemView.operationView.setIcon(DrawableResIdProvider.getDrawable(context, 141))
                6 ->
                    itemView.operationView.setIcon(DrawableResIdProvider.getDrawable(context, 139))
                else -> {
                    itemView.operationView.setIcon(null)
                }
            }
        }

        /**
         * Sends 800062 with the row's 800024 type under 800069, the same event the settings button
         * sends with 3.
         */
        override fun onItemClick(position: Int, item: Variant) {
            val type: Int = item.asMap()[800024L].asInt()
            val param = Variant.ofLongMap(800069L to type)
            viewModel.handle(800062, param)
        }
    }

    // Binds a type 4 row: a fixed icon, a title and a subtitle, then at most two entries from the
    // row's 800028 list in subItem1 and subItem2. Entries past the second are not shown.
    // subItem1's constraints depend on the count, so each bind sets them again.
    private inner class SubItemsHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            applyCorners(itemView, item)
            val title = item.asMap()[800025L].asString()
            val subTitle = item.asMap()[800026L].asString()
            // 设置icon
            itemView.operationView.setIcon(DrawableResIdProvider.getDrawable(context, 136))
            // 设置标题与副标题
            itemView.operationView.setTitle(title)
            itemView.operationView.setSubTitle(subTitle)
            val subItems = item.asMap()[800028L].asList()
            // With no entries both slots are hidden.
            if (subItems.isEmpty() || subItems.size == 0) {
                itemView.subItem1.gone()
                itemView.subItem2.gone()
            } else {
                if (subItems.size == 1) {
                    itemView.subItem1.visible()
                    itemView.subItem2.gone()
                    itemView.subItem1.apply {
                        // With one entry, subItem1 is anchored to the bottom of the root with an
                        // 8dp margin, so it closes the card.
                        val param: ConstraintLayout.LayoutParams = layoutParams as ConstraintLayout.LayoutParams
                        param.bottomToBottom = R.id.root
                        setMarginBottom(8.dp)
                        layoutParams = param
                    }
                    // The title is the 800050 value, two spaces, then the 800049 value; the
                    // subtitle is trimmed.
                    itemView.tv_title_1.text = subItems[0].asMap().getString(800050L) + "  " + subItems[0].asMap().getString(800049L)
                    itemView.tv_sub_title_1.text = subItems[0].asMap().getString(800051L).trim()
                    // An 800048 value of 12 selects icon 178 with its tint and background pair;
                    // any other value selects icon 94 and the other pair.
                    if (subItems[0].asMap().getInteger(800048L).toInt() == 12) {
                        itemView.calendar_iconview_1.setIcon(178)
                        itemView.calendar_iconview_1.setTint(Color.parseColor("#F3A694"))
                        itemView.subItem1.setBackgroundColor(Color.parseColor("#1AFEA594"))
                    } else {
                        itemView.calendar_iconview_1.setIcon(94)
                        itemView.calendar_iconview_1.setTint(Color.parseColor("#A4C9CC"))
                        itemView.subItem1.setBackgroundColor(Color.parseColor("#1AA4C9CC"))
                    }
                    // The 800052 integer is forced fully opaque by withAlpha, so a color sent
                    // without an alpha byte still shows.
                    itemView.tv_sub_title_1.setTextColor(subItems[0].asMap().getInteger(800052L).toInt().withAlpha(255))

                    // The id is read at bind time and captured by the listener, so a click sends
                    // the id of the entry shown then.
                    val firstTargetId = subItems[0].asMap().copy().getString(800047L)
                    itemView.subItem1.setOnClickListener {
                        openSharedElementTransition(itemView.subItem1)
                        viewModel.handle(800066, Variant.ofLongMap(800086L to firstTargetId))
                    }
                } else {
                    // subItems.size >=2
                    itemView.subItem1.visible()
                    itemView.subItem2.visible()
                    // With two or more entries, subItem1's bottom is tied to the top of subItem2
                    // and both get an 8dp bottom margin, stacking them inside the card.
                    itemView.subItem1.apply {
                        val param: ConstraintLayout.LayoutParams = layoutParams as ConstraintLayout.LayoutParams
                        param.bottomToTop = R.id.subItem2
                        setMarginBottom(8.dp)
                        itemView.subItem2.setMarginBottom(8.dp)
                        layoutParams = param
                    }

                    itemView.tv_title_1.text = subItems[0].asMap().getString(800050L) + "  " + subItems[0].asMap().getString(800049L)
                    itemView.tv_sub_title_1.text = subItems[0].asMap().getString(800051L).trim()

                    itemView.tv_title_2.text = subItems[1].asMap().getString(800050L) + "  " + subItems[1].asMap().getString(800049L)
                    itemView.tv_sub_title_2.text = subItems[1].asMap().getString(800051L).trim()

                    if (subItems[0].asMap().getInteger(800048L).toInt() == 12) {
                        itemView.calendar_iconview_1.setIcon(178)
                        itemView.calendar_iconview_1.setTint(Color.parseColor("#F3A694"))
                        itemView.subItem1.setBackgroundColor(Color.parseColor("#1AFEA594"))
                    } else {
                        itemView.calendar_iconview_1.setIcon(94)
                        itemView.calendar_iconview_1.setTint(Color.parseColor("#A4C9CC"))
                        itemView.subItem1.setBackgroundColor(Color.parseColor("#1AA4C9CC"))
                    }
                    if (subItems[1].asMap().getInteger(800048L).toInt() == 12) {
                        itemView.calendar_iconview_2.setIcon(178)
                        itemView.calendar_iconview_2.setTint(Color.parseColor("#F3A694"))
                        itemView.subItem2.setBackgroundColor(Color.parseColor("#1AFEA594"))
                    } else {
                        itemView.calendar_iconview_2.setIcon(94)
                        itemView.calendar_iconview_2.setTint(Color.parseColor("#A4C9CC"))
                        itemView.subItem2.setBackgroundColor(Color.parseColor("#1AA4C9CC"))
                    }

                    itemView.tv_sub_title_1.setTextColor(subItems[0].asMap().getInteger(800052L).toInt().withAlpha(255))
                    itemView.tv_sub_title_2.setTextColor(subItems[1].asMap().getInteger(800052L).toInt().withAlpha(255))

                    // Each slot's listener captures its own entry's 800047 id.
                    val firstTargetId = subItems[0].asMap().copy().getString(800047L)
                    val secondTargetId = subItems[1].asMap().copy().getString(800047L)
                    itemView.subItem1.setOnClickListener {
                        openSharedElementTransition(itemView.subItem1)
                        viewModel.handle(800066, Variant.ofLongMap(800086L to firstTargetId))
                    }
                    itemView.subItem2.setOnClickListener {
                        openSharedElementTransition(itemView.subItem2)
                        viewModel.handle(800066, Variant.ofLongMap(800086L to secondTargetId))
                    }
                }
            }
        }

        /**
         * Tapping the card sends 800062 with 0 under 800069.
         */
        override fun onItemClick(position: Int, item: Variant) {
            val param = Variant.ofLongMap(800069L to 0)
            viewModel.handle(800062, param)
        }

        /**
         * Prepares a shared element transition from the tapped slot on the hosting activity, under
         * the name shared_element_container with an 8dp value. It is called before the 800066
         * event is sent.
         */
        fun openSharedElementTransition(targetView: View) {
            (context.asActivity() as BaseActivity)
                .prepareSceneTransition(targetView, "shared_element_container", 8f.dp)
        }

        /**
         * Replaces the top byte with alpha and keeps the lower three: with alpha 255, both
         * 0x80336699 and 0x00336699 give 0xFF336699.
         */
        private fun Int.withAlpha(alpha: Int): Int {
            val mask = 0x00FFFFFF // 保留 RGB 三字节，拿掉原始的 alpha 数值
            return (alpha shl 24) or (this and mask) // bit or 运算实现合并
        }
    }

    companion object
}
