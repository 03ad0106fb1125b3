/*
 * Fills QQ's share bundle in launch and passes this object as the listener, so QQ's answer lands
 * in the IUiListener overrides, which forward it to the callbacks set on ShareAction.
 */
package com.tencent.wemeet.sdk.share.channel

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.TencentHolder
import com.tencent.wemeet.sdk.share.MiniProgramParams
import com.tencent.wemeet.sdk.share.ShareAction

/**
 * Shares the saved image (params.localPath) to QQ. This object is the IUiListener QQ answers, so
 * the activity forwards QQ's result here.
 */
class QQShareAction(params: MiniProgramParams) : ShareAction(params), IUiListener {

    override val shareType: Int
        get() = 2

    override fun getErrorTipRes() = R.string.qq_not_installed

    override fun isInstalled(context: Context) = TencentHolder.tencent.isQQInstalled(context)

    override fun launch(activity: Activity) {
        val bundle = Bundle()
        // 5: a local image
        bundle.putInt("req_type", 5)
        bundle.putString("imageLocalUrl", params.localPath)
        bundle.putString("appName", params.appName)
        TencentHolder.tencent.shareToQQ(activity, bundle, this)
    }

    /**
     * QQ's response payload is not read; any completion only fires the complete callback.
     */
    override fun onComplete(response: Any?) {
        completeCallback?.invoke()
    }

    override fun onCancel() {
        cancelCallback?.invoke()
    }

    override fun onWarning(code: Int) {
    }

    override fun onError(error: UiError?) {
        // A null UiError is still reported, as code 1 with an empty message, so the error callback
        // runs on every QQ error.
        notifyError(error?.errorCode ?: 1, error?.errorMessage ?: "")
    }
}
