/*
 * Base class for one share action. Subclasses supply launch and may override the install check and
 * the error tip resource. share first checks installation. If the app is missing, it reports
 * through errorCallback with code 3 and stops. Otherwise it launches and then runs the finish
 * callback.
 */
package com.tencent.wemeet.sdk.share2

import android.app.Activity
import android.content.Context

abstract class ShareRequest {

    protected abstract fun launch(activity: Activity)

    /**
     * Stays -1 unless a subclass gives a tip resource.
     */
    open val errorTipRes: Int
        get() = -1

    protected open fun isInstalled(context: Context): Boolean {
        return true
    }

    var successCallback: (() -> Unit)? = null
        private set

    var cancelCallback: (() -> Unit)? = null
        private set

    var errorCallback: ((ShareException) -> Unit)? = null

    private var finishCallback: (() -> Unit)? = null

    fun setFinishCallback(callback: (() -> Unit)?) {
        this.finishCallback = callback
    }

    fun share(activity: Activity) {
        if (!isInstalled(activity)) {
            errorCallback?.invoke(ShareException(this,
                    3, "app not installed"))
            return
        }
        launch(activity)
        // Runs right after launch returns and is skipped when the app is not installed.
        finishCallback?.invoke()
    }

    /**
     * Returns this so that onSuccess and onError calls can be chained.
     */
    fun onSuccess(callback: () -> Unit): ShareRequest {
        successCallback = callback
        return this
    }

    fun onError(callback: (ShareException) -> Unit): ShareRequest {
        errorCallback = callback
        return this
    }
}
