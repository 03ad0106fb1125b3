/*
 * getItemOffsets reserves the title's height above each row that starts a group, plus a bottom gap
 * under every row, and onDraw paints the title into that reserved space for each visible group
 * start. Both decide group starts through startsGroup, over the copy of the items handed in by
 * updateItems, whose order must match the adapter's positions. boundTitle reuses one holder,
 * rebinding and remeasuring it on each call. The builder collects the background color, the gap
 * and the binder; without a binder no titles are drawn and no room is kept.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * Draws a title above the first row of each group of a list and keeps room for it there, plus a
 * gap under every row. Rows are grouped by their "tag" when they are Variant maps (the home
 * meeting list tags each meeting with its day), otherwise by their value. The title comes from the
 * binder's layout, bound with the group's first row.
 */
class ListItemDecoration<T> private constructor(
    private val context: Context,
    @ColorRes private val backgroundColor: Int,
    private val itemOffset: Int,
    private val titleBinder: ListItemBinder<T>?
) : RecyclerView.ItemDecoration() {

    /**
     * The subclass supplies the title layout and fills it from the group's first item.
     */
    abstract class ListItemBinder<T>(@LayoutRes val layoutId: Int) {
        abstract fun onBind(viewHolder: ListViewHolder2, item: T)
    }

    class ListItemDecorationBuilder<T>(private val context: Context) {
        private var backgroundColor = android.R.color.transparent
        private var itemOffset = 0
        private var titleBinder: ListItemBinder<T>? = null

        fun backgroundColor(@ColorRes color: Int) = apply { backgroundColor = color }

        /**
         * Takes a dimension resource id and resolves it to pixels at once, so build() receives px.
         */
        fun itemOffset(@DimenRes offset: Int) = apply { itemOffset = context.resources.getDimensionPixelOffset(offset) }

        fun titleBinder(binder: ListItemBinder<T>) = apply { titleBinder = binder }

        fun build() = ListItemDecoration(context, backgroundColor, itemOffset, titleBinder)
    }

    private var items: List<T> = emptyList()
    private var titleHolder: ListViewHolder2? = null

    fun updateItems(items: List<T>) {
        // Copied, so later edits to the caller's list take effect only after updateItems is called
        // again.
        this.items = items.toList()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A row whose position lies outside items, such as -1 for a removed row, gets only the
        // bottom gap.
        val position = parent.getChildAdapterPosition(view)
        outRect.bottom = itemOffset
        if (startsGroup(position)) {
            // Measured with this row's item, so titles of different heights give different top
            // offsets.
            outRect.top = boundTitle(parent, items[position]).measuredHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!startsGroup(position)) {
                continue
            }
            val title = boundTitle(parent, items[position])
            title.layout(0, 0, title.measuredWidth, title.measuredHeight)
            c.save()
            // Places the title in the gap reserved above the child by getItemOffsets.
            c.translate(child.left.toFloat(), (child.top - title.measuredHeight).toFloat())
            // Clipping first lets the background color fill only the title's area, behind the
            // title.
            c.clipRect(0, 0, title.measuredWidth, title.measuredHeight)
            c.drawColor(ContextCompat.getColor(context, backgroundColor))
            title.draw(c)
            c.restore()
        }
    }

    /**
     * Example: tags A, A, B make positions 0 and 2 group starts; rows without tags compare by
     * equals, so equal neighbours share one title.
     */
    private fun startsGroup(position: Int): Boolean =
        titleBinder != null && position in items.indices && (position == 0 || groupOf(items[position]) != groupOf(items[position - 1]))

    /**
     * A map without "tag" is grouped by the map itself.
     */
    private fun groupOf(item: T): Any? =
        if (item is Variant.Map && item.has("tag")) item.getString("tag") else item

    /** The title view bound with [item] and measured for [parent]'s width. */
    private fun boundTitle(parent: RecyclerView, item: T): View {
        // Reached only after startsGroup, which requires a binder.
        val binder = titleBinder!!
        // One holder serves all titles, so the returned view shows only the latest item and must
        // be used before the next call.
        val holder = titleHolder ?: ListViewHolder2(
            LayoutInflater.from(context).inflate(binder.layoutId, parent, false)
        ).also { titleHolder = it }
        binder.onBind(holder, item)
        val view = holder.itemView
        // Width fills the list minus padding, floored at 0; height follows the layout params
        // against an unspecified limit, so wrap_content takes its natural height.
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width.coerceAtLeast(0), View.MeasureSpec.EXACTLY),
            ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0,
                view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        return view
    }
}
