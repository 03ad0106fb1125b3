/*
 * Renders a custom recurrence editor driven by a StatefulViewModel: a header with back and submit
 * actions, a description text, a three-wheel MultiWheelPicker and a RecyclerView of options. The
 * view model pushes a full snapshot through updateListData, which rebuilds the picker and the
 * list, and partial updates through updateExtraSection, which refreshes only the description and
 * the list. User input flows back as viewModel.handle calls: header taps, wheel selections
 * carrying three indices, and list clicks carrying an option id. Both update paths pass each
 * option Variant through copy() before handing the list to the single shared adapter.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventRecurrenceCustomActivity
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.VariantDiffCallback
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.widget.multiwheel.MultiWheelPicker
import com.tencent.wemeet.sdk.widget.wheel.adapter.TextAdapter
import kotlinx.android.synthetic.main.calendar_event_recurrence_custom_extra_item.view.*
import kotlinx.android.synthetic.main.calendar_event_recurrence_custom_view.view.*

@WemeetModule(name = "calendar_event")
class RecurrenceCustomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    // Returned to the MVVMView machinery as the view model type this view binds to; the number is
    // used as it stands.
    override val viewModelType: Int
        get() = 18

    // Reassigned on every updateListData call, so it exists only after the first full snapshot
    // arrives.
    private lateinit var calendarTextPickerView: MultiWheelPicker

    // Built on first access, which happens in init when the adapter is attached to rvRecurrence;
    // each row inflates the extra-item layout into a RecurrenceItemViewHolder.
    private val adapterLazy = lazy {
        SimpleBindableAdapter({ itemView: View -> RecurrenceItemViewHolder(itemView) }, R.layout.calendar_event_recurrence_custom_extra_item)
    }
    private val adapter by adapterLazy

    // Draws a 0.5dp line along the bottom of every visible row except the last one, inset 16dp
    // from the left and running to the list's right edge.
    private val itemDecoration = object : RecyclerView.ItemDecoration() {

        // Created on the first draw and then reused for later frames.
        private val dividerPaintLazy = lazy {
            Paint().apply {
                isAntiAlias = true
                isDither = true
                color = ContextCompat.getColor(context, R.color.divider_1)
            }
        }
        private val dividerPaint by dividerPaintLazy

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
            val childCount = parent.childCount
            val right = parent.width
            (0 until childCount).forEach { index ->
                val view = parent.getChildAt(index)
                // Adapter position plus one below itemCount means a later item exists; with 4
                // items, positions 0 to 2 get a line and position 3 does not.
                if (parent.getChildAdapterPosition(view) + 1 < adapter.itemCount) { //不是最后一个item
                    // 绘制分隔线
                    val left = DensityUtil.dpToPx(16F)
                    // The rectangle covers the bottom 0.5dp of the row itself, so the line
                    // overlaps the row instead of adding space between rows.
                    val top = view.bottom - DensityUtil.dpToPx(0.5F)
                    canvas.drawRect(
                        left.toFloat(), top, right.toFloat(), view.bottom.toFloat(), dividerPaint
                    )
                }
            }
        }
    }

    // The layout must be inflated first, since rvRecurrence is looked up from it; item animations
    // are turned off so list updates apply without animation.
    init {
        View.inflate(context, R.layout.calendar_event_recurrence_custom_view, this)
        rvRecurrence.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvRecurrence.itemAnimator = null
        rvRecurrence.addItemDecoration(itemDecoration)
        rvRecurrence.setHasFixedSize(false)
        rvRecurrence.adapter = adapter
    }

    // Each header tap sends its own fixed key to the view model with no payload.
    override fun onFinishInflate() {
        super.onFinishInflate()
        headerLayout.setBackAction {
            viewModel.handle(940064)
        }
        headerLayout.setSubmitAction {
            viewModel.handle(940065)
        }
    }

    // Full snapshot handler: rebuilds all three wheels, their selection and the option list. A new
    // picker replaces the old one each time, so its listener and touch resolver are attached
    // afresh on every call.
    @VMProperty(name = 940014)
    fun updateListData(data: Variant.Map) {

        rruleDescTv.text = data.getString(940050L)
        // picker
        val pickerListWrap = mutableListOf<TextAdapter>()
        val pickerDataWrap = data[940051L].asMap()
        val firstMiniteList = mutableListOf<TextAdapter.TextItem>()
        // Each entry gives a label and an index; sorting by index afterwards makes wheel order
        // independent of the incoming order, so indices 2, 0, 1 become rows 0, 1, 2.
        pickerDataWrap[940036L].asList().forEach {
            val label = it.asMap().getString(940025L)
            val index = it.asMap().getInt(940024L)
            val item = TextAdapter.TextItem(label, index)
            firstMiniteList.add(item)
        }
        firstMiniteList.sortBy { it.index }
        pickerListWrap.add(TextAdapter(firstMiniteList))

        val secondMiniteList = mutableListOf<TextAdapter.TextItem>()
        // Second wheel, built and sorted the same way as the first.
        pickerDataWrap[940037L].asList().forEach {
            val label = it.asMap().getString(940025L)
            val index = it.asMap().getInt(940024L)
            val item = TextAdapter.TextItem(label, index)
            secondMiniteList.add(item)
        }
        secondMiniteList.sortBy { it.index }
        pickerListWrap.add(TextAdapter(secondMiniteList))

        val thridMiniteList = mutableListOf<TextAdapter.TextItem>()
        // Third wheel, built and sorted the same way as the first.
        pickerDataWrap[940038L].asList().forEach {
            val label = it.asMap().getString(940025L)
            val index = it.asMap().getInt(940024L)
            val item = TextAdapter.TextItem(label, index)
            thridMiniteList.add(item)
        }
        thridMiniteList.sortBy { it.index }
        pickerListWrap.add(TextAdapter(thridMiniteList))

        // Initial selection, one value per wheel in the same order as pickerListWrap.
        val pickerSelectedPairList = mutableListOf<Int>()
        val pickerSelected = pickerDataWrap[940039L].asMap()
        pickerSelectedPairList.add(pickerSelected.getInt(940030L))
        pickerSelectedPairList.add(pickerSelected.getInt(940031L))
        pickerSelectedPairList.add(pickerSelected.getInt(940032L))

        calendarTextPickerView = MultiWheelPicker(context, pickerListWrap, pickerSelectedPairList)

        // Clearing the container stops a second picker from stacking up when a snapshot arrives
        // again.
        pickerContainer.removeAllViews()
        val layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        pickerContainer.addView(calendarTextPickerView, layoutParams)

        calendarTextPickerView.onSelectedListener = object : MultiWheelPicker.OnSelectedListener {
            override fun onSelected(indexList: List<Int>) {
                // The payload has exactly three slots, so a callback with any other number of
                // indices is dropped without notifying the view model.
                if (indexList.size != 3) {
                    return;
                }
                val map = Variant.ofLongMap(
                    940030L to indexList[0],
                    940031L to indexList[1],
                    940032L to indexList[2]
                )
                // The indices travel nested one level down, keyed the same way as the initial
                // selection map read above.
                val param = Variant.ofLongMap(940070L to map)
                viewModel.handle(940066, param)
            }
        }

        calendarTextPickerView.setTouchEventConflictResolver(
            object : MultiWheelPicker.TouchEventConflictResolver {
                // While a wheel is being touched, the host's scrolling is turned off so the
                // gesture stays with the picker. It is turned back on when the touch ends. The
                // host activity must be CalendarEventRecurrenceCustomActivity, or the cast throws.
                override fun onTouchActiveChanged(active: Boolean) {
                    (this@RecurrenceCustomView.activity as CalendarEventRecurrenceCustomActivity).setScrollEnabled(
                        !active
                    )
                }
            })

        // list
        val rruleOptions = data[940052L].asList()
        val adapterData = mutableListOf<Variant>()
        rruleOptions.forEach { adapterData.add(it.copy()) }
        refreshRecurrenceList(adapterData)
    }

    // Partial update: replaces the description and the option list, leaving the picker and its
    // selection untouched. It reads different keys from updateListData for the same two pieces.
    @VMProperty(name = 940015)
    fun updateExtraSection(data: Variant.Map) {
        rruleDescTv.text = data.getString(940056L)
        val rruleOptions = data[940057L].asList()
        val adapterData = mutableListOf<Variant>()
        rruleOptions.forEach { adapterData.add(it.copy()) }
        refreshRecurrenceList(adapterData)
    }

    // An empty list hides the section with INVISIBLE, which keeps its space in the layout, and
    // leaves the adapter holding its previous items; otherwise the new list goes to the adapter
    // with a VariantDiffCallback for comparison.
    private fun refreshRecurrenceList(data: List<Variant>) {
        if (data.isEmpty()) {
            rvRecurrenceLayout.visibility = View.INVISIBLE
        } else {
            rvRecurrenceLayout.visibility = View.VISIBLE
            adapter.updateData(data, VariantDiffCallback())
        }
    }

    // Binds one option row: the label, plus a check mark shown when the option's flag is true and
    // made INVISIBLE otherwise, so the mark's space is kept.
    private inner class RecurrenceItemViewHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            itemView.rruleText.text = item.asMap().getString(940044L)
            if (item.asMap().getBoolean(940046L)) {
                itemView.rruleIvChecked.visibility = View.VISIBLE
            } else {
                itemView.rruleIvChecked.visibility = View.INVISIBLE
            }
        }

        /**
         * The check mark is not toggled here; a row only changes after a later update supplies new
         * items. The click sends the option's id to the view model.
         */
        override fun onItemClick(position: Int, item: Variant) {
            super.onItemClick(position, item)
            val ruleId = item.asMap().getInt(940043L)
            val param = Variant.ofLongMap(940074L to ruleId)
            viewModel.handle(940067, param)
        }
    }
}
