/*
 * A vertical RecyclerView shows a menu whose rows are MenuItem objects, and each item's itemType
 * picks the row layout and the holder that binds it. setupViews runs from init and wires an
 * anonymous ListAdapter3, a LinearLayoutManager and a horizontal divider, so setMenuItems only
 * passes a new list to that adapter. Each holder copies MenuItem fields onto its views when bound.
 * A tap on a row goes to itemOnClickListener with the row index and the item, if a listener is
 * set.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.login.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.setRightCompoundDrawablesWithIntrinsicBounds
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.base.widget.list.WmItemViewHolder
import com.tencent.wemeet.sdk.reddot.RedDotView
import com.tencent.wemeet.sdk.uikit.multiply.WmMultiplyChoiceView
import com.tencent.wemeet.sdk.util.DensityUtil
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

@WemeetModule(name = "app")
class MenuView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    companion object

    /**
     * itemType chooses both the view type and the holder, while the other fields are read only
     * when a row is bound.
     */
    class MenuItem(val itemType: Int) {
        var cellType: Int = 0
        var title: CharSequence? = null
        var description: CharSequence? = null
        var textColor: Int = 0
        var showRedDot: Boolean = false
        var showNewBadge: Boolean = false
        var enabled: Boolean = false

        var url: String? = null

        /**
         * 大于0时设置为条目视图的ID
         */
        var viewId: Int = 0

        /**
         *  红点路径，为空时隐藏红点
         */
        var redDotPath: String? = null

        /**
         * 1、2：hot标签，3：新字样标签
         */
        var labelType: Long = 0

        /**
         * Equality uses only itemType, so two items of type 3 with different titles compare equal
         * and share a hash code.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MenuItem) return false
            if (itemType != other.itemType) return false
            return true
        }

        override fun hashCode(): Int {
            return itemType
        }

        override fun toString(): String {
            return "MenuItem(itemType=$itemType)"
        }
    }

    /**
     * Called with the adapter position and the tapped item; while it is null, taps only run the
     * holder's own click step.
     */
    var itemOnClickListener: ((Int, MenuItem) -> Unit)? = null

    /**
     * Assigned in setupViews, which init calls, so it is set before any outside call to
     * setMenuItems.
     */
    private lateinit var mAdapter: ListAdapter3<MenuItem>

    init {
        setupViews()
    }

    fun setMenuItems(list: List<MenuItem>) {
        mAdapter.setData(list)
    }

    private fun setupViews() {
        val adapter = object : ListAdapter3<MenuItem>() {
            // Returning itemType here is what hands that value to createViewHolder as viewType.
            override fun getItemViewType(i: Int): Int {
                return items[i].itemType
            }

            // Ids follow the position, not the item, so whichever item sits at index 2 always gets
            // id 2.
            override fun getItemId(i: Int): Long {
                return i.toLong()
            }

            override fun createViewHolder(inflater: ListAdapter3.ListInflater, viewType: Int): ListViewHolder<MenuItem> {
                // Type 1 gives an underline row and type 2 a check-update row. Type 3 gives a
                // choice row with the margin-top layout, and any other value gives a choice row
                // with the stateful layout.
                return when (viewType) {
                    1 -> UnderlineHolder(
                        inflater.inflate(
                            R.layout.item_menu_underline
                        )
                    )
                    2 -> CheckUpdateHolder(
                        inflater.inflate(
                            R.layout.item_check_update
                        )
                    )
                    3 -> ChoiceHolder(
                        inflater.inflate(
                            R.layout.item_menu_margin_top
                        )
                    )
                    else -> ChoiceHolder(inflater.inflate(R.layout.item_menu_stateful_view))
                }
            }
        }
        this.mAdapter = adapter
        // This must come before setAdapter, because RecyclerView rejects a change to stable ids
        // once the adapter has observers.
        adapter.setHasStableIds(true)
        setAdapter(adapter)
        layoutManager = LinearLayoutManager(context)
        // Adds a divider between rows, using the wm_divider_size thickness and the wm_k5 colour.
        addItemDecoration(
            HorizontalDividerItemDecoration.Builder(
                context
            ).sizeResId(
                R.dimen.wm_divider_size
            ).colorResId(R.color.wm_k5).build()
        )
    }

    private inner class CheckUpdateHolder(itemView: View) :
        ListViewHolder<MenuItem>(itemView) {

        override fun onBind(i: Int, item: MenuItem) {
            // The id is applied only when it is positive. Otherwise a recycled view keeps any id
            // set by an earlier bind.
            item.viewId.let { id ->
                if (id > 0) {
                    itemView.id = id
                }
            }
            itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
            itemView.findViewById<TextView>(R.id.tvArrowDes).text = item.description
            itemView.findViewById<TextView>(R.id.tvArrowDes).setTextColor(item.textColor)
            // The red-dot flag draws its drawable beside tvDesc, apart from the description text
            // in tvArrowDes.
            val drawableRes = if (item.showRedDot) R.drawable.item_profile_red_dot else 0
            itemView.findViewById<TextView>(R.id.tvDesc)
                .setRightCompoundDrawablesWithIntrinsicBounds(drawableRes)
        }

        override fun onItemClick(i: Int, item: MenuItem) {
            itemOnClickListener?.invoke(i, item)
        }
    }

    private inner class ChoiceHolder(itemView: View) :
        WmItemViewHolder<MenuItem, WmMultiplyChoiceView>(itemView) {

        override fun onBind(index: Int, item: MenuItem) {
            item.viewId.let { id ->
                if (id > 0) {
                    itemView.id = id
                }
            }
            val choiceLayout = wmItemView
            choiceLayout.isEnabled = item.enabled
            // Title and description are set only when non-null, so a null value leaves the text
            // from an earlier bind of a recycled view.
            item.title?.let { title ->
                choiceLayout.setTitleText(title)
            }
            item.description?.let { desc ->
                choiceLayout.setArrowText(desc)
            }
            val titleView = choiceLayout.getTitleView()
            val rightDrawable = run {
                when {
                    item.showNewBadge -> R.drawable.new_version
                    else -> 0
                }
            }
            titleView.setRightCompoundDrawablesWithIntrinsicBounds(rightDrawable)
            // The 3dp padding is set even when no badge is drawn.
            titleView.compoundDrawablePadding = DensityUtil.dp2px(3.0f)

            // This drawable follows showRedDot, while the separate RedDotView below follows
            // redDotPath.
            choiceLayout.setDescDrawable(if (item.showRedDot) R.drawable.item_profile_red_dot else 0, 0)
            choiceLayout.setArrowTextColor(item.textColor)
            // A disabled row also loses its arrow, as well as having its view disabled.
            if (item.enabled) {
                choiceLayout.setArrowDrawable(R.drawable.ic_right_arrow_normal)
            } else {
                choiceLayout.setArrowDrawable(0)
            }

            // A blank path such as "  " hides the dot just like null, and the view's path is then
            // cleared to null.
            if (item.redDotPath.isNullOrBlank()) {
                wmItemView.findViewById<RedDotView>(R.id.redDot).visibility = View.GONE
                wmItemView.findViewById<RedDotView>(R.id.redDot).setRedDotPath(null)
            }else {
                    wmItemView.findViewById<RedDotView>(R.id.redDot).visibility = View.VISIBLE
                wmItemView.findViewById<RedDotView>(R.id.redDot).setRedDotPath(item.redDotPath)
            }

            // Both 1 and 2 show the hot label and 3 shows the new label. Other values hide the
            // label.
            when (item.labelType) {
                1L, 2L -> {
                    choiceLayout.setLabelVisible(true)
                    choiceLayout.setLabelImage(R.drawable.lab_hot_en)
                }
                3L -> {
                    choiceLayout.setLabelVisible(true)
                    choiceLayout.setLabelImage(R.drawable.lab_new)
                }
                else -> choiceLayout.setLabelVisible(false)
            }
        }

        /**
         * The red dot view gets a click before the listener runs, so its own click handling comes
         * first.
         */
        override fun onItemClick(index: Int, item: MenuItem) {
            wmItemView.findViewById<RedDotView>(R.id.redDot).performClick()
            itemOnClickListener?.invoke(index, item)
        }
    }

    /**
     * The underline row binds no data and shows its layout as it is, but taps are still forwarded
     * to the listener.
     */
    private inner class UnderlineHolder(itemView: View) : ListViewHolder<MenuItem>(itemView) {
        override fun onItemClick(i: Int, item: MenuItem) {
            itemOnClickListener?.invoke(i, item)
        }

        override fun onBind(i: Int, item: MenuItem) {
        }
    }

}
