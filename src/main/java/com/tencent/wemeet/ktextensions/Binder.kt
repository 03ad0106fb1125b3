package com.tencent.wemeet.ktextensions

import android.os.IBinder
import android.os.RemoteException
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * Runs a call on a binder of the other process. A dead peer (DeadObjectException) or any other
 * RemoteException is logged and yields null, so the caller goes on without the result.
 */
inline fun <R> IBinder.runSafely(block: IBinder.() -> R): R? {
    return try {
        block()
    } catch (e: RemoteException) {
        LogRouter.log(3, LogTag.defaultTag().name(), "binder call failed, alive = ${isBinderAlive}", e, "Binder.kt", "runSafely", 18)
        null
    }
}

inline fun <R> runSafely(binder: IBinder, block: () -> R): R? = binder.runSafely { block() }
