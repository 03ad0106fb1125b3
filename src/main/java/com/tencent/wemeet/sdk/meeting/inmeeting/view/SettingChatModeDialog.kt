/*
 * Builds a dialog listing the chat modes in modeList, with one ChatModeItemView for each entry,
 * plus a close button. The list is built when init calls the overridden setContentView. Clicking a
 * mode sends its id to privateChatAuthorityView and dismisses the dialog.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.view.View
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseDialog
import com.tencent.wemeet.sdk.util.logging.Logger
import kotlinx.android.synthetic.main.dialog_setting_chat_mode.*

class SettingChatModeDialog(ctx: Context, themeStyle: Int, private var modeList: Variant.List) : BaseDialog(ctx, themeStyle) {

    private var mActivity: BaseActivity? = null

    init {
        // Stays null when the context's activity is not a BaseActivity.
        mActivity = ctx.asActivity() as? BaseActivity
        setContentView(R.layout.dialog_setting_chat_mode)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        Logger.log(7, "Log", "SettingChatModeDialog", null, "SettingChatModeDialog.kt", "setContentView", 32)
        // One iterator drives the loop, so hasNext right after next tells whether the current
        // entry is the last.
        val iterator = modeList.iterator()
        // Cleared first so that calling setContentView again does not duplicate the rows.
        setting_chat_mdoe_list_container.removeAllViews()
        while (iterator.hasNext()) {
            val modeItem = iterator.next().asMap()
            val text = modeItem.getString("wording")
            val channelId = modeItem.getInt("id")
            val optionView = ChatModeItemView(mActivity as Context)
            // With three modes, the second argument is true, true, false, so only the last row
            // gets false.
            optionView.bind(text, iterator.hasNext(), channelId.toString())
            optionView.setOnClickListener(ChatModeItemClickListener(
                channelId,
                this,
                iterator
            ))
            setting_chat_mdoe_list_container.addView(optionView)
        }
        setting_chat_mode_close.setOnClickListener {
            dismiss()
        }
    }




    private class ChatModeItemClickListener(val id: Int , val dialog: SettingChatModeDialog, val modeIterator: Iterator<Variant>): View.OnClickListener{
        override fun onClick(v: View?) {
            // Hand the chosen mode id to the authority view, then close
            val variant = Variant.newMap()
            // The view model receives a map with the single key "id", for example {"id": 2}.
            variant["id"] = id
            dialog.privateChatAuthorityView?.dispatchToViewModel(variant)
            dialog.dismiss()
        }
    }
}
