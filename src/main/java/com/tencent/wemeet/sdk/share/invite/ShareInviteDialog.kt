package com.tencent.wemeet.sdk.share.invite

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.context
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetController

/**
 * The sheet that shares a meeting after it ended: one button per way of sharing; the name of the
 * chosen way ("copy", "wechat" or "wework") goes to [onShare], which hands it to the view model that
 * sent [sharingData] and does the sharing.
 *
 * @param scene where the sheet was opened (2: the after-meeting summary)
 */
class ShareInviteDialog(
    private val view: MVVMView<*>,
    private val sharingData: Variant.Map,
    private val scene: Int,
    private val onShare: (String) -> Unit
) {
    private var sheet: ActionSheet? = null

    /** Builds the sheet in the screen of [view]; nothing is shown outside a BaseActivity. */
    fun initViews() {
        val sheet = ActionSheetController.obtain(view) ?: return
        CHANNELS.forEachIndexed { index, (name, textId) ->
            sheet.addButton(view.context.getString(textId), index, ActionSheet2.OnButtonClickListener { _, _, _ ->
                onShare(name)
                sheet.dismissAnimated()
            })
        }
        sheet.addCancelButton(R.string.cancel)
        this.sheet = sheet
    }

    fun setTitle(title: CharSequence) {
        sheet?.setMainTitle(title)
    }

    fun show() {
        sheet?.showAnimated()
    }

    private companion object {
        val CHANNELS = listOf(
            "copy" to R.string.share_invite_channel_copy,
            "wechat" to R.string.share_invite_channel_wechat,
            "wework" to R.string.share_invite_channel_wework
        )
    }
}
