/*
 * Shares a web page link to WeChat, by default into a chat session, with a thumbnail image. launch
 * chooses the thumbnail by source: the default resource is sent directly, a remote URL is
 * downloaded by RemoteThumbLoader, and a local path is decoded through Thumb.loadBitmap. Every
 * route that sends registers responseHandler with WechatSdk immediately before sendReq, and the
 * handler reports success and unregisters itself. Subclasses change only the destination, by
 * overriding scene.
 */
package com.tencent.wemeet.sdk.share3

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.wemeet.sdk.auth.R
import com.tencent.wemeet.sdk.base.WechatSdk as WeChatApiManager
import com.tencent.wemeet.sdk.share2.ShareException
import com.tencent.wemeet.sdk.share2.ShareRequest
import com.tencent.wemeet.sdk.share2.SharingParams
import com.tencent.wemeet.sdk.share.model.Thumb
import com.tencent.wemeet.sdk.util.RemoteThumbLoader
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

open class WeChatWebpageSharing(private val params: SharingParams) : ShareRequest() {

    /**
     * Held lazily so the same lambda instance is added and later removed; errorCallback, with the
     * response's code and message, is used only when successCallback throws, not when WeChat
     * returns an error code.
     */
    private val responseHandler: (resp: BaseResp) -> Unit by lazy { { resp: BaseResp ->
        LogRouter.log(
            6, LogTag.DEFAULT.name,
            "share callback: wechat code = ${resp.errCode}, msg = ${resp.errStr} ,type = ${resp.type}",
            null, "WechatWebpageSharing.kt", "invoke", 28
        )
        try {
            successCallback?.invoke()
        } catch (e: Exception) {
            LogRouter.log(3, LogTag.DEFAULT.name, null, e, "WechatWebpageSharing.kt", "invoke", 32)
            errorCallback?.invoke(
                ShareException(
                    this,
                    resp.errCode,
                    resp.errStr
                )
            )
        } finally {
            WeChatApiManager.removeRespCallback(responseHandler)
        }
    } }

    override val errorTipRes: Int
        get() = R.string.wechat_not_installed

    /**
     * Read while each request is built, so an override such as WeChatTimelineSharing's timeline
     * scene applies to every send route.
     */
    protected open val scene: Int
        get() = SendMessageToWX.Req.WXSceneSession

    override fun launch(activity: Activity) {
        // An unlisted source, or a remote source with a null URL, sends nothing.
        when (params.thumb.getSource()) {
            Thumb.ThumbSource.USE_DEFAULT_RES -> {
                sendWithDefaultImage()
            }
            Thumb.ThumbSource.USE_REMOTE_URL -> params.thumb.remoteUrl?.let {
                loadRemoteThumb(it)
            }
            Thumb.ThumbSource.USE_LOCAL_PATH -> loadLocalThumb()
            else -> {}
        }

    }

    private fun loadRemoteThumb(url: String) {
        val req = RemoteThumbLoader.ThumbRequest(url)
        RemoteThumbLoader.load(req, object : RemoteThumbLoader.LoadCallback() {
            override fun onLoadSuccess(req: RemoteThumbLoader.ThumbRequest, bitmap: Bitmap) {
                LogRouter.log(
                    6, LogTag.DEFAULT.name, "share with remote thumb download thumb success",
                    null, "WechatWebpageSharing.kt", "onLoadSuccess", 58
                )
                sendWebpage(bitmap)
            }

            // A failed download falls back to the default resource, so the share still goes out.
            override fun onLoadFailed(req: RemoteThumbLoader.ThumbRequest, e: Exception) {
                LogRouter.log(
                    6, LogTag.DEFAULT.name, "share with remote thumb download thumb fail",
                    null, "WechatWebpageSharing.kt", "onLoadFailed", 63
                )
                sendWithDefaultImage()
            }
        })
    }

    private fun loadLocalThumb() {
        params.thumb.loadBitmap(object : Thumb.Callback<Bitmap?> {
            // A null bitmap ends the share here without sending anything or calling any callback.
            override fun onResult(bitmap: Bitmap?) {
                bitmap?.let {
                    sendWebpage(it)
                }
            }
        })
    }

    /**
     * Builds the message through buildMediaMessage with the loaded bitmap and a "webpage"
     * transaction, the same steps sendWithDefaultImage takes with the default resource instead.
     */
    private fun sendWebpage(bitmap: Bitmap) {
        val message: WXMediaMessage = WeChatApiManager.buildMediaMessage(
            params.title, params.summary,
            WXWebpageObject().apply { webpageUrl = params.url },
            bitmap
        )

        val req = WeChatApiManager.buildSendReq(message, WeChatApiManager.buildTransaction("webpage"), scene)

        WeChatApiManager.addRespCallback(responseHandler)
        WeChatApiManager.api.sendReq(req)
    }

    private fun sendWithDefaultImage() {
        WXWebpageObject().apply {
            webpageUrl = params.url
        }.let { webPage ->
            WeChatApiManager.buildMediaMessage(
                params.title,
                params.summary,
                webPage,
                params.thumb.defaultRes,
            )
        }.let { message ->
            WeChatApiManager.buildSendReq(message, WeChatApiManager.buildTransaction("webpage"), scene)
        }.let { req ->
            WeChatApiManager.addRespCallback(responseHandler)
            WeChatApiManager.api.sendReq(req)
        }
    }

    override fun isInstalled(context: Context): Boolean {
        return WeChatApiManager.api.isWXAppInstalled
    }
}
