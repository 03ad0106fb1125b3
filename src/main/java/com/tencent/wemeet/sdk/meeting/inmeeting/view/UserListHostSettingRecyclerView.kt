/*
 * Shows the host's meeting settings as a vertical list of switch rows and description rows, driven
 * by an MVVM view model. The view model pushes a Variant list into onBindSetting, which turns each
 * entry into a SettingItem and diffs the new list against the old one. Taps on a row's switch or
 * container are sent back through handle() as a Variant map. Description rows can also report an
 * action to an optional SettingActionListener. A shared TouchBlocker, toggled by onHostHidden, can
 * make every row swallow touches.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder

@WemeetModule("app")
class UserListHostSettingRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs), MVVMView<StatefulViewModel> {

    override val viewModelType: Int
        get() = VIEW_MODEL_TYPE_MEETING_HOST_SETTING

    private val listAdapter: ListAdapter2<SettingItem>

    init {
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Every row holder gets the same touchBlocker, so one setBlocking call affects all rows,
        // including rows created later.
        listAdapter = ListAdapter2<SettingItem>(
            { itemView -> SettingViewHolder(itemView, touchBlocker) },
            R.layout.item_meeting_setting
        )
        adapter = listAdapter
        layoutManager = LinearLayoutManager(context)
    }

    /**
     * Rebuilds the whole row list from the bound Variant list and hands it to the diff, so each
     * update replaces the previous list rather than patching it.
     */
    @Suppress("unused")
    @VMProperty(name = VIEW_PROPERTY_MEETING_HOST_SETTING_BINDING)
    fun onBindSetting(data: Variant.List) {
        val list = mutableListOf<SettingItem>()
        for (i in 0 until data.sizeDeprecated()) {
            data[i].asMap().let {
                // Entries without select_desc become switch rows, where isSwitchLine keeps its
                // default true and checked must be present. A missing is_enable means enabled, and
                // a missing is_lock means unlocked.
                if (!it.has("select_desc")) {
                    list.add(
                        SettingItem(
                            title = it.getString("title"),
                            id = it.getInt("id"),
                            checked = it.getBoolean("checked"),
                            itemStyle = it.getInt("item_style"),
                            enable = if (it.has("is_enable")) it.getBoolean("is_enable") else true,
                            isLock = if (it.has("is_lock")) it.getBoolean("is_lock") else false
                        )
                    )
                } else {
                    // Entries with select_desc become description rows with isSwitchLine false.
                    // When item_type is present it is copied and is_enable is not read, so for
                    // {select_desc, item_type 3, is_enable false} the row ends up enabled with
                    // itemType 3. Without item_type, itemType stays 0 and is_enable is used.
                    if (it.has("item_type")) {
                        list.add(
                            SettingItem(
                                title = it.getString("title"),
                                id = it.getInt("id"),
                                checked = if (it.has("checked")) it.getBoolean("checked") else false,
                                itemStyle = it.getInt("item_style"),
                                selectDesc = it.getString("select_desc"),
                                isSwitchLine = false,
                                itemType = it.getInt("item_type"),
                                isLock = if (it.has("is_lock")) it.getBoolean("is_lock") else false
                            )
                        )
                    } else {
                        list.add(
                            SettingItem(
                                title = it.getString("title"),
                                id = it.getInt("id"),
                                checked = if (it.has("checked")) it.getBoolean("checked") else false,
                                itemStyle = it.getInt("item_style"),
                                selectDesc = it.getString("select_desc"),
                                isSwitchLine = false,
                                enable = if (it.has("is_enable")) it.getBoolean("is_enable") else true,
                                isLock = if (it.has("is_lock")) it.getBoolean("is_lock") else false
                            )
                        )
                    }
                }
            }
        }
        listAdapter.submitList(list, SettingItemDiffCallback())
    }

    @Suppress("unused")
    @VMProperty(name = VIEW_PROPERTY_MEETING_LIST_HOST_HIDDEN)
    fun onHostHidden(show: Boolean) {
        // show false sets blocking to true, so every row's switch and container swallow touches
        // until onHostHidden(true) arrives.
        touchBlocker.setBlocking(!show)

        //主持人被收回必须隐藏聊天对话弹框
        chatModeView?.let {
            it.dismissActionSheet()
        }
    }

    /**
     * Rows match by id, so a row whose title or flags change is rebound in place. Contents are
     * compared with data-class equality over all fields.
     */
    class SettingItemDiffCallback : BindableAdapter.DiffCallback<SettingItem> {
        override fun areItemsTheSame(oldItem: SettingItem, newItem: SettingItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: SettingItem, newItem: SettingItem): Boolean {
            return oldItem == newItem
        }

    }

    data class SettingItem(
        val title: String = "",
        val checked: Boolean = false,
        val itemStyle: Int = 0,
        val id: Int = 0,
        val isSwitchLine: Boolean = true,
        val selectDesc: String = "",
        val itemType: Int = 0,
        val enable: Boolean = true,
        // 默认值为false，当isLock等于true，点击对应的条目时，界面没有任何变化。
        val isLock: Boolean = false
    ) {
        /**
         * Only title, checked, id, item_type and item_style reach the view model. checked is the
         * bound value, so on a switch tap it holds the state from before the toggle.
         */
        fun toVariantMap(): Variant.Map {
            return Variant.ofMap(
                "title" to title,
                "checked" to checked,
                "id" to id,
                "item_type" to itemType,
                "item_style" to itemStyle
            )
        }
    }

    /**
     * Stays null until a description row is clicked. After that it holds the view from the most
     * recently clicked row, which onHostHidden dismisses.
     */
    private var chatModeView: SettingChatModeView? = null

    /**
     * Blocking starts false, so rows accept touches until onHostHidden(false) is called.
     */
    private val touchBlocker = TouchBlocker()

    // Setting item id whose click always reports action 2
    private val chatModeStyle = 11

    private class TouchBlocker : OnTouchListener {
        private var blocking = false
        fun setBlocking(blocking: Boolean) {
            this@TouchBlocker.blocking = blocking
        }

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Consumes every event while blocking. Otherwise every event goes on to the view's own
            // touch handling.
            return blocking
        }
    }

    companion object {
        const val VIEW_PROPERTY_MEETING_HOST_SETTING_BINDING = 230029
        const val VIEW_MODEL_TYPE_MEETING_HOST_SETTING = 79
        const val VIEW_PROPERTY_MEETING_LIST_HOST_HIDDEN = 230025
        const val INMEETING_VIEW_MODEL_MEETING_HOST_SETTING_ITEM_CLICK = 4
    }

    interface SettingActionListener {
        fun onSettingAction(action: Int)
    }

    /**
     * When this is null, description-row clicks still reach the view model, but no action is
     * reported.
     */
    private var callBack: SettingActionListener? = null

    fun setCallBack(callback: SettingActionListener) {
        callBack = callback
    }

    private inner class SettingViewHolder(itemView: View, touchListener: OnTouchListener) :
        ListViewHolder<SettingItem>(itemView) {
        init {
            // A switch tap always forwards the item to the view model, whatever its itemStyle,
            // selectDesc or isLock.
            itemView.findViewById<CheckBox>(R.id.sw).setOnClickListener {
                getViewModel().handle(INMEETING_VIEW_MODEL_MEETING_HOST_SETTING_ITEM_CLICK, item.toVariantMap())
            }

            itemView.findViewById<ConstraintLayout>(R.id.container).setOnClickListener {
                // Every branch sends the same click to the view model. They differ only in whether
                // the listener is told and whether chatModeView is captured; itemStyle 1 does
                // neither.
                if (item.itemStyle == 1) {
                    getViewModel().handle(INMEETING_VIEW_MODEL_MEETING_HOST_SETTING_ITEM_CLICK, item.toVariantMap())
                    return@setOnClickListener
                } else {
                    if (item.selectDesc.isNotEmpty()) {
                        getViewModel().handle(INMEETING_VIEW_MODEL_MEETING_HOST_SETTING_ITEM_CLICK, item.toVariantMap())
                        // For example, a row with id 11 reports 2 even when locked. A row with id
                        // 5 and itemType 3 reports 3, unless isLock is true, in which case nothing
                        // is reported.
                        if (callBack != null) {
                            when (item.id) {
                                chatModeStyle -> callBack?.onSettingAction(2)
                                else -> {
                                    if (!item.isLock) {
                                        callBack?.onSettingAction(item.itemType)
                                    }
                                }
                            }
                        }
                        chatModeView = itemView.findViewById(R.id.settingChatModeDialogContainer)
                    } else {
                        getViewModel().handle(INMEETING_VIEW_MODEL_MEETING_HOST_SETTING_ITEM_CLICK, item.toVariantMap())
                    }
                }
            }

            // On both targets, while blocking is on, onTouch returns true, so the click listeners
            // above never receive the gesture.
            itemView.findViewById<CheckBox>(R.id.sw).setOnTouchListener(touchListener)
            itemView.findViewById<ConstraintLayout>(R.id.container).setOnTouchListener(touchListener)
        }

        override fun onBind(position: Int, item: SettingItem) {
            val title = itemView.findViewById<TextView>(R.id.title)
            title.text = item.title
            // Setting isClickable to false after setOnClickListener turned it on means a switch
            // row's container ignores taps, and only the CheckBox reacts. Description rows turn
            // clicking back on.
            if (item.isSwitchLine) {
                itemView.findViewById<CheckBox>(R.id.sw).isChecked = item.checked
                itemView.findViewById<CheckBox>(R.id.sw).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvChatMode).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvDesc).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.container).isClickable = false
            } else {
                itemView.findViewById<CheckBox>(R.id.sw).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvChatMode).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvDesc).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvDesc).text = item.selectDesc
                itemView.findViewById<ConstraintLayout>(R.id.container).isClickable = true
            }

            // Disabled items are shown unchecked and cannot be used
            if (!item.enable) {
                itemView.findViewById<CheckBox>(R.id.sw).isChecked = false
                itemView.findViewById<CheckBox>(R.id.sw).isEnabled = false
                itemView.findViewById<TextView>(R.id.tvDesc).isEnabled = false
                itemView.findViewById<ConstraintLayout>(R.id.container).isEnabled = false
            } else {
                itemView.findViewById<CheckBox>(R.id.sw).isEnabled = true
                itemView.findViewById<TextView>(R.id.tvDesc).isEnabled = true
                itemView.findViewById<ConstraintLayout>(R.id.container).isEnabled = true
            }

            // This runs after the enable block, so a lock overrides it for the switch and
            // description. The container stays enabled, so a locked description row still sends
            // its click to the view model, while the listener is skipped for ids other than 11.
            if (item.isLock) {
                itemView.findViewById<CheckBox>(R.id.sw).isEnabled = false
                itemView.findViewById<TextView>(R.id.tvDesc).isEnabled = false
                itemView.findViewById<TextView>(R.id.tvChatMode).visibility = View.GONE
            }
        }
    }
}
