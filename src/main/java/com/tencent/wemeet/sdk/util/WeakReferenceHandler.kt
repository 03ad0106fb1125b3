/*
 * A Handler that keeps its Callback only through a weak reference. It forwards each message while
 * the callback is alive and logs the message otherwise.
 */
package com.tencent.wemeet.sdk.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.lang.ref.WeakReference

class WeakReferenceHandler : Handler {
    /**
     * With this constructor callbackRef stays null, so every message is only logged.
     */
    constructor(looper: Looper) : super(looper)

    constructor(looper: Looper, cb: Callback) : this(looper) {
        // Runs after the delegated constructor has applied the null initializer, so this
        // assignment is the value that remains.
        this.callbackRef = WeakReference<Callback>(cb)
    }

    private var callbackRef: WeakReference<Callback>? = null

    override fun handleMessage(msg: Message) {
        val cb = callbackRef?.get()
        if (cb != null) {
            cb.handleMessage(msg)
        } else {
            // Reached when no callback was given or it has been collected.
            LogRouter.log(7, LogTag.DEFAULT.name, "handleMessage cb is null! handler = $this", null, "WeakReferenceHandler.kt", "handleMessage", 26)
        }
    }

    override fun toString(): String {
        // Shows the callback's text, or "null" once the callback is gone.
        return "WH${callbackRef?.get()}"
    }
}
