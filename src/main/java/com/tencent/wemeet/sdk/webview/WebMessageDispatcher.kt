package com.tencent.wemeet.sdk.webview

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.meeting.inmeeting.UIWebViewActivity
import com.tencent.wemeet.sdk.share.model.Thumb
import com.tencent.wemeet.sdk.share2.SharingParams
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * Runs a share that a page asks for through the JS bridge (UIWebViewActivity, callback_action 130)
 * and reports its outcome to the listener under the task "share". The page names its channel the
 * way WebUrlSharingToolKit reports channels to pages (1 WeChat, 2 WeWork, 4 QQ, 8 Moments) and
 * gives its content under the keys of a page's share info: title, desc, share_url, image_url and
 * image_path.
 */
class WebMessageDispatcher(private val activity: UIWebViewActivity) {

    interface Listener {
        fun onSuccess(task: String, result: String?)
        fun onFailure(task: String, errorCode: Int, errorData: Any?)
    }

    companion object {
        private const val TASK_SHARE = "share"
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener): WebMessageDispatcher {
        this.listener = listener
        return this
    }

    /**
     * An unknown channel fails at once with code -1; otherwise the share's own success or error
     * (code 3 when the app is not installed) is reported.
     */
    fun dispatch(message: Map<*, *>) {
        val channel = (message["channel"] as? Number)?.toInt() ?: 0
        // The share sheet's item action of the channel (WebUrlSharingToolKit.ShareChannelFactory).
        val action = when (channel) {
            1 -> 3
            2 -> 4
            4 -> 1
            8 -> 7
            else -> -1
        }
        val title = message["title"] as? String ?: ""
        val url = message["share_url"] as? String ?: ""
        val params = SharingParams(
            title = title,
            summary = message["desc"] as? String ?: "",
            url = url,
            thumb = Thumb(
                "web_share_thumb", R.mipmap.ic_logo,
                message["image_url"] as? String ?: "", message["image_path"] as? String ?: ""
            ),
            packageName = AppGlobals.application.packageName,
            appName = AppGlobals.application.getString(R.string.wemeet_app_name),
            message = "$title $url".trim()
        )
        val request = activity.onShareRequest(action, params)
        if (request == null) {
            LogRouter.log(1, LogTag.defaults.name, "no share channel for $channel", null,
                "WebMessageDispatcher.kt", "dispatch", 0)
            listener?.onFailure(TASK_SHARE, -1, channel)
            return
        }
        request.onSuccess {
            listener?.onSuccess(TASK_SHARE, null)
        }.onError {
            listener?.onFailure(TASK_SHARE, it.errorCode, it.errorMessage)
        }.share(activity)
    }
}
