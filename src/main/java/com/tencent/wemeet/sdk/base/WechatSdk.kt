/*
 * Wraps one WeChat open-SDK API shared across the process. It builds share messages with JPEG
 * thumbnails and passes incoming WeChat requests and responses to registered listeners. The API is
 * created and registered with the configured app id the first time the companion is used. An
 * activity hands its intent to handleIntent, which gives the companion itself to the API as the
 * handler, so onReq and onResp run every registered lambda. A show-message request also opens its
 * extInfo link when that link's scheme is allowed.
 */
package com.tencent.wemeet.sdk.base

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.wemeet.sdk.auth.AuthConfig
import com.tencent.wemeet.sdk.base.link.ExternalLinkProcessor
import com.tencent.wemeet.sdk.util.ApplicationContextHolder
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList

class WechatSdk {
    companion object : IWXAPIEventHandler {
        /**
         * Built once, on first use of the companion. Because of the non-null assertion, that first
         * use throws if the factory returns null.
         */
        private val wxApi: IWXAPI =
            WXAPIFactory.createWXAPI(
                ApplicationContextHolder.context,
                AuthConfig.wechatAppId,
                true
            )!!.also {
                LogRouter.log(7, LogTag.DEFAULT.name, "register: ${it.registerApp(AuthConfig.wechatAppId)}", null, "WechatSdk.kt", "<clinit>", 38)
            }

        /**
         * Copy-on-write lists let a callback add or remove listeners while a dispatch loop is
         * running, since each loop walks a snapshot of the list.
         */
        private val reqCallbacks = CopyOnWriteArrayList<(BaseReq)->Unit>()
        private val respCallbacks = CopyOnWriteArrayList<(BaseResp)->Unit>()

        val api: IWXAPI
            get() = wxApi

        fun isWeChatInstalled(): Boolean {
            return api.isWXAppInstalled
        }

        /**
         * Decodes the thumbnail from a drawable resource, then compresses it and recycles the
         * decoded bitmap.
         */
        fun buildMediaMessage(title: String, summary: String, mediaObject: WXMediaMessage.IMediaObject, thumbResId: Int): WXMediaMessage {
            val wxMsg = WXMediaMessage()
            wxMsg.title = title
            wxMsg.description = summary
            wxMsg.mediaObject = mediaObject
            val bmp: Bitmap = BitmapFactory.decodeResource(ApplicationContextHolder.context.resources, thumbResId)
            wxMsg.thumbData = compressBitmap(bmp, true)
            return wxMsg
        }

        fun buildMediaMessage(title: String, summary: String, mediaObject: WXMediaMessage.IMediaObject, bitmap: Bitmap): WXMediaMessage {
            val wxMsg = WXMediaMessage()
            wxMsg.title = title
            wxMsg.description = summary
            wxMsg.mediaObject = mediaObject
            // The caller's bitmap is recycled here, so it must not be drawn or reused after this
            // call.
            wxMsg.thumbData = compressBitmap(bitmap, true)
            return wxMsg
        }

        /**
         * Writes the whole bitmap into memory as JPEG at quality 100. With recycleOrigin true, the
         * bitmap's pixels are freed only after the bytes are written, and use closes the stream
         * either way.
         */
        fun compressBitmap(bitmap: Bitmap, recycleOrigin: Boolean): ByteArray {
            return ByteArrayOutputStream().use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                if (recycleOrigin) bitmap.recycle()
                outputStream.toByteArray()
            }
        }

        fun buildSendReq(wxMediaMessage: WXMediaMessage, transaction: String, scene: Int): SendMessageToWX.Req {
            val req = SendMessageToWX.Req()
            req.message = wxMediaMessage
            req.scene = scene
            req.transaction = transaction
            return req
        }

        /**
         * Appends the current time in milliseconds, so type "img" at time 1234 gives "img1234".
         * Two calls in the same millisecond give the same string.
         */
        fun buildTransaction(type: String): String {
            return type + System.currentTimeMillis()
        }

        fun handleIntent(intent: Intent) {
            api.handleIntent(intent, this)
        }

        /**
         * Removal compares by reference, so the same lambda instance given here must later be
         * passed to removeReqCallback.
         */
        fun addReqCallback(callback: (BaseReq)->Unit) {
            reqCallbacks.add(callback)
        }

        fun removeReqCallback(callback: (BaseReq)->Unit): Boolean {
            return reqCallbacks.remove(callback)
        }

        fun addRespCallback(callback: (BaseResp)->Unit) {
            LogRouter.log(6, LogTag.DEFAULT.name, "addRespCallback callback:$callback", null, "WechatSdk.kt", "addRespCallback", 127)
            respCallbacks.add(callback)
        }

        fun removeRespCallback(callback: (BaseResp)->Unit): Boolean {
            LogRouter.log(6, LogTag.DEFAULT.name, "removeRespCallback callback:$callback", null, "WechatSdk.kt", "removeRespCallback", 132)
            return respCallbacks.remove(callback)
        }

        override fun onReq(req: BaseReq) {
            LogRouter.log(6, LogTag.DEFAULT.name, req.toString(), null, "WechatSdk.kt", "onReq", 137)
            // Listeners run first, before a show-message request opens its link.
            for (callback in reqCallbacks) {
                callback.invoke(req)
            }
            if (req.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                goToShowMsg(req as ShowMessageFromWX.Req)
            }
        }

        override fun onResp(resp: BaseResp) {
            LogRouter.log(6, LogTag.DEFAULT.name, "onResp code=" + resp.errCode, null, "WechatSdk.kt", "onResp", 149)
            val callbacks = respCallbacks
            // Each listener gets every response. The loop runs over a snapshot, so a listener
            // removed during the loop still receives this response.
            callbacks.forEach { callback -> callback.invoke(resp)}
        }

        /**
         * Logs the message and, if the scheme is allowed, starts a view activity for the extInfo
         * URI. The cast requires the message to carry a WXAppExtendObject.
         */
        private fun goToShowMsg(showReq: ShowMessageFromWX.Req) {
            val wxMsg = showReq.message
            val obj = wxMsg.mediaObject as WXAppExtendObject
            val msg = StringBuffer()
            msg.append("description: ").append(wxMsg.description).append("\n")
            msg.append("extInfo: ").append(obj.extInfo).append("\n")
            msg.append("filePath: ").append(obj.filePath)
            LogRouter.log(7, LogTag.DEFAULT.name, "msg = $msg", null, "WechatSdk.kt", "goToShowMsg", 168)
            val uri = Uri.parse(obj.extInfo)
            // Only links of the app's own schemes are opened, as for the links handed to its activities.
            if (!ExternalLinkProcessor.isAllowedScheme(uri.scheme)) {
                return
            }
            val intent = Intent(Intent.ACTION_VIEW).apply {
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                data = uri
            }
            ApplicationContextHolder.context.startActivity(intent)
        }
    }
}
