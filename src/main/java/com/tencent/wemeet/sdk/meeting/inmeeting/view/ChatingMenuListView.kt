/*
 * A horizontal list of menu entries built from a Variant.List. Each entry is read as a map whose
 * "title" string is shown in a row, white vertical dividers separate the rows, and a tap hands the
 * entry's map to one registered listener. Every map taken from an item goes to
 * SubVariantPool.recycleMap right after use, in both binding and clicks.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.pooling.SubVariantPool
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration

@WemeetModule(name = "app")
class ChatingMenuListView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    private val adapter: ListAdapter2<Variant>
    private var itemClickListener: MenuItemClickListener? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = ListAdapter2({ ItemViewHolder(it) }, R.layout.chatting_menu_list_item, Variant.CREATOR.newList())
        setAdapter(adapter)
        addItemDecoration(
                VerticalDividerItemDecoration.Builder(context)
                        .sizeResId(R.dimen.member_menu_view_item_divider_height)
                        .color(Color.WHITE)
                        .build()
        )
    }

    /**
     * Gives the adapter the result of copy() rather than the caller's list itself.
     */
    fun setData(dataList: Variant.List) {
        adapter.setItems(dataList.copy())
    }

    fun setOnItemClickListener(listener: MenuItemClickListener) {
        itemClickListener = listener
    }

    private inner class ItemViewHolder(itemView: View) : ListViewHolder<Variant>(itemView) {
        override fun onBind(position: Int, item: Variant) {
            val option = item.asMap()
            itemView.findViewById<TextView>(R.id.chatting_menu_list_item_tv).text = option.getString("title")
            SubVariantPool.recycleMap(option)
        }

        /**
         * recycleMap runs as soon as the listener returns, so a listener should take what it needs
         * during the call and not keep the map. With no listener set, taps are ignored.
         */
        override fun onItemClick(position: Int, item: Variant) {
            val option = item.asMap()
            itemClickListener?.onItemClick(option)
            SubVariantPool.recycleMap(option)
        }
    }

    interface MenuItemClickListener {
        fun onItemClick(item: Variant.Map)
    }

}
