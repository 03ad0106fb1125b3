/*
 * Shows a full-screen dialog with a transparent window background, fills the two text views of an
 * inflated layout with the given title and content, and dismisses itself when the layout's root is
 * tapped. The text is applied only inside onCreate, so both fields need their final values before
 * the dialog is first shown.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.R

/**
 * 全屏弹窗：展示标题和内容，点击任意位置关闭
 */
class FullScreenDialog(context: Context, title: String, content: String): Dialog(context) {
    /**
     * Read only in onCreate, which a Dialog runs once, so assigning these after the first show
     * does not update the views.
     */
    var titleText=title
    var contentText=content
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //无标题
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        //设置布局
        val view: View = LayoutInflater.from(getContext())
            .inflate(R.layout.full_dialog_layout, null)
        // The content is set after the no-title request above, because Android rejects
        // requestFeature once content exists.
        setContentView(view)
        val mTitle = findViewById<TextView>(R.id.full_title)
        mTitle.text = titleText
        val mContent = findViewById<TextView>(R.id.full_content)
        mContent.text = contentText

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                QAPMActionInstrumentation.onClickEventEnter(v, this)
                dismiss()
                QAPMActionInstrumentation.onClickEventExit()
            }

        })
    }
}
