/*
 * Shows a vertical list of reminder choices driven by a view model. A property update (270013)
 * arrives as a map of groups, and updateListData flattens each group into an optional tips row
 * followed by option rows, then hands the list to a diff-based adapter. decorateItems tags copies
 * of the option entries with ui_type and corner radii. The view holders and the item decoration
 * both read those tags to round the first and last rows of a run, space the groups apart and draw
 * dividers between inner rows. Taps on an option and picks from the custom reminder dialog go back
 * to the view model as actions, and setInitData waits until the view model is attached.
 */
package com.tencent.wemeet.sdk.reminder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.LayoutBindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.VariantDiffCallback
import com.tencent.wemeet.sdk.display.dp
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.sdk.widget.reminderpicker.CustomReminderPickerDialog
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.setTint
import kotlinx.android.synthetic.main.calendar_reminder_select_tips_item_view.view.*
import kotlinx.android.synthetic.main.calendar_reminder_select_view.view.*
import kotlinx.android.synthetic.main.calendar_select_genral_item_view.view.*

@WemeetModule(name = "app")
class CalendarReminderSelectView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), MVVMStatefulView {

    // View types returned by the adapter; they are also written into each row's "ui_type" entry,
    // so the two must stay in step.
    companion object {
        const val UI_TYPE_ITEM = 0
        const val UI_TYPE_TIPS = 1
    }

    private inner class GeneralItemViewHolder(itemView: View) :
        BindableViewHolder<Variant>(itemView) {
        /**
         * Binds one option row: corner radii from the decorated entry, then text, enabled state
         * and a mode number that chooses icon, tint, text color and icon size.
         */
        override fun onBindItem(position: Int, item: Variant) {
            val itemMap = item.asMap()
            (itemView as? RoundCornerConstraintLayout)?.run {
                // Radii come from decorateItems, so only the first row of a run gets rounded top
                // corners and only its last gets rounded bottom ones.
                setCornerRadii(
                    itemMap["top_corner"].asInt(),
                    itemMap["top_corner"].asInt(),
                    itemMap["bottom_corner"].asInt(),
                    itemMap["bottom_corner"].asInt()
                )
            }
            itemView.findViewById<WCATextView>(R.id.selectItemTextTv).text =
                itemMap.getString(270017L)
            // Mode 2 shows only the head icon, modes 1, 3 and 4 show the trailing icon, and 0,
            // negative or any other value ends with both hidden.
            val mode = itemMap.getInteger(270018L)
            itemView.isEnabled = itemMap.getBoolean(270021L)
            setVisible(itemView.selectItemIconIv, mode > 0 && mode != 2L)
            setVisible(itemView.selectItemHeadIconIv, mode == 2L)
            // Text color is reset on every bind because holders are recycled; modes 2 and 4
            // override it below.
            itemView.selectItemTextTv.setTextColor(context.getColorCompat(R.color.G_7))
            // Stays 16dp unless mode 4 raises it to 24dp, and is applied to the trailing icon
            // after the branch.
            var iconSize = 16.dp
            // mode决定显示的图标和文字颜色
            if (mode == 1L) {
                itemView.selectItemIconIv.setIcon(29)
                itemView.selectItemIconIv.setTint(context.getColorCompat(R.color.G_5))
            } else if (mode == 2L) {
                // Text and head icon share one color that follows the enabled state set above.
                val color = context.getColorCompat(
                    if (itemView.isEnabled) {
                        R.color.C_3
                    } else {
                        R.color.C_1
                    }
                )
                itemView.selectItemTextTv.setTextColor(color)
                itemView.selectItemHeadIconIv.setTint(color)
            } else if (mode == 3L) {
                itemView.selectItemIconIv.setIcon(175)
                itemView.selectItemIconIv.setTint(context.getColorCompat(R.color.G_5))
            } else if (mode == 4L) {
                val color = context.getColorCompat(R.color.C_3)
                itemView.selectItemIconIv.setIcon(66)
                itemView.selectItemIconIv.setTint(color)
                itemView.selectItemTextTv.setTextColor(color)
                iconSize = 24.dp
            } else {
                setVisible(itemView.selectItemIconIv, false)
            }
            itemView.selectItemIconIv.updateLayoutParams<ViewGroup.LayoutParams> {
                width = iconSize
                height = iconSize
            }
            // The bound item, including the ui_type and corner entries added by decorateItems, is
            // sent with action 270057.
            itemView.setOnClickListener {
                viewModel.handle(270057, item)
            }
        }
    }

    private inner class TipsItemViewHolder(itemView: View) :
        BindableViewHolder<Variant>(itemView) {
        /**
         * text_type 0, used for group headers, gets 14sp; any other value, such as the account
         * warning's 1, gets 12sp.
         */
        override fun onBindItem(position: Int, item: Variant) {
            itemView.itemTipsTv.text = item.asMap().getString("text")
            itemView.itemTipsTv.textSize = if (item.asMap().getInt("text_type") == 0) {
                14f
            } else {
                12f
            }
        }
    }

    private val adapter = object : LayoutBindableAdapter<Variant>() {
        override fun getItemViewType(position: Int): Int {
            // The row's own "ui_type" entry picks the holder; every row built by updateListData
            // carries one.
            return getItem(position).asMap().getInt("ui_type")
        }

        override fun createItem(
            inflater: ItemInflater,
            viewType: Int
        ): BindableViewHolder<Variant> {
            // Any view type other than UI_TYPE_ITEM falls back to a tips row.
            return when (viewType) {
                UI_TYPE_ITEM -> {
                    GeneralItemViewHolder(inflater.inflate(R.layout.calendar_select_genral_item_view))
                }
                else -> {
                    TipsItemViewHolder(inflater.inflate(R.layout.calendar_reminder_select_tips_item_view))
                }
            }
        }
    }
    private val diffCallback = VariantDiffCallback()

