/*
 * A recurrence picker screen: a header with back and submit actions above a vertical list of
 * recurrence rows. The view model pushes the title and a list of sections through the annotated
 * setters. `updateSections` flattens the sections into one adapter list with an empty separator
 * row before each section. It records every row's view type in `sections` at the same index. The
 * adapter's view-type lookup and both item decorations read `sections` by adapter position, so it
 * must always match the adapter data. Row clicks and header actions are forwarded to the view
 * model through `handle`.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.Space

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.LayoutBindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.VariantDiffCallback
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView
import kotlinx.android.synthetic.main.calendar_event_recurrence_selection_view.view.*

@WemeetModule(name = "calendar_event")
class RecurrenceSelectionView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    override val viewModelType: Int get() = 6

    // View-type codes that are stored in `sections` and returned from `getItemViewType`.
    companion object {
        const val ITEM_SEPARATOR = 0
        const val ITEM_SUCCINCT = 1
        const val ITEM_OPERATION = 2
    }

    // View type of each adapter position
    private val sections = mutableListOf<Int>()

    // Chooses the holder from `sections[position]`; any code other than the three constants
    // throws.
    private val recurrenceAdapter =
            object : LayoutBindableAdapter<Variant>() {
                override fun getItemViewType(position: Int): Int = sections[position]
                override fun createItem(inflater: ItemInflater, viewType: Int): BindableViewHolder<Variant> =
                        when (viewType) {
                            ITEM_SEPARATOR -> SpaceViewHolder(context)
                            ITEM_SUCCINCT -> RruleViewHolder(inflater.inflate(R.layout.calendar_event_recurrence_item_rrule))
                            ITEM_OPERATION -> OperationViewHolder(inflater.inflate(R.layout.calendar_event_recurrence_item_operation))
                            else -> throw IllegalArgumentException("Unknown viewType $viewType")
                        }
            }

    // The first row gets 8dp of top space and every later separator row gets 16dp, which gives the
    // otherwise empty Space rows their visible gap. The last row gets 16dp below it. Row 0 is
    // always a separator after `updateSections`, but the first branch wins, so it gets 8dp rather
    // than 16dp.
    private val spacingDecoration =
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val position = parent.getChildAdapterPosition(view)
                    outRect.set(
                            0,
                            if (position == 0) DensityUtil.dpToPx(8) else if (sections[position] == ITEM_SEPARATOR) DensityUtil.dpToPx(16) else 0,
                            0,
                            if (position == recurrenceAdapter.itemCount - 1) DensityUtil.dpToPx(16) else 0
                    )
                }
            }

    private val dividerDecoration =
            object : RecyclerView.ItemDecoration() {
                // Created on first draw, so the divider colour is resolved from the context only
                // then.
                private val paint by lazy {
                    Paint().apply {
                        isAntiAlias = true
                        isDither = true
                        color = ContextCompat.getColor(context, R.color.divider_1)
                    }
                }

                // Draws a divider between two adjacent non-separator items
                override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    super.onDraw(canvas, parent, state)
                    val childCount = parent.getChildCount()
                    val right = parent.getWidth()

                    for (i in 0 until childCount) {
                        val child = parent.getChildAt(i)
                        val position = parent.getChildAdapterPosition(child)
                        // A divider appears only when this row and the next one both exist and
                        // neither is a separator. For example, with sections [0,1,2,0,1], only
                        // position 1 gets a divider; position 2 precedes a separator and position
                        // 4 has no next row.
                        if (position + 1 < recurrenceAdapter.itemCount &&
                                        sections[position] != ITEM_SEPARATOR &&
                                        sections[position + 1] != ITEM_SEPARATOR
                        ) {
                            // The rectangle is 0.5dp tall and sits on the child's bottom edge,
                            // spanning from 32dp to 16dp short of the list width. At 3x density
                            // with a 1080px list, it runs from x=96 to x=1032 and is 1.5px tall.
                            canvas.drawRect(
                                    DensityUtil.dpToPxFloat(32f).toFloat(),
                                    child.bottom.toFloat() - DensityUtil.dpToPxFloat(0.5f).toFloat(),
                                    (right.toFloat() - DensityUtil.dpToPxFloat(16f).toFloat()).toFloat(),
                                    child.bottom.toFloat(),
                                    paint
                            )
                        }
                    }
                }
            }

    // The layout is inflated first because `rvRecurrence` and `headerLayout` are looked up from
    // the inflated views. Spacing is added before the divider, and the item animator is removed.
    init {
        View.inflate(context, R.layout.calendar_event_recurrence_selection_view, this)
        rvRecurrence.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvRecurrence.itemAnimator = null
        rvRecurrence.addItemDecoration(spacingDecoration)
        rvRecurrence.addItemDecoration(dividerDecoration)
        rvRecurrence.setHasFixedSize(true)
        rvRecurrence.adapter = recurrenceAdapter
        headerLayout.setBackAction { getViewModel().handle(990039) }
        headerLayout.setSubmitAction { getViewModel().handle(990040) }
    }

    @VMProperty(name = 990010)
    fun setPageTitle(data: String) {
        headerLayout.setTitle(data)
    }

    @VMProperty(name = 990016)
    fun updateSections(data: Variant.List) {
        // `sections` is rebuilt in step with `newData`: one separator code, then one code per row,
        // section by section. For example, sections holding 2 and 1 rows give five entries.
        sections.clear()
        val newData =
                data.flatMap {
                    sections.add(ITEM_SEPARATOR)
                    val separator = Variant.EMPTY
                    val items = it.asMap().get(990030).asList()
                    listOf(separator) + items.mapIndexed { index, item ->
                        val itemMap = item.asMap()
                        val viewType =
                                if (itemMap.getInt(990009) == 0) {
                                    ITEM_SUCCINCT
                                } else {
                                    ITEM_OPERATION
                                }
                        sections.add(viewType)
                        // Only the first and last item of a section get rounded corners
                        itemMap.set("top_corner", 0)
                        itemMap.set("bottom_corner", 0)
                        if (index == 0) {
                            itemMap.set("top_corner", DensityUtil.dpToPx(8))
                        }
                        if (index == items.sizeDeprecated() - 1) {
                            itemMap.set("bottom_corner", DensityUtil.dpToPx(8))
                        }
                        item.copy()
                    }
                }
        // `sections` is already updated here, before the adapter receives the diffed list.
        recurrenceAdapter.updateData(newData, VariantDiffCallback())
    }

    // Shows the rule text and a check mark. INVISIBLE rather than GONE keeps the text position the
    // same whether the row is checked or not.
    private inner class RruleViewHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            applyCorners(this.itemView, item)
            this.itemView.findViewById<WCATextView>(R.id.rruleText).setText(item.asMap().getString(990019))
            if (item.asMap().getBoolean(990020)) {
                this.itemView.findViewById<ImageView>(R.id.rruleIvChecked).visibility = View.VISIBLE
            } else {
                this.itemView.findViewById<ImageView>(R.id.rruleIvChecked).visibility = View.INVISIBLE
            }
        }

        override fun onItemClick(position: Int, item: Variant) {
            super.onItemClick(position, item)
            // Passes the clicked row's data to the view model.
            getViewModel().handle(990037, item)
        }
    }

    // Shows a title and a subtitle. A click passes the row to the view model through a different
    // `handle` call than rrule rows use.
    private inner class OperationViewHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            applyCorners(this.itemView, item)
            this.itemView.findViewById<WCATextView>(R.id.tvOperationTitle)
                    .setText(item.asMap().getString(990025))
            this.itemView.findViewById<WCATextView>(R.id.tvOperationSubTitle)
                    .setText(item.asMap().getString(990026))
        }

        override fun onItemClick(position: Int, item: Variant) {
            super.onItemClick(position, item)
            getViewModel().handle(990038, item)
        }
    }

    // Holds a bare Space for separator rows; its height comes from the spacing decoration's top
    // offset.
    private class SpaceViewHolder(context: Context) : BindableViewHolder<Variant>(Space(context)) {
        override fun onBindItem(position: Int, item: Variant) {
        }
    }

    // Does nothing unless the row's root view is a RoundCornerConstraintLayout. It passes the top
    // radius as the first two arguments and the bottom radius as the last two, using the values
    // `updateSections` stored.
    private fun applyCorners(view: View, item: Variant) {
        if (view is RoundCornerConstraintLayout) {
            view.setCornerRadii(
                item.asMap().get("top_corner").asInt(),
                item.asMap().get("top_corner").asInt(),
                item.asMap().get("bottom_corner").asInt(),
                item.asMap().get("bottom_corner").asInt()
            )
        }
    }

}
