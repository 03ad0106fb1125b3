/*
 * Builds a vertical menu from nested lists: the outer RecyclerView shows one row per MenuGroup,
 * and each row is itself a RecyclerView whose adapter shows that group's MenuItems. setMenu hands
 * the groups to the outer adapter, binding a group passes its items to the inner adapter, and
 * binding an item fills in its text, color and icon. A tap on an item is forwarded to
 * onMenuItemClickListener when one is set.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

@WemeetModule(name = "app")
class MemberMenuView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val menuAdapter = ListAdapter2<MenuGroup>({
        object: ListViewHolder<MenuGroup>(it) {
            /**
             * The group layout's root must be a RecyclerView, since itemView is cast to one.
             */
            private val recyclerView: RecyclerView = itemView as RecyclerView
            private val itemAdapter = ListAdapter2<MenuItem>({
                ItemViewHolder(it)
            }, R.layout.item_inmeeting_member_action)

            /**
             * Each group row gets its own item adapter and divider once, when the holder is
             * created, so rebinding only swaps the data.
             */
            init {
                recyclerView.apply {
                    adapter = itemAdapter
                    // Dividers between items are inset on the left by the dimension resource and
                    // not at all on the right.
                    addItemDecoration(HorizontalDividerItemDecoration.Builder(this.context)
                            .sizeResId(R.dimen.member_menu_view_item_divider_height)
                            .margin(this.resources.getDimensionPixelSize(R.dimen.member_menu_view_item_divider_margin_left), 0)
                            .colorResId(R.color.member_menu_view_item_divider_color)
                            .build())
                }
            }

            override fun onBind(position: Int, item: MenuGroup) {
                itemAdapter.setData(item.items)
            }
        }
    }, R.layout.member_menu_view_group)

    private inner class ItemViewHolder(view: View): ListViewHolder<MenuItem>(view) {
        override fun onBind(position: Int, item: MenuItem) {
            itemView.findViewById<TextView>(R.id.action_name).apply {
                text = item.text
            }

            itemView.findViewById<TextView>(R.id.action_name).apply {
                // A null textColor falls back to the primary light text color.
                setTextColor(item.textColor ?: this@MemberMenuView.context.getColorCompat(R.color.wm_text_primary_light))
            }

            // An iconResId of 0 means no icon, so the image is cleared.
            if (item.iconResId != 0) {
                itemView.findViewById<ImageView>(R.id.action_icon).apply {
                    setImageResource(item.iconResId)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.action_icon).setImageDrawable(null)
            }
        }

        override fun onItemClick(position: Int, item: MenuItem) {
            // The base click handling runs before the listener is notified.
            super.onItemClick(position, item)

            onMenuItemClickListener?.onMenuItemClick(item)
        }
    }

    interface OnMenuItemClickListener{
        fun onMenuItemClick(item: MenuItem)
    }

    /**
     * While this is null, item taps reach no listener.
     */
    var onMenuItemClickListener: OnMenuItemClickListener? = null

    /**
     * id is not read by this view; it only travels to the listener with the item.
     */
    data class MenuItem(val id: Int, val text: String, val textColor: Int? = null, val iconResId: Int)
    data class MenuGroup(val items: List<MenuItem>)
    data class Menu(val groups: List<MenuGroup>)

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = menuAdapter
        /**
         * Group dividers use color 0, which is fully transparent, so they only add spacing between
         * groups.
         */
        addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .sizeResId(R.dimen.member_menu_view_group_divider_height)
                .color(0)
                .build())
    }

    /**
     * The whole group list is handed over at once; each group's items reach its inner adapter when
     * that row is bound.
     */
    fun setMenu(menu: Menu) {
        menuAdapter.setData(menu.groups)
    }
}
