package com.tencent.wemeet.sdk.share

import android.app.Activity
import android.content.Context

/**
 * One share of [params] to a chat app. The outcome reaches the callbacks set with onComplete,
 * onCancel and onError; share reports error code 3 at once when the app is not installed, and
 * getErrorTipRes then names the channel's own tip.
 */
abstract class ShareAction(val params: MiniProgramParams) {

    class ShareResult(val shareType: Int, val errorCode: Int, val errorMessage: String)

    protected var completeCallback: (() -> Unit)? = null
    protected var cancelCallback: (() -> Unit)? = null
    protected var errorCallback: ((ShareResult) -> Unit)? = null

    /** The channel, carried in each error result. */
    abstract val shareType: Int

    protected abstract fun isInstalled(context: Context): Boolean

    protected abstract fun launch(activity: Activity)

    /** The tip shown when the channel's app is missing; 0 when the channel has none. */
    open fun getErrorTipRes(): Int = 0

    fun onComplete(callback: () -> Unit): ShareAction {
        completeCallback = callback
        return this
    }

    fun onCancel(callback: () -> Unit): ShareAction {
        cancelCallback = callback
        return this
    }

    fun onError(callback: (ShareResult) -> Unit): ShareAction {
        errorCallback = callback
        return this
    }

    fun share(activity: Activity) {
        if (!isInstalled(activity)) {
            notifyError(3, "app not installed")
            return
        }
        launch(activity)
    }

    protected fun notifyError(code: Int, message: String) {
        errorCallback?.invoke(ShareResult(shareType, code, message))
    }
}
