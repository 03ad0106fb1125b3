package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.tencent.wemeet.sdk.R

/**
 * The bubble of emojis that opens over the emoji icon of the chat bullets, to react with one tap.
 */
class EmojiBubbleView(context: Context, private val host: View) {

    private val listView: EmojiBubbleListView =
        LayoutInflater.from(context).inflate(R.layout.view_emoji_bubble, host as? ViewGroup, false) as EmojiBubbleListView

    private val popup = PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)

    fun setOnItemClickListener(listener: BaseEmojiActionSheetListView.OnItemClickListener) {
        listView.setOnItemClickListener(listener)
    }

    /** Opens the bubble above [anchor]; it stays open until [dismiss]. */
    fun show(anchor: View) {
        if (popup.isShowing || anchor.windowToken == null) {
            return
        }
        popup.showAsDropDown(anchor, 0, -anchor.height * 3)
    }

    fun dismiss() {
        if (popup.isShowing) {
            popup.dismiss()
        }
    }
}