    // Marks each copy as an item row and rounds the ends of the run: three entries get (8dp, 0),
    // (0, 0), (0, 8dp) as top and bottom, a single entry gets 8dp on both, and an empty list adds
    // nothing.
    private fun decorateItems(list: Variant.List): List<Variant> {
        return list.mapIndexed { index, variant ->
            variant.copy().apply {
                asMap()["ui_type"] = UI_TYPE_ITEM
                asMap()["top_corner"] = if (index == 0) {
                    8.dp
                } else {
                    0
                }
                asMap()["bottom_corner"] = if (index == list.size - 1) {
                    8.dp
                } else {
                    0
                }
            }
        }
    }

    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        // Returns the stored bottom radius of an item row, or -1 for a tips row or a position
        // outside the adapter, such as NO_POSITION for a view being removed.
        private fun bottomCornerOf(position: Int): Int {
            return if (position in 0 until adapter.itemCount &&
                adapter.getItemViewType(position) == UI_TYPE_ITEM
            ) {
                adapter.getItem(position).asMap()["bottom_corner"].asInt()
            } else {
                -1
            }
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val pos = parent.getChildAdapterPosition(view)
            val bottom = bottomCornerOf(pos)
            val isTips = pos in 0 until adapter.itemCount && adapter.getItemViewType(pos) == UI_TYPE_TIPS
            // Example: the last row of a run followed by a tips row gets 32dp below it, or 8dp if
            // that tips row is the final adapter row; a last row not followed by tips gets 16dp; a
            // tips row gets 8dp; inner rows get 0.
            val offset = when {
                // item有圆角的时候单独处理
                bottom > 0 -> {
                    when {
                        // 后面有tips
                        (pos + 1).let { it < adapter.itemCount && adapter.getItemViewType(it) == UI_TYPE_TIPS } -> {
                            // 如果是最后一个分组，使用更小间距
                            if (pos + 1 == adapter.itemCount - 1) {
                                8.dp
                            } else {
                                // item间距
                                32.dp
                            }
                        }
                        else -> {
                            // 其他item间距
                            16.dp
                        }
                    }
                }
                isTips -> 8.dp
                else -> 0
            }
            outRect.set(0, 0, 0, offset)
        }

        // Lazy, so the divider color is resolved from the context only on first draw.
        private val paint: Paint by lazy {
            Paint().apply {
                isAntiAlias = true
                isDither = true
                color = ContextCompat.getColor(context, R.color.divider_1)
            }
        }

        // Draws a 0.5dp line at the bottom of each item row whose bottom radius is 0, which is
        // every row of a run but its last, inset 32dp from the left and 16dp from the right.
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val childCount = parent.childCount
            val width = parent.width
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                if (bottomCornerOf(parent.getChildAdapterPosition(child)) == 0) {
                    val lf = 32f.dp
                    val rt = width - 16f.dp
                    val top = child.bottom - 0.5f.dp
                    val bottom = child.bottom.toFloat()
                    c.drawRect(lf, top, rt, bottom, paint)
                }
            }
        }
    }

    init {
        inflate(context, R.layout.calendar_reminder_select_view, this)
    }

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        // The item animator is cleared, so diff updates are applied without change animations.
        reminderRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        reminderRv.adapter = adapter
        reminderRv.itemAnimator = null
        reminderRv.addItemDecoration(itemDecoration)
    }

    override val viewModelMetadata get() = ViewModelMetadata(17)

    // The data is copied at once and sent with action 270059 only after the view model is
    // attached, so this may be called earlier.
    fun setInitData(data: Variant) {
        val initData = data.copy()
        doAfterViewModelAttached {
            viewModel.handle(270059, initData)
        }
    }

    // For each group under 270042, a non-empty string 270036 adds a header tips row, then the
    // entries of 270037 and 270038 are added as two separately rounded runs; a non-empty 270043
    // string adds a smaller trailing tips row before the whole list goes to the adapter with the
    // diff callback.
    @VMProperty(name = 270013)
    fun updateListData(data: Variant.Map) {
        val items = mutableListOf<Variant>()
        data[270042L].asList().map { it }.forEach {
            val ccb = it.getString(270036L)
            if (ccb.isNotEmpty()) {
                items += Variant.ofMap(
                    "text" to ccb,
                    "text_type" to 0,
                    "ui_type" to UI_TYPE_TIPS
                ).variant
            }
            items += decorateItems(it[270037L].asList())
            items += decorateItems(it[270038L].asList())
        }
        val accountWarningTips = data.getString(270043L)
        if (accountWarningTips.isNotEmpty()) {
            items += Variant.ofMap(
                "text" to accountWarningTips,
                "text_type" to 1,
                "ui_type" to UI_TYPE_TIPS
            ).variant
        }
        adapter.updateData(items, diffCallback)
    }

    @VMProperty(name = 270014)
    fun openCustomReminder(data: Variant) {
        // Shows the custom picker with the given data and sends the chosen value back with action
        // 270058.
        CustomReminderPickerDialog(context).show(data) { reminderData ->
            viewModel.handle(270058, reminderData)
        }
    }
}
