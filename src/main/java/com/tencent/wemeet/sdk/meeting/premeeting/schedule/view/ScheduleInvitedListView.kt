/*
 * Shows a vertical list of invited users, each row bound from a Variant.Map read for nickname,
 * department and select_status. Callers replace the whole list with setData and switch editMode
 * with setEditMode, and both rebind every visible row through notifyDataSetChanged. In mode 0 a
 * row can be swiped to reveal a delete button; in mode 1 a selection icon is shown and tapping a
 * row reports select or deselect. Row taps never change select_status themselves: they only pass
 * the position to the UserItemListener, so the icon changes only after the owner updates the data
 * and calls setData again.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.meeting.AvatarView

@WemeetModule(name = "app")
class ScheduleInvitedListView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    // 0: swipe-to-delete enabled, 1: selection state shown
    private var editMode: Int = 0
    private val touchSlop: Int
    private val adapter: ListAdapter2<Variant.Map>
    private var userItemListener: UserItemListener? = null

    init {
        val vc = ViewConfiguration.get(this.context)
        touchSlop = vc.scaledTouchSlop

        layoutManager = LinearLayoutManager(context)
        setHasFixedSize(true)
        // With no item animator, the full rebinds from setData and setEditMode are applied without
        // change animations.
        itemAnimator = null

        adapter = ListAdapter2({ UserViewHolder(it) }, R.layout.schedule_invited_list_item)
        setAdapter(adapter)
    }

    fun setUserItemListener(l: UserItemListener) {
        userItemListener = l
    }

    /**
     * Replaces the adapter's contents with a copy of the given entries rather than keeping the
     * caller's list.
     */
    fun setData(data: List<Variant.Map>) {
        adapter.data.clear()
        adapter.data.addAll(data)
        adapter.notifyDataSetChanged()
    }

    /**
     * Any value other than 0 or 1 disables swiping and hides the selection icon, and row taps then
     * report nothing.
     */
    fun setEditMode(mode: Int) {
        this.editMode = mode
        adapter.notifyDataSetChanged()
    }

    /**
     * Every callback receives the adapter position the row had when it was tapped, already checked
     * to be inside the item range.
     */
    interface UserItemListener {
        fun onSelect(position: Int)

        fun onDeselect(position: Int)

        fun onDelete(position: Int)
    }

    private inner class UserViewHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView) {
        private val avatarView = itemView.findViewById<AvatarView>(R.id.ivAvatar)
        private val selectIcon = itemView.findViewById<ImageView>(R.id.ivSelectState)
        private val tvUserName = itemView.findViewById<TextView>(R.id.tvSearchContactsName)
        private val tvDepartment = itemView.findViewById<TextView>(R.id.tvSearchContactsDepartment)
        private val swipeMenu: SwipeMenuLayout = itemView.findViewById(R.id.swipe_menu_layout)

        init {
            // Tapping the row body first closes any open swipe menu and only then handles
            // selection.
            itemView.findViewById<View>(R.id.swipe_content).setOnClickListener {
                swipeMenu.closeMenu()
                val position = adapterPosition
                // adapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is not
                // currently bound, so out-of-range taps are dropped instead of indexing the list.
                if (position in 0 until adapter.items.size) {
                    val data = adapter.items[position]
                    handleSelect(position, data)
                }
            }
            // The delete button resets the swipe menu before reporting, and the row is only
            // removed if the listener changes the data.
            itemView.findViewById<View>(R.id.del_item).setOnClickListener {
                swipeMenu.resetMenu()
                val position = adapterPosition
                if (position in 0 until adapter.items.size) {
                    val listener = userItemListener
                    listener?.onDelete(position)
                }
            }
        }

        /**
         * Only acts in mode 1; select_status 0 leads to onSelect, 1 to onDeselect, and any other
         * value is ignored.
         */
        fun handleSelect(position: Int, item: Variant.Map) {
            if (editMode == 1) {
                val selectState = item.getInt("select_status")
                when (selectState) {
                    0 -> {
                        val listener = userItemListener
                        listener?.onSelect(position)
                    }

                    1 -> {
                        val listener = userItemListener
                        listener?.onDeselect(position)
                    }
                }
            }
        }
        override fun onBind(i: Int, item: Variant.Map) {
            // Swiping is only allowed in mode 0, so an open delete menu cannot be reached while
            // selecting.
            swipeMenu.setSwipeEnable(editMode == 0)
            avatarView.setUser(item)
            avatarView.disableAvatarGrayScale()
            tvUserName.text = item.getString("nickname")
            tvDepartment.text = item.getString("department")
            selectIcon.visibility = if (editMode == 1) View.VISIBLE else View.GONE
            // Any select_status other than 0 or 1 gives resource id 0, which leaves the icon with
            // no image.
            val itemSelectId = when (item.getInt("select_status")) {
                0 -> R.drawable.schedule_select_normal
                1 -> R.drawable.schedule_select_press
                else -> 0
            }
            selectIcon.setImageResource(itemSelectId)
        }
    }

    companion object
}
