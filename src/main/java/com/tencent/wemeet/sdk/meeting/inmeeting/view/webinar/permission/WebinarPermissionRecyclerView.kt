/*
 * Lists webinar permission requests as rows with an avatar, name, role, description and accept and
 * reject buttons. Rows come from a Variant.List passed to submitList, which hands it to the
 * adapter. Each button tap reports the row's id and the choice, true for accept and false for
 * reject, to the PermissionHandler set through setPermissionHandler.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.permission

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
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
class WebinarPermissionRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val listAdapter: ListAdapter2<Variant>

    /**
     * This must be set before the first button tap, because a tap reads this lateinit property and
     * throws if it is still unset.
     */
    private lateinit var mPermissionHandler: PermissionHandler

    init {
        this.layoutManager = LinearLayoutManager(context)
        // There is no item animator, so list changes appear without animated transitions.
        itemAnimator = null
        // The adapter starts with an empty Variant list and builds a PermissionViewHolder for each
        // row from the item layout.
        listAdapter = ListAdapter2({ PermissionViewHolder(it) }, R.layout.webinar_permission_item_view, Variant.CREATOR.newList())
        this.adapter = listAdapter
    }

    fun setPermissionHandler(handler: PermissionHandler) {
        mPermissionHandler = handler
    }

    interface PermissionHandler {
        fun onPermissionResult(id: String, accepted: Boolean)
    }

    /**
     * This is an inner class so each holder can reach the handler held by the enclosing view.
     */
    inner class PermissionViewHolder(itemView: View) : ListViewHolder<Variant>(itemView) {
        override fun onBind(position: Int, item: Variant) {
            item.asMap().apply {
                itemView.findViewById<TextView>(R.id.tv_nick).text = getString(610033L)
                itemView.findViewById<TextView>(R.id.tv_role).text = getString(610032L)
                itemView.findViewById<Button>(R.id.btnReject).text = getString(610031L)
                itemView.findViewById<Button>(R.id.btnAccept).text = getString(610030L)
                itemView.findViewById<TextView>(R.id.permissionDesc).text = getString(610029L)
                itemView.findViewById<AvatarView>(R.id.ivAvatar).setUser(this)
                // The listeners are set again on every bind and capture this row's id, so a
                // recycled holder reports the row it now shows and not an earlier one.
                val id = getString(610028L)
                itemView.findViewById<Button>(R.id.btnAccept).setOnClickListener {
                    mPermissionHandler.onPermissionResult(id, true)
                }
                itemView.findViewById<Button>(R.id.btnReject).setOnClickListener {
                    mPermissionHandler.onPermissionResult(id, false)
                }
            }
        }
    }

    fun submitList(list: Variant.List) {
        listAdapter.setItems(list)
    }
}
