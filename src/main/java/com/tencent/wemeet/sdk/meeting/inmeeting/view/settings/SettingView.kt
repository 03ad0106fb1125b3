package com.tencent.wemeet.sdk.meeting.inmeeting.view.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder

/**
 * A settings page of the in-meeting panel: a title bar with back and close buttons over a list of
 * options. Subclasses turn each entry the view model sends into an option ([createMenuItem]) and
 * send the clicked option back ([onMenuClick]).
 */
abstract class SettingView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : LinearLayout(ctx, attrs, style) {

    private val adapter = ListAdapter2({ OptionHolder(it) }, R.layout.item_setting_option, mutableListOf<SelectState>())

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_setting_panel, this)
        findViewById<RecyclerView>(R.id.settingOptionList).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
    }

    val titleTextView: TextView
        get() = findCachedViewById(R.id.settingTitle) as TextView

    val leftBackButton: ImageView
        get() = findCachedViewById(R.id.settingBack) as ImageView

    val rightCloseButton: ImageView
        get() = findCachedViewById(R.id.settingClose) as ImageView

    open fun findCachedViewById(id: Int): View? = findViewById(id)

    /** The option for one entry of the list; null leaves the entry out. */
    open fun createMenuItem(data: Variant.Map): SelectState? = buildState(data)

    /** The option of an entry: by default a check item of its "content". */
    open fun buildState(data: Variant.Map): SelectState =
        CheckItem(wording = data.getString("content"), param = data.variant, checked = data.getBoolean("checked"))

    /** An option was clicked: its value goes to [handleVariant]. */
    open fun onMenuClick(option: Variant) = handleVariant(option)

    open fun handleVariant(param: Variant) {}

    /** Shows the options of the list the view model sent. */
    fun bind(list: Variant.List) {
        adapter.setItems(list.mapNotNull { createMenuItem(it.asMap()) })
    }

    private inner class OptionHolder(itemView: View) : ListViewHolder<SelectState>(itemView) {
        override fun onBind(position: Int, item: SelectState) {
            itemView.findViewById<TextView>(R.id.settingOptionText).text = item.wording
            itemView.findViewById<ImageView>(R.id.settingOptionCheck).visibility =
                if (item is CheckItem && item.checked) View.VISIBLE else View.GONE
            itemView.findViewById<CompoundButton>(R.id.settingOptionSwitch).also {
                it.visibility = if (item is SwitchItem) View.VISIBLE else View.GONE
                it.isChecked = item.checked
                it.isClickable = false
            }
        }

        override fun onItemClick(position: Int, item: SelectState) {
            onMenuClick(item.param)
        }
    }
}
