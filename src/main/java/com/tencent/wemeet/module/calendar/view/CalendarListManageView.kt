/*
 * Shows a calendar management screen as one RecyclerView whose rows are rebuilt from view-model
 * properties. Each list-valued property setter stores a copy of its list and calls setupList. That
 * method flattens the profile, view choices, calendar sections with their subscriptions, and the
 * operations block into two parallel lists: item Variants and the integer types in viewTypes. The
 * two lists must stay index-aligned, because getItemViewType reads viewTypes by position. Inner
 * view holders bind each type, read flags such as top_corner written during flattening, and send
 * taps back through getViewModel().handle.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.pooling.SimpleVariantPool
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.module.calendar.observer.CalendarPermission
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.widget.RoundCheckBox
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout

/**
 * Hosts the calendar list and acts as an MVVM view: methods tagged with VMProperty receive pushed
 * values, and the host calls onResume and scrollToTop.
 */
@WemeetModule(name = "calendar")
class CalendarListManageView(
    context: Context, attrs: AttributeSet?
) :
    RoundCornerConstraintLayout(
        context, attrs
    ), MVVMStatefulView {

    /**
     * The three cached lists hold the latest copy of each property, so whichever one arrives can
     * rebuild the whole list; null means that block is left out.
     */
    private var operationList: Variant.List? = null
    private var calendarList: Variant.List? = null
    private var accountList: Variant.List? = null

    /**
     * Row types parallel to the adapter items; it starts as one entry of 4 to match the adapter's
     * single empty profile item at position 0.
     */
    private val viewTypes by lazy { mutableListOf(4) }
    /**
     * Snapshot taken at construction; onResume compares against it to detect a permission change.
     */
    private var hasCalendarPermission: Boolean = CalendarPermission.refreshPermission()

    /**
     * The adapter starts with one empty Variant, so the profile row exists before any property
     * arrives.
     */
    private val adapter = object : ListAdapter3<Variant>(mutableListOf(Variant.empty())) {

        // Maps row type codes to layouts: 1 group head, 3 second-level head, 4 profile, 6
        // operations, 7 calendar section header, 8 view choice; 2 and any other code fall to the
        // calendar row holder.
        override fun createViewHolder(inflater: ListAdapter3.ListInflater, viewType: Int): ListViewHolder<Variant> {
            return when (viewType) {
                1 -> GroupHeadViewHolder(inflater.inflate(R.layout.calendar_list_manage_group_head_view))
                3 -> SecondGroupHeadViewHolder(inflater.inflate(R.layout.calendar_list_manage_group_second_head_view))
                4 -> ProfileViewHolder(inflater.inflate(R.layout.calendar_list_manage_profile))
                6 -> GroupOperationsViewHolder(inflater.inflate(R.layout.calendar_list_manage_group_operations))
                7 -> CalendarTypeHeaderViewHolder(inflater.inflate(R.layout.calendar_list_manage_calendar_type_header))
                8 -> ViewSelectViewHolder(inflater.inflate(R.layout.calendar_list_manage_view_select))
                else -> GroupContentViewHolder(inflater.inflate(R.layout.calendar_list_manage_group_content_view))
            }

        }

        // Relies on viewTypes having been filled by setupList in the same order as the items
        // handed to updateData.
        override fun getItemViewType(position: Int): Int {
            return viewTypes[position]
        }
    }

    /**
     * Shared diff and sort helpers are created once and reused on every rebuild.
     */
    private val diffCallback = ItemDiffCallback()
    private val domainComparator = DomainComparator()

    private val accountTypeComparator = AccountTypeComparator()
    /**
     * Group titles come from updateUiData and are read only inside setupList, so a new title shows
     * at the next list rebuild, not when it arrives.
     */
    private var accountGroupTitle: String = ""
    private var calendarGroupTitle: String = ""
    private var feedbackTitle: String = ""

    /**
     * Looked up on every access rather than cached.
     */
    private val calendarRv: RecyclerView
        get() = findViewById(R.id.calendarRv)

    override val viewModelMetadata get() = ViewModelMetadata(9)

    /**
     * Sets up the list once the layout exists: vertical layout, no item animator so rebuilds do
     * not animate rows, a fixed-size hint, bottom padding after the last row, and the feedback
     * click that sends 420070.
     */
    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        calendarRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        calendarRv.itemAnimator = null
        calendarRv.setHasFixedSize(true)
        calendarRv.addItemDecoration(BottomSpaceDecoration())
        calendarRv.adapter = adapter
        findViewById<ConstraintLayout>(R.id.layoutFeedback).setOnClickListener {
            getViewModel().handle(420070)
        }
    }

    /**
     * Hands every current item Variant back to SimpleVariantPool when the view model goes away.
     */
    override fun onViewModelDetached() {
        super.onViewModelDetached()
        adapter.items.forEach {
            SimpleVariantPool.recycle(it)
        }
    }

    @VMProperty(name = 420012)
    fun updateFeedbackText(data: Variant) {
        findViewById<TextView>(R.id.tvFeedback).text = data.asString()
    }

    /**
     * Replaces only the first row and refreshes just that position; setupList later reuses
     * adapter.items[0], so the profile survives rebuilds.
     */
    @VMProperty(name = 420010)
    fun updateUiProfile(profile: Variant.Map) {
        adapter.data[0] = profile.copy().variant
        adapter.notifyItemChanged(0)
    }

    /**
     * The view-choice list drives the first group of type 8 rows.
     */
    @VMProperty(name = 420014)
    fun updateViewList(list: Variant.List) {
        LogRouter.log(6, LogTag.getDefault().getName(), "wtfff ${list}", null, "CalendarListManageView.kt", "updateViewList", 226)
        accountList = list.copy()
        setupList(accountList, calendarList, operationList)
    }

    /**
     * Each entry is a calendar section map that setupList expands into a header and subscription
     * rows.
     */
    @VMProperty(name = 420009)
    fun updateCalendarSection(list: Variant.List) {
        calendarList = list.copy()
        setupList(accountList, calendarList, operationList)
    }

    @VMProperty(name = 420013)
    fun updateUiOperations(data: Variant.List) {
        LogRouter.log(6, LogTag.getDefault().getName(), "wtfff ${data}", null, "CalendarListManageView.kt", "updateUiOperations", 240)
        operationList = data.copy()
        setupList(accountList, calendarList, operationList)
    }

    /**
     * Stores the three group titles only; nothing is redrawn here.
     */
    @VMProperty(name = 420015)
    fun updateUiData(data: Variant.Map) {
        LogRouter.log(7, LogTag.getDefault().getName(), data.toString(), null, "CalendarListManageView.kt", "updateUiData", 252)
        accountGroupTitle = data[420057L].asString()
        calendarGroupTitle = data[420058L].asString()
        feedbackTitle = data[420059L].asString()
    }

    /**
     * Rebuilds both parallel lists from scratch. Example: two views, one collapsed section and
     * some operations give viewTypes [4,1,8,8,1,7,1,6]. The single section header has top and
     * bottom corners because it is collapsed and last, and the operations become one type 6 row
     * holding the whole list.
     */
    private fun setupList(accountList: Variant.List?, calendarList: Variant.List?, operationList: Variant.List?) {
        LogRouter.log(6, LogTag.getDefault().getName(), "setupList", null, "CalendarListManageView.kt", "setupList", 262)
        // Clearing and re-adding 4 keeps position 0 as the profile row before anything else is
        // appended.
        viewTypes.clear()
        viewTypes.add(4)
        val group = 1
        // Reuses the current profile item so updateUiProfile's value is kept across rebuilds.
        val uiItems = mutableListOf(adapter.items[0])
        // Null and empty lists are treated alike: no group head and no rows.
        if (accountList != null && accountList.isNotEmpty()) {
            viewTypes.add(group)
            uiItems.add(Variant.ofMap("title" to accountGroupTitle).variant)
            for (i in accountList.withIndex()) {
                viewTypes.add(8)
                val view = i.value
                val variant = view.copy()
                // Rounds the top of the first view row and the bottom of the last; with a single
                // view, both flags are true on the same row.
                variant.asMap()["top_corner"] = i.index == 0
                variant.asMap()["bottom_corner"] =
                    i.index == accountList.size - 1
                uiItems.add(
                    variant
                )
            }
        }

        // One type 1 head for all calendars, then per section a type 7 header followed by its rows
        // unless the section is collapsed.
        if (calendarList != null && calendarList.isNotEmpty()) {
            //添加第一组日历
            viewTypes.add(group)
            uiItems.add(Variant.ofMap("title" to calendarGroupTitle).variant)
            for (i in calendarList.withIndex()) {
                val section = i.value.asMap()
                viewTypes.add(7)
                val subscriptions =
                    section[420019L].asList().toList()
                val containsExchange =
                    section[420020L].asBoolean()

                val containsMicrosoft =
                    section[420021L].asBoolean()
                val containsGoogle =
                    section[420022L].asBoolean()
                // Collapsed sections emit only their header.
                val isCollapsed = section[420024L].asBoolean()
                val isTopCorner: Boolean = i.index == 0
                // An expanded section never rounds its header's bottom; the last subscription row
                // of the last section carries that corner instead.
                val isBottomCorner: Boolean = isCollapsed && i.index == calendarList.size - 1
                uiItems.add(
                    Variant.ofMap(
                        "title" to section[420018L].asString(),
                        "type" to section[420023L].asInteger(),
                        "third_account_id" to section[420027L].asString(),

                        // 标记上下角
                        "collapsed" to isCollapsed,
                        "top_corner" to isTopCorner,
                        "bottom_corner" to isBottomCorner,
                    ).variant
                )
                // Skipping here leaves the section's subscriptions out of the list entirely.
                if (isCollapsed) {
                    continue
                }
                // Sections with none of the three flags list their subscriptions in their given
                // order, with no second-level heads.
                if (!containsExchange && !containsGoogle && !containsMicrosoft) {
                    for (s in subscriptions.withIndex()) {
                        viewTypes.add(2)
                        // These flags are written into the subscription maps from the section
                        // before copying. bottom_corner is true only for the last subscription of
                        // the last section; for example, with 3 subscriptions in the final
                        // section, only the third gets it.
                        s.value.asMap()["top_corner"] = false
                        s.value.asMap()["bottom_corner"] =
                            s.index == subscriptions.size - 1 && i.index == calendarList.size - 1
                        s.value.asMap()["is_last_of_group"] = s.index == subscriptions.size - 1
                        s.value.asMap()["is_first_of_group"] = s.index == 0
                        uiItems.add(s.value.copy())
                    }
                    continue
                }

                // Lists subscriptions in order like the plain case, but does not skip the
                // following flag checks.
                if (containsMicrosoft) {
                    for (s in subscriptions.withIndex()) {
                        viewTypes.add(2)
                        s.value.asMap()["top_corner"] = false
                        s.value.asMap()["bottom_corner"] =
                            s.index == subscriptions.size - 1 && i.index == calendarList.size - 1
                        s.value.asMap()["is_last_of_group"] = s.index == subscriptions.size - 1
                        s.value.asMap()["is_first_of_group"] = s.index == 0
                        uiItems.add(s.value.copy())
                    }
                }

                // Groups subscriptions by their 420083 value; mutableMapOf keeps first-seen key
                // order, so flattening keeps each key's items together.
                if (containsGoogle) {
                    val googleAccountGroup = mutableMapOf<String, MutableList<Variant>>()
                    subscriptions.forEach {
                        val accountId = it.asMap()[420083L].asString()
                        if (googleAccountGroup.containsKey(accountId)) {
                            googleAccountGroup[accountId]?.add(it)
                        } else {
                            googleAccountGroup[accountId] = mutableListOf(it)
                        }
                    }
                    // sortedWith is stable, so items the comparator calls equal keep their grouped
                    // order.
                    googleAccountGroup.values.flatten().sortedWith(domainComparator)
                        .let {
                            var accountId = ""
                            it.forEachIndexed { index, s ->
                                val newAccountId =
                                    s.asMap()[420083L].asString()
                                // A type 3 head is inserted each time the 420083 value differs
                                // from the previous row's and is non-empty; it shows the 420084
                                // value copied from that row.
                                if (accountId != newAccountId && newAccountId.isNotEmpty()) {
                                    //表示添加第二个分组
                                    viewTypes.add(3)
                                    val sectionMap = Variant.ofMap()
                                    sectionMap[420084L] =
                                        s.asMap()[420084L]
                                    uiItems.add(sectionMap.variant)
                                    accountId = newAccountId
                                }
                                viewTypes.add(2)
                                s.asMap()["top_corner"] = false
                                // Index and size refer to the sorted list, which has as many items
                                // as subscriptions, so first and last flags line up.
                                s.asMap()["bottom_corner"] =
                                    index == subscriptions.size - 1 && i.index == calendarList.size - 1
                                s.asMap()["is_last_of_group"] = index == subscriptions.size - 1
                                s.asMap()["is_first_of_group"] = index == 0
                                uiItems.add(s.copy())
                            }
                        }
                }
                // Same pattern as the block above, but keyed and headed by 420084 and ordered by
                // account type.
                if (containsExchange) {
                    val iCloudAccountGroup = mutableMapOf<String, MutableList<Variant>>()
                    subscriptions.forEach {
                        val accountId =
                            it.asMap()[420084L].asString()
                        if (iCloudAccountGroup.containsKey(accountId)) {
                            iCloudAccountGroup[accountId]?.add(it)
                        } else {
                            iCloudAccountGroup[accountId] = mutableListOf(it)
                        }
                    }
                    iCloudAccountGroup.values.flatten().sortedWith(accountTypeComparator)
                        .let {
                            var accountId = ""
                            it.forEachIndexed { index, s ->
                                val newAccountId =
                                    s.asMap()[420084L].asString()
                                // Example: sorted keys a, a, b give head, row, row, head, row; an
                                // empty key adds no head.
                                if (accountId != newAccountId && newAccountId.isNotEmpty()) {
                                    //表示添加第二个分组
                                    viewTypes.add(3)
                                    val sectionMap = Variant.ofMap()
                                    sectionMap[420084L] =
                                        s.asMap()[420084L]
                                    uiItems.add(sectionMap.variant)
                                    accountId = newAccountId
                                }
                                viewTypes.add(2)
                                s.asMap()["top_corner"] = false
                                s.asMap()["bottom_corner"] =
                                    index == subscriptions.size - 1 && i.index == calendarList.size - 1
                                s.asMap()["is_last_of_group"] = index == subscriptions.size - 1
                                s.asMap()["is_first_of_group"] = index == 0
                                uiItems.add(s.copy())
                            }
                        }
                }
            }
        }

        // The operations list becomes one type 6 row, preceded by a head using feedbackTitle.
        if (operationList != null && operationList.isNotEmpty()) {
            viewTypes.add(group)
            uiItems.add(Variant.ofMap("title" to feedbackTitle).variant)
            viewTypes.add(6)
            uiItems.add(operationList.copy().variant)
        }
        // save lm state
        val lmState = calendarRv.layoutManager?.onSaveInstanceState()
        // The layout-manager state is saved before and restored after the data swap, so a rebuild
        // keeps the user's scroll position.
        adapter.updateData(uiItems, diffCallback)
        // restore lm state
        calendarRv.layoutManager?.onRestoreInstanceState(lmState)
    }

    /**
     * Must be called by the host on resume; the view model hears 420069 only when the permission
     * result differs from the last stored one.
     */
    fun onResume() {
        val perm = CalendarPermission.refreshPermission()
        if (hasCalendarPermission != perm) {
            LogRouter.log(6, LogTag.getDefault().getName(), "calendar permission changed", null, "CalendarListManageView.kt", "onResume", 735)
            getViewModel().handle(420069)
        }
        hasCalendarPermission = perm
    }

    /**
     * Jumps, without animation, to the profile row.
     */
    fun scrollToTop() {
        calendarRv.scrollToPosition(0)
    }

    /**
     * Rows count as the same item whenever their Variant types match, so most updates are told
     * apart by the equality check in areContentsTheSame.
     */
    private class ItemDiffCallback : BindableAdapter.DiffCallback<Variant> {
        override fun areItemsTheSame(oldItem: Variant, newItem: Variant): Boolean {
            return oldItem.type() == newItem.type()
        }

        override fun areContentsTheSame(oldItem: Variant, newItem: Variant): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Puts rows whose 420084 value contains the fixed substring ahead of the rest. It returns -1,
     * 0 or 1 from the difference of two 0/1 ranks, and it logs on every comparison.
     */
    private class DomainComparator : Comparator<Variant> {
        override fun compare(o1: Variant, o2: Variant): Int {
            val leftAccountId = o1.asMap()[420084L].asString()
            val rightAccountId = o2.asMap()[420084L].asString()
            LogRouter.log(6, LogTag.getDefault().getName(),
                "left accountName: $leftAccountId, right accountName: $rightAccountId", null,
                "CalendarListManageView.kt", "compare", 117)
            return (if (leftAccountId.contains("corp.example")) 0 else 1) -
                (if (rightAccountId.contains("corp.example")) 0 else 1)
        }
    }

    /**
     * Orders by normalized 420086 type: exchange first, then google, then unrecognized types, then
     * local. Example: "local", "Google Work" and "Exchange" sort to Exchange, Google Work, local.
     */
    private class AccountTypeComparator : Comparator<Variant> {
        private val exchangeType = "exchange"
        private val googleType = "google"
        private val localType = "local"
        /**
         * Types are lowercased, then collapsed to exchange or google by substring. The google
         * check runs second, so a type containing both words is ranked as google.
         */
        override fun compare(o1: Variant, o2: Variant): Int {
            var leftAccountType =
                o1.asMap()[420086L].asString()
                    .lowercase()
            var rightAccountType =
                o2.asMap()[420086L].asString()
                    .lowercase()
            if (leftAccountType.contains(exchangeType, true)) {
                leftAccountType = exchangeType
            }
            if (leftAccountType.contains(googleType, true)) {
                leftAccountType = googleType
            }
            if (rightAccountType.contains(exchangeType, true)) {
                rightAccountType = exchangeType
            }
            if (rightAccountType.contains(googleType, true)) {
                rightAccountType = googleType
            }
            return when (leftAccountType) {
                exchangeType -> if (rightAccountType == exchangeType) 0 else -1
                googleType -> {
                    when (rightAccountType) {
                        exchangeType -> 1
                        googleType -> 0
                        else -> -1
                    }
                }
                // Local sorts after every type except another local.
                localType -> if (rightAccountType == localType) 0 else 1
                else -> {
                    when (rightAccountType) {
                        exchangeType -> 1
                        googleType -> 1
                        // Unrecognized types sit between google and local and tie with each other.
                        localType -> -1
                        else -> 0
                    }
                }
            }
        }
    }

    companion object

    /**
     * Binds a type 1 head from the title key that setupList puts in its synthetic map.
     */
    inner class GroupHeadViewHolder(itemView: View) : ListViewHolder<Variant>(itemView) {

        override fun onBind(position: Int, data: Variant) {
            val uiSection = data.asMap()
            itemView.findViewById<TextView>(R.id.calendarGroupTv).text = uiSection["title"].asString()
        }
    }

    inner class SecondGroupHeadViewHolder(itemView: View) :
        ListViewHolder<Variant>(itemView) {

        /**
         * setupList never writes top_corner into second-level head maps, so the has() check yields
         * no rounding for them.
         */
        override fun onBind(position: Int, data: Variant) {
            val uiSection = data.asMap()
            val isTopCorner =
                if (uiSection.has("top_corner")) uiSection["top_corner"].asBoolean() else false
            val topCornerRadius = if (isTopCorner) DensityUtil.dp(8) else 0
            itemView.findViewById<RoundCornerConstraintLayout>(R.id.rclSecondGroup).setCornerRadii(
                topCornerRadius, topCornerRadius, 0, 0
            )
            // An invalid Variant clears the text so a recycled row shows no stale title.
            if (data.isValid()) {
                itemView.findViewById<TextView>(R.id.calendarSecondGroupTv).text =
                    uiSection[420084L].asString()
            } else {
                itemView.findViewById<TextView>(R.id.calendarSecondGroupTv).text = ""
            }
        }
    }

    /**
     * Binds the profile row; it must tolerate the initial empty Variant, which is why the fields
     * are filled only when data is valid.
     */
    inner class ProfileViewHolder(itemView: View) : ListViewHolder<Variant>(itemView) {

        override fun onBind(position: Int, data: Variant) {
            // Bolding and the 420068 click are set even before profile data arrives.
            itemView.findViewById<TextView>(R.id.nickname).paint.isFakeBoldText = true
            itemView.findViewById<ConstraintLayout>(R.id.clProfileNameItem).setOnClickListener {
                getViewModel().handle(420068)
            }
            if (data.isValid()) {
                val profileMap = data.asMap()
                itemView.findViewById<TextView>(R.id.nickname).text = profileMap[420031L].asString()
                val phoneNumber = profileMap[420033L].asString()
                // An empty phone string hides the phone line instead of leaving an empty gap.
                if (phoneNumber.length > 0) {
                    itemView.findViewById<TextView>(R.id.phone).text = profileMap[420033L].asString()
                    itemView.findViewById<TextView>(R.id.phone).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.phone).visibility = View.GONE
                }
                itemView.findViewById<CalendarCircleView>(R.id.ivProfileAvatar).loadAvatar(
                    "",
                    profileMap[420032L].asString(),
                    true
                )

            }
        }

    }

    /**
     * Binds a calendar section header: icon by type (0, 3, else a default), corners, collapse
     * arrow, dividers and the collapse click.
     */
    inner class CalendarTypeHeaderViewHolder(itemView: View) :
        ListViewHolder<Variant>(itemView) {

        override fun onBind(position: Int, data: Variant) {
            val calendarTypeHeader = data.asMap()
            val type =
                calendarTypeHeader["type"].asInt()
            LogRouter.log(7, LogTag.getDefault().getName(), "wtf type=$type", null, "CalendarListManageView.kt", "onBind", 434)
            when (type) {
                0 -> {
                    itemView.findViewById<ImageView>(R.id.typeIconIv).setImageResource(R.drawable.wca_icon_ren)
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.typeIconIv).setImageResource(R.drawable.wca_icon_exchange)
                }
                else -> itemView.findViewById<ImageView>(R.id.typeIconIv).setImageResource(R.drawable.wca_icon_shouji)
            }
            val isTopCorner =
                calendarTypeHeader["top_corner"].asBoolean()
            val isBottomCorner =
                calendarTypeHeader["bottom_corner"].asBoolean()
            val topCornerRadius = if (isTopCorner) DensityUtil.dp(8) else 0
            val bottomCornerRadius = if (isBottomCorner) DensityUtil.dp(8) else 0
            with(itemView as RoundCornerConstraintLayout) {
                setCornerRadii(topCornerRadius, topCornerRadius, bottomCornerRadius, bottomCornerRadius)
            }
            itemView.findViewById<TextView>(R.id.titleTv).text =
                calendarTypeHeader["title"].asString()

            val collapsedDrawable =
                if (calendarTypeHeader["collapsed"].asBoolean()) ContextCompat.getDrawable(
                    context,
                    R.drawable.wca_icon_shanjiantou_xia
                ) else ContextCompat.getDrawable(
                    context,
                    R.drawable.wca_icon_shanjiantou_shang
                )
            itemView.findViewById<ImageView>(R.id.calendarTypeHeaderCollapseIv).setImageDrawable(collapsedDrawable)

            // The bottom divider shows only under an expanded header that is not the list's last
            // rounded row.
            if (!isBottomCorner && !calendarTypeHeader["collapsed"].asBoolean()) {
                itemView.findViewById<View>(R.id.calHeaderBottomDividerV).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.calHeaderBottomDividerV).visibility = View.GONE
            }
            // The first section hides its top divider, since its top edge is rounded.
            if (!isTopCorner) {
                itemView.findViewById<View>(R.id.calHeaderTopDividerV).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.calHeaderTopDividerV).visibility = View.GONE
            }

            // The tap sends 420072 with the section's type and third-party account id, which are
            // the values setupList copied into this map.
            itemView.setOnClickListener {
                getViewModel().handle(
                    420072, Variant.ofLongMap(
                        420096L to
                                calendarTypeHeader["type"].asInt(),
                        420097L to calendarTypeHeader[
                                "third_account_id"
                        ].asString(),
                    )
                )
            }
        }
    }

    /**
     * Binds one calendar subscription row with its colored check box, name, spacing and corners.
     */
    inner class GroupContentViewHolder(itemView: View) : ListViewHolder<Variant>(itemView) {

        override fun onBind(position: Int, data: Variant) {
            val contentCalendar = data.asMap()
            val isTopCorner = contentCalendar["top_corner"].asBoolean()
            val isBottomCorner = contentCalendar["bottom_corner"].asBoolean()
            val colorStr = contentCalendar[420082L].asString()
            // A malformed color string is logged and replaced by a fixed teal ARGB value, so
            // binding continues instead of failing on the exception from parseColor.
            val color: Int = try {
                Color.parseColor(colorStr)
            } catch (e: Exception) {
                LogHelper.error("color parse error $colorStr", "CalendarListManageView.kt", "onBind", 557)
                0xFF03DAC5.toInt()
            }
            val isLastOfGroup = contentCalendar["is_last_of_group"].asBoolean()
            // The spacer views add space above the first row and below the last row of each
            // section, using flags set in setupList.
            if (isLastOfGroup) {
                itemView.findViewById<View>(R.id.bottomMarginV).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.bottomMarginV).visibility = View.GONE
            }
            val isFirstOfGroup = contentCalendar["is_first_of_group"].asBoolean()
            if (isFirstOfGroup) {
                itemView.findViewById<View>(R.id.topMarginV).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.topMarginV).visibility = View.GONE
            }
            val topCornerRadius = if (isTopCorner) DensityUtil.dp(8) else 0
            val bottomCornerRadius = if (isBottomCorner) DensityUtil.dp(8) else 0
            with(itemView as RoundCornerConstraintLayout) {
                setCornerRadii(topCornerRadius, topCornerRadius, bottomCornerRadius, bottomCornerRadius)
            }
            with(itemView.findViewById<RoundCheckBox>(R.id.rlCalendarCheck)) {
                setCheckedColor(color)
                setUnCheckedColor(Color.WHITE)
                setCheckDrawableColor(Color.WHITE)
                setBorderColor(color)
            }
            itemView.findViewById<RoundCheckBox>(R.id.rlCalendarCheck).isChecked =
                contentCalendar[420080L].asBoolean()
            itemView.findViewById<TextView>(R.id.calendarNameTv).text =
                contentCalendar[420079L].asString()

        }

        /**
         * Sends the adapter's current item at this position to the view model as 420066.
         */
        override fun onItemClick(position: Int, data: Variant) {
            super.onItemClick(position, data)
            getViewModel().handle(420066, adapter.getItem(position))
        }
    }

    /**
     * Adds 16 dp below whatever row is currently last; no other row gets an offset.
     */
    inner class BottomSpaceDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
            if (position == adapter.itemCount - 1) {
                outRect.set(0, 0, 0, DensityUtil.dp(16))
            }
        }
    }

    /**
     * One row holds all operations; codes 0 to 3 each fill and show their own fixed block, and
     * codes outside 0 to 3 are ignored.
     */
    inner class GroupOperationsViewHolder(itemView: View) :
        ListViewHolder<Variant>(itemView) {
        override fun onBind(position: Int, data: Variant) {
            for (uiOperation in data.asList()) {
                val operation = uiOperation.asMap()[420045L].asInt()
                val title = uiOperation.asMap()[420046L].asString()
                val subtitle = uiOperation.asMap()[420047L].asString()
                when (operation) {
                    0 -> {
                        itemView.findViewById<TextView>(R.id.tvSearch).text = title
                        itemView.findViewById<TextView>(R.id.subtitleSearch).text = subtitle
                        // Only blocks for codes present in the list are made visible here; blocks
                        // for absent codes are left as the layout or a recycled bind set them.
                        itemView.findViewById<ConstraintLayout>(R.id.layoutSearch).visibility = View.VISIBLE
                        itemView.findViewById<ConstraintLayout>(R.id.layoutSearch).setOnClickListener {
                            getViewModel().handle(
                                420073,
                                Variant.ofLongMap(
                                    420101L to operation
                                )
                            )
                        }
                    }
                    1 -> {
                        itemView.findViewById<TextView>(R.id.tvSetting).text = title
                        itemView.findViewById<TextView>(R.id.subtitleSetting).text = subtitle
                        itemView.findViewById<ConstraintLayout>(R.id.layoutSetting).visibility = View.VISIBLE
                        itemView.findViewById<ConstraintLayout>(R.id.layoutSetting).setOnClickListener {
                            getViewModel().handle(
                                420073,
                                Variant.ofLongMap(
                                    420101L to operation
                                )
                            )
                        }
                    }
                    2 -> {
                        itemView.findViewById<TextView>(R.id.tvPrivacy).text = title
                        itemView.findViewById<TextView>(R.id.subtitlePrivacy).text = subtitle
                        itemView.findViewById<ConstraintLayout>(R.id.layoutPrivacy).visibility = View.VISIBLE
                        itemView.findViewById<ConstraintLayout>(R.id.layoutPrivacy).setOnClickListener {
                            getViewModel().handle(
                                420073,
                                Variant.ofLongMap(
                                    420101L to operation
                                )
                            )
                        }
                    }
                    3 -> {
                        itemView.findViewById<TextView>(R.id.tvFeedback).text = title
                        itemView.findViewById<TextView>(R.id.subtitleFeedback).text = subtitle
                        itemView.findViewById<ConstraintLayout>(R.id.layoutFeedback).visibility = View.VISIBLE
                        itemView.findViewById<ConstraintLayout>(R.id.layoutFeedback).setOnClickListener {
                            getViewModel().handle(
                                420073,
                                Variant.ofLongMap(
                                    420101L to operation
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds one type 8 view choice: icon by type, with codes other than 0 to 2 falling back to the
     * same icon as 1, plus blue or gray styling for the selection.
     */
    inner class ViewSelectViewHolder(itemView: View) : ListViewHolder<Variant>(itemView) {
        override fun onBind(position: Int, data: Variant) {
            val viewSelectData = data.asMap()
            val type = viewSelectData[420051L].asInt()
            when (type) {
                0 -> {
                    itemView.findViewById<ImageView>(R.id.iconIv).setImageResource(R.drawable.wca_icon_libiaoshitu)
                }
                1 -> {
                    itemView.findViewById<ImageView>(R.id.iconIv).setImageResource(R.drawable.wca_icon_rishitu)
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.iconIv).setImageResource(R.drawable.wca_icon_rushitu)
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.iconIv).setImageResource(R.drawable.wca_icon_rishitu)
                }
            }
            val selected = viewSelectData[420053L].asBoolean()
            val blueColor = ContextCompat.getColor(context, R.color.calendar_selected_blue)
            val grayColor = ContextCompat.getColor(context, R.color.G_7)
            if (selected) {
                itemView.findViewById<ImageView>(R.id.checkedIv).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.titleTv).setTextColor(blueColor)
                itemView.findViewById<ImageView>(R.id.iconIv).imageTintList = ColorStateList.valueOf(blueColor)
            } else {
                itemView.findViewById<ImageView>(R.id.checkedIv).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.titleTv).setTextColor(grayColor)
                itemView.findViewById<ImageView>(R.id.iconIv).imageTintList = ColorStateList.valueOf(grayColor)
            }
            val isTopCorner = viewSelectData["top_corner"].asBoolean()
            val isBottomCorner = viewSelectData["bottom_corner"].asBoolean()
            val topCornerRadius = if (isTopCorner) DensityUtil.dp(8) else 0
            val bottomCornerRadius = if (isBottomCorner) DensityUtil.dp(8) else 0
            with(itemView as RoundCornerConstraintLayout) {
                setCornerRadii(topCornerRadius, topCornerRadius, bottomCornerRadius, bottomCornerRadius)
            }
            // The divider separates this row from the one above, so the first row, which has a
            // rounded top, hides it.
            if (!isTopCorner) {
                itemView.findViewById<View>(R.id.dividerV).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.dividerV).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.titleTv).text = viewSelectData[420052L].asString()
            // The tap sends 420074 with this row's type code.
            itemView.setOnClickListener {
                getViewModel().handle(
                    420074, Variant.ofLongMap(
                        420105L to type
                    )
                )
            }
        }
    }

}
