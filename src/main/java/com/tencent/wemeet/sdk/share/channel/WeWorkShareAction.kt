/*
 * Packs the saved file path, the compressed bitmap and the app's identity into a WeCom image
 * message in launch, then maps WeworkSdk's three outcomes onto the ShareAction callbacks.
 */
package com.tencent.wemeet.sdk.share.channel

import android.app.Activity
import android.content.Context
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.auth.AuthConfig
import com.tencent.wemeet.sdk.base.WeworkSdk
import com.tencent.wemeet.sdk.base.WechatSdk
import com.tencent.wemeet.sdk.share.MiniProgramParams
import com.tencent.wemeet.sdk.share.ShareAction
import com.tencent.wework.api.model.WWMediaImage

/**
 * Shares the image itself (params.bitmap) to WeCom. A WeCom failure is reported as a cancel.
 */
class WeWorkShareAction(params: MiniProgramParams) : ShareAction(params) {

    override val shareType: Int
        get() = 1

    override fun getErrorTipRes() = R.string.wework_not_installed

    override fun isInstalled(context: Context) = WeworkSdk.isWeworkInstalled()

    override fun launch(activity: Activity) {
        val image = WWMediaImage().also {
            // The name comes from the millisecond clock, so shares made in different milliseconds
            // get different file names.
            it.fileName = "${System.currentTimeMillis()}.jpg"
            it.filePath = params.localPath
            // Without a bitmap, fileData stays null and only the file path describes the image.
            it.fileData = params.bitmap?.let { bitmap -> WechatSdk.compressBitmap(bitmap, false) }
            it.appPkg = params.packageName
            it.appName = params.appName
            it.appId = AuthConfig.appId
        }
        WeworkSdk.sendMessage(image, object : WeworkSdk.AuthCallback {
            override fun onSuccess() {
                completeCallback?.invoke()
            }

            override fun onFailure(errorMsg: String) {
                cancelCallback?.invoke()
            }

            // Only this path reaches the error callback, with WeCom's own code and message.
            override fun onError(code: Int, message: String) {
                notifyError(code, message)
            }
        })
    }
}
