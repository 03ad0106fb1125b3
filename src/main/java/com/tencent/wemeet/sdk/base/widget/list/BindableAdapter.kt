/*
 * Base RecyclerView adapter that keeps its items in a caller-supplied mutable list and passes
 * creation, binding and clicks through BindableViewHolder subclasses. Subclasses build holders in
 * createViewHolderInternal, and createHolder adds an accessibility click action to each one.
 * bindItem installs a gesture-detecting touch listener and then calls holder.bind. Taps and
 * accessibility clicks both resolve the index through getPositionOf and check it against data
 * before delivering the item. setData replaces the list outright, while updateData replaces it and
 * dispatches a DiffUtil result.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

sealed class BindableAdapter<T : Any>(val data: MutableList<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When set, this listener receives item clicks in place of the holder's own onItemClick.
     */
    private var listener: OnItemClickListener<T>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast is unchecked; it holds because every holder comes from createHolder, which
        // returns BindableViewHolder<T>.
        bindItem(holder as BindableViewHolder<T>, position)
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        this.listener = listener
    }

    private var positionCalculator: PositionCalculator? = null

    fun setPositionCalculator(itemPosCalculator: PositionCalculator) {
        positionCalculator = itemPosCalculator
    }

    /**
     * When a calculator is set it replaces holder.adapterPosition. Its result must be an index into data or
     * RecyclerView.NO_POSITION.
     */
    private fun getPositionOf(holder: RecyclerView.ViewHolder): Int {
        return if (null != positionCalculator) positionCalculator!!.calculatePosition(holder) else holder.adapterPosition
    }

    abstract fun createViewHolderInternal(parent: ViewGroup, viewType: Int): BindableViewHolder<T>

    /**
     * Overriders must still call this, or the accessibility click action is lost.
     */
    open fun createHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<T> {
        val holder = createViewHolderInternal(parent, viewType)
        // When a screen reader activates a row, a view with its own click listener gets
        // performClick; otherwise the row takes the same performItemClick path as a tap.
        ViewCompat.replaceAccessibilityAction(
            holder.itemView,
            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
            null,
            object : AccessibilityViewCommand {
                override fun perform(view: View, args: AccessibilityViewCommand.CommandArguments?): Boolean {
                    if (view.hasOnClickListeners()) {
                        view.performClick()
                        return true
                    }
                    // This is false only when the holder has no position, so the accessibility
                    // action reports failure.
                    return performItemClick(holder)
                }
            }
        )
        return holder
    }

    /**
     * Returns false only for NO_POSITION. An index outside 0 until itemCount fires nothing but
     * still returns true; for example, with 3 items, pos 3 returns true and does nothing else.
     */
    private fun performItemClick(holder: BindableViewHolder<T>): Boolean {
        val pos = getPositionOf(holder)
        if (pos == RecyclerView.NO_POSITION) {
            LogRouter.log(
                3, LogTag.getDefault().getName(), "pos is RecyclerView.NO_POSITION", null,
                "BindableAdapter.kt", "performItemClick", 73
            )
            return false
        }

        if (pos >= 0 && itemCount > pos) {
            // Only one receiver runs: the registered listener takes precedence over the holder.
            if (null != listener) {
                listener?.onItemClick(pos, getItem(pos))
            } else {
                holder.onItemClick(pos, getItem(pos))
            }
        }
        return true
    }

    override fun getItemCount(): Int = data.size

    /**
     * This throws outside 0 until data.size, so both click paths check the range first.
     */
    open fun getItem(positon: Int): T = data[positon]

    open fun bindItem(holder: BindableViewHolder<T>, position: Int) {
        // If the holder supplies a listener, it replaces this detector, and double-clicks and tap
        // clicks then happen only if that listener produces them. Each bind creates a new listener
        // and detector.
        val onItemTouchListener = holder.getOnTouchListener() ?: object : View.OnTouchListener {

            private val gestureDetector =
                GestureDetector(holder.itemView.context, object : GestureDetector.SimpleOnGestureListener() {
                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        LogRouter.log(
                            7, LogTag.getDefault().getName(), "onItemDoubleClick", null,
                            "BindableAdapter.kt", "onDoubleTap", 107
                        )
                        val pos = getPositionOf(holder)
                        if (pos == RecyclerView.NO_POSITION) {
                            LogRouter.log(
                                3, LogTag.getDefault().getName(), "pos is RecyclerView.NO_POSITION", null,
                                "BindableAdapter.kt", "onDoubleTap", 110
                            )
                            return false
                        }
                        if (pos >= 0 && itemCount > pos) {
                            holder.onItemDoubleClick(pos, getItem(pos))
                        }
                        // 不拦截后续事件
                        return false
                    }

                    // GestureDetector calls this on the up of any tap outside double-tap mode,
                    // including the first tap of a double tap. A double tap therefore yields one
                    // item click as well as one double-click.
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        LogRouter.log(
                            7, LogTag.getDefault().getName(), "onSingleTapUp", null,
                            "BindableAdapter.kt", "onSingleTapUp", 130
                        )
                        performItemClick(holder)
                        return false
                    }

                    // 双击手势的另外两次触摸事件
                    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                        LogRouter.log(
                            7, LogTag.getDefault().getName(), "onDoubleTapEvent", null,
                            "BindableAdapter.kt", "onDoubleTapEvent", 120
                        )
                        return false
                    }

                    override fun onDown(e: MotionEvent): Boolean {
                        LogRouter.log(
                            7, LogTag.getDefault().getName(), "onDown", null,
                            "BindableAdapter.kt", "onDown", 125
                        )
                        return false
                    }

                })

            // Every callback returns false, so the view's own onTouchEvent still runs and keeps
            // its pressed state and any click listener.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return gestureDetector.onTouchEvent(event)
            }
        }
        holder.itemView.setOnTouchListener(onItemTouchListener)
        holder.itemView.isClickable = holder.isClickable()
        // This runs last, so anything onBindItem sets on itemView overrides the listener and the
        // clickable flag set above.
        holder.bind(position, getItem(position))
    }

    /**
     * data is cleared before copying, so passing data itself leaves the adapter empty.
     */
    fun setData(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun updateData(newList: List<T>, diffCallback: DiffCallback<T>) {
        // The diff must run before data is replaced, because the callback reads the old items from
        // data. detectMoves is false, so a moved item is reported as a removal plus an insertion.
        val result = DiffUtil.calculateDiff(
            object : DiffUtil.Callback() {
                override fun getNewListSize(): Int = newList.count()

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    diffCallback.areItemsTheSame(data[oldItemPosition], newList[newItemPosition])

                override fun getOldListSize(): Int = data.count()

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    diffCallback.areContentsTheSame(data[oldItemPosition], newList[newItemPosition])
            },
            false
        )
        data.clear()
        data.addAll(newList)
        // Dispatched only after data holds the new list, so any rebind it triggers reads the new
        // items.
        result.dispatchUpdatesTo(this)
    }

    interface OnItemClickListener<T> {
        fun onItemClick(pos: Int, item: T)
    }

    /**
     * It is a fun interface, so a Kotlin lambda can be passed to setPositionCalculator.
     */
    fun interface PositionCalculator {
        fun calculatePosition(holder: RecyclerView.ViewHolder): Int
    }

    companion object

    /**
     * DiffUtil asks areContentsTheSame only for pairs that areItemsTheSame matched, and a false
     * answer rebinds that row.
     */
    interface DiffCallback<T> {
        fun areItemsTheSame(oldData: T, newData: T): Boolean
        fun areContentsTheSame(oldData: T, newData: T): Boolean
    }
}
