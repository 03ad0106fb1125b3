package com.tencent.wemeet.sdk.base.widget.actionsheet

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.util.DensityUtil

/**
 * The share sheet: rows of share channels (icon and label) at the bottom of the screen under an
 * optional title. A tap on a channel reaches the item click listener with the channel's view, whose
 * tag is its ActionSheetItemViewHolder, and the channel's position over all rows.
 */
class ShareActionSheet(activity: Activity) : Dialog(activity) {

    class ActionSheetItem {
        var label: String = ""

        /**
         * The icon drawable.
         */
        var id: Int = 0
        var enabled: Boolean = true
        var description: String = ""

        /**
         * The action the channel stands for, which the click listener keys on.
         */
        var appendId: Int = 0
    }

    class ActionSheetItemViewHolder(val item: ActionSheetItem)

    private var title: CharSequence = ""
    private var rows: Array<List<ActionSheetItem>> = emptyArray()
    private var itemClickListener: AdapterView.OnItemClickListener? = null

    fun setMainTitle(text: CharSequence) {
        title = text
    }

    fun setActionSheetItems(items: Array<List<ActionSheetItem>>) {
        rows = items
    }

    fun setItemClickListener(listener: AdapterView.OnItemClickListener?) {
        itemClickListener = listener
    }

    /**
     * The content is built from the title and rows set so far, so later changes show on the next
     * call.
     */
    override fun show() {
        setContentView(buildContent())
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        super.show()
    }

    private fun buildContent(): View {
        val padding = DensityUtil.dp2px(16F)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            setPadding(padding, padding, padding, padding)
        }
        if (title.isNotEmpty()) {
            content.addView(TextView(context).apply { text = title })
        }
        var position = 0
        rows.filter { it.isNotEmpty() }.forEach { row ->
            val rowView = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            row.forEach { item ->
                rowView.addView(buildItem(item, position++), LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            content.addView(rowView)
        }
        return content
    }

    private fun buildItem(item: ActionSheetItem, position: Int): View {
        val iconSize = DensityUtil.dp2px(48F)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(ImageView(context).apply { setImageResource(item.id) }, LinearLayout.LayoutParams(iconSize, iconSize))
            addView(TextView(context).apply { text = item.label })
            contentDescription = item.description.ifEmpty { item.label }
            isEnabled = item.enabled
            tag = ActionSheetItemViewHolder(item)
            setOnClickListener { view ->
                itemClickListener?.onItemClick(null, view, position, position.toLong())
            }
        }
    }
}
