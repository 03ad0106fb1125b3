/*
 * Renders a calendar settings screen as a RecyclerView list driven by a view model. The view model
 * pushes grouped item data through updateSettingItems, which flattens the groups into one list,
 * stamps each item with corner radii based on its place in its group, records which flat positions
 * belong to which group in sections, and appends a footer logout row. Title and footer text arrive
 * through updateUI, and the footer text only shows if updateUI runs before updateSettingItems.
 * Both item decorations read sections, one to add gaps between groups and one to draw dividers
 * within a group. Taps travel from each holder's clickListener to the adapter listener set in
 * setupViews, which sends either a logout or a selection event to the view model, while
 * guideWeatherLocationPerm walks the location permission and service checks.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.LayoutBindableAdapter
import com.tencent.wemeet.sdk.display.dp
import com.tencent.wemeet.sdk.display.dpf
import com.tencent.wemeet.sdk.location.LocationUtil
import com.tencent.wemeet.sdk.util.ExploreStats
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.isVisible
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.ViewInterceptListener
import com.tencent.wemeet.uicomponent.WCACheckedTextView
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.appbar.WCACollapsedAppBar
import com.tencent.wemeet.uicomponent.switchx.WCASwitchButton
import kotlinx.android.synthetic.main.calendar_setting_view.view.*

@WemeetModule(name = "calendar")
class CalendarSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    // One inner list per group, holding the flat adapter positions of that group's items; it is
    // rebuilt on every updateSettingItems call, and the logout row's position is never put in any
    // group.
    private val sections = mutableListOf<MutableList<Int>>()
    // Kept apart from the view types 0, 1 and 2 that createItem handles, so the footer row gets
    // its own holder.
    private val logoutViewType = 10001
    // The click listener compares item ids against this value, so any item carrying this id under
    // key 790019 is routed to the logout event.
    private val logoutItemId = 10002
    // Written by updateUI and read by updateSettingItems; it stays empty until updateUI has run.
    private var footerText = ""

    private val adapter = object : LayoutBindableAdapter<Variant>() {
        private var listener: ((Variant) -> Unit)? = null
        fun setListener(listener: ((Variant) -> Unit)?) {
            this.listener = listener
        }

        // The view type is read from key 790024 of each item's map; createItem throws for any
        // value it does not list.
        override fun getItemViewType(position: Int): Int {
            return data[position].asMap().getInt(790024L)
        }

        override fun createItem(inflater: LayoutBindableAdapter.ItemInflater, viewType: Int): BindableViewHolder<Variant> {
            return when (viewType) {
                0 -> SwitchSettingHolder(inflater.inflate(R.layout.calendar_switch_setting_item))
                1 -> TextSettingHolder(inflater.inflate(R.layout.calendar_text_setting_item))
                2 -> SubSwitchSettingHolder(inflater.inflate(R.layout.calendar_switch_sub_setting_item))
                logoutViewType -> LogoutHolder(inflater.inflate(R.layout.calendar_logout_item))
                else -> throw IllegalStateException("unknown viewType: $viewType")
            }.apply {
                // The listener is copied into the holder when it is created, so setListener must
                // be called before the list creates any holders, as setupViews does.
                clickListener = listener
            }
        }
    }

    private val diffCallback = object : BindableAdapter.DiffCallback<Variant> {
        override fun areItemsTheSame(oldItem: Variant, newItem: Variant): Boolean {
            // Items count as the same row when their ids under key 790019 match, so an item moving
            // position is diffed as a move rather than a remove and insert.
            return oldItem.asMap().getInt(790019L) ==
                newItem.asMap().getInt(790019L)
        }

        override fun areContentsTheSame(oldItem: Variant, newItem: Variant): Boolean {
            // Whole-value equality includes the corner keys written in updateSettingItems, so an
            // item whose place in its group changes is rebound with new corners.
            return oldItem == newItem
        }
    }

    override val viewModelType: Int get() {
        return 10
    }

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        setupViews()
    }

    // Set only in onDialogAction when the dialog action is 0 while the location service is off,
    // and consumed on the next ON_RESUME.
    private var pendingPermissionCheck = false

    override fun onActivityLifecycleEvent(event: Lifecycle.Event) {
        super.onActivityLifecycleEvent(event)
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (pendingPermissionCheck) {
                    // Cleared before the check so one dialog action leads to at most one service
                    // dialog on return.
                    pendingPermissionCheck = false
                    if (LocationUtil.isLocationPermissionGranted() && !LocationUtil.isLocationServiceEnabled()) {
                        LocationUtil.showLocationServiceDialog(
                            1, getActivity() as BaseActivity
                        )
                    }
                }
            }
            else -> {}
        }
    }

    @VMProperty(name = 790009)
    fun updateSettingItems(sectionData: Variant.List) {
        val logTag = LogTag.defaultTag()
        LogRouter.log(
            6,
            logTag.name,
            "showSettingItems $sectionData",
            null,
            "CalendarSettingView.kt",
            "updateSettingItems",
            211
        )
        sections.clear()
        // Despite its name this counts flat positions across all groups: groups of 2 and 3 items
        // give sections [[0,1],[2,3,4]] and put the logout row at position 5.
        var tempType = 0
        val tempMapList = mutableListOf<Variant>()

        sectionData.forEach { section ->
            val items = mutableListOf<Int>()

            val sectionDataList = section.asMap()[790014L].asList()
            sectionDataList.forEachIndexed { index, settingItemVariant ->
                val settingItemMutMap = settingItemVariant.asMap()
                // First of several items gets only a top corner, last of several only a bottom
                // corner, a lone item gets both, and middle items get none; a 3-item group gets
                // 8dp/0, 0/0, 0/8dp.
                if (index == 0 && sectionDataList.sizeDeprecated() - 1 != index) {
                    settingItemMutMap["top_corner"] = 8.dp
                    settingItemMutMap["bottom_corner"] = 0
                } else if (sectionDataList.sizeDeprecated() - 1 == index && index != 0) {
                    settingItemMutMap["top_corner"] = 0
                    settingItemMutMap["bottom_corner"] = 8.dp
                } else if (index == 0 && sectionDataList.sizeDeprecated() - 1 == index) {
                    settingItemMutMap["top_corner"] = 8.dp
                    settingItemMutMap["bottom_corner"] = 8.dp
                } else {
                    settingItemMutMap["top_corner"] = 0
                    settingItemMutMap["bottom_corner"] = 0
                }
                // The copy is taken after the corner keys are set, so the holders can read
                // top_corner and bottom_corner from the listed item.
                tempMapList.add(settingItemVariant.copy())
                items.add(tempType)
                tempType++
            }

            sections += items
        }
        // 统一添加底部区域
        addLogoutSection(tempMapList, if (footerText.isBlank()) "" else footerText)
        adapter.updateData(tempMapList, diffCallback)
    }

    @VMProperty(name = 790012)
    fun guideWeatherLocationPerm(params: Variant.Map) {
        val title = params.getString(790033L)
        val message = params.getString(790034L)
        val settings = params.getString(790036L)
        // There are three paths. If permission is not granted, it is requested. If it is granted but
        // the service is off, the service dialog is shown. Otherwise the view model is told
        // directly.
        if (!LocationUtil.isLocationPermissionGranted()) {
            // Set by onPrompt or onComplete and read only when reporting stats, so it records
            // whether a prompt came before the grant or denial.
            var denyHadAnimate = false
            LocationUtil.requestLocationPermission(
                title,
                message,
                settings,
                getActivity() as BaseActivity,
                object : BaseActivity.PermissionCallback {
                    override fun onPermissionGranted(permission: String) {
                        // Even after the grant, the view model is only told once the location
                        // service is on; otherwise the service dialog is shown first.
                        if (!LocationUtil.isLocationServiceEnabled()) {
                            LocationUtil.showLocationServiceDialog(
                                1, this@CalendarSettingView.getActivity() as BaseActivity
                            )
                        } else {
                            this@CalendarSettingView.viewModel.handle(790045)
                        }
                        ExploreStats.reportLocationGuidanceExplore(
                            1,
                            if (denyHadAnimate) 1 else 0,
                            0
                        )
                    }

                    override fun onPermissionDenied(permission: String, hadAnimate: Boolean) {
                        // The second value is 1 when a prompt or completion was seen earlier or
                        // when the denial came without animation, else 0.
                        ExploreStats.reportLocationGuidanceExplore(
                            1,
                            if (denyHadAnimate || !hadAnimate) 1 else 0,
                            1
                        )
                    }

                    override fun onDialogAction(action: Int) {
                        // With the service still off, the check is put off until the page resumes,
                        // which onActivityLifecycleEvent handles.
                        if (action == 0 && !LocationUtil.isLocationServiceEnabled()) {
                            // 回到页面时再检查定位服务
                            pendingPermissionCheck = true
                        }
                        ExploreStats.reportLocationGuidanceExplore(
                            1,
                            1,
                            if (action == 0) 2 else 1
                        )
                    }

                    override fun onPrompt() {
                        denyHadAnimate = true
                    }

                    override fun onComplete() {
                        denyHadAnimate = true
                    }
                }
            )
        } else if (!LocationUtil.isLocationServiceEnabled()) {
            LocationUtil.showLocationServiceDialog(
                1, getActivity() as BaseActivity
            )
        } else {
            this.viewModel.handle(790045)
        }
    }

    // Called from onViewTreeInflated; the listener is set before the adapter is attached so every
    // holder created later receives it.
    private fun setupViews() {
        headerView.setBackAction {
            getActivity().finish()
        }
        adapter.setListener {
            val itemId = it.asMap()[790019L].asInt()
            when (itemId) {
                logoutItemId -> {
                    viewModel.handle(790044)
                }
                else -> {
                    sendSelection(itemId)
                }
            }
        }
        // Turning off the item animator means rows updated through the diff change in place
        // without an animation.
        settingRv.setHasFixedSize(true)
        settingRv.itemAnimator = null
        settingRv.addItemDecoration(itemDecoration)
        settingRv.addItemDecoration(dividerDecoration)
        settingRv.adapter = adapter
    }

    private fun sendSelection(id: Int) {
        viewModel.handle(790043, Variant.ofInt(id))
    }

    @VMProperty(name = 790011)
    fun updateUI(uiData: Variant.Map) {
        val title = uiData.getString(790028L)
        // The footer is only stored here and the list is not rebuilt, so a new footer appears at
        // the next updateSettingItems call.
        val footer = uiData.getString(790029L)
        headerView.setTitle(title)
        footerText = footer
    }

    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        // Top gaps are 24dp for position 0, 32dp for the logout row, 16dp for the first item of a
        // new group, and 0 otherwise.
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)

            // 顶部间距：24dp
            if (itemPosition == 0) {
                outRect.set(0, 24.dp, 0, 0)
                return
            }
            // Checked before the group test, because the logout row is in no group and would
            // otherwise meet the group-boundary rule and get 16dp.
            if (adapter.getItemViewType(itemPosition) == logoutViewType) {
                outRect.set(0, 32.dp, 0, 0)
                return
            }
            // 分组之间需要间距：16dp
            if (itemPosition > 0 && sections.any {
                    // With [[0,1],[2,3,4]], position 2 is in the second group but 1 is not, so it
                    // gets 16dp; for position 1 both positions are in the first group and neither
                    // is in the second, so it gets 0.
                    it.contains(itemPosition) != it.contains(itemPosition - 1)
                }) {
                outRect.set(0, 16.dp, 0, 0)
                return
            }
            outRect.set(0, 0, 0, 0)
        }
    }

    // Draws a 1dp line along the bottom of a row, inset 32dp from the left and 16dp from the
    // right, only when the next position is in the same group; the last row of a group and the
    // logout row get none.
    private val dividerDecoration = object : RecyclerView.ItemDecoration() {
        // The paint is built on the first draw call and reused for every later frame.
        private val paintLazy = lazy {
            Paint().apply {
                isAntiAlias = true
                isDither = true
                color = 0x0A00145C
            }
        }
        private val paint: Paint get() = paintLazy.value

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
            val childCount = parent.childCount
            val right = parent.width

            // Only children attached at the moment are visited, so dividers are drawn for rows on
            // screen and not for the whole list.
            for (index in 0 until childCount) {
                val childView = parent.getChildAt(index)
                val childPosition = parent.getChildAdapterPosition(childView)

                // 同一分组内相邻项之间绘制分割线
                if (childPosition + 1 < adapter.itemCount && sections.any {
                        it.contains(childPosition) && it.contains(childPosition + 1)
                    }) {
                    canvas.drawRect(
                        32f.dpf,
                        childView.bottom - 1f.dpf,
                        right - 16f.dpf,
                        childView.bottom.toFloat(),
                        paint
                    )
                }
            }
        }
    }

    // Kotlin runs initializers in declaration order, so the adapter and both decorations already
    // exist when the layout holding headerView and settingRv is inflated.
    init {
        LayoutInflater.from(context).inflate(R.layout.calendar_setting_view, this, true)
    }

    private fun addLogoutSection(tempMapList: MutableList<Variant>, text: String) {
        val map = Variant.ofMap()
        map["text"] = text
        map[790024L] = logoutViewType
        map[790019L] = logoutItemId
        tempMapList.add(map.variant)
    }

    // Base holder that shows an icon only for item ids 10, 3 and 12 and hides it for all other
    // ids; layouts without an ivIcon view skip this step.
    private abstract class SettingHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        var clickListener: ((Variant) -> Unit)? = null

        override fun onBindItem(position: Int, item: Variant) {
            val itemId = item.asMap()[790019L].asInt()
            val respIconId = when (itemId) {
                10 -> {
                    R.drawable.calendar_setting_account
                }
                3 -> {
                    R.drawable.calendar_setting_sync_meeting
                }
                12 -> {
                    R.drawable.calendar_setting_calendar
                }
                else -> {
                    -1
                }
            }
            itemView.findViewById<ImageView>(R.id.ivIcon)?.let {
                it.isVisible = if (respIconId != -1) {
                    it.setImageResource(respIconId)
                    true
                } else {
                    false
                }
            }
        }
    }

    // Every change on the switch is passed to shouldIntercept, which forwards the item to
    // clickListener and returns true; the shown state comes from key 790022 at bind time.
    private class SwitchSettingHolder(itemView: View) : SettingHolder(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            super.onBindItem(position, item)
            val title = item.asMap()[790020L].asString()
            val checked = item.asMap()[790022L].asBoolean()
            itemView.findViewById<WCATextView>(R.id.switchTitleTv).text = title
            itemView.findViewById<WCASwitchButton>(R.id.switchCb).isChecked = checked
            itemView.findViewById<WCASwitchButton>(R.id.switchCb)
                .setOnCheckedChangeInterceptor(object : ViewInterceptListener {
                    override fun shouldIntercept(switchView: View, isChecked: Boolean): Boolean {
                        clickListener?.invoke(item)
                        return true
                    }
                })
            (itemView as RoundCornerConstraintLayout).setCornerRadii(
                item.asMap()["top_corner"].asInt(),
                item.asMap()["top_corner"].asInt(),
                item.asMap()["bottom_corner"].asInt(),
                item.asMap()["bottom_corner"].asInt()
            )
        }
    }

    // Works like the plain switch holder but also sets the checked state on the title text, so
    // title and switch always show the same state.
    private class SubSwitchSettingHolder(itemView: View) : SettingHolder(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            super.onBindItem(position, item)
            val title = item.asMap()[790020L].asString()
            val checked = item.asMap()[790022L].asBoolean()
            itemView.findViewById<WCACheckedTextView>(R.id.subSwitchTitleTv).text = title
            itemView.findViewById<WCASwitchButton>(R.id.subSwitchCb).isChecked = checked
            itemView.findViewById<WCACheckedTextView>(R.id.subSwitchTitleTv).isChecked = checked
            itemView.findViewById<WCASwitchButton>(R.id.subSwitchCb)
                .setOnCheckedChangeInterceptor(object : ViewInterceptListener {
                    override fun shouldIntercept(switchView: View, isChecked: Boolean): Boolean {
                        clickListener?.invoke(item)
                        return true
                    }
                })
            (itemView as RoundCornerConstraintLayout).setCornerRadii(
                item.asMap()["top_corner"].asInt(),
                item.asMap()["top_corner"].asInt(),
                item.asMap()["bottom_corner"].asInt(),
                item.asMap()["bottom_corner"].asInt()
            )
        }
    }

    private class TextSettingHolder(itemView: View) : SettingHolder(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            super.onBindItem(position, item)
            val title = item.asMap()[790020L].asString()
            val desc = item.asMap()[790021L].asString()
            // The red dot shows only when key 790023 is present and true; INVISIBLE rather than
            // GONE keeps its space so the text does not shift.
            if (item.asMap().has(790023L) &&
                item.asMap()[790023L].asBoolean()
            ) {
                itemView.findViewById<IconView>(R.id.ivRedPotTip).visibility = View.VISIBLE
            } else {
                itemView.findViewById<IconView>(R.id.ivRedPotTip).visibility = View.INVISIBLE
            }
            itemView.findViewById<WCATextView>(R.id.titleTv).text = title
            itemView.findViewById<WCATextView>(R.id.descTv).text = desc
            itemView.setOnClickListener {
                clickListener?.invoke(item)
            }
            (itemView as RoundCornerConstraintLayout).setCornerRadii(
                item.asMap()["top_corner"].asInt(),
                item.asMap()["top_corner"].asInt(),
                item.asMap()["bottom_corner"].asInt(),
                item.asMap()["bottom_corner"].asInt()
            )
        }
    }

    // No corner radii are set here, since the footer row is added after the corner pass and has no
    // corner keys.
    private class LogoutHolder(itemView: View) : SettingHolder(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            super.onBindItem(position, item)
            val text = item.asMap()["text"].asString()
            itemView.findViewById<WCATextView>(R.id.tvLogout).text = text
            itemView.setOnClickListener {
                clickListener?.invoke(item)
            }
        }
    }
}
