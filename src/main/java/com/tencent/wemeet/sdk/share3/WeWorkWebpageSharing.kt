/*
 * Shares a webpage link into WeWork. launch copies the url, title, summary, package and app name
 * from SharingParams and the configured app id into a WWMediaLink. It then picks one thumbnail
 * branch by the thumb's source, and each branch fills the thumbnail before calling
 * WeworkSdk.sendMessage. Every send reports through the one listener, which turns SDK results into
 * this request's cancel, error or success callbacks.
 */
package com.tencent.wemeet.sdk.share3

import android.app.Activity
import android.content.Context
import com.tencent.wemeet.sdk.auth.AuthConfig
import com.tencent.wemeet.sdk.auth.R
import com.tencent.wemeet.sdk.base.WeworkSdk
import com.tencent.wemeet.sdk.share2.ShareException
import com.tencent.wemeet.sdk.share2.ShareRequest
import com.tencent.wemeet.sdk.share2.SharingParams
import com.tencent.wemeet.sdk.share.model.Thumb
import com.tencent.wework.api.model.WWMediaLink

class WeWorkWebpageSharing(private val params: SharingParams) : ShareRequest() {

    /**
     * Shared by all three send branches. onFailure is reported as a cancel, not an error, while
     * onError wraps the SDK code and message in a ShareException that names this request.
     */
    val listener: WeworkSdk.AuthCallback = object : WeworkSdk.AuthCallback {
        override fun onFailure(msg: String) {
            cancelCallback?.invoke()
        }

        override fun onError(code: Int, msg: String) {
            errorCallback?.invoke(ShareException(this@WeWorkWebpageSharing, code, msg))
        }

        override fun onSuccess() {
            successCallback?.invoke()
        }
    }


    override fun launch(activity: Activity) {
        val media = WWMediaLink().also {
            it.webpageUrl = params.url
            it.title = params.title
            it.description = params.summary
            it.appPkg = params.packageName
            it.appName = params.appName
            it.appId = AuthConfig.appId
        }
        val remoteUrl = params.thumb.remoteUrl
        // Each branch sends at most one message. A remote source with a null remoteUrl sends
        // nothing, and so does any source not listed here.
        when (params.thumb.getSource()) {
            Thumb.ThumbSource.USE_REMOTE_URL -> remoteUrl?.let {
                shareWithRemoteThumb(
                    media,
                    it
                )
            }
            Thumb.ThumbSource.USE_DEFAULT_RES -> shareWithDefaultThumb(activity, media)
            Thumb.ThumbSource.USE_LOCAL_PATH -> shareWithLocalThumb(media)
            else -> {}
        }
    }

    /**
     * The remote thumbnail travels as a URL in thumbUrl; no bytes are loaded here.
     */
    protected fun shareWithRemoteThumb(media: WWMediaLink, remoteUrl: String) {
        media.thumbUrl = remoteUrl
        WeworkSdk.sendMessage(media, listener)
    }

    /**
     * The send waits for the loader's callback, so media goes out with whatever bytes the resource
     * load returns, null included.
     */
    protected fun shareWithDefaultThumb(activity: Activity, media: WWMediaLink) {
        params.thumb.loadResourceData(
            activity,
            object : Thumb.Callback<ByteArray?> {
                override fun onResult(thumbData: ByteArray?) {
                    media.thumbData = thumbData
                    WeworkSdk.sendMessage(
                        media,
                        listener
                    )
                }
            }
        )
    }

    protected fun shareWithLocalThumb(media: WWMediaLink) {
        params.thumb.loadDataFromPath(
            object : Thumb.Callback<ByteArray?> {
                override fun onResult(thumbData: ByteArray?) {
                    // Unlike the default-resource branch, a null result from the path loader sends
                    // nothing.
                    if (thumbData != null) {
                        media.thumbData = thumbData
                        WeworkSdk.sendMessage(media, listener)
                    }
                }
            }
        )
    }

    /**
     * The context is not used; installation is checked only through the WeWork SDK.
     */
    override fun isInstalled(context: Context): Boolean {
        return WeworkSdk.isWeworkInstalled()
    }

    override val errorTipRes get() = R.string.wework_not_installed
}
