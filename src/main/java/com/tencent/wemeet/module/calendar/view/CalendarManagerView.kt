/*
 * Runs a calendar management screen. A ConstraintLayout receives view-model properties through
 * methods tagged with VMProperty, and sends user actions back through viewModel.handle with
 * numeric ids. updateSections flattens the incoming sections into one RecyclerView list of title
 * rows (type 0), each followed by its item rows (type 1). sectionTypes is rebuilt in step with
 * that list, and the adapter's getItemViewType and both item decorations read it by adapter
 * position, so its length and order must match the adapter data. onFinishInflate wires the header,
 * decorations and adapter once the XML children exist.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.LayoutBindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.VariantDiffCallback
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.checkbox.WCARoundCheckBox

/**
 * 日程管理
 */
@WemeetModule(name = "calendar")
class CalendarManagerView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs),
    MVVMStatefulView {
    /**
     * This is a getter, so a new ViewModelMetadata is built on every read rather than stored once.
     */
    override val viewModelMetadata: ViewModelMetadata get() = ViewModelMetadata(36)

    // Draws a divider line between two consecutive calendar items
    private inner class SectionDividerDecoration : RecyclerView.ItemDecoration() {

        // Built on first onDraw; `context` here is the outer view's context, reachable because the
        // decoration is an inner class.
        private val paint: Paint by lazy {
            Paint().apply {
                isAntiAlias = true
                isDither = true
                color = ContextCompat.getColor(context, R.color.divider_1)
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)

            // Sizes are converted from dp on every draw: the line is inset 32dp on the left and
            // 16dp on the right, and is 0.5dp tall at the child's bottom edge.
            val left = DensityUtil.dp2px(32f)
            val right = DensityUtil.dp2px(16f)
            val strokeWidth = DensityUtil.dp2px(0.5f)

            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                // The last row never gets a divider because it has no next row to compare with.
                if (position + 1 < adapter.itemCount) {
                    val currentViewType = sectionTypes[position]
                    val nextViewType = sectionTypes[position + 1]
                    // A divider is drawn only between two consecutive item rows. For example,
                    // types [0,1,1,1,0,1] get lines below positions 1 and 2 only, not below 3 (a
                    // title follows) or 5 (last row).
                    if (currentViewType == nextViewType && sectionTypes[position] == 1) {
                        c.drawRect(
                            left.toFloat(),
                            child.bottom - strokeWidth.toFloat(),
                            parent.width - right.toFloat(),
                            child.bottom.toFloat(),
                            paint
                        )
                    }
                }
            }
        }
    }

    /**
     * Adds 16dp of empty space below the last adapter row so the list does not end flush with the
     * bottom.
     */
    private inner class BottomSpaceDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == adapter.itemCount - 1) {
                outRect.set(0, 0, 0, DensityUtil.dp2px(16))
            } else {
                // Every other row explicitly gets a zero offset, so only the current last row
                // carries the extra space.
                outRect.set(0, 0, 0, 0)
            }
        }
    }

    /**
     * Holds one view type per adapter row (0 = section title, 1 = calendar item), in the same
     * order as the adapter data; updateSections clears and refills it.
     */
    private val sectionTypes: MutableList<Int> = mutableListOf()

    private inner class SectionAdapter : LayoutBindableAdapter<Variant>() {
        // Click handlers are attached once, when a holder is created; each turns the bound row's
        // data into view-model calls.
        override fun createItem(inflater: LayoutBindableAdapter.ItemInflater, viewType: Int): BindableViewHolder<Variant> {
            return when (viewType) {
                0 -> {
                    val holder = SectionTitleHolder(inflater.inflate(R.layout.calendar_manager_section_title))
                    // The relogin tap passes the account string of the row that was bound; the
                    // authorize tap passes no argument.
                    holder.reloginClickListener = { account ->
                        viewModel.handle(660050, Variant.CREATOR.ofString(account))
                    }
                    holder.authorizeClickListener = {
                        viewModel.handle(660051)
                    }
                    holder
                }
                1 -> {
                    val holder = SectionItemHolder(inflater.inflate(R.layout.calendar_manager_section_item))
                    // Copies the row's string 660033 and int 660037 into a new map under the keys
                    // 660056 and 660057 before handing it to the view model.
                    holder.itemClickListener = {
                        val map = it.asMap()
                        val params = Variant.CREATOR.ofMap()
                        params.set(
                            660056L,
                            map.getString(660033L)
                        )
                        params.set(660057L, map.getInt(660037L))
                        viewModel.handle(660052, params)
                    }
                    // Sends the same two fields under new keys, plus the row's boolean 660038.
                    // That boolean is read from the bound data, so it is the state shown at bind
                    // time, not the toggled one.
                    holder.checkClickListener = {
                        val map = it.asMap()
                        val params = Variant.CREATOR.ofMap()
                        params.set(
                            660061L,
                            map.getString(660033L)
                        )
                        params.set(660062L, map.getInt(660037L))
                        params.set(660063L, map.getBoolean(660038L))
                        viewModel.handle(660053, params)
                    }
                    holder
                }
                else -> {
                    // updateSections only ever adds 0 or 1 to sectionTypes, so this branch is not
                    // reached from this view's own data.
                    throw IllegalArgumentException("Unknown viewType $viewType")
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            // This relies on sectionTypes having an entry at every adapter position.
            return sectionTypes[position]
        }
    }

    private val adapter = SectionAdapter()

    private val sectionDivider = SectionDividerDecoration()
    private val bottomSpaceDecoration = BottomSpaceDecoration()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // 0xFF0E62FF is a Long literal because it exceeds Int range; toInt keeps the same 32-bit
        // ARGB value, an opaque color.
        findViewById<HeaderView>(R.id.headerView).apply {
            setRightTextColor(0xFF0E62FF.toInt())
            setRightIcon(0)
            setRightTextSize(16f)
        }
        // The left button closes the hosting activity, and the right (apply) button sends 660049
        // to the view model.
        findViewById<HeaderView>(R.id.headerView).setLeftClickListener { activity.finish() }
        findViewById<HeaderView>(R.id.headerView).setRightClickListener { viewModel.handle(660049) }

        findViewById<RecyclerView>(R.id.settingRv).apply {
            setHasFixedSize(true)
            // Clearing the item animator stops diff updates from animating row changes.
            itemAnimator = null
        }

        // Both decorations are added before the adapter is set; they read the adapter field
        // directly rather than the RecyclerView's adapter.
        findViewById<RecyclerView>(R.id.settingRv).addItemDecoration(sectionDivider)
        findViewById<RecyclerView>(R.id.settingRv).addItemDecoration(bottomSpaceDecoration)
        findViewById<RecyclerView>(R.id.settingRv).adapter = adapter
    }

    private class SectionTitleHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        var reloginClickListener: ((String) -> Unit)? = null
        var authorizeClickListener: (() -> Unit)? = null
        /**
         * Holders are recycled, so every optional view gets an explicit visibility in each branch;
         * otherwise state from an earlier row would leak into this one.
         */
        override fun onBindItem(position: Int, item: Variant) {
            val map = item.asMap()
            itemView.findViewById<TextView>(R.id.title).text = map.getString(660019L)

            // The presence of 660025 decides whether any status views are shown. When it is
            // absent, only the title is shown, whatever the other keys hold.
            if (map.has(660025L)) {
                val needRelogin = map.getBoolean(660026L)
                val needAuthorize = map.getBoolean(660028L)
                val hint = map.getString(660021L)
                val statusText = map.getString(660022L)
                val statusBackgroundColor = map.getString(660023L)
                val statusTextColor = map.getString(660024L)
                val account = map.getString(660020L)
                // An empty status text hides the whole colored box, so both colors are parsed only
                // when the text will appear.
                if (statusText.isNotEmpty()) {
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.statusTextBox).visibility = View.VISIBLE
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.statusTextBox).background =
                        ColorDrawable(ColorUtil2.parseColor(statusBackgroundColor))
                    itemView.findViewById<TextView>(R.id.statusText).text = statusText
                    itemView.findViewById<TextView>(R.id.statusText).setTextColor(ColorUtil2.parseColor(statusTextColor))
                } else {
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.statusTextBox).visibility = View.GONE
                }
                if (hint.isNotEmpty()) {
                    itemView.findViewById<TextView>(R.id.text_hint).text = hint
                    itemView.findViewById<TextView>(R.id.text_hint).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.text_hint).visibility = View.GONE
                }
                if (needRelogin) {
                    itemView.findViewById<TextView>(R.id.reloginText).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.reloginText).text = map.getString(660027L)
                    // The listener is set again on each bind so that it captures this row's
                    // account rather than the account of an earlier row.
                    itemView.findViewById<TextView>(R.id.reloginText).setOnClickListener {
                        reloginClickListener?.invoke(account)
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.reloginText).visibility = View.GONE
                }
                if (needAuthorize) {
                    itemView.findViewById<ImageView>(R.id.authorize_tips).visibility = View.VISIBLE
                    // The ImageView itself acts as the authorize button and is clickable only
                    // while it is visible.
                    itemView.findViewById<ImageView>(R.id.authorize_tips).setOnClickListener {
                        authorizeClickListener?.invoke()
                    }
                } else {
                    itemView.findViewById<ImageView>(R.id.authorize_tips).visibility = View.GONE
                }
            } else {
                itemView.findViewById<ImageView>(R.id.authorize_tips).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.reloginText).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.text_hint).visibility = View.GONE
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.statusTextBox).visibility = View.GONE
            }
        }
    }

    private class SectionItemHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        var itemClickListener: ((Variant) -> Unit)? = null
        var checkClickListener: ((Variant) -> Unit)? = null
        /**
         * Binds one calendar row: its title, optional subtitle, a checkbox colored with the
         * calendar's color, and corner radii set earlier by updateSections.
         */
        override fun onBindItem(position: Int, item: Variant) {
            val map = item.asMap()
            val calendarColor = map.getString(660035L)
            val title = map.getString(660034L)
            // A missing subtitle key becomes an empty string, which hides the subtitle view below.
            val subTitle: String = if (map.has(660041L)) {
                map.getString(660041L)
            } else {
                ""
            }

            itemView.findViewById<WCATextView>(R.id.tvTitle).text = title

            itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin).setCheckedColor(
                ColorUtil2.parseColor(
                    calendarColor
                )
            )
            // -1 as an ARGB int is 0xFFFFFFFF, opaque white, used for both the unchecked fill and
            // the check mark.
            itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin).setUnCheckedColor(-1)
            itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin).setCheckDrawableColor(-1)
            // The border uses the calendar color, so an unchecked box still shows the calendar's
            // color as its outline.
            itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin).setBorderColor(ColorUtil2.parseColor(calendarColor))
            itemView.findViewById<WCARoundCheckBox>(R.id.rclCalendarPin).isChecked =
                map.getBoolean(660038L)
            itemView.findViewById<FrameLayout>(R.id.btnEdit).setVisible(true)
            if (subTitle.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tvSubTitle).setVisible(true)
                itemView.findViewById<TextView>(R.id.tvSubTitle).text = subTitle
            } else {
                itemView.findViewById<TextView>(R.id.tvSubTitle).setVisible(false)
            }

            // Only taps on btnCheck reach checkClickListener; onItemClick below forwards taps on
            // the row to itemClickListener. The corner radii set next are read from "top_corner"
            // and "bottom_corner" and applied in the order top, top, bottom, bottom.
            itemView.findViewById<FrameLayout>(R.id.btnCheck).setOnClickListener {
                checkClickListener?.invoke(item)
            }

            (itemView as RoundCornerConstraintLayout).setCornerRadii(
                item.asMap().get("top_corner").asInt(),
                item.asMap().get("top_corner").asInt(),
                item.asMap().get("bottom_corner").asInt(),
                item.asMap().get("bottom_corner").asInt()
            )
        }

        override fun onItemClick(position: Int, item: Variant) {
            super.onItemClick(position, item)
            itemClickListener?.invoke(item)
        }
    }

    @VMProperty(name = 660012)
    fun initUiTitle(data: Variant) {
        findViewById<HeaderView>(R.id.headerView).setMiddleText(data.asString())
    }

    @VMProperty(name = 660013)
    fun initApplyTitle(data: Variant) {
        findViewById<HeaderView>(R.id.headerView).setRightText(data.asString())
    }

    @VMProperty(name = 660010)
    fun updateSections(data: Variant.List) {
        this.sectionTypes.clear()
        val sectionData = mutableListOf<Variant>()
        for (variant in data) {
            val map = variant.asMap()
            this.sectionTypes += 0
            // The title row is a copy of the section variant and is added before its items,
            // matching the 0 just appended to sectionTypes.
            sectionData.add(variant.copy())

            // A missing 660025 is treated as false. The value is stamped onto each item copy so
            // that item rows carry their section's flag.
            val active = if (map.has(660025L)) map.getBoolean(660025L) else false
            val items = map.get(660029L).asList()
            // An empty item list adds nothing here, leaving the section as a lone title row.
            items.forEachIndexed { itemIndex, item ->
                if (itemIndex == 0 && itemIndex != items.sizeDeprecated() - 1) {
                    // The corner keys are written into the incoming item maps before they are
                    // copied, so each copy carries them.
                    item.asMap()["top_corner"] = DensityUtil.dp2px(8)
                    item.asMap()["bottom_corner"] = 0
                } else if (itemIndex == items.sizeDeprecated() - 1 && itemIndex != 0) {
                    item.asMap()["top_corner"] = 0
                    item.asMap()["bottom_corner"] = DensityUtil.dp2px(8)
                } else if (itemIndex == 0 && itemIndex == items.sizeDeprecated() - 1) {
                    item.asMap()["top_corner"] = DensityUtil.dp2px(8)
                    item.asMap()["bottom_corner"] = DensityUtil.dp2px(8)
                } else {
                    item.asMap()["top_corner"] = 0
                    item.asMap()["bottom_corner"] = 0
                }
                this.sectionTypes += 1
                val itemCopyVariant = item.copy()
                itemCopyVariant.asMap()[660025L] = active
                sectionData.add(itemCopyVariant)
            }
        }
        // sectionTypes is already complete when the new data is diffed in, so view types line up
        // with the new rows.
        adapter.updateData(sectionData, VariantDiffCallback())
    }

    @VMProperty(name = 660009)
    fun showAuthorizeDialog(value: Variant.Map) {
        val logTag = LogTag.defaults
        LogRouter.log(
            6,
            logTag.name,
            "LoadingView showAuthorizeDialog: $value",
            null,
            "CalendarManagerView.kt",
            "showAuthorizeDialog",
            344
        )

        val url = value.getString(660015L)
        // Uri.parse and startActivity both run inside the try, so an error from either, such as no
        // activity being able to handle the URL, is only logged and not rethrown.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        } catch (ex: Exception) {
            LogHelper.e("\u5f53\u524d\u624b\u673a\u672a\u5b89\u88c5\u6d4f\u89c8\u5668", "CalendarManagerView.kt", "showAuthorizeDialog", 352)
        }
    }

    companion object
}
