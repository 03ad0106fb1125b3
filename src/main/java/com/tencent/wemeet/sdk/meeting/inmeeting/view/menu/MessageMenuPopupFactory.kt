package com.tencent.wemeet.sdk.meeting.inmeeting.view.menu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.display.DensityUtil

/**
 * The menu that a long press on a chat message opens above the message: one item per bit of the
 * items asked for (ITEM_COPY: copy the text). A tap on an item is handed to the listener and closes
 * the menu; the listener hears every close.
 */
object MessageMenuPopupFactory {

    const val ITEM_COPY = 1

    private val itemTitles = linkedMapOf(ITEM_COPY to R.string.message_menu_copy)

    fun show(anchor: View, items: Int, listener: MessageMenuListener): PopupWindow {
        val context = anchor.context
        val padding = DensityUtil.dpToPx(10)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            background = GradientDrawable().apply {
                setColor(0xE6242629.toInt())
                cornerRadius = DensityUtil.dpToPx(6f)
            }
        }
        val popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.isOutsideTouchable = true
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        itemTitles.filterKeys { items and it != 0 }.forEach { (id, title) ->
            content.addView(TextView(context).apply {
                setText(title)
                setTextColor(Color.WHITE)
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    listener.onMenuItemClick(id)
                    popup.dismiss()
                }
            })
        }
        popup.setOnDismissListener { listener.onDismiss() }
        if (anchor.windowToken != null) {
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            popup.showAsDropDown(anchor, (anchor.width - content.measuredWidth) / 2, -(anchor.height + content.measuredHeight))
        } else {
            // An anchor out of any window shows no menu: the listener hears the close at once.
            listener.onDismiss()
        }
        return popup
    }
}
