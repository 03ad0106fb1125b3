/*
 * Shares a web page link to QQ through the Tencent SDK held by TencentHolder, and turns the SDK's
 * listener events into the request's success, cancel and error callbacks. launch fills a Bundle
 * with the page fields and then picks an image route by thumbnail source. A default resource is
 * first resolved to a local path, while the other sources pass a URL straight to shareImage. Each
 * route ends in shareToQQ with this object as the listener, so the IUiListener methods below fire
 * after the share call.
 */
package com.tencent.wemeet.sdk.share3

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.tencent.wemeet.sdk.auth.R
import com.tencent.wemeet.sdk.base.TencentHolder
import com.tencent.wemeet.sdk.share2.ShareException
import com.tencent.wemeet.sdk.share2.ShareRequest
import com.tencent.wemeet.sdk.share2.SharingParams
import com.tencent.wemeet.sdk.share.model.Thumb

open class QQWebpageSharing(val params: SharingParams) : ShareRequest(), IUiListener {

    companion object {
        private const val TAG = "QQWebpageSharing"
    }

    override val errorTipRes: Int
        get() = R.string.qq_not_installed

    override fun launch(activity: Activity) {
        val bundle = Bundle()
        bundle.putInt("req_type", 1)
        bundle.putString("title", params.title)
        bundle.putString("summary", params.summary)
        bundle.putString("targetUrl", params.url)
        bundle.putString("appName", params.appName)
        // A source outside the three listed cases, or a null remote URL, ends launch without any
        // share call.
        when (params.thumb.getSource()) {
            Thumb.ThumbSource.USE_DEFAULT_RES -> shareWithLoadedImage(activity, bundle)
            Thumb.ThumbSource.USE_REMOTE_URL -> params.thumb.remoteUrl?.let {
                shareImage(activity, bundle, it)
            }
            Thumb.ThumbSource.USE_LOCAL_PATH -> params.thumb.remoteUrl?.let {
                shareImage(activity, bundle, it)
            }
            else -> {}
        }
    }

    override fun isInstalled(context: Context): Boolean {
        return TencentHolder.tencent.isQQInstalled(context)
    }

    override fun onComplete(response: Any?) {
        Log.d(TAG, "onComplete")
        successCallback?.invoke()
    }

    override fun onCancel() {
        Log.d(TAG, "onCancel")
        cancelCallback?.invoke()
    }

    override fun onWarning(code: Int) {
        Log.w(TAG, "onWarning:$code")
    }

    /**
     * With a UiError the exception carries its code and the detail joined directly to the message,
     * so detail "x" and message "y" give "xy"; without one a bare ShareException is reported.
     */
    override fun onError(error: UiError?) {
        if (error != null) {
            Log.d(TAG, "onError: ${error.errorCode} ${error.errorMessage} ${error.errorDetail}")
            errorCallback?.invoke(
                ShareException(
                    this,
                    error.errorCode,
                    error.errorDetail + error.errorMessage
                )
            )
        } else {
            Log.d(TAG, "onError")
            errorCallback?.invoke(ShareException(this))
        }
    }

    protected fun shareImage(activity: Activity, bundle: Bundle, url: String) {
        bundle.putString("imageUrl", url)
        TencentHolder.tencent.shareToQQ(activity, bundle, this)
    }

    protected fun shareWithLoadedImage(activity: Activity, bundle: Bundle) {
        params.thumb.getLocalPath(activity, object : Thumb.Callback<String?> {
            // A null path still shares, only without the imageUrl key in the bundle.
            override fun onResult(path: String?) {
                path?.let {
                    bundle.putString("imageUrl", it)
                }
                TencentHolder.tencent.shareToQQ(activity, bundle, this@QQWebpageSharing)
            }
        })
    }
}
