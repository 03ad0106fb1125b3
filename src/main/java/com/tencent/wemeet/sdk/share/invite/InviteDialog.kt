package com.tencent.wemeet.sdk.share.invite

import android.content.Context
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2

/**
 * The sheet that invites people to the meeting: one button per way of inviting. The chosen way
 * goes to the view model of the view that opened the sheet (the member panel's control buttons),
 * which does the sharing.
 *
 * @param inviteInfo what the invitation shares, when the caller already has it
 * @param isWebinar whether the meeting is a webinar
 * @param isLandscape whether the screen is in landscape, where the sheet opens from the side
 * @param scene where the sheet was opened: 1 the member list's buttons, 2 the host's buttons
 */
class InviteDialog @JvmOverloads constructor(
    private val view: MVVMView<StatefulViewModel>,
    private val inviteInfo: Variant.Map?,
    private val isWebinar: Boolean,
    private val isLandscape: Boolean,
    private val scene: Int = 1
) {
    companion object {
        /** A way of inviting was chosen: "channel" (0 copy the invitation, 1 WeChat, 2 WeCom), "scene". */
        const val ACTION_INVITE = 240080

        private val CHANNELS = intArrayOf(R.string.invite_channel_copy, R.string.invite_channel_wechat, R.string.invite_channel_wework)
    }

    private var sheet: ActionSheet? = null
    private var title: CharSequence? = null

    val isShowing: Boolean
        get() = sheet?.isShowing == true

    /** Builds the sheet in the screen of [context]; nothing is shown outside a BaseActivity. */
    fun attach(context: Context) {
        val activity = context.asActivity() as? BaseActivity ?: return
        val sheet = activity.actionSheetController.obtain(activity, view)
        sheet.mLand = isLandscape
        CHANNELS.forEachIndexed { channel, textId ->
            sheet.addButton(activity.getString(textId), channel, ActionSheet2.OnButtonClickListener { _, _, _ ->
                invite(channel)
                sheet.dismissAnimated()
            })
        }
        sheet.addCancelButton(R.string.cancel)
        title?.let { sheet.setMainTitle(it) }
        this.sheet = sheet
    }

    fun prepare(context: Context) = attach(context)

    fun setMessage(message: CharSequence) {
        title = message
        sheet?.setMainTitle(message)
    }

    fun setTitle(text: CharSequence) = setMessage(text)

    fun show() {
        sheet?.showAnimated()
    }

    fun dismiss() {
        sheet?.dismissAnimated()
    }

    private fun invite(channel: Int) {
        if (!view.isViewModelAttached()) {
            return
        }
        val params = Variant.ofMap("channel" to channel, "scene" to scene, "is_webinar" to isWebinar)
        inviteInfo?.let { params["invite_info"] = it.copy() }
        view.viewModel.handle(ACTION_INVITE, params)
    }
}
