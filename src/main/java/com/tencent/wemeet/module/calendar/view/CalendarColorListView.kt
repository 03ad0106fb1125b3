/*
 * Shows a four-column grid of selectable calendar colors driven by a stateful view model. Property
 * callbacks push in the item list and a close signal, while taps and the initial color go back out
 * through viewModel.handle. Calls made before the view model attaches are queued as closures and
 * replayed in order once it attaches. The grid's decoration and diff callback both work on the
 * same adapter's data.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.widget.RoundBiteCheckBox
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.util.DensityUtil
import java.util.LinkedList
import java.util.Queue

@WemeetModule(name = "calendar")
class CalendarColorListView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs),
    MVVMStatefulView {

    override val viewModelMetadata get() = ViewModelMetadata(35)

    var closePageDelegate: (() -> Unit)? = null

    /**
     * Lazily built FIFO of actions waiting for the view model, read only through
     * pendingExecutionQueue.
     */
    private val pendingExecutionQueueLazy = lazy {
        LinkedList<() -> Unit>()
    }

    private val colorAdapter = ListAdapter2<Variant>(this::ColorViewHolder, R.layout.calendar_color_picker_item_view)

    private val diffCallback = ColorItemCallback()

    private val itemDecoration = object : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val totalCount = colorAdapter.itemCount
            // Ceiling division: 10 items give 10/4 = 2 plus 1 = 3 rows, so positions 0–7 get an
            // 18dp bottom gap and 8–9, the last row, get none.
            val totalRowCount = totalCount / 4 + if (totalCount % 4 != 0) 1 else 0
            if (position / 4 < totalRowCount - 1) {
                outRect.set(0, 0, 0, DensityUtil.dp2px(18))
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }
    }

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()

        findViewById<RecyclerView>(R.id.rvColor).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvColor).layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        // No item animator, so list updates redraw without change animations.
        findViewById<RecyclerView>(R.id.rvColor).itemAnimator = null
        findViewById<RecyclerView>(R.id.rvColor).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.rvColor).adapter = colorAdapter
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)

        // Drains the queue in offer order, so an initial color set before attachment reaches the
        // view model now.
        while (pendingExecutionQueue.isNotEmpty()) {
            pendingExecutionQueue.poll()?.invoke()
        }
    }

    @VMProperty(name = 320010)
    fun updateColorItems(data: Variant.List) {
        colorAdapter.submitList(
            data.map {
                it.copy().variant
            },
            diffCallback
        )
    }

    @VMProperty(name = 320011)
    fun closePage() {
        // Invokes the delegate 100 ms later via the RecyclerView's message queue; a null delegate
        // makes this a no-op.
        findViewById<RecyclerView>(R.id.rvColor).postDelayed({
            closePageDelegate?.invoke()
        }, 100)
    }

    fun setInitCheckedColor(color: String) {
        val work: () -> Unit = {
            viewModel.handle(320023, Variant.ofAny(color))
        }
        // Handles now when attached, otherwise defers to onViewModelAttached; several early calls
        // all replay, in order.
        if (isViewModelAttached()) {
            work()
        } else {
            pendingExecutionQueue.offer(work)
        }
    }

    private inner class ColorViewHolder(itemView: View) : ListViewHolder<Variant>(itemView) {
        override fun onBind(position: Int, item: Variant) {
            val map = item.asMap()
            itemView.findViewById<TextView>(R.id.tvTitle).text = map.getString(320014)
            // Color.parseColor throws IllegalArgumentException if the string is not a color format
            // it recognizes, such as #RRGGBB.
            itemView.findViewById<RoundBiteCheckBox>(R.id.colorPin).setColor(Color.parseColor(map.getString(320013)))
            itemView.findViewById<RoundBiteCheckBox>(R.id.colorPin).isChecked = map.getBoolean(320015)
        }

        override fun onItemClick(position: Int, item: Variant) {
            super.onItemClick(position, item)

            // Sends the adapter position, not the color value.
            viewModel.handle(320024, Variant.ofAny(position))
        }
    }

    /**
     * Reading this creates the lazy queue if it does not yet exist.
     */
    private val pendingExecutionQueue: Queue<() -> Unit>
        get() {
            return pendingExecutionQueueLazy.value
        }

    private class ColorItemCallback : BindableAdapter.DiffCallback<Variant> {
        /**
         * Any two variants of the same type count as the same item; real differences are caught by
         * areContentsTheSame.
         */
        override fun areItemsTheSame(oldItem: Variant, newItem: Variant): Boolean = oldItem.type() == newItem.type()
        override fun areContentsTheSame(oldItem: Variant, newItem: Variant): Boolean = oldItem == newItem
    }

    companion object
}
