package com.tencent.wemeet.sdk.miniprogram.method

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.miniprogram.MiniProgramParams
import com.tencent.wemeet.sdk.miniprogram.NativeMethod
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import org.json.JSONObject

/**
 * A dialog of the call's "title" and "content" with a cancel and a confirm button ("cancelText",
 * "confirmText", or the app's own words); the answer says which was tapped: {"confirm": true/false}.
 */
open class ShowModalMethod(params: MiniProgramParams) : NativeMethod(params) {
    /**
     * False leaves out the cancel button.
     */
    protected open val showCancel: Boolean = true

    override fun invoke() {
        val activity = params.activity
        val confirmText = params.getString("confirmText").ifEmpty { activity.getString(R.string.mini_program_modal_confirm) }
        val cancelText = params.getString("cancelText").ifEmpty { activity.getString(R.string.cancel) }
        WmDialog(activity).show {
            title(params.getString("title"))
            content(params.getString("content"))
            if (showCancel) {
                negativeBtn(cancelText) { _, _ -> params.success(JSONObject().put("confirm", false)) }
            }
            positiveBtn(confirmText) { _, _ -> params.success(JSONObject().put("confirm", true)) }
        }
    }
}
